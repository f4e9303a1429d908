/*
 * Walks the first manual page's safety buttons, its rating menu and its read mark. Tapping the
 * caution button opens its text in the contents popup; the caution button stops animating while
 * the warning button keeps animating. Two ratings are then chosen in turn, and only the later one
 * should be stored, as rating 1 and not yet sent. Leaving and reopening the page shows the read
 * icon, and the second chapter's page has both safety buttons disabled. assertOnlyLit is shared
 * with the tablet test.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.db.FeedbackHistoryDao;

@RunWith(RobolectricTestRunner.class)
public class EmanualRatingTest {
    @Test
    public void ratingCautionWarningAndReadMarks() throws Exception {
        Activity activity = Page.started("noah", "2014");
        EmanualTest.open(activity);
        Ui.tapRow(Ui.list(activity.findViewById(R.id.emanual_contents_view)), 0);
        Ui.tapRow(Ui.list(activity.findViewById(R.id.emanual_contents_view)), 0);

        // The buttons are looked up in the layout that holds the page's web view.
        ViewGroup page = (ViewGroup) activity.findViewById(R.id.emanual_contents_webView).getParent();
        ImageButton caution = page.findViewById(R.id.ankiTyuui);
        ImageButton warning = page.findViewById(R.id.ankiKeikoku);
        assertEquals(View.GONE, page.findViewById(R.id.readIcon).getVisibility());
        assertTrue(caution.isEnabled() && warning.isEnabled());
        // An AnimationDrawable marks a button that has not been opened yet; after the tap, the
        // caution drawable is no longer one while the warning drawable still is.
        assertTrue(caution.getDrawable() instanceof AnimationDrawable);

        Ui.tap(caution);
        WebView popup = (WebView) activity.findViewById(R.id.popupContentsArea).findViewById(R.id.contentsPopupWebView);
        assertTrue(shadowOf(popup).getLastLoadedUrl().endsWith("/e_manual_cnt/html/CONEMN0901N.htm"));
        assertEquals("注意", Ui.text(activity.findViewById(R.id.popupContentsArea).findViewById(R.id.popupTitle)));
        View deadButton = activity.findViewById(R.id.popupContentsArea).findViewById(R.id.ankiTyuui);
        // The popup may leave the caution button out or hide it, so either null or not shown
        // passes.
        assertTrue("a caution popup shows no caution button", deadButton == null || !deadButton.isShown());
        assertTrue(caution.isSelected());
        assertFalse(caution.getDrawable() instanceof AnimationDrawable);
        assertTrue(warning.getDrawable() instanceof AnimationDrawable);
        Ui.tap(activity.findViewById(R.id.popupContentsArea).findViewById(R.id.closeButton));
        assertNull(activity.findViewById(R.id.popupContentsArea));

        // Right is chosen first and left second, with the menu reopened each time, so the stored
        // rating should be the later left answer.
        Ui.tap(activity, R.id.feedbackMenuOpen);
        Ui.tap(activity, R.id.emanualFeedbackRightButton);
        Ui.tap(activity, R.id.feedbackMenuOpen);
        Ui.tap(activity, R.id.emanualFeedbackLeftButton);
        Ui.tap(activity, R.id.feedbackMenuOpen);
        // The menu is opened a third time only to see which answer is lit, and is then closed with
        // the cancel button.
        assertOnlyLit(activity, R.id.emanualFeedbackLeftButton);
        Ui.tap(activity, R.id.feedbackCancell);
        // A new DAO on the same database file reads what the menu wrote; the left answer is kept
        // as rating 1 and is the only row not yet sent.
        FeedbackHistoryDao ratings = new FeedbackHistoryDao(activity, "carapp.db");
        assertEquals(1, ratings.selectFeedbackHistory("CONEMN0101").getmRating());
        assertEquals(1, ratings.selectNotSendFeedbackHistory().size());
        ratings.closeDb();

        // Going back to the chapter list and reopening the same page shows the read icon that was
        // GONE on the first visit.
        Ui.tap(activity, R.id.headerBackButton);
        Ui.tapRow(Ui.list(activity.findViewById(R.id.emanual_contents_view)), 0);
        page = (ViewGroup) activity.findViewById(R.id.emanual_contents_webView).getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.readIcon).getVisibility());

        Ui.tap(activity, R.id.headerBackButton);
        Ui.tapRow(Ui.list(activity.findViewById(R.id.emanual_contents_view)), 1);
        page = (ViewGroup) activity.findViewById(R.id.emanual_contents_webView).getParent();
        assertFalse("its warning is for another grade", page.findViewById(R.id.ankiKeikoku).isEnabled());
        assertFalse(page.findViewById(R.id.ankiTyuui).isEnabled());
    }

    /** The rating buttons light the chosen answer alone. */
    static void assertOnlyLit(Activity activity, int chosen) {
        // Collects the fill of the two unchosen buttons, which must match each other and differ
        // from the chosen one; chosen must be one of the three ids, or others gets three entries.
        List<Integer> others = new ArrayList<>();
        for (int answer : new int[] {R.id.emanualFeedbackLeftButton, R.id.emanualFeedbackMiddleButton, R.id.emanualFeedbackRightButton}) {
            if (answer != chosen) {
                others.add(Ui.fill(activity.findViewById(answer)));
            }
        }
        assertEquals(others.get(0), others.get(1));
        assertNotEquals("the chosen answer is lit", others.get(0), (Integer) Ui.fill(activity.findViewById(chosen)));
    }
}
