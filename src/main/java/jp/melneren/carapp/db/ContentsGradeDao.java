/*
 * Reads the content-to-grade mapping from the manual's emanual.sqlite through a SQLiteOpenHelper
 * whose onCreate and onUpgrade do nothing, so the helper never changes that file's schema.
 * selectCount looks up the table in sqlite_master first and reports 0 when it is absent, instead
 * of letting the query fail.
 */
package jp.melneren.carapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.melneren.carapp.util.ContentsUtil;

/**
 * コンテンツとグレードの対応(eマニュアルのemanual.sqlite内 CONTENTS_GRADE)を参照する。
 */
public class ContentsGradeDao extends SQLiteOpenHelper {
	private static final int DB_VER = 1;

	private SQLiteDatabase db = null;

	public ContentsGradeDao(Context context) {
		// The same shipped file that EmanualDao opens; nothing is created in it.
		super(context, ContentsUtil.getEmanualContentsPath() + "emanual.sqlite", null, DB_VER);
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * @return 指定グレードで表示するコンテンツの件数。テーブルがなければ0
	 */
	public int selectCount(String contentsId, String gradeId) {
		Cursor t = db.rawQuery("select count(*) from sqlite_master where type='table' and name = 'CONTENTS_GRADE';",
				new String[] {});
		boolean isTable = t.moveToNext() && t.getInt(0) > 0;
		t.close();
		if (!isTable) {
			return 0;
		}
		Cursor c = db.rawQuery("select count(*) from CONTENTS_GRADE where CONTENTS_ID = ? and GRADE_ID = ?;",
				new String[] { contentsId, gradeId });
		// count(*) always yields one row. A value above 0 means the content is listed for that
		// grade, and a duplicated pair would count 2.
		int count = c.moveToNext() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	public void closeDb() {
		db.close();
		this.close();
	}
}
