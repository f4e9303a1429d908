/*
 * Reads an existing e-manual SQLite file at ContentsUtil.getEmanualContentsPath() +
 * "emanual.sqlite" and turns its rows into EmanualItem objects. The constructor opens one writable
 * handle, kept in db, that every query uses until closeDb is called. Since onCreate and onUpgrade
 * do nothing, the helper never builds tables. Each query therefore first calls isTable and returns
 * an empty list or null when EMANUAL_INFO is absent. Every query sends its cursor rows through
 * convertData.
 */
package jp.melneren.carapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.melneren.carapp.item.EmanualItem;
import jp.melneren.carapp.util.ContentsUtil;
import jp.melneren.carapp.util.Util;

/**
 * eマニュアルに関するDBアクセス機能を提供する。
 *
 */
public class EmanualDao extends SQLiteOpenHelper {
	/** DBのバージョン */
	private static final int DB_VER = 1;
	
	/** OPENDB */
	private SQLiteDatabase db = null;
	
	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public EmanualDao(Context context) {
		super(context, ContentsUtil.getEmanualContentsPath() + "emanual.sqlite", null, DB_VER);
		// Opening the handle here lets every select method use db without opening it again.
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * テーブルが作成されているかを判定する。<br>
	 * 以下のテーブルが存在していることを確認する。
	 * <ul>
	 * <li>EMANUAL_INFO</li> 
	 * </ul>
	 * @return true:テーブルあり、false:テーブルなし
	 */
	private boolean isTable(){
		boolean ret = false;
		int iRet = 0;
		
		// count(*) always yields exactly one row, so the loop below reads at most one value.
		String sql = "select count(*) from sqlite_master where type='table' and name = 'EMANUAL_INFO';";
		
		Cursor c = db.rawQuery(sql,new String[]{});
		while(c.moveToNext()){
			iRet = c.getInt(0);
		}
		c.close();
		// A count of 0 means EMANUAL_INFO is absent, and callers then skip their query.
		if(0 < iRet){
			ret = true;
		}
		return ret;
	}
	
	/**
	 * カテゴリの情報を取得する。
	 * @return EMANUAL_INFO
	 */
	public LinkedList<EmanualItem> selectCategory(){
		LinkedList<EmanualItem> ret = new LinkedList<EmanualItem>();
		if(isTable()){
			// The WHERE clause tests emanual_category_image.terminal_type, so a top-level category
			// (HIERACHY '0') with no matching image row is dropped despite the left outer join.
			// Rows marked '3' match either device type.
			String sql = "select emanual_info.LIST_ID,CONTENTS_ID,CONTENTS_FILE_NAME,TITLE,HIERACHY,PARENTS_LIST_ID,CAUTIONS_ID,WARNING_ID,KNOWLAGE_ID,NEXT_FLG,DISPLAY_TYPE,IMAGE_OFF,IMAGE_ON from emanual_info left outer join emanual_category_image on emanual_info.list_id = emanual_category_image.list_id where HIERACHY = '0' and emanual_category_image.terminal_type in (?,'3') order by emanual_info.LIST_ID;";
			
			// Tablets bind "1" and other devices bind "0". On a phone this returns rows whose
			// terminal_type is '0' or '3'.
			String terminalCode = ((Util.isTablet())?"1":"0");
			Cursor c = db.rawQuery(sql, new String[]{terminalCode});
			while(c.moveToNext()){
				ret.add(convertData(c));
			}
			c.close();
		}
		return ret;
	}
	
	/**
	 * コンテンツIDを指定して、その情報を取得する。
	 * @param id ID
	 * @return EMANUAL_INFO
	 */
	public EmanualItem selectEmanualInfoByContentsId(String id){
		EmanualItem ret = null;
		if(isTable()){
			String sql = "select LIST_ID,CONTENTS_ID,CONTENTS_FILE_NAME,TITLE,HIERACHY,PARENTS_LIST_ID,CAUTIONS_ID,WARNING_ID,KNOWLAGE_ID,NEXT_FLG,DISPLAY_TYPE from emanual_info where CONTENTS_ID = ?;";
			
			Cursor c = db.rawQuery(sql, new String[]{id});
			// Only the first matching row is used, and null is returned when none matches.
			if(c.moveToNext()){
				ret = convertData(c);
			}
			c.close();
		}
		return ret;
	}
	
	/**
	 * 内部IDを指定して、その情報を取得する。
	 * @param id ID
	 * @return EMANUAL_INFO
	 */
	public EmanualItem selectEmanualInfoByListId(String id){
		EmanualItem ret = null;
		if(isTable()){
			String sql = "select LIST_ID,CONTENTS_ID,CONTENTS_FILE_NAME,TITLE,HIERACHY,PARENTS_LIST_ID,CAUTIONS_ID,WARNING_ID,KNOWLAGE_ID,NEXT_FLG,DISPLAY_TYPE from emanual_info where LIST_ID = ?;";
			
			Cursor c = db.rawQuery(sql, new String[]{id});
			if(c.moveToNext()){
				ret = convertData(c);
			}
			c.close();
		}
		return ret;
	}
	
	/**
	 * 親IDを指定して、その子の情報を取得する。
	 * @param id ID
	 * @return EMANUAL_INFO
	 */
	public LinkedList<EmanualItem> selectChildEmanualInfo(String id){
		LinkedList<EmanualItem> ret = new LinkedList<EmanualItem>();
		if(isTable()){
			// Sorting by LIST_ID keeps the children in a stable display order.
			String sql = "select LIST_ID,CONTENTS_ID,CONTENTS_FILE_NAME,TITLE,HIERACHY,PARENTS_LIST_ID,CAUTIONS_ID,WARNING_ID,KNOWLAGE_ID,NEXT_FLG,DISPLAY_TYPE from emanual_info where PARENTS_LIST_ID = ? order by LIST_ID;";
			
			Cursor c = db.rawQuery(sql, new String[]{id});
			while(c.moveToNext()){
				ret.add(convertData(c));
			}
			c.close();
		}
		return ret;
	}
	
	/**
	 * キーワードを指定して、その情報を取得する。
	 * @param key キーワード
	 * @return EMANUAL_INFO
	 */
	public List<EmanualItem> selectEmanualInfoByKeyword(String key){
		List<EmanualItem> ret = new LinkedList<EmanualItem>();
		if(isTable()){
			// distinct collapses duplicates when several keywords of the same content match. For
			// example, keywords "engine oil" and "oil filter" under one CONTENTS_ID still give one
			// item for key "oil".
			String sql = "select distinct LIST_ID,emanual_info.CONTENTS_ID,CONTENTS_FILE_NAME,TITLE,HIERACHY,PARENTS_LIST_ID,CAUTIONS_ID,WARNING_ID,KNOWLAGE_ID,NEXT_FLG,DISPLAY_TYPE from emanual_info, search_keyword where emanual_info.contents_id = search_keyword.contents_id and keyword like ? order by list_id;";
			ret = new ArrayList<EmanualItem>();
			// The key is wrapped in % so the match finds it anywhere inside the keyword, not only
			// as a whole word.
			Cursor c = db.rawQuery(sql, new String[]{"%"+key+"%"});
			while(c.moveToNext()){
				ret.add(convertData(c));
			}
			c.close();
		}
		return ret;
	}
	
	
	/**
	 * Reads the current cursor row by column name, so the column order in the SELECT does not
	 * matter.
	 */
	private EmanualItem convertData(Cursor c){
		String listId = c.getString(c.getColumnIndex("LIST_ID"));
		String contentId = c.getString(c.getColumnIndex("CONTENTS_ID"));
		String contentFilename = c.getString(c.getColumnIndex("CONTENTS_FILE_NAME"));
		String title = c.getString(c.getColumnIndex("TITLE"));
		String hierachy = c.getString(c.getColumnIndex("HIERACHY"));
		String parentListId = c.getString(c.getColumnIndex("PARENTS_LIST_ID"));
		String cautionId = c.getString(c.getColumnIndex("CAUTIONS_ID"));
		String warningId = c.getString(c.getColumnIndex("WARNING_ID"));
		String knowledgeId = c.getString(c.getColumnIndex("KNOWLAGE_ID"));
		String nextFlg = c.getString(c.getColumnIndex("NEXT_FLG"));
		String displayType = c.getString(c.getColumnIndex("DISPLAY_TYPE"));
		String imageOff = null;
		String imageOn = null;
		// getColumnIndex returns -1 for a column the query did not select. Only selectCategory
		// selects IMAGE_OFF and IMAGE_ON, so items from the other queries carry null images.
		if (c.getColumnIndex("IMAGE_OFF") >= 0) {
			imageOff = c.getString(c.getColumnIndex("IMAGE_OFF"));
		}
		if (c.getColumnIndex("IMAGE_ON") >= 0) {
			imageOn = c.getString(c.getColumnIndex("IMAGE_ON"));
		}
		
		EmanualItem item = new EmanualItem(listId, contentId, contentFilename, title, hierachy, parentListId, cautionId, warningId, knowledgeId, nextFlg, displayType, imageOff, imageOn);
		
		return item;
	}
	
	/**
	 * DBを閉じる<br>
	 * 画面破棄時などの最後に呼び出す。
	 */
	public void closeDb() {
		// Closes the shared handle first and then the helper itself, so this object cannot be used
		// afterwards.
		db.close();
		this.close();
	}
}
