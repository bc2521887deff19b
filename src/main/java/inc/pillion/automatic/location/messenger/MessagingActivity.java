/*
 * Lets the user pick phone numbers from contacts, keeps them in a list with duplicates removed,
 * and after confirmation starts repeating alarms that text the user's location to those numbers.
 * onCreate opens the contact picker at once, and each pick returns through onActivityResult into
 * showSelectedNumber. Tapping a row asks whether to delete that number. Tapping the message icon
 * with at least one number asks for confirmation and then runs MyFastAsync, which schedules
 * MyAlarmReceiver and MyAlarm with the number list as the "tel" extra and then opens
 * ThnksActivity.
 */
package inc.pillion.automatic.location.messenger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class MessagingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;


	private ListView listView;
	private Button contactsButton;
	private ImageView ivMsg;
	/**
	 * Static, so it persists across instances of this activity for as long as the process lives.
	 * Each sharing session uses the current value as its alarm request code, and the value is then
	 * incremented so the next session gets its own PendingIntents.
	 */
	private static int alarmRequestCode=0;
	/**
	 * The adapter is built over this list, so any change to it must be followed by
	 * notifyDataSetChanged for the ListView to show it.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	private ArrayAdapter<String> arrayAdapter;

	private RelativeLayout rlHelp;

	private MyDatabaseHandler myDatabaseHandler;

	private int cnt=0;

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide heading
		setContentView(R.layout.contact_activity);

		listView = (ListView) findViewById(R.id.listView1);

		contactsButton = (Button) findViewById(R.id.etContacts);
		ivMsg = (ImageView) findViewById(R.id.imageView1);
		rlHelp=(RelativeLayout) findViewById(R.id.rlHelp);
		
		
		// PopupMenu, used by the help area in onClick, needs Honeycomb (API 11), so the help area
		// is hidden on older devices.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			System.out.println("Good");
		}
		else{
			rlHelp.setVisibility(View.INVISIBLE);
		}
		

		// The picker opens as soon as the screen appears, and its result is read in
		// onActivityResult.
		Intent it = new Intent(Intent.ACTION_GET_CONTENT);
		it.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		startActivityForResult(it, 1);
		// The adapter is created here but is attached to the ListView only in showSelectedNumber,
		// so the list stays empty until the first pick.
		arrayAdapter=new ArrayAdapter<String>(getApplicationContext(), R.layout.listitem_layout,R.id.tvContNum, arrayList);


		contactsButton.setOnClickListener(this);
		ivMsg.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		rlHelp.setOnClickListener(this);
		
		
		// Create a banner ad. The ad size and ad unit ID must be set before loadAd is called
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID"); // "Enter the ad unit id you obtained from the ad console"
		RelativeLayout rl= (RelativeLayout) findViewById(R.id.rlBottom);
		rl.addView(adView);

		AdRequest.Builder build=new AdRequest.Builder();
		AdRequest adRequest=build.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);

		adView.loadAd(adRequest);

	}

	/**
	 * NewApi is suppressed because PopupMenu is used; onCreate hides rlHelp below Honeycomb so
	 * that branch is not reached there.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		
		case R.id.rlHelp:
			
				// The popup is anchored to the help area and uses the same menu resource as the
				// options menu. Both items start a new screen without finishing this one.
				PopupMenu popup = new PopupMenu(this, rlHelp); 
			     //Inflating the Popup using xml file 
			     popup.getMenuInflater().inflate(R.menu.msgmain, popup.getMenu());
			 
			     //registering popup with OnMenuItemClickListener 
			     popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							if (R.id.itemHelp == item.getItemId()) {
								Intent intent = new Intent(MessagingActivity.this,
										HelpActivity.class);
								startActivity(intent);
							}
							if (R.id.itemShowlist == item.getItemId()) {
								
								Intent gotolistIntent = new Intent(MessagingActivity.this,
										PlaceList.class);
								startActivity(gotolistIntent);
							}
							return true;
						}
					});

			     popup.show();
		break;
		
		// Reopens the same picker as onCreate, so each pick appends one more number.
		case R.id.etContacts:
			
			Intent it = new Intent(Intent.ACTION_GET_CONTENT);
			it.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			startActivityForResult(it, 1);
			break;

		case R.id.imageView1:

			// Sharing needs at least one number, otherwise only a toast is shown.
			if(arrayList.size() > 0)
			{ 
				ivMsg.setBackgroundResource(R.drawable.sms);
				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Confirmation Message");
				builder.setMessage("Do you want to start sharing your location sms to these numbers?");

				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {


					@Override
					public void onClick(DialogInterface dialog, int which) {

						// A new task runs for each confirmation, so confirming twice schedules two
						// sets of alarms under two consecutive request codes.
						new MyFastAsync().execute();

					}

				});

				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});


				builder.show();

				
			}

			
			else
			{
				Toast.makeText(this, "Please select atleast one contact for sharing your location", Toast.LENGTH_LONG).show();
			}
			

		}
	}

	/**
	 * Handles any returned data that carries a URI. If the picker is cancelled, data or its URI is
	 * null and nothing happens. The projection order fixes the column indexes 0, 1 and 2 that are
	 * read below.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data != null) 
		{
			Uri uri = data.getData();
			if (uri != null) 
			{
				Cursor c = null;
				try 
				{
					c = getContentResolver().query(uri, new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
					// Only the first row is used. The cursor is closed in finally even if reading
					// it throws.
					if (c != null && c.moveToFirst()) 
					{
						
						String name = c.getString(0);
						String number = c.getString(1);
						int type = c.getInt(2);
						showSelectedNumber(type, name, number);
					}
				} finally 
				{
					if (c != null) 
					{
						c.close();
					}
				}
			}
		}
	}

	/**
	 * Adds the number, then passes the list through a HashSet to drop duplicates. This also loses
	 * the list order: picking A again when the list is [A, B] leaves two entries in HashSet
	 * iteration order.
	 */
	public void showSelectedNumber(int type, String name, String number) 
	{
		
		
		
			arrayList.add(number);
			HashSet<String> hashSet=new HashSet<String>();
			hashSet.addAll(arrayList);
			arrayList.clear();
			arrayList.addAll(hashSet);
			
			arrayAdapter.notifyDataSetChanged();
		// Reattaching on every call is harmless. The first call is what makes the list visible.
		listView.setAdapter(arrayAdapter);
	}

	/**
	 * The position is captured as final so the Yes handler removes the row that was tapped when
	 * the dialog opened.
	 */
	@Override
	public void onItemClick(AdapterView<?> parentView, View convertView, final int position,
			long id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirmation Message");
		builder.setMessage("Do you want to delete this number?");

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {


			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
			

				arrayList.remove(position);
				
				cnt--;
				arrayAdapter.notifyDataSetChanged();
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});


		builder.show();


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.msgmain, menu);
		return true;
	}


	/**
	 * Handles the same two items in the same way as the help popup in onClick.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		if (R.id.itemHelp == item.getItemId()) {
			Intent intent = new Intent(MessagingActivity.this, HelpActivity.class);
			startActivity(intent);
		}
		if (R.id.itemShowlist == item.getItemId()) {
			
			Intent gotolistIntent = new Intent(MessagingActivity.this,
					PlaceList.class);
			startActivity(gotolistIntent);
		}
		return true;
	}



	/**
	 * Saves a Robotics record and schedules two repeating location alarms under request code
	 * alarmRequestCode, then opens ThnksActivity.
	 */
	class MyFastAsync extends AsyncTask<Void, Void, Void>{

		/**
		 * Created and shown in onPreExecute on the UI thread and dismissed in onPostExecute once
		 * the alarms are set.
		 */
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(MessagingActivity.this);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		/**
		 * Runs off the main thread. It saves the record and schedules both alarms before
		 * onPostExecute moves on to the thank-you screen.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			Intent intent = new Intent(MessagingActivity.this.getApplicationContext(), MyAlarmReceiver.class);
			intent.setAction("com.example.myAlarm");
			// Both receivers read the numbers back with getStringArrayList("tel").
			intent.putExtra("tel", arrayList);
			
	
			// The same "MyPref" file the receivers read.
			sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
			
			myDatabaseHandler = new MyDatabaseHandler(MessagingActivity.this);
			// The receivers later cancel alarms using each stored record's getFlag value as the
			// request code, and MyAlarmReceiver deletes the record after arrival.
			myDatabaseHandler.addRobotics(new Robotics(sharedPreferences.getString("name", ""), alarmRequestCode));
			myDatabaseHandler.close();
			
			editor.commit();


			// FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent with the
			// current list. The cancel below then clears any earlier alarm that was set with the
			// same PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(MessagingActivity.this.getApplicationContext(), alarmRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			// The first broadcast fires immediately. It repeats every "wt" milliseconds from
			// MyPref, which defaults to 0 if none was stored.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sharedPreferences.getLong("wt", 0), pendingIntent);

			Intent intentt = new Intent(MessagingActivity.this.getApplicationContext(), MyAlarm.class);
			intentt.setAction("com.example.myAlarm");
			intentt.putExtra("tel", arrayList);

			// It uses the same request code but a different target class, so it is a separate
			// PendingIntent from the one above and both alarms coexist.
			PendingIntent pendingIntent1 = PendingIntent.getBroadcast(MessagingActivity.this.getApplicationContext(), alarmRequestCode, intentt, PendingIntent.FLAG_UPDATE_CURRENT);
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTimeInMillis(System.currentTimeMillis());
			AlarmManager alarmManager1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager1.cancel(pendingIntent1);
			// 3*60*1000 = 180000 ms, so MyAlarm runs every three minutes.
			alarmManager1.setRepeating(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(),(3*60*1000), pendingIntent1);


			
			Constantss.SMS_STOP=1;
			// Incremented only after both alarms use the current value, so the Robotics record and
			// both PendingIntents share one code.
			alarmRequestCode++;
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			progressDialog.dismiss();
			
			Intent intent2 = new Intent(MessagingActivity.this, ThnksActivity.class);
			startActivity(intent2);
		}
	}

}
