/*
 * Drives the footer under the car viewer through page answers fed in by AppStart.answerPage and
 * engine messages read from UnityPlayer.sentMessages. Seven exterior colours split over two
 * flipper pages. Picking a colour loads a selectBodycolor script; a success answer disables the
 * chosen chip, and the next car data answer produces a ShowCar message. Switching to the interior
 * sends its message, and the native colour answer relabels the colour area. The next viewpoint and
 * background buttons stay disabled until their completion callbacks arrive.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.host.AppStart;
import jp.melneren.carapp.unityinterface.controller.ViewController;

@RunWith(RobolectricTestRunner.class)
public class FooterTest {
    /**
     * Seven colours give the two flipper pages checked below.
     */
    private static final String SEVEN_COLORS = "[" + String.join(",",
            color("070", "ホワイトパール"), color("218", "ブラックマイカ"), color("1G3", "グレーメタリック"),
            color("3R3", "レッドマイカ"), color("8X2", "ブルーメタリック"), color("4U5", "ベージュ"), color("6W7", "グリーン")) + "]";

    @Test
    public void exteriorInteriorViewpointBackgroundAndColours() throws Exception {
        AppStart.layContents("noah", "2014");
        Page.agreedTerms();
        Activity activity = AppStart.launch();
        AppStart.init3D();
        // The grade name's % is left unencoded and is followed by no hex digits, while the colour
        // name and JSON are URL-encoded.
        AppStart.answerPage("InitFooterViewData?gradeName=X5%&colorName=" + URLEncoder.encode("ホワイトパール", "UTF-8")
                + "&colorPartsJson=" + URLEncoder.encode(SEVEN_COLORS, "UTF-8"));
        AppStart.endScript();
        assertEquals("a lone % stays as it is", "X5%", Ui.text(activity.findViewById(R.id.gradeName)));

        ViewFlipper pages = activity.findViewById(R.id.footerCarInfo);
        assertEquals(2, pages.getChildCount());
        // On the first page the left arrow is hidden; on the last page the right arrow is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.colorLeftButton).getVisibility());
        Ui.tap(activity, R.id.colorRightButton);
        assertEquals(1, pages.getDisplayedChild());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.colorRightButton).getVisibility());
        Ui.tap(activity, R.id.colorLeftButton);
        View white = colorButton(pages, 0);
        View black = colorButton(pages, 1);
        assertFalse("the current colour", white.isEnabled());
        assertEquals("the chip's colour shows through", 0, Color.alpha(Ui.fill(white)));
        assertEquals(0, Color.alpha(Ui.fill(black)));
        // The current backgrounds differ, so the current colour's chip draws another drawable than
        // the rest.
        assertNotEquals("the current colour is marked", white.getBackground().getCurrent().getConstantState(),
                black.getBackground().getCurrent().getConstantState());

        Ui.tap(black);
        // Tapping a chip loads a script that calls selectBodycolor with that chip's cd and then
        // endJavascriptCallBack.
        assertEquals("javascript:selectBodycolor('218');javascriptInterfaceCarViewer.endJavascriptCallBack();",
                shadowOf(AppStart.pageWebView()).getLastLoadedUrl());
        AppStart.answerPage("ChangeComplete?type=eColor&result=success");
        AppStart.endScript();
        // After a success answer, black is the current colour and is disabled as white was.
        assertFalse(black.isEnabled());
        // The car data answer is CAR_INFO with 070 swapped for 218, which shows up as eColorCd 218
        // in the ShowCar message.
        AppStart.answerPage("GetCarDataUnity?carInfo=" + URLEncoder.encode(AppStart.CAR_INFO.replace("070", "218"), "UTF-8"));
        AppStart.endScript();
        assertTrue(last().contains("\"method\":\"ShowCar\",\"arg\":{\"engineType\":\"gas\",\"gradeCd\":\"G01\",\"gradeId\":\"0\",\"eColorCd\":\"218\""));
        ViewController.getInstance().ShowCarCompleteCallback();
        Ui.settle();
        // A fail answer for the third chip is fed in with no check before the interior switch.
        Ui.tap(colorButton(pages, 2));
        AppStart.answerPage("ChangeComplete?type=eColor&result=fail");
        AppStart.endScript();

        Ui.tap(activity, R.id.switchiInteriorButton);
        // Each engine call is read as the newest entry in sentMessages, so these checks rely on
        // nothing else being sent after the tap.
        assertEquals("CarViewer.Callback({\"method\":\"SwitchingInExterior\",\"arg\":{\"viewpoint\":\"interior\"}})", last());
        AppStart.answerPage("GetCarDataNative?colorName=" + URLEncoder.encode("ブラック", "UTF-8") + "&colorPartsJson="
                + URLEncoder.encode("[" + color("FB20", "ブラック") + "]", "UTF-8"));
        AppStart.endScript();
        // The interior answer relabels the colour area and shows the single native colour sent.
        assertEquals("内装色", Ui.text(activity.findViewById(R.id.colorText)));
        assertEquals("ブラック", Ui.text(activity.findViewById(R.id.colorName)));
        ViewController.getInstance().ShowCarCompleteCallback();
        Ui.settle();

        View viewpoint = activity.findViewById(R.id.switchiViewpointButton1);
        assertEquals(View.VISIBLE, viewpoint.getVisibility());
        Ui.tap(viewpoint);
        assertEquals("CarViewer.Callback({\"method\" : \"ChangeViewpoint\", \"arg\":{\"id\":1}})", last());
        View nextViewpoint = activity.findViewById(R.id.switchiViewpointButton2);
        assertEquals(View.VISIBLE, nextViewpoint.getVisibility());
        // The next viewpoint button stays disabled until ChangeViewpointCompleteCallback, and the
        // background buttons below follow the same rule with their own callback.
        assertFalse(nextViewpoint.isEnabled());
        ViewController.getInstance().ChangeViewpointCompleteCallback();
        Ui.settle();
        assertTrue(nextViewpoint.isEnabled());

        Ui.tap(activity, R.id.switchiBackgroundButton1);
        assertEquals("CarViewer.Callback({\"method\" : \"ChangeBackground\", \"arg\":{\"id\":1}})", last());
        View nextBackground = activity.findViewById(R.id.switchiBackgroundButton2);
        assertFalse(nextBackground.isEnabled());
        ViewController.getInstance().ChangeBackgroundCompleteCallback();
        Ui.settle();
        assertTrue(nextBackground.isEnabled());
    }

    private static String color(String cd, String name) {
        // Builds one colour JSON object whose cd and id are the same code, with the image path
        // img/color/<cd>.png; nothing is escaped, so the inputs must not contain quotes.
        return "{\"cd\":\"" + cd + "\",\"div\":\"E\",\"id\":\"" + cd + "\",\"img\":\"img/color/" + cd + ".png\",\"name\":\"" + name + "\"}";
    }

    private static View colorButton(ViewFlipper pages, int index) {
        // The index picks a chip container on flipper page 0 only, and that container's first
        // child is the button.
        return ((ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(index)).getChildAt(0);
    }

    private static String last() {
        // Returns the newest engine message; sentMessages must not be empty.
        return UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
    }
}
