/*
 * Robolectric test of the news page backed by carapp.db. Once the sync has stored four articles,
 * it checks the unread count of each category and the first category's articles with their new
 * icons. Opening an article marks it read, shows its hidden area, and its PC site button starts a
 * browser intent. Going back shows the lower unread count. A later visit shows the articles closed
 * and without the new icon. After other feeds' articles are deleted, the second category shows the
 * empty text. row builds a fresh row from the adapter on each call.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import jp.melneren.NoahMManual.R;

@RunWith(RobolectricTestRunner.class)
public class NewsPageTest {
    @Test
    public void categoriesArticlesReadFlagsAndThePcSite() throws Exception {
        Activity activity = Page.started("noah", "2014");
        // The app's database file is opened directly with flags 0, read-write, so the test can
        // read read flags and delete rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("carapp.db").getPath(), null, 0);
        NewsSyncTest.waitForArticles(db, 4);

        Ui.open(activity, R.id.menuButtonNews);
        ListView categories = Ui.list(activity.findViewById(R.id.newsFragmentArea));
        assertEquals("ニュース", Ui.rowText(categories, 0, R.id.newsCategoryText));
        // The first category shows 2 unread and the second 1, both as text.
        assertEquals("2", Ui.rowText(categories, 0, R.id.newsCategoryUnreadCnt));
        assertEquals("1", Ui.rowText(categories, 1, R.id.newsCategoryUnreadCnt));

        Ui.tapRow(categories, 0);
        ListView articles = Ui.list(activity.findViewById(R.id.newsFragmentArea));
        assertEquals(3, articles.getAdapter().getCount());
        assertEquals("新しいカラーが追加されました", Ui.rowText(articles, 0, R.id.newsTitle));
        assertEquals("春の点検キャンペーン", Ui.rowText(articles, 2, R.id.newsTitle));
        assertEquals(View.VISIBLE, row(articles, 0).findViewById(R.id.newsNewIcon).getVisibility());
        assertEquals(View.GONE, row(articles, 2).findViewById(R.id.newsNewIcon).getVisibility());

        Ui.tapRow(articles, 0);
        View opened = row(articles, 0);
        assertEquals(View.VISIBLE, opened.findViewById(R.id.newsHiddenArea).getVisibility());
        // The first row is article 103, the same eid as in the PC site URL below, and opening it
        // sets its READ_FLG to 1.
        assertEquals(List.of("1"), NewsSyncTest.rows(db, "SELECT READ_FLG FROM NEWS_ARTICLE WHERE ARTICLE_ID = 103"));
        View pcSite = opened.findViewById(R.id.newsPCSiteButton);
        long now = SystemClock.uptimeMillis();
        // Down and up events are sent to the button itself rather than through performClick, so
        // its touch handling runs.
        pcSite.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pcSite.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.noah.example/news/detail?eid=103&lang=ja", browser.getDataString());

        Ui.tap(activity, R.id.headerBackButton);
        // The first category's count drops from 2 to 1 after one of its articles was read.
        assertEquals("1", Ui.rowText(Ui.list(activity.findViewById(R.id.newsFragmentArea)), 0, R.id.newsCategoryUnreadCnt));

        // Leaving for the car viewer and returning starts a new visit, so open states from the
        // first visit are not kept.
        Ui.open(activity, R.id.menuButtonCarViewer);
        Ui.open(activity, R.id.menuButtonNews);
        Ui.tapRow(Ui.list(activity.findViewById(R.id.newsFragmentArea)), 0);
        articles = Ui.list(activity.findViewById(R.id.newsFragmentArea));
        assertEquals(3, articles.getAdapter().getCount());
        assertEquals("a new visit starts with closed articles", View.GONE,
                row(articles, 0).findViewById(R.id.newsHiddenArea).getVisibility());
        // The new icon is gone too, since this article is now read.
        assertEquals(View.GONE, row(articles, 0).findViewById(R.id.newsNewIcon).getVisibility());

        Ui.open(activity, R.id.menuButtonCarViewer);
        // Keeping only the articles of article 103's feed leaves the second category with none, so
        // it must show the empty text.
        db.execSQL("DELETE FROM NEWS_ARTICLE WHERE FEED_ID <> (SELECT FEED_ID FROM NEWS_ARTICLE WHERE ARTICLE_ID = 103)");
        Ui.open(activity, R.id.menuButtonNews);
        Ui.tapRow(Ui.list(activity.findViewById(R.id.newsFragmentArea)), 1);
        View empty = activity.findViewById(R.id.EmptyText);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("記事はありません", Ui.text(empty));
        db.close();
    }

    private static View row(ListView list, int position) {
        // A null convertView inflates a new row, so each call reflects the current data.
        return list.getAdapter().getView(position, null, list);
    }
}
