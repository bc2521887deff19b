/*
 * A screen where the user types a destination and sees its distance and address. On resume it
 * polls the network location provider once a second until it gets a non-zero fix, then
 * reverse-geocodes that fix for a toast. A search runs MyFetchLocation, which geocodes the typed
 * place and builds addressStr, then MyFetchPlaceDetails, which computes distance and wake-up time
 * and shows the results. The tasks pass results through shared fields (nwLocation, address,
 * addressStr, dist, wakeup_time, str1, str2, s) rather than return values. The contact button
 * saves these to the "MyPref" preferences and opens MessagingActivity. The static sendSms sends
 * the texts, fills Constantss.addAll and posts a notification that reopens this screen with a
 * delivery report.
 */
package inc.pillion.automatic.location.messenger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewMainActivity extends Activity implements View.OnClickListener
{
	private TextView kmTextView,addressTextView,tvDistance,tvCont,tvLSC;
	private ImageView ivSearch,ivContact;
	private EditText etPlace;
	private List<Address>addresses;
	private Address address;
	private Geocoder geocoder,reverseGeocoder;
	private List<Address>myList;
	private double latitude,longitude;
	private Location nwLocation;
	private AdView adView;
	private String addressStr;
	private Intent contactIntent;
	private ProgressDialog progressDialog,pd;
	private Runnable pollFix;
	/**
	 * Destination latitude, longitude and address text as strings, set after a successful search
	 * and saved under "l1", "l2" and "s".
	 */
	private String str1,str2,s;
	private RelativeLayout rlHelp;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private InputMethodManager inputMethodManager;
	private AppLocationService appLocationService;
	private ConnectionDetector connectionDetector;
	/**
	 * flag turns true once polling gets a usable fix, which stops the reposting.
	 */
	private boolean isInternetPresent,flag=false;
	/**
	 * Whole distance rounded up, reset to 0 before each search; the contact button needs it above
	 * 3.
	 */
	private int dist;
	/**
	 * Computed from dist after each search and saved under "wt".
	 */
	private long wakeup_time;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main,menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent intent,gotolistIntent;
		if(R.id.itemHelp==item.getItemId())
		{
			intent=new Intent(this,HelpActivity.class);
			startActivity(intent);		
		}
		if(R.id.itemShowlist==item.getItemId())
		{
			gotolistIntent=new Intent(this,PlaceList.class);
			startActivity(gotolistIntent);	
		}
		if(R.id.itemGMap==item.getItemId())
		{
			// kmTextView gets text only after a search found a place, so an empty value means
			// there is no destination to route to yet.
			if(!(kmTextView.getText().toString().matches("")))
			{
				Intent intentt=new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+nwLocation.getLatitude()+","+nwLocation.getLongitude()+"&daddr="+address.getLatitude()+","+address.getLongitude()));
				startActivity(intentt);
			}	
			else{
				Toast.makeText(this, "Please make sure that you have searched destination address", Toast.LENGTH_LONG).show();
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_km_activity);
		// Clears every notification from this app, including the delivery report that may have
		// opened this screen.
		NotificationManager nm=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		try{
			// The "hey" extra only decides whether the report dialog shows; its items come from
			// Constantss.addAll. Without the extra, report is null, and the catch below lets the
			// screen open normally.
			ArrayList<String> report=getIntent().getStringArrayListExtra("hey");

			if(report.size()>0){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle("Delivery Report").setIcon(R.drawable.ic_launcher);

				// Items come from the shared list that sendSms rebuilds on every send, so the
				// dialog shows only the latest batch.
				String []reportItems=new String[Constantss.addAll.size()];
				for(int i=0;i<Constantss.addAll.size();i++){
					reportItems[i]=Constantss.addAll.get(i);
				}
				alertDialogBuilder.setItems(reportItems, null);

				alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		}
		catch(NullPointerException e){

		}

		ivSearch=(ImageView)findViewById(R.id.imageView2);
		kmTextView=(TextView)findViewById(R.id.tvKm);
		addressTextView=(TextView)findViewById(R.id.ivAddress);
		ivContact=(ImageView)findViewById(R.id.imageView1);
		etPlace=(EditText)findViewById(R.id.etPLace);
		tvDistance=(TextView)findViewById(R.id.tvDist);
		tvCont=(TextView)findViewById(R.id.textView1);
		tvLSC=(TextView)findViewById(R.id.textView1);
		rlHelp=(RelativeLayout)findViewById(R.id.rlHelp);
		// The help popup in onClick uses PopupMenu, added in API 11 (Honeycomb), so rlHelp is
		// hidden on older versions.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			System.out.println("Good");
		}
		else
		{
			rlHelp.setVisibility(RelativeLayout.INVISIBLE);
		}
		ivSearch.setOnClickListener(this);
		etPlace.setOnClickListener(this);
		ivContact.setOnClickListener(this);
		rlHelp.setOnClickListener(this);
		tvLSC.setOnClickListener(this);
		// The banner is built in code and added to rlBottom; the emulator and the listed test
		// device get test ads.
		adView=new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.rlBottom);
		rl.addView(adView);
		AdRequest adRequest=new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);
		adView.loadAd(adRequest);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// The popup repeats the options-menu handling for devices where rlHelp is shown.
		case R.id.rlHelp:
			PopupMenu popup=new PopupMenu(this, rlHelp);
			popup.getMenuInflater().inflate(R.menu.main, popup.getMenu());
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					
					Intent gotolistIntent;
					if(R.id.itemHelp==item.getItemId())
					{
						Intent intent=new Intent(NewMainActivity.this,HelpActivity.class);
						startActivity(intent);		
					}
					if(R.id.itemShowlist==item.getItemId())
					{
						gotolistIntent=new Intent(NewMainActivity.this,PlaceList.class);
						startActivity(gotolistIntent);	
					}
					if(R.id.itemGMap==item.getItemId())
					{
						if(!(kmTextView.getText().toString().matches("")))
						{
							Intent intentt=new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+nwLocation.getLatitude()+","+nwLocation.getLongitude()+"&daddr="+address.getLatitude()+","+address.getLongitude()));
							startActivity(intentt);
						}	
						else{
							Toast.makeText(NewMainActivity.this, "Please make sure that you have searched destination address", Toast.LENGTH_LONG).show();
						}
					}
					return true;
				}
			});
			popup.show();
			break;
		case R.id.imageView1:
			// dist is 0 until a search succeeds, so tapping first shows the toast; a distance of
			// 2.4 rounds to 3 and is refused, 3.1 rounds to 4 and passes.
			if(dist>3){
			ivContact.setBackgroundResource(R.drawable.clickcontact);
			contactIntent=new Intent(this,MessagingActivity.class);
			// commit writes synchronously, so the values are stored before MessagingActivity
			// starts and reads them.
			sharedPreferences=getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
			editor=sharedPreferences.edit();
			editor.putString("l1", str1);

			editor.putString("l2", str2);
			editor.putString("s", s);
			editor.putLong("wt", wakeup_time);
			editor.putString("name", etPlace.getText().toString().trim());
			editor.commit();
			startActivity(contactIntent);
			}
			else{
				Toast.makeText(this, "It's not recommended to use Pillion for distances below 3Kms"	, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.etPLace:
			// Tapping the field hides the result views until the next successful search shows them
			// again.
			kmTextView.setVisibility(TextView.INVISIBLE);
			addressTextView.setVisibility(TextView.INVISIBLE);
			ivContact.setVisibility(ImageView.INVISIBLE);
			tvDistance.setVisibility(TextView.INVISIBLE);
			tvCont.setVisibility(TextView.INVISIBLE);
			tvLSC.setVisibility(TextView.INVISIBLE);
			break;
		case R.id.imageView2:

			inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(etPlace.getWindowToken(), 0);
			if(etPlace.getText().toString().trim().length()>0)
			{
				// Clearing addressStr and dist keeps an earlier result from counting as a match if
				// this search fails.
				addressStr="";
				dist=0;

				new MyFetchLocation().execute();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Please enter place name", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	/**
	 * Static so it can run with any Context. It sends one text per number and appends a report
	 * line only when sending does not throw; a failure shows a toast and moves on to the next
	 * number. The notification it posts reopens this activity, and the "hey" extra triggers the
	 * report dialog.
	 */
	public static void sendSms(Context context, ArrayList<String> tel,String addressStr)
	{		
		// A fresh list each call, so earlier reports are dropped.
		Constantss.addAll=new ArrayList<String>();
		NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent reportIntent=new Intent(context,NewMainActivity.class);

		for(String stringTel:tel){
			try {

				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(stringTel, null, addressStr, null, null);
				// Each report line has the form "To: number", the message, then the current date
				// and time, separated by newlines.
				Constantss.addAll.add("To: "+stringTel+"\nMessage: "+addressStr+"\n"+DateFormat.getDateTimeInstance().format(new Date()));
				System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxx "+Constantss.addAll.toString());
				System.out.println("message sent");
				Log.d("*******", "Sent");
				Toast.makeText(context, "Message Sent to "+stringTel+"\n"+addressStr,
						Toast.LENGTH_LONG).show();
			} 
			catch (Exception ex) {
				Toast.makeText(context, "Not Sent"+ex.getMessage(),
						Toast.LENGTH_LONG).show();
				Log.d("*******", "Sending failed");
				System.out.println("sending failed!");
				ex.printStackTrace();
			}
		}
		reportIntent.putStringArrayListExtra("hey", Constantss.addAll);
		// FLAG_ONE_SHOT lets this PendingIntent be sent once only.
		PendingIntent contentIntent=PendingIntent.getActivity(context, 0, reportIntent, PendingIntent.FLAG_ONE_SHOT);
		Notification notification=new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle("Message Delivery Report").setContentText("Tap here to see last sent message").setContentIntent(contentIntent).build();
		// Id 0 is used every time, so a new report replaces the previous notification.
		notificationManager.notify(0,notification); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		ivContact.setBackgroundResource(R.drawable.contact);
		// A new location service and connection check are made on every resume.
		appLocationService = new AppLocationService(NewMainActivity.this);
		connectionDetector=new ConnectionDetector(getApplicationContext());
		isInternetPresent=connectionDetector.isConnectedToInternet();
		// Without internet no polling starts and nwLocation keeps its earlier value, null on first
		// launch, so a search then ends in "Place not found".
		if(isInternetPresent)
		{
			pd=new ProgressDialog(this);
			pd.setMessage("Loading...");
			pd.show();
			// poll the network provider every second, without holding up the screen, until it
			// reports a non-zero position; each resume waits for its own fix
			flag=false;
			pollFix=new Runnable() {
				@Override
				public void run() {
					nwLocation = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
					if(nwLocation!=null)
					{
						// A coordinate of exactly 0.0 counts as no fix.
						if(nwLocation.getLatitude()!=0.0 && nwLocation.getLongitude()!=0.0)
						{
							pd.dismiss();
							flag=true;
							// Runs once per resume, when the first usable fix arrives.
							new MyLocationFetcher().execute();
						}
					}
					if(!flag)
					{
						// Posted on etPlace so onPause can cancel it through the same view.
						etPlace.postDelayed(this, 1000);
					}
				}
			};
			// The first attempt runs at once on the main thread; later ones come from postDelayed.
			pollFix.run();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume shows the dialog and starts polling again.
		etPlace.removeCallbacks(pollFix);
		if(pd!=null)
		{
			pd.dismiss();
		}
	}

	class MyFetchLocation extends AsyncTask<String,String,String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissed in onPostExecute, and again in MyFetchPlaceDetails when that task
			// publishes.
			progressDialog=new ProgressDialog(NewMainActivity.this);
			progressDialog.setMessage("Please Wait\nLoading...");
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			if(nwLocation!=null)
			{
				// A coordinate of exactly 0.0 counts as no fix, which leaves addressStr empty and
				// ends in "Place not found".
				if(nwLocation.getLatitude()!=0.0 && nwLocation.getLongitude()!=0.0)
				{
					latitude=nwLocation.getLatitude();
					longitude=nwLocation.getLongitude();
					if(etPlace.getText().toString().trim()!=null)
					{
						geocoder=new Geocoder(NewMainActivity.this);
						try
						{
							// Takes up to five matches. address and addressStr end as the last
							// match whose reverse lookup succeeded.
							addresses=geocoder.getFromLocationName(etPlace.getText().toString().trim(), 5);
							System.out.println("*******SIZE*****"+addresses.size());
							if(addresses==null)
							{
								Log.d("*******ADDRESS************", "Wrong Address");
							}
							else
							{
								for(int i=0;i<addresses.size();i++)
								{
									Address match=addresses.get(i);
									reverseGeocoder=new Geocoder(getApplicationContext(),Locale.getDefault());
									try
									{
										// Reverse lookup of one match; if the list is empty,
										// get(0) throws, the catch below skips that match, and the
										// loop carries on.
										myList=reverseGeocoder.getFromLocation(match.getLatitude(), match.getLongitude(), 1);
										Address matchAddress=myList.get(0);
										address=match;
										if(matchAddress.getAddressLine(0)!=null)
										{
											// Joins up to three address lines with ", ", for
											// example "line0, line1, line2".
											addressStr=matchAddress.getAddressLine(0);
										}
										if(matchAddress.getAddressLine(1)!=null)
										{
											addressStr=addressStr+", "+matchAddress.getAddressLine(1);
										}
										if(matchAddress.getAddressLine(2)!=null)
										{
											addressStr=addressStr+", "+matchAddress.getAddressLine(2);	
										}	
										System.out.println("`````ADDRESS``````"+addressStr);
									}
									catch(Exception e)
									{
										System.out.println(e.getMessage());
									}
								}
							}
						}
						catch(Exception e)
						{
							System.out.println(e.getMessage());
						}
					}
				}	
			}
			// onPostExecute reads the addressStr field rather than this return value.
			return addressStr;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);			
			progressDialog.dismiss();
			// Empty means no match could be reverse-geocoded, or there was no usable fix.
			if(!(addressStr.matches("")))
			{	
				new MyFetchPlaceDetails().execute();
			}
			else
			{
				Toast.makeText(NewMainActivity.this, "Please try again! Place not found", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				kmTextView.setVisibility(TextView.INVISIBLE);
				addressTextView.setVisibility(TextView.INVISIBLE);
				ivContact.setVisibility(ImageView.INVISIBLE);
				tvDistance.setVisibility(TextView.INVISIBLE);
				tvCont.setVisibility(TextView.INVISIBLE);
				tvLSC.setVisibility(TextView.INVISIBLE);
				// Refreshes the fix so the next search uses the latest position.
				nwLocation=appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
	}
	/**
	 * Started only after MyFetchLocation produced an address, so address and the latitude and
	 * longitude fields are set.
	 */
	class MyFetchPlaceDetails extends AsyncTask<String,String,String>
	{
		@Override
		protected String doInBackground(String... params) {
			float distance=appLocationService.calDistance(latitude, longitude, address.getLatitude(), address.getLongitude());

			// Rounds up to a whole number, for example 12.3 becomes 13.
			distance=(float)Math.ceil(distance);
			dist=(int)distance;
			MyDataSet myDataSet=new MyDataSet();
			// Wake-up time comes from MyDataSet for the rounded distance.
			wakeup_time=myDataSet.getDataSet(dist);

			// onProgressUpdate reads these by position: latitude, longitude, address, distance,
			// wake-up time.
			String[]str={""+address.getLatitude(),""+address.getLongitude(),addressStr,""+dist,""+wakeup_time};

			// Hands the results to onProgressUpdate on the main thread, where the views can be
			// updated.
			publishProgress(str);

			return null;
		}
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			progressDialog.dismiss();
			if(values[0].equalsIgnoreCase("")){
				Toast.makeText(getApplicationContext(), "Oops!Check place name once again...", Toast.LENGTH_SHORT).show();
			}
			else
			{
				if(!(addressStr.matches("")))
				{
					// Kept in fields for the contact button to save.
					str1=values[0];
					str2=values[1];
					s=values[2];
					kmTextView.setVisibility(TextView.VISIBLE);
					addressTextView.setVisibility(TextView.VISIBLE);
					ivContact.setVisibility(ImageView.VISIBLE);
					tvDistance.setVisibility(TextView.VISIBLE);
					tvCont.setVisibility(TextView.VISIBLE);
					tvLSC.setVisibility(TextView.VISIBLE);
					kmTextView.setText(values[3]);
					// The marquee scrolls only while the view is selected or focused, so both are
					// set; it repeats 10 times.
					kmTextView.setSelected(true);
					kmTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					kmTextView.setMarqueeRepeatLimit(10);
					kmTextView.setFocusable(true);
					kmTextView.setFocusableInTouchMode(true);
					kmTextView.requestFocus();
					addressTextView.setText(values[2]);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Oops!Check place name once again...", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class MyLocationFetcher extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Shadows the activity's addressStr, so showing the current location leaves the
		 * destination address untouched.
		 */
		String addressStr = "";
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
			try
			{
				// An empty result makes get(0) throw; the catch leaves addressStr empty and no
				// toast is shown.
				Address addressTemp = geocoder.getFromLocation(nwLocation.getLatitude(), nwLocation.getLongitude(), 1).get(0);
				if(addressTemp.getAddressLine(0)!=null)
				{
					addressStr=addressTemp.getAddressLine(0);
				}
				if(addressTemp.getAddressLine(1)!=null)
				{
					addressStr=addressStr+", "+addressTemp.getAddressLine(1);
				}
				if(addressTemp.getAddressLine(2)!=null)
				{
					addressStr=addressStr+", "+addressTemp.getAddressLine(2);	
				}
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(!addressStr.matches(""))
			{
				Toast.makeText(getApplicationContext(), "Your current location is\n"+addressStr, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
