/*
 * Shows the splash layout, then after TIME_OUT opens ConfirmationActivity and finishes, so Back
 * does not return to the splash.
 */
package inc.pillion.automatic.location.messenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class NewSplashScreenActivity extends Activity {
	/**
	 * Delay in milliseconds before leaving the splash.
	 */
	private static final int TIME_OUT=2000;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Removes the window background, so only the layout is drawn.
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.splash_screen_activity);
		
		final Handler h=new Handler();
		
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				intent=new Intent(NewSplashScreenActivity.this,ConfirmationActivity.class);
				startActivity(intent);
				finish();
				// Removes any pending post of this runnable from the handler.
				h.removeCallbacks(this);
			}
		}, TIME_OUT);
	}
}
