/*
 * Keeps one SQLite helper per process for the app's five local tables and offers generic insert,
 * update, delete and query calls that take table and column names as strings. The query methods
 * pass their cursor to readCursor, which copies each row into a String array so callers get plain
 * lists rather than cursors. executeQueryWithStatus is the exception: it returns a live result
 * cursor next to a one-row status cursor. The schema is version 1, and onUpgrade replaces every
 * table when that number rises.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One process-wide helper; every read and write method opens the database and closes it again
 * before returning, except executeQueryWithStatus when it hands back a result cursor.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String logTag = "anh";

	/**
	 * volatile so the double-checked test in getInstance never sees a half-built helper from
	 * another thread.
	 */
	private static volatile DatabaseHelper instance = null;

	private DatabaseHelper(Context context) {
		// Opens the database file under this name at version 1 with the default cursor factory.
		super(context, "tataretailer.db", null, 1);
	}

	/**
	 * Double-checked locking builds the helper once; later calls return it and ignore their
	 * context. An Activity is swapped for its application context so the long-lived helper does
	 * not keep that activity alive.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					if (context instanceof Activity) {
						instance = new DatabaseHelper(context.getApplicationContext());
					} else {
						instance = new DatabaseHelper(context);
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Creates the tables the app reads and writes.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE SmsTnx (id INTEGER PRIMARY KEY, message TEXT, status TEXT, Sent_Date TEXT, Updated_Date TEXT)");
		db.execSQL("CREATE TABLE ProductCatalogue (mainCategory TEXT, subCategory TEXT, product_data TEXT)");
		db.execSQL("CREATE TABLE CHRDetails (chr_response TEXT, evd_balance TEXT, evd_sales TEXT)");
		db.execSQL("CREATE TABLE error_codes_list (apiname TEXT, errorCode TEXT, displayText TEXT)");
		db.execSQL("CREATE TABLE mcc_mnc_list (mcc TEXT, mnc TEXT)");
	}

	/**
	 * An upgrade drops the listed tables and creates them anew, losing their data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS SmsTnx");
		db.execSQL("DROP TABLE IF EXISTS ProductCatalogue");
		db.execSQL("DROP TABLE IF EXISTS CHRDetails");
		db.execSQL("DROP TABLE IF EXISTS mcc_mnc_list");
		db.execSQL("DROP TABLE IF EXISTS error_codes_list");
		onCreate(db);
	}

	/**
	 * Pairs columns[i] with values[i] for each index of values, so columns must be at least as
	 * long as values. Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insertRow(String tableName, String[] columns, String[] values) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		for (int i = 0; i < values.length; i++) {
			contentValues.put(columns[i], values[i]);
		}
		long res = db.insert(tableName, null, contentValues);
		db.close();
		return res;
	}

	public List<String[]> queryColumns(String tableName, String[] columns) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(tableName, columns, null, null, null, null, null);
		return readCursor(db, c);
	}

	public List<String[]> queryWhere(String tableName, String[] columns, String whereColumn, String whereValue) {
		// An empty whereValue returns an empty list without opening the database, and a null one
		// throws. The distinct flag drops duplicate rows, and the value is bound to the single ?
		// placeholder.
		if (!whereValue.equals("")) {
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor c = db.query(true, tableName, columns, whereColumn + "=?", new String[] { whereValue }, null, null, null, null);
			return readCursor(db, c);
		} else {
			return new ArrayList<String[]>();
		}
	}

	public List<String[]> queryRaw(String query) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(query, null);
		return readCursor(db, c);
	}

	/**
	 * The loop runs over columns, so values must be at least as long. The condition is the plain
	 * text whereColumn=whereValue with no bound argument, so column id with value 7 gives id=7.
	 * Returns true only when at least one row changed; an empty column or value returns false
	 * without touching the database.
	 */
	public boolean updateRow(String table, String[] columns, String[] values, String whereColumn, String whereValue) {
		ContentValues contentValues = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			contentValues.put(columns[i], values[i]);
		}
		if (!whereColumn.equals("") && !whereValue.equals("")) {
			SQLiteDatabase db = this.getWritableDatabase();
			int rows = db.update(table, contentValues, whereColumn + "=" + whereValue, null);
			db.close();
			return rows > 0;
		} else
			return false;
	}

	/**
	 * Runs "select distinct content from tableName", where content is column-list text. A null or
	 * empty content or table name yields an empty list with no database access.
	 */
	public List<String[]> queryDistinct(String tableName, String content) {
		if (content != null && !content.equals("")) {
			if (tableName != null && !tableName.equals("")) {
				String query = "select distinct " + content + " from " + tableName;

				SQLiteDatabase db = this.getWritableDatabase();
				Cursor c = db.rawQuery(query, null);
				return readCursor(db, c);
			} else
				return new ArrayList<String[]>();
		} else
			return new ArrayList<String[]>();
	}

	/**
	 * Deletes every row, since there is no condition, and returns how many were removed.
	 */
	public int clearTable(String tableName) {
		SQLiteDatabase db = this.getWritableDatabase();
		int result = db.delete(tableName, null, null);
		db.close();
		return result;
	}

	/**
	 * Copies each row as strings, one array entry per result column, then closes both the cursor
	 * and the database, so neither may be used afterwards. A query with no rows gives an empty
	 * list.
	 */
	private List<String[]> readCursor(SQLiteDatabase db, Cursor c) {
		List<String[]> result = new ArrayList<String[]>();
		while (c.moveToNext()) {
			String[] req = new String[c.getColumnCount()];
			for (int i = 0; i < c.getColumnCount(); i++) {
				req[i] = c.getString(i);
			}
			result.add(req);
		}
		c.close();
		db.close();
		return result;
	}

	/**
	 * Takes the same steps as queryRaw.
	 */
	public List<String[]> queryRawSql(String query) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(query, null);
		return readCursor(db, c);
	}

	// index 0 holds the query result, index 1 a cursor with the status message; a result cursor
	// is handed back open, with its database, and the caller closes it
	public ArrayList<Cursor> executeQueryWithStatus(String query) {
		// The status cursor has one column and receives exactly one row: Success or the exception
		// text.
		String[] sqlerrColumns = { "mesage" };
		ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
		MatrixCursor sqlerrCursor = new MatrixCursor(sqlerrColumns);
		Cursor cc = null;
		SQLiteDatabase db = null;

		alc.add(null);
		alc.add(null);
		try {
			db = this.getWritableDatabase();
			cc = db.rawQuery(query, null);

			sqlerrCursor.addRow(new Object[] { "Success" });
			alc.set(1, sqlerrCursor);
			// Only a cursor with rows is returned; an empty result leaves index 0 null.
			if (null != cc && cc.getCount() > 0) {
				alc.set(0, cc);
				cc.moveToFirst();
			}
			return alc;
		} catch (SQLException sqlEx1) {
			// The concatenation turns a null exception message into the text null rather than
			// failing.
			sqlerrCursor.addRow(new Object[] { "" + sqlEx1.getMessage() });
			alc.set(1, sqlerrCursor);
			return alc;
		} catch (Exception e) {
			sqlerrCursor.addRow(new Object[] { "" + e.getMessage() });
			alc.set(1, sqlerrCursor);
			return alc;
		} finally {

			// Closes the query cursor unless it was returned. The database is closed only when no
			// cursor went back, because a returned cursor still reads through it.
			if (cc != null && alc.get(0) != cc) {
				cc.close();
			}
			if (db != null && alc.get(0) == null) {
				db.close();
			}

		}
	}
}
