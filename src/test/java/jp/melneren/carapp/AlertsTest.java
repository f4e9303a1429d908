/*
 * Robolectric test of AlertView and the progress dialogs over UnityPlayerActivity. It checks that
 * alert buttons send the chosen callback name to Unity as Dialogs.Callback(name) or, with an
 * AlertViewInterface, call that interface instead. It also checks that a progress bar with an
 * empty count is refused, and that a shown bar hides on pause, returns after resume and can still
 * be closed. Finally it checks that the keep-screen-on flag and the ViewController indicator are
 * cleared again.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import jp.melneren.carapp.host.AppStart;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.view.AlertView;
import jp.melneren.carapp.webview.IF.AlertViewInterface;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    @Test
    public void alertsAnswerUnityOrTheirInterfaceAndProgressDialogsOutlivePause() throws Exception {
        AppStart.layContents("noah", "2014");
        Page.agreedTerms();
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        AppStart.init3D();
        AlertView alertView = new AlertView();
        // "Dialogs" is the Unity object name that prefixes every callback message checked below.
        alertView.init("Dialogs");

        alertView.showAlert("alert", "お知らせ", "更新しました", "onOk", "onCancel");
        AppStart.idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(UnityPlayer.sentMessages.contains("Dialogs.Callback(onOk)"));

        alertView.showAlert("confirm", "確認", "削除しますか？", "onYes", "onNo");
        AppStart.idle();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(UnityPlayer.sentMessages.contains("Dialogs.Callback(onNo)"));

        List<String> answers = new ArrayList<>();
        alertView.showAlert("confirm", null, "よろしいですか？", "a", "b", new AlertViewInterface() {
            public void okCallBak() { answers.add("ok"); }
            public void cancelCallBack() { answers.add("cancel"); }
        });
        AppStart.idle();
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive answer reaches the interface's okCallBak, so the list holds exactly "ok".
        assertEquals(List.of("ok"), answers);

        // The dialog shown before the refused call; had ShowAlertProgresView accepted the empty
        // count, a newer dialog would have replaced it as latest.
        Dialog shown = ShadowDialog.getLatestDialog();
        alertView.ShowAlertProgresView("bar", "ダウンロード", "", "", "100", "onCancelDownload");
        AppStart.idle();
        alertView.CloseAlertProgresView();
        AppStart.idle();
        assertSame("an empty count is refused, and so is the close", shown, ShadowDialog.getLatestDialog());
        assertEquals("the screen may turn off again", 0, screenOn(controller));

        // With a count of "0" and a max of "100" the bar is created; the later update "40" sets
        // its progress to 40.
        alertView.ShowAlertProgresView("bar", "ダウンロード", "", "0", "100", "onCancelDownload");
        AppStart.idle();
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(bar.isShowing());
        assertEquals(100, bar.getMax());
        alertView.UpdateAlertProgresView("", "40");
        AppStart.idle();
        assertEquals(40, bar.getProgress());

        controller.pause();
        assertFalse(bar.isShowing());
        controller.resume();
        // The bar comes back after resume with a delay, so this polls up to 50 times 100 ms before
        // asserting.
        for (int i = 0; i < 50 && !bar.isShowing(); i++) {
            Thread.sleep(100);
            AppStart.idle();
        }
        assertTrue(bar.isShowing());
        alertView.CloseAlertProgresView();
        AppStart.idle();
        assertFalse(bar.isShowing());

        alertView.ShowAlertProgresView("bar", "ダウンロード", "", "0", "100", "onCancelDownload");
        AppStart.idle();
        controller.pause();
        controller.resume();
        alertView.CloseAlertProgresView();
        AppStart.idle();
        // Waits past the delayed reshow that resume scheduled; a close issued before it must not
        // be undone.
        Thread.sleep(700);
        AppStart.idle();
        assertFalse("closed within the wait after resuming, it stays closed", ShadowDialog.getLatestDialog().isShowing());

        // Shows and closes an indicator back to back from a non-main thread, as the engine would,
        // before the main looper runs either.
        Thread unity = new Thread(() -> {
            alertView.ShowAlertProgresView("indicator", "", "読み込み中", "", "", "");
            alertView.CloseAlertProgresView();
        });
        unity.start();
        unity.join();
        AppStart.idle();
        assertFalse("the engine's prompt close closes it", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, screenOn(controller));

        ViewController.getInstance().showProgress();
        AppStart.idle();
        Dialog indicator = ShadowDialog.getLatestDialog();
        assertTrue(indicator.isShowing());
        ViewController.getInstance().hideProgress();
        AppStart.idle();
        assertFalse(indicator.isShowing());
    }

    private static int screenOn(ActivityController<UnityPlayerActivity> controller) {
        // Masks the window flags with FLAG_KEEP_SCREEN_ON, so the result is 0 when the flag is off
        // and the flag value when it is on.
        return controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    private static void press(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Clicks the given button of the latest AlertDialog, then lets queued main-thread work
        // run.
        dialog.getButton(which).performClick();
        AppStart.idle();
    }
}
