/*
 * Stores rows of a name and an integer flag in a single SQLite table named robotics. Each data
 * method opens the database, does one insert, query or delete, and closes it again, so no
 * connection is held between calls. Raising DATABASE_VERSION runs onUpgrade, which drops the table
 * and recreates it empty, so every stored row is lost.
 */
package inc.pillion.automatic.location.messenger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MyDatabaseHandler extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION=2;
	private static final String DATABASE_NAME="roboticsManager";
	private static final String TABLE_ROBOTICS="robotics";
	private static final String KEY_ID="id";
	private static final String KEY_NAME="name";
	private static final String KEY_FLAG="flag";
	public MyDatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order id, name, flag is what getAllRobotics relies on when it reads columns 0, 1
		// and 2 by position.
		String CREATE_TABLE_ROBOTICS_TABLE="CREATE TABLE "+TABLE_ROBOTICS+"("+KEY_ID+" INTEGER PRIMARY KEY,"+KEY_NAME+" TEXT,"+KEY_FLAG+" INTEGER)";
		db.execSQL(CREATE_TABLE_ROBOTICS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_ROBOTICS);
		onCreate(db);
	}

	void addRobotics(Robotics robotics){
		SQLiteDatabase db=getWritableDatabase();
		// No id is put, so SQLite assigns the INTEGER PRIMARY KEY itself on insert.
		ContentValues values=new ContentValues();
		values.put(KEY_NAME, robotics.getName());
		values.put(KEY_FLAG, robotics.getFlag());
		
		db.insert(TABLE_ROBOTICS, null, values);
		db.close();
	}
	
	public List<Robotics> getAllRobotics(){
		List<Robotics> roboticsList=new ArrayList<Robotics>();
		String selectQuery="SELECT * FROM "+TABLE_ROBOTICS;
		SQLiteDatabase db=this.getWritableDatabase();
		Cursor cursor=db.rawQuery(selectQuery, null);
		
		if(cursor.moveToFirst())
		{
			do{
				Robotics robotics=new Robotics();
				robotics.setId(cursor.getInt(0));
				robotics.setName(cursor.getString(1));
				// The flag column is read as a string and parsed back to int; it was stored from
				// getFlag, so it holds an integer.
				robotics.setFlag(Integer.parseInt(cursor.getString(2)));
				roboticsList.add(robotics);
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return roboticsList;
	}
	
	public void deleteRobotics(int flag){
		SQLiteDatabase db=this.getWritableDatabase();
		// Matches on the flag column, not the id, so every row sharing that flag is removed at
		// once, and none if no row has it.
		db.delete(TABLE_ROBOTICS,KEY_FLAG+ " = ?", new String[]{String.valueOf(flag)});
		db.close();
	}
}
