/*
 * Robolectric test of the customize popup's index page, plus helpers shared with
 * MoreCustomizeListsTest. The test opens the popup and loads index data. It checks the title, that
 * 完了 fits fully inside its bar, and the car, grade, colour and option values. It then picks
 * another grade, starts the estimate page, and taps 完了, so the popup closes and the new grade
 * reaches both the footer and the engine. openedPopup and waitForSlide read private fields by
 * reflection: mPopupWindow and mClickFlag on MoreCustomizeView, and mListener on the flipper's out
 * animation.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.host.AppStart;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.view.MoreCustomizeView;

@RunWith(RobolectricTestRunner.class)
public class MoreCustomizeTest {
    /**
     * Both parts belong to category B1 and only P1 is selected, so the index lists the single
     * option フロアマット.
     */
    static final String PARTS = "[{\"selected\":\"true\",\"data\":{\"id\":\"P1\",\"pb_id\":\"B1\",\"img_t\":\"p1.png\",\"name\":\"フロアマット\"}},"
            + "{\"selected\":\"false\",\"data\":{\"id\":\"P2\",\"pb_id\":\"B1\",\"img_t\":\"p2.png\",\"name\":\"サイドバイザー\"}}]";

    @Test
    public void indexGradeTermsEstimateAndComplete() throws Exception {
        Activity activity = Page.started("noah", "2014");
        Ui.tap(activity, R.id.moreCustomizeButton);
        View popup = openedPopup().getContentView();
        indexData();

        assertEquals("カスタマイズ", Ui.text(popup.findViewById(R.id.titlebarText)));
        Button done = popup.findViewById(R.id.popupbarRightButton);
        // The bar is the button's grandparent, whose right edge the button must stay inside.
        View bar = (View) done.getParent().getParent();
        int[] doneAt = new int[2];
        int[] barAt = new int[2];
        done.getLocationInWindow(doneAt);
        bar.getLocationInWindow(barAt);
        // Both positions are window coordinates. The button's right edge must lie strictly left of
        // the bar's, and the measured width of 完了 must fit within the button so the label is not
        // clipped.
        assertTrue("完了 is whole, clear of its header's edge", doneAt[0] + done.getWidth() < barAt[0] + bar.getWidth()
                && done.getPaint().measureText("完了") < done.getWidth());
        assertEquals("ノア", Ui.text(popup.findViewById(R.id.carContentsValue)));
        assertEquals("X", Ui.text(popup.findViewById(R.id.gradeContentsValue)));
        assertEquals("ホワイトパール", Ui.text(popup.findViewById(R.id.exteriorColorContentsValue)));
        ViewGroup options = popup.findViewById(R.id.optionContentsValueList);
        assertEquals(1, options.getChildCount());
        assertEquals("フロアマット", Ui.text(options.getChildAt(0).findViewById(R.id.moreCustomizeOptionText)));

        Ui.tap(popup.findViewById(R.id.gradeContentsView));
        Page.when("getGradeListStr()", "gradeListStrings?gradeListStrings=" + URLEncoder.encode("[{\"selected\":\"true\",\"data\":{\"id\":\"0\",\"name\":\"X\"}},"
                + "{\"selected\":\"false\",\"data\":{\"id\":\"1\",\"name\":\"G\"}}]", "UTF-8") + "&carInfo=" + URLEncoder.encode(AppStart.CAR_INFO, "UTF-8"));
        ViewFlipper pages = popup.findViewById(R.id.moreCustomizeFlipper);
        // Child 3 of the flipper is the grade list.
        assertEquals(3, pages.getDisplayedChild());
        waitForSlide(popup);
        ViewGroup grades = popup.findViewById(R.id.gradeListContentsView);
        assertFalse("the current grade", grades.getChildAt(0).isEnabled());
        assertTrue(marked(grades.getChildAt(0)));
        assertFalse(marked(grades.getChildAt(1)));
        Ui.tap(grades.getChildAt(1));
        // A success ChangeComplete for grade 1 refreshes the index and brings the flipper back to
        // child 0.
        Page.when("javascript:selectGrade('1');", "ChangeComplete?type=grade&result=success");
        indexData();
        assertEquals(0, pages.getDisplayedChild());

        Ui.tap(popup.findViewById(R.id.estimateButton));
        assertEquals("https://estimate.example/noah", shadowOf(activity).getNextStartedActivity().getDataString());

        // Counting the sent messages here limits the final check to what 完了 causes.
        int sent = UnityPlayer.sentMessages.size();
        Ui.tap(popup.findViewById(R.id.popupbarRightButton));
        assertFalse(openedPopup().isShowing());
        Page.when("GetCarDataNative", "GetCarDataNative?gradeName=G&colorName=" + URLEncoder.encode("ホワイトパール", "UTF-8")
                + "&colorPartsJson=" + URLEncoder.encode(Page.COLOR_PARTS, "UTF-8"));
        assertEquals("G", Ui.text(activity.findViewById(R.id.gradeName)));
        // The car info in this reply swaps gradeId 0 for 1, and the final check needs that value
        // in a message sent to the engine after 完了.
        Page.when("GetCarDataUnity", "GetCarDataUnity?carInfo="
                + URLEncoder.encode(AppStart.CAR_INFO.replace("\"gradeId\":\"0\"", "\"gradeId\":\"1\""), "UTF-8"));
        assertTrue(String.join("\n", UnityPlayer.sentMessages.subList(sent, UnityPlayer.sentMessages.size())).contains("\"gradeId\":\"1\""));
    }

    /** Whether a list row shows its check mark. */
    static boolean marked(View row) {
        ImageView mark = row.findViewById(R.id.selectedImage);
        // A row counts as marked only if its check image is visible and has a background or an
        // image, since a visible view with neither shows nothing.
        return mark.getVisibility() == View.VISIBLE && (mark.getBackground() != null || mark.getDrawable() != null);
    }

    /**
     * Feeds the index page grade X, exterior ホワイトパール, interior ブラック and PARTS, whose selected
     * entry becomes the one option shown.
     */
    static void indexData() throws Exception {
        Page.when("GetMoreCustomizeTopViewData", "GetMoreCustomizeTopViewData?gradeName=X&exterior_ColorName="
                + URLEncoder.encode("ホワイトパール", "UTF-8") + "&interior_ColorName=" + URLEncoder.encode("ブラック", "UTF-8")
                + "&partsListStrings=" + URLEncoder.encode(PARTS, "UTF-8"));
    }

    /**
     * A page slide lets taps through again a moment after its animation starts, which a device's next frame does
     * (Robolectric draws none of the popup's frames).
     */
    static void waitForSlide(View popup) throws InterruptedException {
        Animation slide = ((ViewFlipper) popup.findViewById(R.id.moreCustomizeFlipper)).getOutAnimation();
        ((Animation.AnimationListener) ReflectionHelpers.getField(slide, "mListener")).onAnimationStart(slide);
        MoreCustomizeView view = ViewController.getInstance().getFooterView().getMoreCustomizeView();
        // Polls mClickFlag every 100 ms for at most 100 tries, about ten seconds. If the flag
        // never clears, it returns quietly and leaves the next tap or assertion to fail.
        for (int i = 0; i < 100 && (Boolean) ReflectionHelpers.getField(view, "mClickFlag"); i++) {
            Thread.sleep(100);
        }
    }

    static PopupWindow openedPopup() {
        MoreCustomizeView view = ViewController.getInstance().getFooterView().getMoreCustomizeView();
        // Returns the popup even after it is dismissed, so callers can check isShowing.
        return ReflectionHelpers.getField(view, "mPopupWindow");
    }
}
