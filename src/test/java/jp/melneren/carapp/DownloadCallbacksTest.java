/*
 * Sends the controller download callbacks while the library is open; each reports failure or
 * carries false as its last argument. It then checks that the generation code, the page web view,
 * the catalog table and the screen title are all unchanged. After that, a successful Faq callback
 * with true switches to the FAQ screen, and a later successful catalog callback leaves the title
 * on the FAQ.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.host.AppStart;
import jp.melneren.carapp.unityinterface.controller.ViewController;

@RunWith(RobolectricTestRunner.class)
public class DownloadCallbacksTest {
    @Test
    public void failedOrEmptyDownloadsChangeNothing() throws Exception {
        Activity activity = Page.started("noah", "2014");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("carapp.db").getPath(), null, 0);
        NewsSyncTest.waitForArticles(db, 4);
        Ui.open(activity, R.id.menuButtonLibrary);
        // The web view's string form is recorded, so a replaced view would show up as a different
        // string, and a null would still compare.
        String page = String.valueOf(AppStart.pageWebView());

        ViewController.getInstance().DownloadCompleteCallback("CarContents:noah:2017", "failure", true);
        ViewController.getInstance().DownloadCompleteCallback("Catalog:C001", "failure", true);
        // Successful callbacks with false as the third argument are expected to change nothing,
        // just like the failures.
        ViewController.getInstance().DownloadCompleteCallback("Emanual", "success", false);
        ViewController.getInstance().DownloadCompleteCallback("Faq", "success", false);
        Ui.settle();

        assertEquals("2014", ViewController.getInstance().getGenerationCode());
        assertEquals(page, String.valueOf(AppStart.pageWebView()));
        assertTrue(NewsSyncTest.rows(db, "SELECT CATALOG_ID FROM LIBRARY_CATALOG_INFO").isEmpty());
        assertEquals("ライブラリー", Ui.title(activity));

        ViewController.getInstance().DownloadCompleteCallback("Faq", "success", true);
        Ui.settle();
        assertEquals("ノアのよくあるご質問", Ui.text(activity.findViewById(R.id.faqTopText1)));
        // With the FAQ now on screen, a successful catalog download does not bring the library
        // title back.
        ViewController.getInstance().DownloadCompleteCallback("Catalog:C001", "success", true);
        Ui.settle();
        assertEquals("the library is closed", "よくあるご質問", Ui.title(activity));
        db.close();
    }
}
