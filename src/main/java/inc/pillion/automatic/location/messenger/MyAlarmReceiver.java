/*
 * Handles each repeating "com.example.myAlarm" broadcast. It reads the destination coordinates
 * from MyPref, takes a network location fix, computes the distance to the destination and
 * reverse-geocodes the fix into an address. While the distance exceeds 3 it texts the numbers in
 * the "tel" extra with the current address (or the last one that MyAlarm stored in Constantss) and
 * the rounded distance. Otherwise it sends an arrival text, cancels the alarms of both this
 * receiver and MyAlarm for every stored Robotics request code, and deletes those records.
 */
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

public class MyAlarmReceiver extends BroadcastReceiver {

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	private MyDatabaseHandler myDatabaseHandler;
	private List<Robotics> roboticsList;
	ArrayList<String> arrayList = new ArrayList<String>();

	/**
	 * Static, so it carries over between broadcasts within one process. It is reset to 1 on
	 * arrival.
	 */
	static int count = 1;
	String s,tel;
	double l1,l2;
	String alarmAction = "com.example.myAlarm";

	float dist;
	AppLocationService appLocationService;


	private int close_flag;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		// The list scheduled by MessagingActivity is sent to on every branch below.
		arrayList = intent.getExtras().getStringArrayList("tel");
		sharedPreferences = context.getSharedPreferences("MyPref",Context.MODE_PRIVATE);


		if (alarmAction.equals(action)) 
		{
			// Double.parseDouble throws on a null string, so "l1" and "l2" must be stored in
			// MyPref before the alarm fires.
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

			// A zero coordinate on either side is treated as no fix, and the broadcast ends
			// without sending an SMS.
			if(lat!=0.0 && lng!=0.0 && l1!=0.0 && l2!=0.0){
				dist = appLocationService.calDistance(lat, lng, l1, l2);
				Toast.makeText( context, "Distance To Reach = " + dist + "km",Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText( context, "Oops!Slow internet connection...", Toast.LENGTH_LONG).show();
				return;


			}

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
				// The check is strict, so a distance of exactly 3.0 takes the arrival branch.
				if(dist>3){
				// Both branches send the same message. Trace: count 1 sends and becomes 2. Later,
				// count 2 is decremented to 1, sends, and returns to 2.
				if(count<2){

					// With no address this time, the text falls back to the address MyAlarm saved
					// last. If none was ever saved, string concatenation inserts "null".
					if(addressText.matches("")){
						String s = "I am near "+ Constantss.lastAddressString +"\nDistance To Reach = "+Math.round(dist)+"km\nSent via Pillion";
						NewMainActivity.sendSms(context, arrayList, s);	
					}
					else{
						// Math.round on a float gives the nearest int, so 12.6 km is sent as 13km.
						String s = "I am near "+addressText+"\nDistance To Reach = "+Math.round(dist)+"km\nSent via Pillion";
						NewMainActivity.sendSms(context, arrayList, s);
					}
					count++;
				}
				else{


					count--;

					if(addressText.matches("")){
						String s = "I am near "+Constantss.lastAddressString+"\nDistance To Reach = "+Math.round(dist)+"km\nSent via Pillion";
						NewMainActivity.sendSms(context, arrayList, s);	
					}
					else{
						String s = "I am near "+addressText+"\nDistance To Reach = "+Math.round(dist)+"km\nSent via Pillion";
						NewMainActivity.sendSms(context, arrayList, s);
					}
					count++;

				}
				}else{

					NewMainActivity.sendSms(context, arrayList, "I have almost reached....\nSent via Pillion");
					count=1;

					myDatabaseHandler = new MyDatabaseHandler(context);
					roboticsList = myDatabaseHandler.getAllRobotics();
					// Each intent is rebuilt with the same class, action and request code as the
					// scheduled one, and extras do not affect PendingIntent matching, so cancel
					// finds the alarm MessagingActivity set.
					for (Robotics robotics : roboticsList) 
					{
						close_flag = robotics.getFlag();

						Intent intent4 = new Intent(context, MyAlarmReceiver.class);
						intent4.setAction("com.example.myAlarm");
						PendingIntent pendingIntent4 = PendingIntent.getBroadcast(context, close_flag, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager alarmManager4 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						alarmManager4.cancel(pendingIntent4);


						Intent intent1 = new Intent(context, MyAlarm.class);
						intent1.setAction("com.example.myAlarm");
						PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, close_flag, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager alarmManager1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						alarmManager1.cancel(pendingIntent1);
						// The record is removed so later arrivals do not process that code again.
						myDatabaseHandler.deleteRobotics(close_flag);
					}
					myDatabaseHandler.close();
				
				}
		}

	}
}
