package inc.pillion.automatic.location.messenger;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts provider, played by the tests: each added phone row answers a query on its
 * own uri with the asked columns of name, number and type.
 */
public class ContactsStandIn extends ContentProvider {

	private final List<Object[]> rows=new ArrayList<Object[]>();

	/** Adds a phone row and returns the uri that the phone picker hands back for it. */
	Uri add(String name, String number, int type) {
		rows.add(new Object[]{name, number, type});
		return ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, rows.size()-1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Object[] row=rows.get((int)ContentUris.parseId(uri));
		MatrixCursor cursor=new MatrixCursor(projection);
		MatrixCursor.RowBuilder builder=cursor.newRow();
		for(String column:projection){
			builder.add(column.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? row[0]
					: column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? row[1] : row[2]);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
