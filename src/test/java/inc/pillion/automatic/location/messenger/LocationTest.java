/*
 * Tests the main screen against a fix near MG Road. The startup toast shows the current address. A
 * typed place is geocoded into a road distance and an address. The directions intent is built from
 * both points. The move to the contacts screen saves the destination in shared preferences. Every
 * case goes through the geocoding table, so a place name works only if that table holds it.
 */
package inc.pillion.automatic.location.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The current location, a searched destination, directions and going on. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	private NewMainActivity main;

	@Before
	public void openMain() {
		// The fix is given before setup so that the screen finds it on its first lookup.
		// Device.idle then runs the posted geocoding work.
		Device.giveFix(Device.LATITUDE, Device.LONGITUDE);
		main=Robolectric.buildActivity(NewMainActivity.class).setup().get();
		Device.idle();
	}

	/**
	 * Types the place, taps the search icon and drains the main looper so that the lookup and its
	 * display are done before the caller asserts.
	 */
	static void search(NewMainActivity main, String place) {
		((EditText)main.findViewById(R.id.etPLace)).setText(place);
		main.findViewById(R.id.imageView2).performClick();
		Device.idle();
	}

	@Test
	public void currentLocationIsToastedOnlyWithAConnection() {
		assertEquals("Your current location is\nMahatma Gandhi Road, Bengaluru, Karnataka 560001, India", ShadowToast.getTextOfLatestToast());

		// After the toast is reset, a screen built without a fix must show nothing. Giving the fix
		// and letting one second of looper time pass must then bring the toast, so the screen
		// keeps checking for a fix after setup.
		ShadowToast.reset();
		Device.loseFix();
		Robolectric.buildActivity(NewMainActivity.class).setup();
		assertEquals(0, ShadowToast.shownToastCount());
		Device.giveFix(Device.LATITUDE, Device.LONGITUDE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Your current location is\nMahatma Gandhi Road, Bengaluru, Karnataka 560001, India", ShadowToast.getTextOfLatestToast());

		// With no active network, the connection toast replaces the address.
		Device.dropConnection();
		Robolectric.buildActivity(NewMainActivity.class).setup();
		assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchShowsRoundedUpRoadKmAndAddress() {
		search(main, "Mysuru");
		assertEquals("176", ((TextView)main.findViewById(R.id.tvKm)).getText().toString());
		assertEquals("Sayyaji Rao Road, Mysuru, Karnataka 570001, India", ((TextView)main.findViewById(R.id.ivAddress)).getText().toString());

		// Negated coordinates put the fix in the southern and western hemispheres, and the
		// searched destination's address must come out the same.
		Device.giveFix(-Device.LATITUDE, -Device.LONGITUDE);
		NewMainActivity southWest=Robolectric.buildActivity(NewMainActivity.class).setup().get();
		Device.idle();
		search(southWest, "Mysuru");
		assertEquals("Sayyaji Rao Road, Mysuru, Karnataka 570001, India", ((TextView)southWest.findViewById(R.id.ivAddress)).getText().toString());

		// Input that is only blank is refused before any lookup. A name missing from the place
		// table gets the not-found toast.
		search(main, " ");
		assertEquals("Please enter place name", ShadowToast.getTextOfLatestToast());
		search(main, "Atlantis");
		assertEquals("Please try again! Place not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void directionsNeedASearchedDestination() {
		// Before any search the menu item only toasts. After a search, the intent carries the fix
		// as saddr and the searched place as daddr.
		shadowOf(main).clickMenuItem(R.id.itemGMap);
		assertEquals("Please make sure that you have searched destination address", ShadowToast.getTextOfLatestToast());

		search(main, "Mysuru");
		shadowOf(main).clickMenuItem(R.id.itemGMap);
		Intent maps=shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals("http://maps.google.com/maps?saddr=12.9757,77.6067&daddr=12.2958,76.6394", maps.getDataString());
	}

	@Test
	public void contactsOpenOnlyAboveThreeKm() {
		search(main, "Cubbon Park");
		main.findViewById(R.id.imageView1).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("distances below 3Kms"));
		// Cubbon Park lies within 3 km of the fix, so the tap gives a toast and starts no screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		search(main, "Mysuru");
		main.findViewById(R.id.imageView1).performClick();
		Device.next(main, MessagingActivity.class);
		SharedPreferences pref=RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
		// Preferences hold the destination latitude and longitude as strings, the address, a wait
		// of 90 minutes in milliseconds for this distance, and the name as it was typed.
		assertEquals("12.2958", pref.getString("l1", null));
		assertEquals("76.6394", pref.getString("l2", null));
		assertEquals("Sayyaji Rao Road, Mysuru, Karnataka 570001, India", pref.getString("s", null));
		assertEquals(90*60*1000, pref.getLong("wt", 0));
		assertEquals("Mysuru", pref.getString("name", null));
	}

	@Test
	public void waitGrowsWithTheDistanceBand() {
		MyDataSet myDataSet=new MyDataSet();
		// The bands give 15 minutes for 5 km, 2 hours for 500 km and 3 hours for 10 km.
		assertEquals(15*60*1000, myDataSet.getDataSet(5));
		assertEquals(120*60*1000, myDataSet.getDataSet(500));
		assertEquals(3*60*60*1000, myDataSet.getDataSet(10));
	}

	@Test
	public void calDistanceIsStraightKmTimesTheBandsRoadFactor() {
		AppLocationService appLocationService=new AppLocationService(RuntimeEnvironment.getApplication());
		float[] metres=new float[1];
		Location.distanceBetween(Device.LATITUDE, Device.LONGITUDE, 12.2958, 76.6394, metres);
		// Mysuru falls in the 1.36 road factor band and the nearby point in the 1.16 band. The
		// expected value is rebuilt from the same distanceBetween call, with a tolerance of 0.01
		// km.
		assertEquals(metres[0]/1000*1.36f, appLocationService.calDistance(Device.LATITUDE, Device.LONGITUDE, 12.2958, 76.6394), 0.01);
		Location.distanceBetween(Device.LATITUDE, Device.LONGITUDE, 12.9784, 77.6408, metres);
		assertEquals(metres[0]/1000*1.16f, appLocationService.calDistance(Device.LATITUDE, Device.LONGITUDE, 12.9784, 77.6408), 0.01);
	}
}
