/*
 * Remembers which contents were read per car and generation, keyed on CAR_CODE, GENERATION_CODE
 * and CONTENTS_ID together. The constructor opens the database and ensures the table;
 * isReadContents and updateReadContents then share that handle until closeDb.
 */
package jp.melneren.carapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 既読コンテンツの履歴。車種・世代・コンテンツIDごとに1行を保持する。
 */
public class ContentsReadHistoryDao extends DBHelper {
	private SQLiteDatabase db = null;

	public ContentsReadHistoryDao(Context context, String dbname) {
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
		database.execSQL("CREATE TABLE IF NOT EXISTS CONTENTS_READ_HISTORY (CAR_CODE TEXT NOT NULL, "
				+ "GENERATION_CODE TEXT NOT NULL, CONTENTS_ID TEXT NOT NULL, "
				+ "PRIMARY KEY (CAR_CODE, GENERATION_CODE, CONTENTS_ID))");
	}

	public boolean isReadContents(String carCode, String generationCode, String contentsId) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM CONTENTS_READ_HISTORY WHERE CAR_CODE = ? AND GENERATION_CODE = ? "
				+ "AND CONTENTS_ID = ?", new String[] { carCode, generationCode, contentsId });
		// COUNT(*) returns one row, so the answer is true only when the exact triple is stored;
		// the same ID under another generation counts as unread.
		boolean ret = c.moveToNext() && c.getInt(0) > 0;
		c.close();
		return ret;
	}

	public void updateReadContents(String carCode, String generationCode, String contentsId) {
		// OR IGNORE on the composite key means marking an already read triple again changes
		// nothing.
		db.execSQL("INSERT OR IGNORE INTO CONTENTS_READ_HISTORY (CAR_CODE, GENERATION_CODE, CONTENTS_ID) VALUES (?, ?, ?)",
				new Object[] { carCode, generationCode, contentsId });
	}

	public void closeDb() {
		db.close();
		this.close();
	}
}
