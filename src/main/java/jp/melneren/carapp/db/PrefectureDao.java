/*
 * Keeps a PREFECTURE table of prefecture code, name and area code, filled from a fixed list built
 * when the class loads, and answers lookups of prefectures by area. The static block walks the
 * area codes held by AreaDao and adds the prefectures that belong to each of codes 1 to 8, so the
 * list order follows that key set. The constructor opens a writable database, creates the table if
 * it is missing and seeds it if it is empty, and keeps that database in a field that
 * selectPrefecture reads and closeDb closes.
 */
package jp.melneren.carapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.melneren.carapp.item.PrefectureItem;
import jp.melneren.carapp.util.SLog;

public class PrefectureDao extends DBHelper {
	/**
	 * Each entry is {prefectureCd, prefectureName, areaCd}, with two-digit zero-padded codes and
	 * the area code as text.
	 */
	private static final List<String[]> INSERT_DATA = new ArrayList<String[]>();

	private SQLiteDatabase db = null;

	static {
		// An area code outside 1 to 8 matches no case and adds no rows.
		for (Integer areaCd: AreaDao.INSERT_DATA.keySet()) {
			switch (areaCd) {
				case 1:
					INSERT_DATA.add(new String[] { "01", "北海道", areaCd.toString() });
					break;

				case 2:
					INSERT_DATA.add(new String[] { "02", "青森県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "03", "岩手県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "04", "宮城県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "05", "秋田県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "06", "山形県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "07", "福島県", areaCd.toString() });
					break;

				case 3:
					INSERT_DATA.add(new String[] { "08", "茨城県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "09", "栃木県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "10", "群馬県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "11", "埼玉県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "12", "千葉県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "13", "東京都", areaCd.toString() });
					INSERT_DATA.add(new String[] { "14", "神奈川県", areaCd.toString() });
					break;

				case 4:
					INSERT_DATA.add(new String[] { "15", "新潟県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "16", "富山県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "17", "石川県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "18", "福井県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "19", "山梨県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "20", "長野県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "21", "岐阜県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "22", "静岡県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "23", "愛知県", areaCd.toString() });
					break;

				case 5:
					INSERT_DATA.add(new String[] { "24", "三重県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "25", "滋賀県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "26", "京都府", areaCd.toString() });
					INSERT_DATA.add(new String[] { "27", "大阪府", areaCd.toString() });
					INSERT_DATA.add(new String[] { "28", "兵庫県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "29", "奈良県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "30", "和歌山県", areaCd.toString() });
					break;

				case 6:
					INSERT_DATA.add(new String[] { "31", "鳥取県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "32", "島根県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "33", "岡山県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "34", "広島県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "35", "山口県", areaCd.toString() });
					break;

				case 7:
					INSERT_DATA.add(new String[] { "36", "徳島県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "37", "香川県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "38", "愛媛県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "39", "高知県", areaCd.toString() });
					break;

				case 8:
					INSERT_DATA.add(new String[] { "40", "福岡県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "41", "佐賀県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "42", "長崎県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "43", "熊本県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "44", "大分県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "45", "宮崎県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "46", "鹿児島県", areaCd.toString() });
					INSERT_DATA.add(new String[] { "47", "沖縄県", areaCd.toString() });
					break;
			}
		}
	}

	/**
	 * DBの指定 DBがない場合、新規作成され、テーブルが存在しなければテーブルも作成する。
	 * @param context
	 * @param dbname
	 */
	public PrefectureDao(Context context, String dbname) {
		// The database stays open in the field until closeDb is called.
		super(context, dbname, null, DB_VERSION);

		db = getWritableDatabase();
		// This covers a database file that already exists without a PREFECTURE table; in that case
		// the table is created and seeded here.
		if (!isTable(db)) {
			createInitDB(db);
		}

		// Seeds only when the table is empty, so a table that already holds rows is not filled a
		// second time.
		if (!isCount(db)) {
			insertInitDB(db);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createInitDB(db);
	}

	/********************************************************************************
	 * PREFECTUREテーブルの存在チェック
	 * @param db_
	 * @return
	 *   true ： テーブルが存在する
	 *   false: テーブルが存在しない
	 ********************************************************************************/
	private boolean isTable(SQLiteDatabase db_){
		boolean ret = false;
		// Looks for the table by name in sqlite_master; a count above 0 means it exists.
		String sql = "select count(*) from sqlite_master where type='table' and name = 'PREFECTURE';";

		Cursor c = db_.rawQuery(sql, new String[]{});
		int count = 0;
		if (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();

		if (count > 0) {
			ret = true;
		}
		return ret;
	}

	/********************************************************************************
	 * PREFECTUREテーブルにデータが登録済みかチェック
	 ********************************************************************************/
	private boolean isCount(SQLiteDatabase db_){
		boolean ret = false;

		// The check is true as soon as at least one row exists, not only when the full list is
		// present.
		String sql = "select count(*) from PREFECTURE;";

		Cursor c = db_.rawQuery(sql, new String[]{});
		int count = 0;
		if (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();

		if (count > 0) {
			ret = true;
		}

		return ret;
	}

	/******************************************************************
	 *
	 *   DB　初期化　関連
	 *
	 ******************************************************************/
	/********************************************************************************
	 * PREFECTURE テーブルを作成して初期データを登録する
	 ********************************************************************************/
	private void createInitDB(SQLiteDatabase db_){
		StringBuilder sql = new StringBuilder();

		// prefectureCd is the primary key, so seeding into a table that already has a code makes
		// that row's insert fail.
		sql.append("CREATE TABLE PREFECTURE (");
		sql.append("	prefectureCd TEXT PRIMARY KEY NOT NULL, ");
		sql.append("	prefectureName TEXT, ");
		sql.append("	areaCd TEXT NOT NULL, ");
		sql.append("	updateTime REAL)");

		db_.execSQL(sql.toString());

		// Seeds right after creation, so the table is never left empty.
		insertInitDB(db_);
	}

	/********************************************************************************
	 * PREFECTURE　テーブルにデータを登録する
	 * @param db_
	 ********************************************************************************/
	private void insertInitDB(SQLiteDatabase db_){
		// All inserts run in one transaction.
		db_.beginTransaction();

		for (String[] val: INSERT_DATA) {
			// Values are formatted straight into quoted literals from the fixed list; updateTime
			// receives the current UTC time as text from DATETIME('now').
			String sql = String.format("INSERT INTO PREFECTURE " +
										"(prefectureCd," +
										 "prefectureName," +
										 "areaCd," +
										 "updateTime) VALUES " +
										 "('%s', '%s', '%s', DATETIME('now'));", val[0], val[1], val[2]);

			try {
				db_.execSQL(sql);
			} catch (Exception e) {
				SLog.d("db-error:"+e);
				e.printStackTrace();
			}
		}
		// The transaction is marked successful even when some rows were skipped, so the rows that
		// succeeded are committed.
		db_.setTransactionSuccessful();
		db_.endTransaction();
	}

	public LinkedList<PrefectureItem> selectPrefecture(String areaCd) {
		// areaCd is stored as text, so the caller passes a string such as "3". Ordering by the
		// zero-padded text code matches numeric order, for example "09" before "10".
		String sql ="select prefectureCd, prefectureName from PREFECTURE where areaCd = ? order by prefectureCd asc;";

		// Uses the database opened by the constructor, so this must not be called after closeDb.
		Cursor c = db.rawQuery(sql, new String[] {areaCd});
		LinkedList<PrefectureItem> ret = new LinkedList<PrefectureItem>();

		while (c.moveToNext()) {
			String prefectureCd = c.getString(c.getColumnIndex("prefectureCd"));
			String prefectureName = c.getString(c.getColumnIndex("prefectureName"));

			ret.add(new PrefectureItem(prefectureCd, prefectureName));
		}
		c.close();
		return ret;
	}

	public void closeDb() {
		// Closes the database held in the field, then the helper itself.
		db.close();
		this.close();
	}
}
