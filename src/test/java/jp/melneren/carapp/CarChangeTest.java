/*
 * Drives the More Customize popup through a generation change and then a car change. Choosing 2017
 * asks Unity to download it. The test lays the 2017 files, reports completion, lets the old page
 * finish its car-cancel script and follows the new page to ChangeGenerationComplete. It then
 * confirms ChangeCar for the current car and finally switches to harrier. After each change it
 * rewrites carstatus.json and reruns init3D, so that only the new car's footer is left.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.host.AppStart;
import jp.melneren.carapp.unityinterface.controller.ViewController;

@RunWith(RobolectricTestRunner.class)
public class CarChangeTest {
    @Test
    public void generationDownloadSwitchAndCarChange() throws Exception {
        File root = AppStart.layContents("noah", "2014");
        Page.agreedTerms();
        Activity activity = AppStart.launch();
        AppStart.init3D();
        Page.footerData();
        Ui.tap(activity, R.id.moreCustomizeButton);
        View popup = MoreCustomizeTest.openedPopup().getContentView();
        MoreCustomizeTest.indexData();
        assertEquals("2014年モデル", Ui.text(popup.findViewById(R.id.generationContentsValue)));

        Ui.tap(popup.findViewById(R.id.generationContentsView));
        MoreCustomizeTest.waitForSlide(popup);
        ViewGroup generations = popup.findViewById(R.id.generationListContentsView);
        assertEquals(2, generations.getChildCount());
        assertFalse("the current generation", generations.getChildAt(0).isEnabled());
        Ui.tap(generations.getChildAt(1));
        confirm();
        assertTrue(UnityPlayer.sentMessages.contains(
                "CarViewer.Callback({\"method\" : \"DownloadCarContents\", \"arg\":{\"Car\":\"noah\",\"Generation\":\"2017\"}})"));

        // Lays the 2017 files the switch loads, init.html and tcv_web.json, by copying those of
        // 2014.
        for (String file : new String[] {"html/init.html", "jsonData/tcv_web.json"}) {
            File to = new File(root, "noah/2017/contents/root/" + file);
            to.getParentFile().mkdirs();
            Files.copy(new File(root, "noah/2014/contents/root/" + file).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The first argument joins CarContents, car and generation with colons; on success the
        // app's generation becomes 2017, as asserted next.
        ViewController.getInstance().DownloadCompleteCallback("CarContents:noah:2017", "success", true);
        Ui.settle();
        assertEquals("2017", ViewController.getInstance().getGenerationCode());
        WebView oldPage = AppStart.pageWebView();
        // Runs pending page scripts up to 10 times, until the old page has been told to call
        // endCancelSelectedCar().
        for (int i = 0; i < 10 && !shadowOf(oldPage).getLastLoadedUrl().contains("endCancelSelectedCar()"); i++) {
            AppStart.endScript();
        }
        // Calls the old page's answer through its registered bridge, as the page's script would,
        // which makes the app load the new generation's init.html.
        Object bridge = shadowOf(oldPage).getJavascriptInterface("javascriptInterfaceCarViewer");
        Method cancelled = bridge.getClass().getMethod("endCancelSelectedCar");
        cancelled.setAccessible(true);
        cancelled.invoke(bridge);
        Ui.settle();
        WebView newPage = AppStart.pageWebView();
        assertTrue(shadowOf(newPage).getLastLoadedUrl().endsWith("/noah/2017/contents/root/html/init.html#InitGenerationReadEnd"));
        // The page load is finished by hand so the app goes on with the changeGeneration script.
        shadowOf(newPage).getWebViewClient().onPageFinished(newPage, shadowOf(newPage).getLastLoadedUrl());
        Ui.settle();
        Page.when("changeGeneration(\"2017\"", "ChangeGenerationComplete");
        MoreCustomizeTest.indexData();
        assertEquals("2017年モデル", Ui.text(popup.findViewById(R.id.generationContentsValue)));

        // The popup's right button applies the choice: it sends ChangeCar for noah 2017 and closes
        // the popup.
        Ui.tap(popup.findViewById(R.id.popupbarRightButton));
        assertTrue(UnityPlayer.sentMessages.contains(
                "CarViewer.Callback({\"method\" : \"ChangeCar\", \"arg\":{\"Car\":\"noah\",\"Generation\":\"2017\"}})"));
        assertFalse(MoreCustomizeTest.openedPopup().isShowing());
        ViewController.getInstance().ChangeCarCallback(true, "noah", "2017");
        Ui.settle();
        // Writes the status file before the next init3D, so the restart comes up on noah 2017.
        Files.write(new File(root, "carstatus.json").toPath(), ("{\"car\":\"noah\",\"generation\":\"2017\",\"contentsVersion\":\"1.1.0\","
                + "\"termVersion\":\"2\",\"howtouseVersion\":\"1\"}").getBytes(StandardCharsets.UTF_8));
        AppStart.init3D();
        Page.footerData();
        assertEquals("2017", ViewController.getInstance().getGenerationCode());

        Ui.tap(activity, R.id.moreCustomizeButton);
        popup = MoreCustomizeTest.openedPopup().getContentView();
        Ui.tap(popup.findViewById(R.id.carContentsView));
        MoreCustomizeTest.waitForSlide(popup);
        ViewGroup cars = popup.findViewById(R.id.carListContentsView);
        assertEquals("ハリアー", Ui.text(cars.getChildAt(0).findViewById(R.id.contentsText)));
        assertFalse("the current car", cars.getChildAt(1).isEnabled());
        Ui.tap(cars.getChildAt(0));
        confirm();
        assertTrue(UnityPlayer.sentMessages.stream().anyMatch(
                m -> m.startsWith("CarViewer.Callback({\"method\" : \"ChangeCar\", \"arg\":{\"Car\":\"harrier\"")));
        ViewController.getInstance().ChangeCarCallback(true, "harrier", "2015");
        Ui.settle();
        assertFalse(MoreCustomizeTest.openedPopup().isShowing());
        Files.write(new File(root, "carstatus.json").toPath(), ("{\"car\":\"harrier\",\"generation\":\"2015\",\"contentsVersion\":\"1.0.0\","
                + "\"termVersion\":\"2\",\"howtouseVersion\":\"1\"}").getBytes(StandardCharsets.UTF_8));
        AppStart.init3D();
        Page.footerData();
        assertEquals("one footer, the new car's", 1, footers());
    }

    private static int footers() {
        ViewGroup overlay = ViewController.getInstance().getCommonFrameLayout();
        // Counts overlay children that contain a gradeName view, i.e. footers; after the car
        // change a count of one means the old car's footer was removed.
        int footers = 0;
        for (int i = 0; i < overlay.getChildCount(); i++) {
            footers += overlay.getChildAt(i).findViewById(R.id.gradeName) != null ? 1 : 0;
        }
        return footers;
    }

    /** はい, then the runnable that AlertView posts from its own thread. */
    private static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
        // The confirm's work arrives from another thread, so this waits up to 100 times 20 ms for
        // the main looper to get a task, then runs it.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        Ui.settle();
    }
}
