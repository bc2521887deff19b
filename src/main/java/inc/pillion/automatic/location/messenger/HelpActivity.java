package inc.pillion.automatic.location.messenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Help screen. A tap anywhere on rlHelp opens PlaceList and finishes this screen, so Back does not
 * return here.
 */
public class HelpActivity extends Activity implements View.OnClickListener{

	private RelativeLayout rlHelp;
	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide heading
		
		setContentView(R.layout.help);
		rlHelp=(RelativeLayout) findViewById(R.id.rlHelp);
		rlHelp.setOnClickListener(this);
		
		// Create a banner ad. The ad size and ad unit ID must be set before loadAd is called
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID"); // "Enter the ad unit id you obtained from the ad console"
		RelativeLayout rl= (RelativeLayout) findViewById(R.id.rlAds);
		rl.addView(adView);
		
		AdRequest.Builder build=new AdRequest.Builder();
		AdRequest adRequest=build.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);
		
		adView.loadAd(adRequest);
	}

	@Override
	public void onClick(View v) {
		Intent gotolistIntent = new Intent(this,
				PlaceList.class);
		startActivity(gotolistIntent);
		finish();
	}

}
