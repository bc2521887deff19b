package inc.pillion.automatic.location.messenger;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class AppLocationService {

	private LocationManager locationManager;

	public AppLocationService(Context context) {
		locationManager=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The provider's last fix, or null when it has none.
	 */
	public Location getLocation(String provider) {
		return locationManager.getLastKnownLocation(provider);
	}

	/**
	 * The expected road distance in km: the straight-line km times the factor of its band in
	 * MyDistDataSet.
	 */
	public float calDistance(double lat1, double lng1, double lat2, double lng2) {
		float[] results=new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
		float km=results[0]/1000;
		return km*MyDistDataSet.getDataSet(km);
	}
}
