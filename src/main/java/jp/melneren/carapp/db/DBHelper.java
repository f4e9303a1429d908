package jp.melneren.carapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The base of every DAO over the app's database. Each subclass creates its own tables in onCreate.
 */
public abstract class DBHelper extends SQLiteOpenHelper {
	/** アプリのDB名 */
	public static final String DB_NAME = "carapp.db";
	/** DBバージョン */
	public static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		this(context, DB_NAME, null, DB_VERSION);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
