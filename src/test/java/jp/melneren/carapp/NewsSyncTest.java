/*
 * Checks that starting the app stores the news feeds and articles in its carapp.db database, and
 * that a later sync flags a feed dropped from the feed list instead of deleting it. The test lays
 * the contents, records the terms agreement, launches the app and runs the 3D init. It then polls
 * the database with waitForArticles until the sync has written rows. rows turns any query into
 * space-joined strings, so whole tables can be compared as lists. The second sync runs after
 * news_list.json is rewritten, and its effect is read through the same open database handle.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.melneren.carapp.host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class NewsSyncTest {
    @Test
    public void feedsAndArticlesAreStoredAndADroppedFeedIsFlagged() throws Exception {
        File root = AppStart.layContents("noah", "2014");
        Page.agreedTerms();
        Activity activity = AppStart.launch();
        AppStart.init3D();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("carapp.db").getPath(), null, 0);
        // Four articles are expected: three from feed 1 and one from feed 2.
        waitForArticles(db, 4);
        assertEquals(List.of("1 ニュース 0", "2 イベント 0"), rows(db, "SELECT FEED_ID, FEED_NAME, DEL_FLG FROM NEWS_FEED ORDER BY FEED_ID"));
        // The order 103, 102, 101 comes from sorting feed 1 by ARTICLE_DATE descending, so those
        // dates run opposite to the ids.
        assertEquals(List.of("103 1 新しいカラーが追加されました", "102 1 ソフトウェア更新のお知らせ", "101 1 春の点検キャンペーン",
                "201 2 試乗会のご案内"), rows(db, "SELECT ARTICLE_ID, FEED_ID, ARTICLE_TITLE FROM NEWS_ARTICLE ORDER BY FEED_ID, ARTICLE_DATE DESC"));

        // Only the ニュース feed is left in the list, which makes feed 2, イベント, the dropped one.
        Files.write(new File(root, "noah/2014/contents/root/jsonData/news_list.json").toPath(),
                "[{\"name\": \"ニュース\", \"url\": \"http://news.example:18080/feeds/news.xml\"}]".getBytes(StandardCharsets.UTF_8));
        // Every title becomes 'old' so that a refreshed article can be told apart by getting its
        // real title back.
        db.execSQL("UPDATE NEWS_ARTICLE SET ARTICLE_TITLE = 'old'");
        AppStart.init3D();
        // Waits up to 100 × 100 ms until at most one 'old' row remains, which should be the
        // dropped feed's article.
        for (int i = 0; i < 100 && rows(db, "SELECT 1 FROM NEWS_ARTICLE WHERE ARTICLE_TITLE = 'old'").size() > 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("1 ニュース 0", "2 イベント 1"), rows(db, "SELECT FEED_ID, FEED_NAME, DEL_FLG FROM NEWS_FEED ORDER BY FEED_ID"));
        // Article 201 keeps 'old': the dropped feed's articles stay in the table but are not
        // refreshed.
        assertEquals(List.of("101 1 春の点検キャンペーン", "102 1 ソフトウェア更新のお知らせ", "103 1 新しいカラーが追加されました", "201 2 old"),
                rows(db, "SELECT ARTICLE_ID, FEED_ID, ARTICLE_TITLE FROM NEWS_ARTICLE ORDER BY ARTICLE_ID"));
        db.close();
    }

    /**
     * Polls every 100 ms for up to 100 tries. If the count is never reached it returns quietly,
     * and the caller's assertions report the shortfall.
     */
    static void waitForArticles(SQLiteDatabase db, int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try {
                if (rows(db, "SELECT 1 FROM NEWS_ARTICLE").size() >= count) {
                    return;
                }
            } catch (RuntimeException tableNotYetMade) {
                // the sync has not created its tables yet
            }
            Thread.sleep(100);
        }
    }

    /**
     * Each row is its columns' string values joined by single spaces, e.g. FEED_ID 1, FEED_NAME
     * ニュース, DEL_FLG 0 gives "1 ニュース 0". An empty result gives an empty list, and the cursor is
     * closed by try-with-resources.
     */
    static List<String> rows(SQLiteDatabase db, String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.add(c.getString(i));
                }
                rows.add(String.join(" ", row));
            }
        }
        return rows;
    }
}
