/*
 * Tests the start flow and the run list. Splash leads to confirmation after two seconds, and Yes
 * leads to the main screen. Deleting a listed run removes its database row and cancels only that
 * run's two alarms, found by the row's flag. Help and the run list can be reached from each main
 * screen by the options menu and by the rlHelp popup. Runs are started with SharingTest's helpers,
 * so the same geocoding table and alarms apply here.
 */
package inc.pillion.automatic.location.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/** The start, stopping a run, and help and the menus. */
@RunWith(RobolectricTestRunner.class)
public class StartAndListTest {

	@Test
	public void splashOpensConfirmationWhichLeadsToMain() {
		NewSplashScreenActivity splash=Robolectric.buildActivity(NewSplashScreenActivity.class).setup().get();
		// The splash waits two seconds. At 1900 ms nothing has started, and at 2000 ms it is
		// finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());

		ConfirmationActivity confirmation=Device.next(splash, ConfirmationActivity.class);
		Device.answerYes();
		assertTrue(confirmation.isFinishing());
		assertEquals(NewMainActivity.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());

		confirmation=Robolectric.buildActivity(ConfirmationActivity.class).setup().get();
		// No finishes the confirmation screen without starting the main screen.
		Device.answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(confirmation.isFinishing());
		assertEquals(null, shadowOf(confirmation).getNextStartedActivity());
	}

	@Test
	public void yesOnAListedRunDeletesItAndCancelsBothAlarms() {
		// Three runs, two of them named Mysuru, give six alarms, two per run.
		SharingTest.startSharing("Mysuru", "+919800000001");
		SharingTest.startSharing("Chennai", "+919800000002");
		SharingTest.startSharing("Mysuru", "+919800000003");
		AlarmManager alarmManager=RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		assertEquals(6, shadowOf(alarmManager).getScheduledAlarms().size());

		PlaceList placeList=Robolectric.buildActivity(PlaceList.class).setup().get();
		ListView list=placeList.findViewById(R.id.placeList);
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 is the second Mysuru run. The two rows left stay in insertion order, so
		// position 0 is then the first Mysuru run.
		list.performItemClick(null, 2, 0);
		Device.answerYes();
		assertEquals("Mysuru", list.getAdapter().getItem(0));
		assertEquals("Chennai", list.getAdapter().getItem(1));
		list.performItemClick(null, 0, 0);
		Device.answerYes();

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Chennai", list.getAdapter().getItem(0));
		assertEquals(1, new MyDatabaseHandler(placeList).getAllRobotics().size());
		assertEquals("Chennai", new MyDatabaseHandler(placeList).getAllRobotics().get(0).getName());
		// The two alarms left both carry Chennai's flag. Deleting a Mysuru run therefore cancelled
		// only its own alarms, even though another run has the same name.
		assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
		int chennai=new MyDatabaseHandler(placeList).getAllRobotics().get(0).getFlag();
		for(ShadowAlarmManager.ScheduledAlarm alarm:shadowOf(alarmManager).getScheduledAlarms()){
			assertEquals(chennai, shadowOf(alarm.operation).getRequestCode());
		}
	}

	@Test
	public void helpAndListOpenFromEveryScreen() {
		HelpActivity help=Robolectric.buildActivity(HelpActivity.class).setup().get();
		// On HelpActivity and PlaceList, rlHelp finishes the screen and opens the other one.
		help.findViewById(R.id.rlHelp).performClick();
		assertTrue(help.isFinishing());
		PlaceList placeList=Device.next(help, PlaceList.class);
		placeList.findViewById(R.id.rlHelp).performClick();
		assertTrue(placeList.isFinishing());
		Device.next(placeList, HelpActivity.class);

		// NewMainActivity is among the screens built below, and it looks up a fix on setup.
		Device.giveFix(Device.LATITUDE, Device.LONGITUDE);
		for(Class<? extends Activity> screenClass:new Class[]{NewMainActivity.class, MessagingActivity.class, ThnksActivity.class}){
			Activity screen=Robolectric.buildActivity(screenClass).setup().get();
			// Takes any screen started during setup out of the queue, so that the next check sees
			// only the start caused by the menu.
			shadowOf(screen).getNextStartedActivity();
			shadowOf(screen).clickMenuItem(R.id.itemHelp);
			assertStarted(screen, HelpActivity.class);
			shadowOf(screen).clickMenuItem(R.id.itemShowlist);
			assertStarted(screen, PlaceList.class);

			// rlHelp opens a popup holding the same two items. Its listener is called directly
			// with each item.
			screen.findViewById(R.id.rlHelp).performClick();
			PopupMenu popup=ShadowPopupMenu.getLatestPopupMenu();
			PopupMenu.OnMenuItemClickListener listener=shadowOf(popup).getOnMenuItemClickListener();
			listener.onMenuItemClick(popup.getMenu().findItem(R.id.itemHelp));
			assertStarted(screen, HelpActivity.class);
			listener.onMenuItemClick(popup.getMenu().findItem(R.id.itemShowlist));
			assertStarted(screen, PlaceList.class);
		}
	}

	/**
	 * Takes the next started screen out of the queue, so each check sees only the latest start.
	 */
	private static void assertStarted(Activity screen, Class<? extends Activity> expected) {
		assertEquals(expected.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
