package inc.pillion.automatic.location.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app the way the launcher does, with Robolectric playing the device: the device gets
 * a network fix, the launcher activity starts, the splash timer runs, the confirmation is answered
 * Yes, and each screen reached is printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws ClassNotFoundException {
		Application app=RuntimeEnvironment.getApplication();
		Device.giveFix(Device.LATITUDE, Device.LONGITUDE);

		Activity screen=show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		screen=show(shadowOf(screen).getNextStartedActivity());
		System.out.println("  dialog: "+shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Device.answerYes();
		System.out.println("  answered: Yes");
		show(shadowOf(screen).getNextStartedActivity());
		Device.idle();
		System.out.println("  toast: "+ShadowToast.getTextOfLatestToast());
	}

	private static Activity show(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen=Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity=Robolectric.buildActivity(screen, intent).setup().get();
		System.out.println("screen: "+screen.getSimpleName());
		return activity;
	}
}
