/*
 * Walks the phone e-manual from its two top categories into the 28 entries of the index, opens the
 * first page, and backs out one level at a time while the header title and back button follow each
 * step. open is the shared way for the other manual tests to reach the manual screen.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;

@RunWith(RobolectricTestRunner.class)
public class EmanualTest {
    @Test
    public void categoriesPagesAndBackOnAPhone() throws Exception {
        Activity activity = Page.started("noah", "2014");
        EmanualTest.open(activity);

        ListView top = Ui.list(activity.findViewById(R.id.emanual_contents_view));
        assertEquals(2, top.getAdapter().getCount());
        assertEquals("目次", Ui.rowText(top, 0, R.id.emanualCategoryText));
        Ui.tapRow(top, 0);
        ListView chapters = Ui.list(activity.findViewById(R.id.emanual_contents_view));
        assertEquals(28, chapters.getAdapter().getCount());
        assertEquals("キーの使い方", Ui.rowText(chapters, 0, R.id.emanualCategoryText));

        Ui.tapRow(chapters, 0);
        WebView page = (WebView) activity.findViewById(R.id.emanual_contents_webView);
        // The page path is built from the car and generation folders, then
        // contents/e_manual_cnt/html and the page id.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/noah/2014/contents/e_manual_cnt/html/CONEMN0101.htm"));
        assertEquals("キーの使い方", Ui.title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.headerBackButton).getVisibility());

        Ui.tap(activity, R.id.headerBackButton);
        assertEquals(28, Ui.list(activity.findViewById(R.id.emanual_contents_view)).getAdapter().getCount());
        assertEquals("目次", Ui.title(activity));
        Ui.tap(activity, R.id.headerBackButton);
        assertEquals(2, Ui.list(activity.findViewById(R.id.emanual_contents_view)).getAdapter().getCount());
        // At the top level the back button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.headerBackButton).getVisibility());
    }

    /** The side menu's e-manual entry, and the engine's answer that the manual is there. */
    static void open(Activity activity) {
        Ui.open(activity, R.id.menuButtonEmanual);
        // The menu tap is followed by a successful download callback with true, since the manual's
        // lists are only checked after it; settle then lets the posted work finish.
        ViewController.getInstance().DownloadCompleteCallback("Emanual", "success", true);
        Ui.settle();
    }
}
