/*
 * Robolectric test of the lists inside the customize popup: the exterior colour list, the option
 * category and part lists, the terms popup, and closing with the left button. Each step taps a
 * view, passes Page.when the call it expects and the reply for it, and then checks which
 * ViewFlipper child is shown. It waits with waitForSlide before touching the next page. The
 * current colour and the chosen parts carry a check mark, the current colour's row is disabled,
 * and a successful change returns the flipper to the index page. Closing from the index ends with
 * a cancelSelectedCar call.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class MoreCustomizeListsTest {
    @Test
    public void colourAndOptionListsTermsAndCancel() throws Exception {
        Activity activity = Page.started("noah", "2014");
        Ui.tap(activity, R.id.moreCustomizeButton);
        View popup = MoreCustomizeTest.openedPopup().getContentView();
        MoreCustomizeTest.indexData();
        ViewFlipper pages = popup.findViewById(R.id.moreCustomizeFlipper);

        Ui.tap(popup.findViewById(R.id.exteriorColorContentsView));
        Page.when("getEColorStrLS()", "getEColorStrLS?colorPartsJson=" + URLEncoder.encode(Page.COLOR_PARTS, "UTF-8")
                + "&carInfo=" + URLEncoder.encode(AppStart.CAR_INFO, "UTF-8"));
        // Child 4 of the flipper is the exterior colour list.
        assertEquals(4, pages.getDisplayedChild());
        MoreCustomizeTest.waitForSlide(popup);
        ViewGroup colours = popup.findViewById(R.id.exteriorColorListContentsView);
        assertEquals("ホワイトパール<070>", Ui.text(colours.getChildAt(0).findViewById(R.id.contentsText)));
        // The current colour's row is disabled, so it cannot be chosen again, yet it still carries
        // the mark.
        assertFalse("the current colour", colours.getChildAt(0).isEnabled());
        assertTrue(MoreCustomizeTest.marked(colours.getChildAt(0)));
        assertFalse(MoreCustomizeTest.marked(colours.getChildAt(1)));
        Ui.tap(colours.getChildAt(1));
        // A success ChangeComplete for type eColor brings the flipper back to the index page,
        // child 0.
        Page.when("javascript:selectBodycolor('218');", "ChangeComplete?type=eColor&result=success");
        assertEquals(0, pages.getDisplayedChild());
        MoreCustomizeTest.waitForSlide(popup);
        // indexData fills the index again after the change, as it did when the popup first opened.
        MoreCustomizeTest.indexData();

        Ui.tap(popup.findViewById(R.id.optionContentsView));
        Page.when("getPartsBunruiListStr()", "getPartsBunruiListStr?partsBunruiStrings=" + URLEncoder.encode(
                "[{\"selected\":\"false\",\"data\":{\"id\":\"B1\",\"name\":\"インテリア\"}}]", "UTF-8")
                + "&partsListStrings=" + URLEncoder.encode(MoreCustomizeTest.PARTS, "UTF-8"));
        // Child 6 is the option category list.
        assertEquals(6, pages.getDisplayedChild());
        MoreCustomizeTest.waitForSlide(popup);
        ViewGroup categories = popup.findViewById(R.id.optionIndexContentsView);
        assertEquals("インテリア", Ui.text(categories.getChildAt(0).findViewById(R.id.contentsText)));
        Ui.tap(categories.getChildAt(0));
        MoreCustomizeTest.waitForSlide(popup);
        ViewGroup parts = popup.findViewById(R.id.optionListContentsView);
        assertEquals(2, parts.getChildCount());
        assertEquals("サイドバイザー", Ui.text(parts.getChildAt(1).findViewById(R.id.contentsText)));
        assertTrue("a chosen part", MoreCustomizeTest.marked(parts.getChildAt(0)));
        assertFalse(MoreCustomizeTest.marked(parts.getChildAt(1)));
        Ui.tap(parts.getChildAt(1));
        Page.when("javascript:selectOption('P2');", "ChangeComplete?type=option&result=success");
        // After a part is picked, the parts list is asked for again. The reply marks every part
        // selected, and the list still has two rows, so it is redrawn rather than appended to.
        Page.when("getPartsListStr()", "getPartsListStr?partsListStrings="
                + URLEncoder.encode(MoreCustomizeTest.PARTS.replace("\"false\"", "\"true\""), "UTF-8"));
        assertEquals(2, ((ViewGroup) popup.findViewById(R.id.optionListContentsView)).getChildCount());

        // The left button steps back one page: first to the category list, which asks for its data
        // again, then to the index.
        Ui.tap(popup.findViewById(R.id.popupLeftButton));
        Page.when("getPartsBunruiListStr()", "getPartsBunruiListStr?partsBunruiStrings=" + URLEncoder.encode(
                "[{\"selected\":\"true\",\"data\":{\"id\":\"B1\",\"name\":\"インテリア\"}}]", "UTF-8")
                + "&partsListStrings=" + URLEncoder.encode(MoreCustomizeTest.PARTS, "UTF-8"));
        MoreCustomizeTest.waitForSlide(popup);
        Ui.tap(popup.findViewById(R.id.popupLeftButton));
        MoreCustomizeTest.indexData();
        assertEquals(0, pages.getDisplayedChild());

        Ui.tap(popup.findViewById(R.id.termsView));
        WebView terms = termsPage();
        assertEquals("file:///android_asset/Resources/term/phone/agreement_noah.html", shadowOf(terms).getLastLoadedUrl());
        Ui.tap(((View) terms.getParent()).findViewById(R.id.closeButton));

        // From the index page the left button closes the popup, and Page.when then expects
        // cancelSelectedCar with a null reply.
        Ui.tap(popup.findViewById(R.id.popupLeftButton));
        assertFalse(MoreCustomizeTest.openedPopup().isShowing());
        Page.when("cancelSelectedCar()", null);
    }

    private static WebView termsPage() {
        // The terms popup has a window of its own, so every window root is searched for a shown
        // popup with the terms title.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View title = window.findViewById(R.id.popupTitle);
            if (title != null && window.isShown() && "ご利用規約".equals(Ui.text(title))) {
                return window.findViewById(R.id.webView);
            }
        }
        throw new AssertionError("no terms popup");
    }
}
