/*
 * Static state shared by the activity and the alarm receivers.
 */
package inc.pillion.automatic.location.messenger;

import java.util.ArrayList;

public class Constantss {
	static String lastAddressString;
	static int SMS_STOP=0;
	static ArrayList<String> addAll;
}
