/*
 * Stand-in for the geocoding server behind android.location.Geocoder, which can't be reached
 * here: a Robolectric shadow, registered for every run in robolectric.properties, that answers
 * from the small place table places.tsv beside it (name, latitude, longitude, address lines, tab
 * separated). Without an active network both lookups throw IOException.
 */
package geocoding;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoder {

	private static final List<Address> PLACES=readPlaces();

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	/** The places whose name is the given one, ignoring case, up to maxResults. */
	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		needConnection();
		List<Address> found=new ArrayList<Address>();
		for(Address place:PLACES){
			if(found.size()<maxResults && place.getFeatureName().equalsIgnoreCase(locationName.trim())){
				found.add(place);
			}
		}
		return found;
	}

	/** The address of the place nearest to the given point. */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		needConnection();
		List<Address> found=new ArrayList<Address>();
		float nearest=Float.MAX_VALUE;
		float[] metres=new float[1];
		for(Address place:PLACES){
			Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), metres);
			if(maxResults>0 && metres[0]<nearest){
				nearest=metres[0];
				found.clear();
				found.add(place);
			}
		}
		return found;
	}

	/** The server can't be reached without a connection. */
	private static void needConnection() throws IOException {
		if(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo()==null){
			throw new IOException("Service not Available");
		}
	}

	private static List<Address> readPlaces() {
		List<Address> places=new ArrayList<Address>();
		try(BufferedReader reader=new BufferedReader(new InputStreamReader(
				ShadowGeocoder.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))){
			String line;
			while((line=reader.readLine())!=null){
				String[] fields=line.split("\t");
				Address place=new Address(Locale.getDefault());
				place.setFeatureName(fields[0]);
				place.setLatitude(Double.parseDouble(fields[1]));
				place.setLongitude(Double.parseDouble(fields[2]));
				for(int i=3;i<fields.length;i++){
					place.setAddressLine(i-3, fields[i]);
				}
				places.add(place);
			}
		}
		catch(IOException e){
			throw new IllegalStateException("places.tsv can't be read", e);
		}
		return places;
	}
}
