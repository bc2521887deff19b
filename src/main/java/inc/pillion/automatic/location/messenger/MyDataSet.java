/*
 * Maps a distance to a repeat interval in milliseconds, where farther distances wait longer.
 */
package inc.pillion.automatic.location.messenger;

public class MyDataSet {

	public long getDataSet(float distance) {
		long wt=3*60*60*1000;
		
		// Bounds are strict, so 0, 10, 20 and the other edges, and anything from 640 up, fall back
		// to three hours (10800000 ms).
		if(distance>0 && distance<10){
			wt=15*60*1000;
		}
		else if(distance>10 && distance<20){
			wt=20*60*1000;
		}
		else if(distance>20 && distance<40){
			wt=30*60*1000;
		}
		else if(distance>40 && distance<80){
			wt=45*60*1000;
		}
		else if(distance>80 && distance<100){
			wt=60*60*1000;
		}
		else if(distance>100 && distance<160){
			wt=75*60*1000;
		}
		else if(distance>160 && distance<320){
			wt=90*60*1000;
		}
		else if(distance>320 && distance<640){
			wt=120*60*1000;
		}
		return wt;
	}

}
