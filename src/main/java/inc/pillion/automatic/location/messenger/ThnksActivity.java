/*
 * Shows a thank-you screen with a banner ad and a help area that opens a popup menu. In that menu,
 * the help item starts HelpActivity and the list item starts PlaceList. The same menu resource is
 * also used as the options menu, and onMenuItemSelected sends those two items to the same places.
 */
package inc.pillion.automatic.location.messenger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ThnksActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rlHelp;
	private AdView adView;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.thnks_activity);
		rlHelp = (RelativeLayout) findViewById(R.id.rlHelp);

		rlHelp.setOnClickListener(this);
		// PopupMenu exists only from Honeycomb onward, so on older devices the help area that
		// opens it is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			System.out.println("Good");
		} else {
			rlHelp.setVisibility(View.INVISIBLE);

		}

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlAds);
		rl.addView(adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("000000000000000").build();
		adView.loadAd(adRequest);

		adView.loadAd(adRequest);

	}

	/**
	 * The lint warning is silenced because this handler opens a PopupMenu, and its trigger is
	 * hidden below Honeycomb.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		PopupMenu popup = new PopupMenu(this, rlHelp);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.msgmain, popup.getMenu());

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (R.id.itemHelp == item.getItemId()) {
					Intent intent = new Intent(ThnksActivity.this,
							HelpActivity.class);
					startActivity(intent);
				}
				if (R.id.itemShowlist == item.getItemId()) {
					Intent gotolistIntent = new Intent(ThnksActivity.this,
							PlaceList.class);
					startActivity(gotolistIntent);

				}
				// Returns true for every item, including ones matching neither id, so the menu
				// treats any click as handled.
				return true;
			}
		});
		popup.show();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.msgmain, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		if (R.id.itemHelp == item.getItemId()) {
			Intent intent = new Intent(ThnksActivity.this, HelpActivity.class);
			startActivity(intent);
		}
		if (R.id.itemShowlist == item.getItemId()) {
			Intent gotolistIntent = new Intent(ThnksActivity.this,
					PlaceList.class);
			startActivity(gotolistIntent);

		}

		// Returns true without calling super, so items other than the two ids get no default
		// handling.
		return true;
	}

}
