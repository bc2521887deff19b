/*
 * Lists the entries returned by MyDatabaseHandler.getAllRobotics and lets the user stop one of
 * them. onCreate copies each entry's id, name and flag into three parallel lists in the same
 * order, so one list position picks out the same entry in all three. Tapping a row asks for
 * confirmation; on Yes the entry's flag is used to delete it, to cancel alarms for MyAlarmReceiver
 * and MyAlarm, and to drop the row from the lists before the adapter refreshes. Tapping the help
 * area opens HelpActivity and closes this screen.
 */
package inc.pillion.automatic.location.messenger;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class PlaceList extends Activity implements View.OnClickListener {
	private ListView placeList;
	private AdView adView;
	private RelativeLayout rlHelp;
	private MyDatabaseHandler myDatabaseHandler;
	private List<Robotics> listFromDb;
	private ArrayAdapter<String> arrayAdapter;

	/**
	 * Backs the adapter directly, so changes here show up in the list after notifyDataSetChanged.
	 */
	private ArrayList<String> values = new ArrayList<String>();
	/**
	 * Holds each entry's getFlag value. The delete handler passes it as the database key and as
	 * the alarm request code.
	 */
	private ArrayList<Integer> valueId = new ArrayList<Integer>();

	private ArrayList<Integer> oId = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.placelist);

		placeList = (ListView) findViewById(R.id.placeList);

		rlHelp = (RelativeLayout) findViewById(R.id.rlHelp);
		rlHelp.setOnClickListener(this);

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlBottom);
		rl.addView(adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("000000000000000").build();

		adView.loadAd(adRequest);
		adView.loadAd(adRequest);

		myDatabaseHandler = new MyDatabaseHandler(this);
		listFromDb = myDatabaseHandler.getAllRobotics();
		// Starting from empty lists keeps their indices equal to those of listFromDb.
		oId.clear();
		values.clear();
		valueId.clear();

		for (Robotics r : listFromDb) {

			oId.add(r.getId());
			values.add(r.getName());

			valueId.add(r.getFlag());
		}
		// Each row inflates the placename layout and puts its name into the tvpn TextView.
		arrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.placename, R.id.tvpn, values);

		placeList.setAdapter(arrayAdapter);
		placeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position is final so the dialog listener can still read it when Yes is pressed
				// later.
				AlertDialog.Builder alert = new AlertDialog.Builder(
						PlaceList.this);
				alert.setTitle("Confirmation Message");

				alert.setMessage("Do you want to stop sharing your location msg for this number?");

				alert.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								myDatabaseHandler.deleteRobotics(valueId
										.get(position));
								Intent myIntent = new Intent(
										getApplicationContext(),
										MyAlarmReceiver.class);
								myIntent.setAction("com.example.myAlarm");
								// AlarmManager.cancel matches alarms by intent target, action and
								// request code. This PendingIntent therefore finds any alarm set
								// for MyAlarmReceiver with this flag.
								PendingIntent pendingIntent = PendingIntent
										.getBroadcast(getApplicationContext(),
												valueId.get(position),
												myIntent,
												PendingIntent.FLAG_CANCEL_CURRENT);
								AlarmManager alarmManager = (AlarmManager) getApplicationContext()
										.getSystemService(
												Context.ALARM_SERVICE);
								alarmManager.cancel(pendingIntent);

								Intent myAlarmIntent = new Intent(getApplicationContext(),
										MyAlarm.class);
								myAlarmIntent.setAction("com.example.myAlarm");
								// Same matching rule as above, but for alarms aimed at MyAlarm.
								// FLAG_UPDATE_CURRENT reuses an existing PendingIntent instead of
								// replacing it.
								PendingIntent myAlarmPendingIntent = PendingIntent.getBroadcast(
										getApplicationContext(),
										valueId.get(position), myAlarmIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
								AlarmManager myAlarmManager = (AlarmManager) getApplicationContext()
										.getSystemService(Context.ALARM_SERVICE);
								myAlarmManager.cancel(myAlarmPendingIntent);
								// The adapter was built over values, so removing the tapped position
								// from values also removes it from the adapter.
								values.remove(position);
								// keep the id lists aligned with the adapter's list
								valueId.remove(position);
								oId.remove(position);
								arrayAdapter.notifyDataSetChanged();

							}
						});

				alert.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
				alert.show();

			}

		});

	}

	@Override
	public void onClick(View v) {
		// finish removes this screen from the back stack, so Back from HelpActivity does not
		// return here.
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
		PlaceList.this.finish();

	}
}
