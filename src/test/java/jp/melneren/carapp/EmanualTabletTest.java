/*
 * Runs the e-manual on an extra-large landscape screen, where the category list sits beside the
 * page web view instead of replacing it. Links clicked in the page load the linked page and change
 * the header title. The rating button is tapped straight away, and the header back button returns
 * to the index page or to the search results.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.melneren.NoahMManual.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class EmanualTabletTest {
    @Test
    public void categoriesBesideThePageAndLinksMoveTheManual() throws Exception {
        Activity activity = Page.started("noah", "2014");
        EmanualTest.open(activity);

        ListView categories = Ui.list(activity.findViewById(R.id.emanual_category_list));
        assertEquals(2, categories.getAdapter().getCount());
        WebView page = (WebView) activity.findViewById(R.id.emanual_contents_webView);
        // With no category tapped yet, the index page CONIDX0001 is already loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/e_manual_cnt/html/CONIDX0001.htm"));
        assertEquals("目次", Ui.text(activity.findViewById(R.id.emanual_contents_header_title)));

        Bridge.click(page, "x.html?next_conid=CONEMN0101&on_cmd=show");
        page = (WebView) activity.findViewById(R.id.emanual_contents_webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/e_manual_cnt/html/CONEMN0101.htm"));
        assertEquals("キーの使い方", Ui.text(activity.findViewById(R.id.emanual_contents_header_title)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emanual_contents_header_back_button).getVisibility());
        // Unlike the phone test, the rating button is tapped without first opening a feedback
        // menu.
        Ui.tap(activity, R.id.emanualFeedbackRightButton);
        EmanualRatingTest.assertOnlyLit(activity, R.id.emanualFeedbackRightButton);

        Ui.tap(activity, R.id.emanual_contents_header_back_button);
        page = (WebView) activity.findViewById(R.id.emanual_contents_webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/e_manual_cnt/html/CONIDX0001.htm"));

        // Row 1 is the search category, which brings up the search field and results list used
        // next.
        Ui.tapRow(categories, 1);
        ((EditText) activity.findViewById(R.id.search_field)).setText("シート");
        Ui.tap(activity, R.id.search_button);
        Ui.tapRow(Ui.list(activity.findViewById(R.id.search_list)), 0);
        assertEquals("シートの調整", Ui.text(activity.findViewById(R.id.emanual_contents_header_title)));
        // Back from a page reached through search returns to the results rather than to the index.
        Ui.tap(activity, R.id.emanual_contents_header_back_button);
        assertEquals("back on the results", "検索", Ui.text(activity.findViewById(R.id.emanual_contents_header_title)));
    }
}
