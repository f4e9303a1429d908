/*
 * Opens the FAQ from the side menu, reports its download as done, then checks the top text, the
 * two entries, one entry's page and the back button. It then opens the second entry, switches to
 * the car viewer and comes back. On return the FAQ should start again on its list, with no back
 * button showing.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {
    @Test
    public void topPageEntryPageBackAndASecondVisit() throws Exception {
        Activity activity = Page.started("noah", "2014");
        openFaq(activity);

        assertEquals("ノアのよくあるご質問", Ui.text(activity.findViewById(R.id.faqTopText1)));
        ViewGroup entries = activity.findViewById(R.id.faq_list);
        assertEquals(2, entries.getChildCount());
        Button first = entries.getChildAt(0).findViewById(R.id.faq_contents_button);
        assertEquals("スマートキーの電池が切れたら？", first.getText().toString());

        Ui.tap(first);
        WebView page = activity.findViewById(R.id.faq_contents_webView);
        // Entry pages load from faq_cnt/html under the car and generation folders.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/noah/2014/contents/faq_cnt/html/faq_key_battery.html"));
        assertEquals("FAQ", Ui.title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.headerBackButton).getVisibility());
        Ui.tap(activity, R.id.headerBackButton);
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.faq_list)).getChildCount());
        assertEquals("よくあるご質問", Ui.title(activity));

        // The second entry is left open before switching away, and the revisit below checks that
        // this page is not kept.
        Ui.tap(((ViewGroup) activity.findViewById(R.id.faq_list)).getChildAt(1).findViewById(R.id.faq_contents_button));
        Ui.open(activity, R.id.menuButtonCarViewer);
        openFaq(activity);
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.faq_list)).getChildCount());
        assertEquals("よくあるご質問", Ui.title(activity));
        // The check passes for either INVISIBLE or GONE.
        assertTrue(activity.findViewById(R.id.headerBackButton).getVisibility() != View.VISIBLE);
    }

    private static void openFaq(Activity activity) {
        Ui.open(activity, R.id.menuButtonFaq);
        // As with the manual, the FAQ list is filled only after this successful callback and the
        // settle that follows.
        ViewController.getInstance().DownloadCompleteCallback("Faq", "success", true);
        Ui.settle();
    }
}
