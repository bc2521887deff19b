package inc.pillion.automatic.location.messenger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part in the tests and the start example: the device's network fix, the dialogs the
 * user answers and the screens that the app starts.
 */
final class Device {

	/** Near MG Road, Bengaluru, in the geocoding stand-in's place table. */
	static final double LATITUDE=12.9757, LONGITUDE=77.6067;

	private Device() {
	}

	/** Gives the network provider a fix, and runs the app's AsyncTasks in line. */
	static void giveFix(double latitude, double longitude) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Location fix=new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		LocationManager locationManager=RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	static void loseFix() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
	}

	static void dropConnection() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static void answerYes() {
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** Opens the screen that the given one started last, which must be of the expected class. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent=shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
