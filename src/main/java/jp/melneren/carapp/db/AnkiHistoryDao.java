/*
 * Records which caution and warning contents have been opened, one row per content ID in
 * ANKI_CONTENTS_HISTORY. The constructor opens the database for writing and ensures the table; the
 * query and the insert then use that open handle until closeDb.
 */
package jp.melneren.carapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 注意・警告コンテンツの閲覧履歴。一度開いたコンテンツIDを1行ずつ保持する。
 */
public class AnkiHistoryDao extends DBHelper {
	private SQLiteDatabase db = null;

	public AnkiHistoryDao(Context context, String dbname) {
		super(context, dbname, null, DB_VERSION);
		db = getWritableDatabase();
		// onCreate runs only for a new file, so the table is also made when another DAO made the file.
		createInitDB(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createInitDB(db);
	}

	private void createInitDB(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE IF NOT EXISTS ANKI_CONTENTS_HISTORY (CONTENTS_ID TEXT PRIMARY KEY NOT NULL)");
	}

	/**
	 * @return 閲覧済みならコンテンツID、未閲覧ならnull
	 */
	public String selectAnkiContentsHistory(String contentsId) {
		Cursor c = db.rawQuery("SELECT CONTENTS_ID FROM ANKI_CONTENTS_HISTORY WHERE CONTENTS_ID = ?",
				new String[] { contentsId });
		String ret = c.moveToNext() ? c.getString(0) : null;
		c.close();
		return ret;
	}

	public void registAnkiContentsHistory(String contentsId) {
		// The primary key plus OR IGNORE makes recording the same ID twice a no-op, so repeating
		// it on every open leaves one row.
		db.execSQL("INSERT OR IGNORE INTO ANKI_CONTENTS_HISTORY (CONTENTS_ID) VALUES (?)", new Object[] { contentsId });
	}

	public void closeDb() {
		db.close();
		this.close();
	}
}
