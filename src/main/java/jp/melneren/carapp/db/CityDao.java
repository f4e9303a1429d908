/*
 * City master table CITY, replaced wholesale by insertInitDB from a CityJson list and read per
 * prefecture by selectCity. The constructor opens a writable handle and ensures the table; both
 * methods then use that handle until closeDb.
 */
package jp.melneren.carapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;

import jp.melneren.carapp.item.CityItem;
import jp.melneren.carapp.json.CityJson;

/**
 * 市区町村マスタ。サーバーから取得した一覧で置き換え、都道府県コード(2桁)で引く。
 */
public class CityDao extends DBHelper {
	private SQLiteDatabase db = null;

	public CityDao(Context context, String dbname) {
		super(context, dbname, null, DB_VERSION);
		db = getWritableDatabase();
		createInitDB(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createInitDB(db);
	}

	private void createInitDB(SQLiteDatabase db_) {
		db_.execSQL("CREATE TABLE IF NOT EXISTS CITY (cityCd TEXT PRIMARY KEY NOT NULL, cityName TEXT, "
				+ "prefectureCd TEXT NOT NULL)");
	}

	/** 取得した一覧でCITYテーブルを置き換える */
	public void insertInitDB(CityJson json) {
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction. If any insert or a null list
			// throws, endTransaction runs without setTransactionSuccessful, rolls back, and the
			// old rows stay.
			db.execSQL("DELETE FROM CITY");
			for (CityJson.ResponceData.AppCategory city : json.responceData.appCategory) {
				db.execSQL("INSERT OR REPLACE INTO CITY (cityCd, cityName, prefectureCd) VALUES (?, ?, ?)",
						new Object[] { city.cityCd, city.cityName, city.prefectureCd });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public LinkedList<CityItem> selectCity(String prefectureCd) {
		// prefectureCd is compared as text, so the caller must pass the same two-digit form, e.g.
		// "01" not "1"; cities come back sorted by code as text.
		Cursor c = db.rawQuery("select cityCd, cityName, prefectureCd from CITY where prefectureCd = ? order by cityCd asc;",
				new String[] { prefectureCd });
		LinkedList<CityItem> ret = new LinkedList<CityItem>();
		while (c.moveToNext()) {
			ret.add(new CityItem(c.getString(0), c.getString(1), c.getString(2)));
		}
		c.close();
		return ret;
	}

	public void closeDb() {
		db.close();
		this.close();
	}
}
