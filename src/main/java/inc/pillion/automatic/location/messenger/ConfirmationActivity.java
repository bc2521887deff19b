package inc.pillion.automatic.location.messenger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * Asks once, after the splash, whether the user wants to share their location by SMS. Yes opens
 * NewMainActivity; either answer finishes this screen.
 */
public class ConfirmationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("Confirmation Message");
		builder.setMessage("Do you want to share your location by SMS with the numbers you will choose?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(ConfirmationActivity.this, NewMainActivity.class));
				finish();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}
}
