/*
 * Checks the touch-point list that ViewController.ShowTouchPointList opens, using the harrier 2015
 * contents. The list appears in a window of its own and makes the app tell the engine to stop
 * taking touches. Choosing a row closes the list and loads that row's page into the contents
 * popup, and closing the popup turns the engine's touches back on. last reads the newest message
 * sent through UnityPlayer, and shownList searches every window for a visible list.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;

@RunWith(RobolectricTestRunner.class)
public class TouchPointListTest {
    /**
     * The message that stops the engine from taking touches; TOUCH_ON is the same message with
     * enabled true.
     */
    static final String TOUCH_OFF = "CarViewer.Callback({\"method\" : \"SetEnableUnityTouchEvent\", \"arg\":{\"enabled\":false}})";
    static final String TOUCH_ON = "CarViewer.Callback({\"method\" : \"SetEnableUnityTouchEvent\", \"arg\":{\"enabled\":true}})";

    @Test
    public void theEnginesTouchPointOpensAListWhoseRowsOpenTheirContents() throws Exception {
        Activity activity = Page.started("harrier", "2015");

        // Names and content paths pair by index, so row 1, エアコン, goes with the TP03 page.
        ViewController.getInstance().ShowTouchPointList(100, 200, new String[] {"ステアリングスイッチ", "エアコン"},
                new String[] {"/tcv_cnt/html/TP01/index.html", "/tcv_cnt/html/TP03/index.html"}, 0);
        Ui.settle();
        assertEquals(TOUCH_OFF, last());
        ListView list = shownList();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("エアコン", Ui.rowText(list, 1, R.id.touchpointName));

        Ui.tapRow(list, 1);
        assertNull("the list closes", shownList());
        WebView page = activity.findViewById(R.id.popupContentsArea).findViewById(R.id.contentsPopupWebView);
        // The row's path is resolved under the car's contents folder, harrier/2015/contents.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/harrier/2015/contents/tcv_cnt/html/TP03/index.html"));
        // Opening the popup sends no TOUCH_ON, so touches stay off while the popup is shown.
        assertEquals("the engine takes no touch under the popup", TOUCH_OFF, last());

        Ui.tap(activity.findViewById(R.id.popupContentsArea).findViewById(R.id.closeButton));
        assertEquals(TOUCH_ON, last());
    }

    /** The touch-point list's window, if one is shown. */
    static ListView shownList() {
        // The list lives in a separate window, not in the activity's views, so every window root
        // is searched. A window that is not shown is skipped, so a dismissed list gives null.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View list = window.findViewById(R.id.touchPointListLinear);
            if (list != null && window.isShown()) {
                return Ui.list(list);
            }
        }
        return null;
    }

    /**
     * Throws if no message has been sent yet, since the index would be -1.
     */
    static String last() {
        return UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
    }
}
