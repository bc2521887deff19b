package inc.pillion.automatic.location.messenger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Alarm handler. It compares the network location with the stored destination. On arrival it texts
 * a final message and cancels every scheduled alarm; otherwise it records the current address.
 */
public class MyAlarm extends BroadcastReceiver {

	private SharedPreferences sharedPreferences;

	private MyDatabaseHandler myDatabaseHandler;
	private List<Robotics> roboticsList;
	private ArrayList<String> arrayList = new ArrayList<String>();
	
	private static int count = 1;
	private String s;
	private double l1,l2;
	private String alarmAction = "com.example.myAlarm";

	private float dist;
	private AppLocationService appLocationService;


	private static int close_flag;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		// The intent must carry extras, because getExtras() is dereferenced.
		arrayList = intent.getExtras().getStringArrayList("tel");
		sharedPreferences = context.getSharedPreferences("MyPref",Context.MODE_PRIVATE);


		if (alarmAction.equals(action)) 
		{
			// "l1" and "l2" must be stored as numeric strings. A missing key gives null, and
			// parseDouble throws.
			l1 = Double.parseDouble(sharedPreferences.getString("l1", null));
			l2 = Double.parseDouble(sharedPreferences.getString("l2", null));
			s = sharedPreferences.getString("s", null);

			appLocationService = new AppLocationService(context);
			Location nwLocation = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
			// With no fix at all, 0.0, 0.0 takes the no-fix branch below.
			if(nwLocation==null){
				nwLocation = new Location("");
			}
			double lat = nwLocation.getLatitude();
			double lng = nwLocation.getLongitude();
			Toast.makeText( context, "Mobile Location (NW): \nLatitude: " + lat + "\nLongitude: " + lng,Toast.LENGTH_LONG).show();

			// A zero coordinate on either side is treated as no fix, and the alarm then does
			// nothing more.
			if(lat!=0.0 && lng!=0.0 && l1!=0.0 && l2!=0.0){
				dist = appLocationService.calDistance(lat, lng, l1, l2);
				Toast.makeText( context, "Distance To Reach = " + dist + "km",Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText( context, "Oops!Slow internet connection...", Toast.LENGTH_LONG).show();
				return;


			}

			// An IOException from the geocoder leaves addresses null and addressText empty.
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			// Create a list to contain the result address
			List <Address> addresses = null;
			try {
				/*
				 * Return 1 address.
				 */
				addresses = geocoder.getFromLocation(lat,lng, 1);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Stays empty when the reverse geocode fails or finds nothing
			String addressText = "";
			// If the reverse geocode returned an address
			if (addresses != null && addresses.size() > 0) {
				// Get the first address
				Address address = addresses.get(0);
				// Join the first three address lines
				addressText = String.format(
						"%s, %s, %s",
						address.getAddressLine(0),
						address.getAddressLine(1),
						address.getAddressLine(2));
			}
				// A dist under 3 counts as arrival.
				if(dist<3){
					
					NewMainActivity.sendSms(context, arrayList, "I have almost reached....\nSent via Pillion");
					count=1;

					myDatabaseHandler = new MyDatabaseHandler(context);
					roboticsList = myDatabaseHandler.getAllRobotics();
					// Each record's flag is the request code of one scheduling run. A cancel only
					// matches when the component, action and request code are all the same, so
					// both receiver classes are cancelled.
					for (Robotics robotics : roboticsList) 
					{
						close_flag = robotics.getFlag();

						Intent intent4 = new Intent(context, MyAlarm.class);
						intent4.setAction("com.example.myAlarm");
						PendingIntent pendingIntent4 = PendingIntent.getBroadcast(context, close_flag, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager alarmManager4 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						alarmManager4.cancel(pendingIntent4);


						Intent intent1 = new Intent(context, MyAlarmReceiver.class);
						intent1.setAction("com.example.myAlarm");
						PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, close_flag, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager alarmManager1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						alarmManager1.cancel(pendingIntent1);
					}
					myDatabaseHandler.close();
				}else{

					

						if(addressText.matches("")){
							// No address this time: the last one stays for MyAlarmReceiver to fall
							// back on.
						}
						else{
							Constantss.lastAddressString=addressText;
						}
						
					}

			}
		}

	}
