/*
 * Checks the contents popup reached from an e-manual page by passing link URLs to Bridge.click.
 * The two row taps open the first chapter's first page. After that, on_cmd=popup opens a page in
 * the popup, show moves it to another page, extern starts a view intent for the given url, and
 * close removes the popup area.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.melneren.NoahMManual.R;

@RunWith(RobolectricTestRunner.class)
public class ContentsPopupTest {
    @Test
    public void pageLinksOpenMoveAndCloseThePopup() throws Exception {
        Activity activity = Page.started("noah", "2014");
        EmanualTest.open(activity);
        Ui.tapRow(Ui.list(activity.findViewById(R.id.emanual_contents_view)), 0);
        Ui.tapRow(Ui.list(activity.findViewById(R.id.emanual_contents_view)), 0);
        WebView manual = (WebView) activity.findViewById(R.id.emanual_contents_webView);

        // The next_conid value names the page file, so CONEMN0102 loads html/CONEMN0102.htm.
        Bridge.click(manual, "x.html?next_conid=CONEMN0102&on_cmd=popup");
        View popup = activity.findViewById(R.id.popupContentsArea);
        WebView popupPage = (WebView) popup.findViewById(R.id.contentsPopupWebView);
        assertTrue(shadowOf(popupPage).getLastLoadedUrl().endsWith("/html/CONEMN0102.htm"));
        assertFalse("its warning is for another grade", popup.findViewById(R.id.ankiKeikoku).isEnabled());

        Bridge.click(popupPage, "x.html?next_conid=CONEMN0103&on_cmd=show");
        // The web view is fetched again from the popup area rather than reused, so each check
        // reads whichever view the popup holds after the click.
        popupPage = (WebView) activity.findViewById(R.id.popupContentsArea).findViewById(R.id.contentsPopupWebView);
        assertTrue(shadowOf(popupPage).getLastLoadedUrl().endsWith("/html/CONEMN0103.htm"));
        // A show with no next_conid leaves the last loaded URL unchanged.
        Bridge.click(popupPage, "x.html?on_cmd=show");
        assertTrue("no page to show", shadowOf(popupPage).getLastLoadedUrl().endsWith("/html/CONEMN0103.htm"));

        // The url parameter becomes the intent's data string, and the intent's action is
        // ACTION_VIEW.
        Bridge.click(popupPage, "x.html?on_cmd=extern&url=https://manual.example/noah");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://manual.example/noah", browser.getDataString());

        // This page opens with the warning title in the popup header.
        Bridge.click(popupPage, "x.html?next_conid=CONEMN0902C&on_cmd=popup");
        assertEquals("警告", Ui.text(activity.findViewById(R.id.popupContentsArea).findViewById(R.id.popupTitle)));
        popupPage = (WebView) activity.findViewById(R.id.popupContentsArea).findViewById(R.id.contentsPopupWebView);
        Bridge.click(popupPage, "x.html?on_cmd=close");
        // After close the popup area is gone from the activity, so findViewById returns null.
        assertNull(activity.findViewById(R.id.popupContentsArea));
    }
}
