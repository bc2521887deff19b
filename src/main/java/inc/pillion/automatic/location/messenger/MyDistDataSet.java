/*
 * Maps a distance to a fixed multiplier chosen by open ranges.
 */
package inc.pillion.automatic.location.messenger;

public class MyDistDataSet {

	public static float getDataSet(float distance)
	{
		// Values exactly on a boundary (50, 100, 200, 400), at 0 or below, or from 800 up keep
		// 1.199.
		float factor=1.199f;
		if(distance>0 && distance<50)
		{
			factor=1.16f;
		}
		else if(distance>50 && distance<100)
		{
			factor=1.16f;
		}
		else if(distance>100 && distance<200)
		{
			factor=1.36f;
		}
		else if(distance>200 && distance<400)
		{
			factor=1.2f;
		}
		else if(distance>400 && distance<800)
		{
			factor=1.29f;
		}
		return factor;
	}
}
