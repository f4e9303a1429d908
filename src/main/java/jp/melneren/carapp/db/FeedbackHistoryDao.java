/*
 * Keeps one FEEDBACK_HISTORY row per content ID, holding the user's rating and a SEND_FLG that
 * marks whether that rating has been sent. registFeedBackHistory writes or changes a rating and
 * resets SEND_FLG to 0. selectNotSendFeedbackHistory collects the rows still at 0, and
 * updateSendFeedBackHistory sets the sent rows to 1. All methods share the single writable handle
 * opened in the constructor.
 */
package jp.melneren.carapp.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.melneren.carapp.item.FeedbackHistoryItem;
import jp.melneren.carapp.util.SLog;

/**
 * フィードバック評価履歴に関するDBアクセス機能を提供する。
 *
 */
@SuppressLint("UseValueOf")
public class FeedbackHistoryDao extends DBHelper {
	/**
	 * OPEN DB
	 */
	private SQLiteDatabase db = null;

	/**
	 * Opens the database named by DB_NAME.
	 */
	public FeedbackHistoryDao(Context context) {
		this(context, DB_NAME);
	}

	public FeedbackHistoryDao(Context context, String dbname) {
		super(context, dbname, null, DB_VERSION);
		db = getWritableDatabase();
		// Creates FEEDBACK_HISTORY whenever the opened database lacks it, so the queries below can
		// assume the table exists.
		if (!isTable()) {
			createInitDB(db);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createInitDB(db);
	}

	/**
	 * テーブルが作成されているかを判定する。<br>
	 * 以下のテーブルが存在していることを確認する。
	 * <ul>
	 * <li>FEEDBACK_HISTORY</li>
	 * </ul>
	 * @return true:テーブルあり、false:テーブルなし
	 */
	private boolean isTable(){
		boolean ret = false;
		int iRet = 0;
		
		String sql = "select count(*) from sqlite_master where type='table' and name='FEEDBACK_HISTORY';";
		
		Cursor c = db.rawQuery(sql,new String[]{});
		while(c.moveToNext()){
			iRet = c.getInt(0);
		}
		c.close();
		if(0 < iRet){
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 初期DBを作成する。
	 * @param db OPEN済みのDBインスタンス
	 */
	private void createInitDB(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		
		// CONTENTS_ID is the primary key, which limits each content to one rating row.
		sql.append("CREATE TABLE FEEDBACK_HISTORY (");
		sql.append("\tCONTENTS_ID TEXT PRIMARY KEY  NOT NULL,");
		sql.append("\tRATING INTEGER NOT NULL,");
		sql.append("\tSEND_FLG INTEGER NOT NULL)");

		db.execSQL(sql.toString());
	}
	
	/**
	 * コンテンツIDを指定して、その情報を取得する。
	 * @param strId コンテンツID
	 * @return FEEDBACK_HISTORY
	 */
	public FeedbackHistoryItem selectFeedbackHistory(String strId) {
		FeedbackHistoryItem ret = null;
		
		String sql = "select CONTENTS_ID,RATING,SEND_FLG from feedback_history where CONTENTS_ID = ?;";
		
		Cursor c = db.rawQuery(sql, new String[]{strId});
		if(c.moveToNext()){
			ret = convertData(c);
		}
		c.close();

		return ret;
	}
	
	/**
	 * 評価を登録する
	 * @param cntsId コンテンツID
	 * @param rating 評価
	 * @return true:成功、false:失敗
	 */
	public boolean registFeedBackHistory(String cntsId, int rating) {
		boolean ret = true;
		
		String contentsId = cntsId;
		String ratingValue = String.valueOf(rating);
		
		String sql = null;
		Object[] bindArgs = null;
		FeedbackHistoryItem history = null;
		// Looks up the existing row to choose between insert, update and no write.
		history = selectFeedbackHistory(contentsId);		
		
		if(history != null){
			// A changed rating resets SEND_FLG to 0 so that the new value is sent again. For
			// example, a stored rating of 3 changed to 5 triggers the UPDATE, while a repeated 3
			// leaves sql null.
			if(rating != history.getmRating()){
				sql = "UPDATE FEEDBACK_HISTORY set RATING = ?, SEND_FLG = '0' WHERE CONTENTS_ID = ?;";
				bindArgs = new Object[]{ratingValue, contentsId};
			}
		}else{
			// A first rating starts as unsent.
			sql = "insert into FEEDBACK_HISTORY (CONTENTS_ID,RATING,SEND_FLG) values (?,?,'0');";
			bindArgs = new Object[]{contentsId, ratingValue};
		}

		// The same rating is already stored: nothing to write.
		if(sql == null){
			return ret;
		}

		// The write runs in a transaction. If it throws, setTransactionSuccessful is never reached
		// and endTransaction rolls the write back.
		db.beginTransaction();
		try {
			db.execSQL(sql, bindArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			SLog.d("db-error:" + e);
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
		return ret;
	}
	
	/**
	 * 未送信の評価履歴を取得する。
	 * @return FEEDBACK_HISTORY
	 */
	public List<FeedbackHistoryItem> selectNotSendFeedbackHistory() {

		// Rows that are still unsent after an earlier failed send are returned again on the next
		// call.
		String sql = "select CONTENTS_ID,RATING,SEND_FLG from feedback_history where SEND_FLG = 0;";
		
		List<FeedbackHistoryItem> ret = new ArrayList<FeedbackHistoryItem>();
		Cursor c = db.rawQuery(sql, new String[]{});
		while(c.moveToNext()){
			ret.add(convertData(c));		
		}
		c.close();
		
		return ret;
	}
	
	/**
	 * フィードバック評価履歴を送信済みに更新する
	 * @param datas フィードバック履歴のリスト
	 * @return true:成功、false:失敗
	 */
	public boolean updateSendFeedBackHistory(List<FeedbackHistoryItem> datas) {
		boolean ret = true;
		
		// Every flag update shares one transaction, so one failing row rolls back the whole batch
		// and the method returns false. An empty list commits nothing and returns true.
		db.beginTransaction();
		try {
			for(FeedbackHistoryItem item : datas){			
				String sql = "UPDATE FEEDBACK_HISTORY set SEND_FLG = '1' WHERE CONTENTS_ID = ?;";
				db.execSQL(sql, new Object[]{item.getmContentsId()});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			SLog.d("db-error:" + e);
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
		return ret;
	}

	/**
	 * カーソルの現在行を評価履歴に変換する。
	 * @return FeedbackHistoryItem
	 */
	private FeedbackHistoryItem convertData(Cursor c){

		// RATING is declared NOT NULL, so the Integer.valueOf conversion below receives a number
		// string.
		String contentsId = c.getString(c.getColumnIndex("CONTENTS_ID"));
		String rating = c.getString(c.getColumnIndex("RATING"));
		String sendFlg = c.getString(c.getColumnIndex("SEND_FLG"));
		FeedbackHistoryItem item = new FeedbackHistoryItem(contentsId, Integer.valueOf(rating), sendFlg);
		
		return item;
	}
	
	/**
	 * DBを閉じる<br>
	 * 画面破棄時などの最後に呼び出す。
	 */
	public void closeDb() {
		// Closes the shared handle and then the helper, and must come after the last query.
		db.close();
		this.close();
	}
}
