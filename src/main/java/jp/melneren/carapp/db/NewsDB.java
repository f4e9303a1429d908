/*
 * Defines the SQLite schema for news feeds, news articles, search history, content history,
 * feedback history and library catalog versions, and gives the queries and writes that use it.
 * Every method takes an already opened SQLiteDatabase from the caller and either returns a raw
 * Cursor, which the caller must read and close, or writes through ContentValues. Feeds are
 * soft-deleted with DEL_FLG rather than removed, so most feed queries filter on DEL_FLG = 0. The
 * existence checks return a one-row COUNT cursor, so a caller can choose between the matching
 * insert and update method for a feed, article or catalog entry.
 */
package jp.melneren.carapp.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;

public class NewsDB extends DBHelper{

	public NewsDB(Context context) {
		super(context);
	}

	/**
	 * Passes a null cursor factory and the shared DB_VERSION to the parent helper, and logs the
	 * database name it was given.
	 */
	public NewsDB(Context context,String dbname) {
		super(context, dbname, null, DB_VERSION);
		SLog.d("db-path:"+dbname);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds the whole schema in one pass; the statements are plain CREATE TABLE, so this only
		// succeeds on a database that does not yet have any of these tables.
		createInitDB(db);
	}

	/******************************************************************
	 *
	 *   DB　初期化　関連
	 *
	 ******************************************************************/
	// ＤＢの初期生成
	private void createInitDB(SQLiteDatabase db_){
		String sql = "";

		// ニュース　カテゴリ定義--テーブル
		// FEED_ID	: フィードID
		// FEED_NAME：フィード名	：カテゴリ名
		// FEED_URL	: フィードURL
		// SORT     : ソート：NumberInt	：表示順
		// DEL_FLG	: 削除フラグ：NumberInt　：０：有効　１：削除済み
		sql = "";
		// FEED_ID is autoincremented, so a later feed always gets a higher id, which the FEED_ID
		// DESC tie-break in the feed queries relies on.
		sql += "CREATE TABLE NEWS_FEED (";
		sql += "	FEED_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,";
		sql += "	FEED_NAME TEXT NOT NULL,";
		sql += "	FEED_URL TEXT NOT NULL,";
		sql += "	SORT INTEGER NOT NULL,";
		sql += "	DEL_FLG INTEGER NOT NULL);";
		db_.execSQL(sql);

		// ニュース　記事 定義テーブル
		// FEED_ID	: カテゴリID
		// ARTICLE_ID：記事ID
		// ARTICLE_TITLE：記事タイトル
		// ARTICLE_BODY：記事本文
		// ARTICLE_URL	: 記事URL
		// ARTICLE_DATE	: 記事公開日：Real　記事公開日:Calendar.getTimeInMillis()
		// READ_FLG		: 既読フラグ：NumberInt
		sql = "";
		// ARTICLE_DATE holds epoch milliseconds, which the unread-count query compares against a
		// midnight cutoff.
		sql += "CREATE TABLE NEWS_ARTICLE (";
		sql += "	ARTICLE_ID INTEGER NOT NULL,";
		sql += "	FEED_ID INTEGER NOT NULL,";
		sql += "	ARTICLE_DATE REAL NOT NULL,";
		sql += "	ARTICLE_TITLE TEXT NOT NULL,";
		sql += "	ARTICLE_BODY TEXT NOT NULL,";
		sql += "	ARTICLE_URL TEXT,";
		sql += "	READ_FLG INTEGER NOT NULL,";
		// The key is the pair, so the same ARTICLE_ID may exist once under each feed, and every
		// article update and lookup must give both ids.
		sql += "	PRIMARY KEY(ARTICLE_ID,";
		sql += "	FEED_ID));";
		db_.execSQL(sql);

		//検索履歴テーブル定義
		sql = new StringBuilder().
				append("CREATE TABLE SEARCH_HISTORY (").
				append("	KEYWORD TEXT PRIMARY KEY  NOT NULL,").
				append("	SEARCH_DATE REAL NOT NULL)").
				toString();
		// KEYWORD is the primary key, so each search word can be stored only once.
		db_.execSQL(sql);

		//ANKIコンテンツの履歴
		sql = new StringBuilder().
				append("CREATE TABLE ANKI_CONTENTS_HISTORY (").
				append("	CONTENTS_ID TEXT PRIMARY KEY NOT NULL)").
				toString();
		db_.execSQL(sql);

		//評価履歴
		sql = new StringBuilder().
				append("CREATE TABLE FEEDBACK_HISTORY (").
				append("	CONTENTS_ID TEXT PRIMARY KEY  NOT NULL,").
				append("	RATING INTEGER NOT NULL,").
				append("	SEND_FLG INTEGER NOT NULL)").
				toString();
		// CONTENTS_ID is the key here as well, allowing one rating row per content item.
		db_.execSQL(sql);

		//ライブラリ情報テーブル
		sql = new StringBuilder().
				append("CREATE TABLE LIBRARY_CATALOG_INFO (").
				append("	CATALOG_ID TEXT NOT NULL PRIMARY KEY,").
				append("	VERSION TEXT NOT NULL);").
				toString();
		// One row per catalog id, holding the version string that updateLibraryCatalogByID
		// overwrites.
		db_.execSQL(sql);

	}

	/******************************************************************
	 *
	 *   ニュース配信（ＵＩ)　関連
	 *
	 ******************************************************************/
	//
	// ニュース選択画面用SQL
	//
	public Cursor selectNewsCategory(SQLiteDatabase db){
		// Returns one row per live feed with its id, name, URL and an article count CNT.
		String sql ="";
		sql += "SELECT ";
		sql += "NEWS_FEED.FEED_ID, ";
		sql += "NEWS_FEED.FEED_NAME, ";
		sql += "NEWS_FEED.FEED_URL, ";
		// With the LEFT JOIN, a feed with no articles still yields one joined row, so its CNT is
		// 1, the same as a feed with one article.
		sql += "COUNT(*) AS CNT ";
		sql += "FROM ";
		sql += "NEWS_FEED ";
		sql += "LEFT JOIN ";
		sql += "NEWS_ARTICLE ";
		sql += "ON ";
		sql += "NEWS_FEED.FEED_ID = NEWS_ARTICLE.FEED_ID ";
		sql += "WHERE ";
		sql += "NEWS_FEED.DEL_FLG=0 ";
		sql += "GROUP BY NEWS_FEED.FEED_ID ";
		// Feeds are shown by SORT; feeds with equal SORT show the most recently added first.
		sql += "ORDER BY NEWS_FEED.SORT ASC, NEWS_FEED.FEED_ID DESC;";

		return (db.rawQuery(sql, null));
	}

	//
	// 未読ニュース　の件数を取得　：選択項目
	//
	@SuppressLint("UseValueOf")
	public Cursor selectNewsCategoryUnReadCntByID(SQLiteDatabase db,int id){
		String sql ="";

		// 基準日設定
		int nowCalY;
		int nowCalM;
		int nowCalD;
		// Takes today's year, month and day so the time of day can be dropped before the cutoff is
		// computed.
		Calendar nowCal = Calendar.getInstance(); 														//インスタンス作成
		nowCalY = nowCal.get(Calendar.YEAR);															//現在の年（西暦）を取得
		nowCalM = nowCal.get(Calendar.MONTH);															//現在の月を取得（0ベースなので注意。0～11）
		nowCalD = nowCal.get(Calendar.DAY_OF_MONTH);													//現在の日付
		nowCal.clear();
		// After clear(), set() with zero hour, minute and second gives local midnight today with
		// zero milliseconds.
		nowCal.set(nowCalY, nowCalM, nowCalD, 0, 0, 0);

		int oldDateInt;
		// Turns the resource value N into a backwards day offset of -(N-1); for example N = 3
		// gives -2, so the cutoff is midnight two days ago and the window covers today plus the
		// two days before it.
		oldDateInt = (ViewController.getInstance().getCommonActivity().getResources().getInteger(R.integer.news_icon_check_date) - 1) * -1;
		nowCal.add(Calendar.DATE, oldDateInt);
		nowCalY = nowCal.get(Calendar.YEAR);															//基準日の年（西暦）を取得
		nowCalM = nowCal.get(Calendar.MONTH);															//基準日の月を取得（0ベースなので注意。0～11）
		nowCalD = nowCal.get(Calendar.DAY_OF_MONTH);													//基準日の日付
		nowCal.clear();
		// Normalizes to midnight again so the cutoff is an exact day boundary.
		nowCal.set(nowCalY, nowCalM, nowCalD, 0, 0, 0);

		// The argument order must match the placeholders: feed id first, then the cutoff in
		// milliseconds.
		String[] selectionArgs ={Integer.toString(id),Long.toString(nowCal.getTimeInMillis())};
		sql += "SELECT ";
		sql += "COUNT(*) AS UNREAD ";
		sql += "FROM ";
		sql += "NEWS_FEED ";
		sql += "LEFT JOIN ";
		sql += "NEWS_ARTICLE ";
		sql += "ON ";
		sql += "NEWS_FEED.FEED_ID = NEWS_ARTICLE.FEED_ID ";
		sql += "WHERE ";
		sql += "NEWS_FEED.FEED_ID = ? ";
		sql += "AND ";
		sql += "NEWS_FEED.DEL_FLG=0 ";
		sql += "AND ";
		// These article conditions drop the feed-only row that the LEFT JOIN would add for a feed
		// with no articles, so UNREAD is 0 for such a feed.
		sql += "NEWS_ARTICLE.ARTICLE_DATE >= ? ";
		sql += "AND ";
		sql += "NEWS_ARTICLE.READ_FLG=0;";

		return (db.rawQuery(sql, selectionArgs));
	}

	//
	// ニュース項目選択画面用SQL
	//
	@SuppressLint("UseValueOf")
	public Cursor selectNewsArticleByCategoryID(SQLiteDatabase db, int id ){
		String sql ="";

		// Returns every article of the feed, read or not, and does not check whether the feed is
		// deleted.
		String[] selectionArgs ={Integer.toString(id)};

		sql += "SELECT ";
		sql += "FEED_ID, ARTICLE_ID, ARTICLE_TITLE, ARTICLE_DATE, ARTICLE_BODY, ARTICLE_URL, READ_FLG ";
		sql += "FROM ";
		sql += "NEWS_ARTICLE ";
		sql += "WHERE ";
		sql += "FEED_ID = ? ";
		// Newest articles come first; articles with the same date are ordered by ascending
		// ARTICLE_ID.
		sql += "ORDER BY ARTICLE_DATE DESC, ARTICLE_ID ASC;";

		return (db.rawQuery(sql, selectionArgs));
	}


	//
	// ＨＴＭＬ用ニュース記事取得系処理
	//

	/**
	 * 既読フラグの更新対応
	 * @param db
	 * @param feed_id
	 * @param article_id
	 */
	public void updateNewsReadFlgByID(SQLiteDatabase db, int feed_id, int article_id){
		ContentValues cv = new ContentValues();
		String[] selectionArgs ={Integer.toString(feed_id),Integer.toString(article_id)};
		cv.put("READ_FLG", 1);
		// Sets the flag for the single article named by the feed and article id pair; nothing
		// changes if that pair is not present.
		db.update("NEWS_ARTICLE", cv, "FEED_ID = ? AND ARTICLE_ID = ?", selectionArgs);
	}

	/**
	 * NEWS_ARTICLEにレコードの追加する
	 */
	public void insertNewsArticle( SQLiteDatabase db, int article_id, int feed_id, long article_date, String article_title, String article_body, String article_url ) {
		ContentValues cv = new ContentValues();
		cv.put( "ARTICLE_ID", article_id );
		cv.put( "FEED_ID", feed_id );
		cv.put( "ARTICLE_DATE", article_date );
		cv.put( "ARTICLE_TITLE", article_title );
		cv.put( "ARTICLE_BODY", article_body );
		cv.put( "ARTICLE_URL", article_url );
		// Every new article starts unread.
		cv.put( "READ_FLG", 0 );
		// Because the table has a composite primary key, inserting an existing feed and article
		// pair fails instead of replacing the row; isExistNewsArticleByID is the check that lets a
		// caller use updateNewsArticleByID instead.
		db.insert( "NEWS_ARTICLE", "", cv );
	}

	/**
	 * NEWS_ARTICLEのレコードの更新する
	 */
	public void updateNewsArticleByID( SQLiteDatabase db, int article_id, int feed_id, long article_date, String article_title, String article_body, String article_url ) {
		// READ_FLG is left out, so refreshing an article's content keeps its read state.
		ContentValues cv = new ContentValues();
		String[] selectionArgs ={Integer.toString(feed_id),Integer.toString(article_id)};
		cv.put( "ARTICLE_DATE", article_date );
		cv.put( "ARTICLE_TITLE", article_title );
		cv.put( "ARTICLE_BODY", article_body );
		cv.put( "ARTICLE_URL", article_url );
		db.update( "NEWS_ARTICLE", cv, "FEED_ID = ? AND ARTICLE_ID = ?", selectionArgs );
	}

	/**
	 * 指定IDのカテゴリが存在するか判定する
	 */
	public Cursor isExistNewsCategoryByID(SQLiteDatabase db, int feed_id) {
		// The returned cursor has one CNT row; a soft-deleted feed counts as absent.
		String sql = "";

		String[] selectionArgs = { Integer.toString( feed_id ) };
		sql += "SELECT ";
		sql += "COUNT(*) AS CNT ";
		sql += "FROM ";
		sql += "NEWS_FEED ";
		sql += "WHERE ";
		sql += "FEED_ID =? ";
		sql += "AND ";
		sql += "DEL_FLG = 0;";

		return db.rawQuery( sql, selectionArgs );
	}

	/**
	 * 指定URLのカテゴリが存在するか判定する
	 */
	public Cursor isExistNewsCategoryByURL(SQLiteDatabase db, String feed_url) {
		String sql = "";

		String[] selectionArgs = { feed_url };
		sql += "SELECT ";
		sql += "COUNT(*) AS CNT ";
		sql += "FROM ";
		sql += "NEWS_FEED ";
		sql += "WHERE ";
		sql += "FEED_URL =? ";
		sql += "AND ";
		sql += "DEL_FLG = 0;";

		return db.rawQuery( sql, selectionArgs );
	}

	/**
	 * 指定IDのニュースが存在するか判定する
	 */
	public Cursor isExistNewsArticleByID( SQLiteDatabase db, int id , int feed_id ) {
		String sql = "";

		// The parameters come in as article id then feed id, but the arguments are built feed id
		// first to match the placeholder order.
		String[] selectionArgs = { Integer.toString( feed_id ), Integer.toString( id ) };
		sql += "SELECT ";
		sql += "COUNT(*) AS CNT ";
		sql += "FROM ";
		sql += "NEWS_ARTICLE ";
		sql += "WHERE ";
		sql += "FEED_ID =? ";
		sql += "AND ";
		sql += "ARTICLE_ID = ?;";

		return db.rawQuery( sql, selectionArgs );
	}

	/**
	 * NEWS_FEEDにレコードを追加する
	 */
	public void insertNewsFeed( SQLiteDatabase db,  String feed_name, String feed_url, int sort ) {
		// 前後の空白を除去
		String feed_url_tmp = feed_url.trim();

		// The URL is stored trimmed, which updateNewsFeedByURL depends on when it matches by URL.
		ContentValues cv = new ContentValues();
		cv.put( "FEED_NAME", feed_name );
		cv.put( "FEED_URL", feed_url_tmp );
		cv.put( "SORT", sort );
		cv.put( "DEL_FLG", 0 );
		db.insert( "NEWS_FEED", "", cv );
	}

	/**
	 * NEWS_FEEDのレコードを更新する
	 */
	public void updateNewsFeedByURL( SQLiteDatabase db,  String feed_name, String feed_url, int sort ) {
		// 前後の空白を除去
		String feed_url_tmp = feed_url.trim();

		ContentValues cv = new ContentValues();
		// Trimming here the same way as on insert lets a URL with stray spaces still match the
		// stored row.
		String[] selectionArgs ={feed_url_tmp};
		cv.put( "FEED_NAME", feed_name );
		cv.put( "SORT", sort );
		// Only the name and sort order change; rows are found by URL, and deleted feeds are not
		// touched.
		db.update( "NEWS_FEED", cv, "FEED_URL = ? AND DEL_FLG = 0", selectionArgs );
	}

	/**
	 * NEWS_FEEDの有効な全レコードを取得する
	 */
	public Cursor selectNewsFeed( SQLiteDatabase db ) {
		String sql = "";
		sql += "SELECT ";
		sql += "FEED_ID, FEED_NAME, FEED_URL, DEL_FLG ";
		sql += "FROM ";
		sql += "NEWS_FEED ";
		sql += "WHERE ";
		sql += "DEL_FLG = 0 ";
		// Uses the same ordering as the feed list query: SORT first, then newest FEED_ID.
		sql += "ORDER BY SORT ASC, FEED_ID DESC;";

		return db.rawQuery( sql, null );
	}

	/**
	 * 指定URL一覧に存在しないFEEDのレコードに削除フラグを立てる
	 * 
	 * @param db             データベース
	 * @param feed_url_list  残すフィードURLの一覧（SQLのIN句にそのまま連結される）
	 */
	public void jsonNotExistsFeedDelete(SQLiteDatabase db, String[] feed_url_list) {
		String sql = "";

		// Joins the given entries with commas and nothing else, so each entry must already be a
		// quoted SQL string literal for the IN list to parse; for example the entries 'a' and 'b',
		// quotes included, give NOT IN ('a','b').
		StringBuilder feed_url_in_list = new StringBuilder();
		for (int i = 0; i < feed_url_list.length; i++) {
			feed_url_in_list.append(feed_url_list[i]);
			if (i != feed_url_list.length - 1) {
				feed_url_in_list.append(",");
			}
		}

		sql += "UPDATE NEWS_FEED ";
		sql += "SET DEL_FLG = 1 ";
		sql += "WHERE FEED_ID IN( ";
		sql += "SELECT FEED_ID FROM NEWS_FEED ";
		// Every feed whose URL is not in the list is flagged deleted, including feeds already
		// flagged; SQLite accepts an empty IN list, so an empty array flags every feed.
		sql += "WHERE FEED_URL NOT IN (" + feed_url_in_list.toString() + ") ";
		sql += ");";

		db.execSQL(sql);
	}

	/******************************************************************
	 *
	 *   ライブラリ（ＵＩ)　関連
	 *
	 ******************************************************************/
	//
	// ライブラリ
	//
	public Cursor selectLibraryInstallCatalog(SQLiteDatabase db){
		// Returns every catalog id with its stored version, in ascending id order.
		String sql ="";
		sql += "SELECT ";
		sql += "LIBRARY_CATALOG_INFO.CATALOG_ID, ";
		sql += "LIBRARY_CATALOG_INFO.VERSION ";
		sql += "FROM ";
		sql += "LIBRARY_CATALOG_INFO ";
		sql += "ORDER BY LIBRARY_CATALOG_INFO.CATALOG_ID ASC;";

		return (db.rawQuery(sql, null));

	}

	/**
	 * 指定IDのカタログ情報が存在するか判定する
	 */
	public Cursor isExistLibraryCatalogByID(SQLiteDatabase db, String catalog_id) {
		String sql = "";

		// One CNT row; 0 means insertLibraryCatalog is the right call and 1 means
		// updateLibraryCatalogByID.
		String[] selectionArgs = { catalog_id };
		sql += "SELECT ";
		sql += "COUNT(*) AS CNT ";
		sql += "FROM ";
		sql += "LIBRARY_CATALOG_INFO ";
		sql += "WHERE ";
		sql += "CATALOG_ID =?;";

		return db.rawQuery( sql, selectionArgs );
	}
	/**
	 * LIBRARY_CATALOGにレコードを追加する
	 */
	public void insertLibraryCatalog( SQLiteDatabase db, String catalog_id, String version ) {
		ContentValues cv = new ContentValues();
		cv.put("CATALOG_ID", catalog_id);
		cv.put("VERSION", version);
		// CATALOG_ID is the primary key, so inserting an id that already exists fails rather than
		// replacing its version.
		db.insert("LIBRARY_CATALOG_INFO", "", cv);
	}
	/**
	 * LIBRARY_CATALOGのレコードを更新する
	 */
	public void updateLibraryCatalogByID( SQLiteDatabase db, String catalog_id, String version ) {
		String[] selectionArgs ={catalog_id};
		ContentValues cv = new ContentValues();
		cv.put("VERSION", version);
		// Only VERSION changes; an unknown id updates no row.
		db.update("LIBRARY_CATALOG_INFO", cv, "CATALOG_ID = ?", selectionArgs);
	}
}
