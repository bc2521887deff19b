/*
 * Tests the contacts screen and a sharing run from start to finish. Helpers chain main screen,
 * search, contacts screen, picked numbers and Yes. Each pick answers the phone picker with a row
 * from ContactsStandIn. Starting a run stores a Robotics row and schedules two repeating alarms.
 * Tests fire those alarms one receiver at a time and read the texts from the SMS shadow and from
 * the static Constantss records, which fire clears first.
 */
package inc.pillion.automatic.location.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking numbers, starting a run, the alarms' texts and the delivery report. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

	/**
	 * Numbers for two made-up contacts. HERE is the address the place table gives for the Device
	 * fix.
	 */
	static final String ASHA="+919800000001", RAVI="+919800000002";
	static final String HERE="Mahatma Gandhi Road, Bengaluru, Karnataka 560001, India";

	/** Searches the place on the main screen and goes on to the contacts screen. */
	static MessagingActivity openContacts(String place) {
		Device.giveFix(Device.LATITUDE, Device.LONGITUDE);
		NewMainActivity main=Robolectric.buildActivity(NewMainActivity.class).setup().get();
		Device.idle();
		LocationTest.search(main, place);
		main.findViewById(R.id.imageView1).performClick();
		return Device.next(main, MessagingActivity.class);
	}

	/** Answers the open phone picker with a contact holding the number. */
	static void pick(MessagingActivity messaging, String number) {
		// A fresh provider is set up for each pick, so the uri returned by add points at row 0 of
		// that provider.
		ContactsStandIn contacts=Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		// Taking the pending picker request uses it up. A caller picking again must first tap
		// etContacts to open a new picker, as startSharing does after each pick.
		ShadowActivity.IntentForResult picker=shadowOf(messaging).getNextStartedActivityForResult();
		shadowOf(messaging).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(contacts.add("Contact "+number, number, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)));
	}

	/** Picks the numbers for the place and answers Yes to start sharing. */
	static MessagingActivity startSharing(String place, String... numbers) {
		MessagingActivity messaging=openContacts(place);
		for(String number:numbers){
			pick(messaging, number);
			messaging.findViewById(R.id.etContacts).performClick();
		}
		// The share icon asks for confirmation, and Yes starts the run.
		messaging.findViewById(R.id.imageView1).performClick();
		Device.answerYes();
		return messaging;
	}

	static AlarmManager alarms() {
		return RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
	}

	/** Fires the scheduled alarm of the receiver class, clearing what an earlier alarm recorded. */
	static void fire(Class<? extends BroadcastReceiver> receiver) {
		// Constantss fields are static and outlive a fire, so they are nulled first. A null after
		// firing means the receiver recorded nothing.
		Constantss.addAll=null;
		Constantss.lastAddressString=null;
		for(ShadowAlarmManager.ScheduledAlarm alarm:shadowOf(alarms()).getScheduledAlarms()){
			// Alarms are told apart by the receiver class in each PendingIntent's saved intent,
			// since both alarms of a run share one request code.
			if(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())){
				shadowOf(alarms()).fireAlarm(alarm);
				Device.idle();
				return;
			}
		}
		throw new AssertionError("no alarm for "+receiver);
	}

	/** A fix with a zero coordinate, then no fix: the receiver texts nothing and stops no run. */
	static void assertNothingSentWithoutAFix(Class<? extends BroadcastReceiver> receiver) {
		// A fix with longitude 0.0 must be ignored like a missing one: no texts and both alarms
		// still scheduled. The normal fix is restored afterwards for the caller's next step.
		Device.giveFix(Device.LATITUDE, 0.0);
		fire(receiver);
		assertEquals(null, Constantss.addAll);
		Device.loseFix();
		fire(receiver);
		assertEquals(null, Constantss.addAll);
		assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());
		Device.giveFix(Device.LATITUDE, Device.LONGITUDE);
	}

	/** The last batch of texts went to each number, in any order, with the text. */
	static void assertTexted(String text, String... numbers) {
		// The SMS shadow holds only the last message sent. Constantss.addAll holds one "To:
		// number\nMessage: text" entry per recipient, so its size checks the count and its text
		// checks each number, whatever the order.
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith(text));
		assertEquals(numbers.length, Constantss.addAll.size());
		for(String number:numbers){
			assertTrue(Constantss.addAll.toString(), Constantss.addAll.toString().contains("To: "+number+"\nMessage: "+text));
		}
	}

	@Test
	public void pickedNumbersAreListedOnceAndCanBeRemoved() {
		// The picker asks for content of the phone item type.
		MessagingActivity messaging=openContacts("Mysuru");
		Intent picker=shadowOf(messaging).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, picker.getType());
		pick(messaging, ASHA);
		messaging.findViewById(R.id.etContacts).performClick();
		pick(messaging, ASHA);
		messaging.findViewById(R.id.etContacts).performClick();
		pick(messaging, RAVI);

		ListView list=messaging.findViewById(R.id.listView1);
		ListAdapter adapter=list.getAdapter();
		// The list order isn't asserted, so both items are collected and ASHA's position is found
		// before its row is clicked.
		List<Object> listed=new ArrayList<Object>(Arrays.asList(adapter.getItem(0), adapter.getItem(1)));
		assertEquals(2, adapter.getCount());
		assertTrue(listed.containsAll(Arrays.asList(ASHA, RAVI)));
		// Clicking a number asks for confirmation, and Yes removes it from the adapter.
		list.performItemClick(null, listed.indexOf(ASHA), 0);
		Device.answerYes();
		assertEquals(1, adapter.getCount());
		assertEquals(RAVI, adapter.getItem(0));
	}

	@Test
	public void yesStoresTheRunSetsBothAlarmsAndThanks() {
		MessagingActivity messaging=openContacts("Mysuru");
		messaging.findViewById(R.id.imageView1).performClick();
		// Sharing with no number picked gives a toast and no dialog.
		assertEquals("Please select atleast one contact for sharing your location", ShadowToast.getTextOfLatestToast());

		pick(messaging, ASHA);
		messaging.findViewById(R.id.imageView1).performClick();
		Device.answerYes();
		List<Robotics> rows=new MyDatabaseHandler(messaging).getAllRobotics();
		assertEquals(1, rows.size());
		assertEquals("Mysuru", rows.get(0).getName());
		List<ShadowAlarmManager.ScheduledAlarm> scheduled=shadowOf(alarms()).getScheduledAlarms();
		assertEquals(2, scheduled.size());
		for(ShadowAlarmManager.ScheduledAlarm alarm:scheduled){
			Intent intent=shadowOf(alarm.operation).getSavedIntent();
			// Both alarms carry the stored row's flag as request code and the picked numbers as
			// "tel". MyAlarm repeats every 3 minutes and the other receiver every 90 minutes, the
			// wait saved for Mysuru.
			assertEquals(rows.get(0).getFlag(), shadowOf(alarm.operation).getRequestCode());
			assertEquals(Arrays.asList(ASHA), intent.getStringArrayListExtra("tel"));
			assertEquals(intent.getComponent().getClassName().equals(MyAlarm.class.getName()) ? 3*60*1000 : 90*60*1000, alarm.getIntervalMs());
		}
		Device.next(messaging, ThnksActivity.class);
	}

	@Test
	public void receiverTextsProgressUntilArrivalThenStopsTheRuns() {
		startSharing("Mysuru", ASHA, RAVI);
		assertNothingSentWithoutAFix(MyAlarmReceiver.class);
		fire(MyAlarmReceiver.class);
		assertTexted("I am near "+HERE+"\nDistance To Reach = 176km", ASHA, RAVI);
		assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());

		// This point is a few metres from the Mysuru destination, so it counts as arrival. The
		// connection is dropped to show that the arrival text goes out without a geocoder lookup.
		// After it, both alarms are cancelled and the stored row is deleted.
		Device.giveFix(12.2960, 76.6396);
		Device.dropConnection();
		fire(MyAlarmReceiver.class);
		assertTexted("I have almost reached", ASHA, RAVI);
		assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
		assertEquals(0, new MyDatabaseHandler(RuntimeEnvironment.getApplication()).getAllRobotics().size());
	}

	@Test
	public void trackerRecordsTheAddressUntilArrivalThenCancels() {
		startSharing("Mysuru", ASHA);
		assertNothingSentWithoutAFix(MyAlarm.class);
		// Before arrival, MyAlarm sends no text in this test and only records the current address.
		fire(MyAlarm.class);
		assertEquals(HERE, Constantss.lastAddressString);
		assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());

		Device.giveFix(12.2960, 76.6396);
		Device.dropConnection();
		fire(MyAlarm.class);
		assertTexted("I have almost reached", ASHA);
		assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
	}

	@Test
	public void notificationOpensTheDeliveryReport() {
		// sendSms posts one delivery notification for the whole batch. Its content intent reopens
		// NewMainActivity, which lists one item per number in the order the numbers were given.
		// The fix is given first because the main screen looks it up on setup.
		NewMainActivity.sendSms(RuntimeEnvironment.getApplication(), new ArrayList<String>(Arrays.asList(ASHA, RAVI)), "On my way");
		NotificationManager notificationManager=RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		List<Notification> notifications=shadowOf(notificationManager).getAllNotifications();
		assertEquals(1, notifications.size());
		assertEquals("Message Delivery Report", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));

		Intent report=shadowOf(notifications.get(0).contentIntent).getSavedIntent();
		Device.giveFix(Device.LATITUDE, Device.LONGITUDE);
		Robolectric.buildActivity(NewMainActivity.class, report).setup();
		AlertDialog dialog=(AlertDialog)ShadowDialog.getShownDialogs().get(0);
		assertEquals("Delivery Report", shadowOf(dialog).getTitle());
		CharSequence[] items=shadowOf(dialog).getItems();
		assertEquals(2, items.length);
		assertTrue(items[0].toString().startsWith("To: "+ASHA+"\nMessage: On my way"));
		assertTrue(items[1].toString().startsWith("To: "+RAVI+"\nMessage: On my way"));
	}
}
