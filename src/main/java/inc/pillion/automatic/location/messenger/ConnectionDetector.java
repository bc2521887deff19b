/*
 * Reports whether the device has a connected active network, asking ConnectivityManager through
 * the context kept at construction each time it is called.
 */
package inc.pillion.automatic.location.messenger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context=context;
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean isConnectedToInternet() {
		ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
		// With no active network the manager gives null, which counts as offline.
		return networkInfo!=null && networkInfo.isConnected();
	}
}
