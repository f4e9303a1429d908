/*
 * Stores the search-keyword history in a SQLite table, keeping at most MAX_REGIST_COUNT keywords,
 * each with the time it was last searched. The constructor opens one writable connection, held in
 * db, and creates the table if it is missing; every query and write below runs on that connection.
 * registSearchHistory is the entry point for writes, and closeDb must be the last call because it
 * closes that shared connection.
 */
package jp.melneren.carapp.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.melneren.carapp.util.SLog;

@SuppressLint("UseValueOf")
public class SearcthHistoryDao extends DBHelper {
    /** 最大登録数 */
    public static final int MAX_REGIST_COUNT = 20;
    private SQLiteDatabase db = null;

    /**
     * The connection is opened before the table check because isTable queries through db. onCreate
     * only runs when the database file is new, so the explicit check also creates the table in an
     * existing file that lacks it.
     */
    public SearcthHistoryDao(Context context, String dbname) {
        super(context, dbname, null, DB_VERSION);
        db = getWritableDatabase();
        if (!isTable()) {
            createInitDB(db);
        }
    }

    /* DBテーブルがないとき */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createInitDB(db);
    }

    // テーブルの存在チェック
    private boolean isTable() {
        // Counts the schema catalog entries for a table of this name, which gives 1 when the table
        // exists and 0 otherwise.
        String sql = "select count(*) from sqlite_master where type='table' and name='SEARCH_HISTORY';";
        Cursor c = db.rawQuery(sql, new String[] {});
        int ret = 0;
        if (c.moveToNext()) {
            ret = c.getInt(0);
        }
        c.close();
        return (ret > 0);
    }

    /** 検索履歴テーブルの作成 **/
    private void createInitDB(SQLiteDatabase database) {
        // SQL作成
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE SEARCH_HISTORY (");
        // KEYWORD is the primary key, so a keyword appears at most once; registSearchHistory
        // checks for it first and updates the row instead of inserting a duplicate.
        sql.append("\tKEYWORD TEXT PRIMARY KEY  NOT NULL,");
        sql.append("\tSEARCH_DATE REAL NOT NULL)");
        database.execSQL(sql.toString());
    }

    /**
     * SearchHistoryテーブルの全件抽出
     *
     * @return 全件データ
     */
    public List<String> selectKeyword() {
        // Newest search comes first, since both insert and update store DATETIME('now') in
        // search_date.
        String sql = "select keyword from search_history order by search_date desc;";
        Cursor c = db.rawQuery(sql, new String[] {});
        List<String> keywords = new ArrayList<String>();
        while (c.moveToNext()) {
            String str = c.getString(c.getColumnIndex("KEYWORD"));
            keywords.add(str);
        }
        c.close();
        return keywords;
    }

    /**
     * SearchHistoryテーブルの登録件数抽出
     *
     * @return 登録件数
     */
    public int selectKeywordCount(String keyword) {
        String sql = "select COUNT(keyword) from search_history where keyword = ?;";

        Cursor c = db.rawQuery(sql, new String[] { keyword });
        int ret = 0;
        // COUNT yields exactly one row, and because of the primary key its value is 0 or 1.
        while (c.moveToNext()) {
            ret = c.getInt(0);
        }
        c.close();
        return ret;
    }

    /**
     * DBに検索履歴を登録
     * @param keyword 検索キーワード
     * @return 成否
     */
    public boolean registSearchHistory(String keyword) {
        boolean isRegisterd = false;
        int registerdCount = 0;

        if (selectKeywordCount(keyword) == 0) {
            registerdCount = selectKeyword().size();
            // At the limit the loop deletes registerdCount - MAX_REGIST_COUNT + 1 times so that
            // one slot is free: with 20 stored and a limit of 20 it runs once, leaving 19 rows
            // before the insert brings the total back to 20.
            if (registerdCount < MAX_REGIST_COUNT) {
                isRegisterd = insertSearchHistory(keyword);
            } else {
                // 登録可能件数を超えている場合はDB削除してから登録
                for (int i = 0; i <= registerdCount - MAX_REGIST_COUNT; i++) {
                    deleteOldestSearchHistoryWord();
                }
                isRegisterd = insertSearchHistory(keyword);
            }
        } else {
            // An existing keyword keeps its row and only moves to the top of the newest-first
            // order.
            isRegisterd = updateSearchDate(keyword);
        }
        return isRegisterd;
    }

    /**
     * 検索履歴の登録
     *
     * @param keyword:検索履歴に登録する文字列
     *
     * @return 成否
     */
    private boolean insertSearchHistory(String keyword) {
        boolean ret = true;
        String sql = "INSERT INTO search_history (keyword,search_date) VALUES (?,DATETIME('now'));";
        // Each write runs in its own transaction. Any exception is logged, is rolled back by
        // endTransaction without setTransactionSuccessful, and becomes a false result.
        db.beginTransaction();
        try {
            db.execSQL(sql, new Object[] { keyword });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SLog.d("db-error:" + e);
            e.printStackTrace();
            ret = false;
        } finally {
            db.endTransaction();
        }
        return ret;
    }
    /**
     * 検索日が最古の履歴を削除
     * @return 成否
     */
    private boolean deleteOldestSearchHistoryWord() {
        boolean ret = true;
        // Removes every row whose time equals the minimum, which can be more than one row because
        // DATETIME('now') has one-second resolution.
        String sql = "DELETE FROM search_history WHERE search_date <= (SELECT MIN(search_date) FROM search_history);";
        db.beginTransaction();
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SLog.d("db-error:" + e);
            e.printStackTrace();
            ret = false;
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * 検索日時の更新
     *
     * @param keyword:検索履歴に登録する文字列
     *
     * @return 成否
     */
    private boolean updateSearchDate(String keyword) {
        boolean ret = true;
        String sql = "UPDATE search_history SET search_date = DATETIME('now') WHERE keyword = ?;";
        db.beginTransaction();
        try {
            db.execSQL(sql, new Object[] { keyword });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SLog.d("db-error:" + e);
            e.printStackTrace();
            ret = false;
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * DBのクローズ
     */
    public void closeDb() {
        // Closes the connection held in db and then the helper; this object cannot run queries
        // afterwards.
        db.close();
        super.close();
    }

}
