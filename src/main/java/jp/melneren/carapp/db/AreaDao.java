/*
 * Region master table AREA, seeded from INSERT_DATA whenever a DAO is built or the database file
 * is created. Seeding uses INSERT OR IGNORE inside one transaction, so rows already present keep
 * their name and updateTime. selectArea returns the regions ordered by their numeric code.
 */
package jp.melneren.carapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import jp.melneren.carapp.item.AreaItem;

/**
 * 地域マスタ。PREFECTUREの地域コード("1"〜"8")と地域名を保持する。
 */
public class AreaDao extends DBHelper {
	/**
	 * A LinkedHashMap keeps the codes in 1 to 8 order; each Integer key is written as its string
	 * form, e.g. 8 becomes "8".
	 */
	static final Map<Integer, String> INSERT_DATA = new LinkedHashMap<Integer, String>();

	static {
		INSERT_DATA.put(1, "北海道");
		INSERT_DATA.put(2, "東北");
		INSERT_DATA.put(3, "関東");
		INSERT_DATA.put(4, "中部");
		INSERT_DATA.put(5, "近畿");
		INSERT_DATA.put(6, "中国");
		INSERT_DATA.put(7, "四国");
		INSERT_DATA.put(8, "九州・沖縄");
	}

	private SQLiteDatabase db = null;

	public AreaDao(Context context, String dbname) {
		super(context, dbname, null, DB_VERSION);
		db = getWritableDatabase();
		createInitDB(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createInitDB(db);
	}

	/** AREA テーブルがなければ作成し、未登録なら初期データを登録する */
	private void createInitDB(SQLiteDatabase db_) {
		db_.execSQL("CREATE TABLE IF NOT EXISTS AREA (areaCd TEXT PRIMARY KEY NOT NULL, areaName TEXT, updateTime REAL)");
		db_.beginTransaction();
		for (Map.Entry<Integer, String> area : INSERT_DATA.entrySet()) {
			db_.execSQL("INSERT OR IGNORE INTO AREA (areaCd, areaName, updateTime) VALUES (?, ?, DATETIME('now'))",
					new Object[] { area.getKey().toString(), area.getValue() });
		}
		db_.setTransactionSuccessful();
		db_.endTransaction();
	}

	public LinkedList<AreaItem> selectArea() {
		// areaCd is TEXT, so the CAST gives numeric order: a code "10" would follow "9" rather
		// than "1".
		Cursor c = db.rawQuery("select areaCd, areaName from AREA order by CAST(areaCd AS INTEGER) asc;", new String[] {});
		LinkedList<AreaItem> ret = new LinkedList<AreaItem>();
		while (c.moveToNext()) {
			ret.add(new AreaItem(c.getString(0), c.getString(1)));
		}
		c.close();
		return ret;
	}
}
