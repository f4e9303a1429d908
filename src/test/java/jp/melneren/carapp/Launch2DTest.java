/*
 * Robolectric test of a launch that uses init2D instead of 3D. After an idle, the header names the
 * car and the engine has been told that init2D completed. The download area stays invisible until
 * ShowContentsDownloadButton is called. Tapping the download button sends a DownloadCarContents
 * callback, and a completed download for a different car must leave the current car code
 * unchanged.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.host.AppStart;
import jp.melneren.carapp.unityinterface.controller.ViewController;

@RunWith(RobolectricTestRunner.class)
public class Launch2DTest {
    @Test
    public void no3dViewShowsAndItsButtonAsksForTheContents() throws Exception {
        AppStart.layContents("harrier", "2015");
        Page.agreedTerms();
        Activity activity = AppStart.launch();
        ViewController.getInstance().init2D("CarViewer");
        AppStart.idle();

        assertEquals("ハリアー", ((TextView) activity.findViewById(R.id.headerText)).getText().toString());
        assertTrue(UnityPlayer.sentMessages.contains("CarViewer.Callback({\"method\" : \"init2DComplete\", \"arg\":{}})"));
        View downloadArea = activity.findViewById(R.id.no3dModelHiddenArea);
        // INVISIBLE rather than GONE, so the area keeps its layout space while hidden.
        assertEquals(View.INVISIBLE, downloadArea.getVisibility());

        ViewController.getInstance().ShowContentsDownloadButton();
        AppStart.idle();
        assertEquals(View.VISIBLE, downloadArea.getVisibility());
        activity.findViewById(R.id.no3dModelButton).performClick();
        assertTrue(UnityPlayer.sentMessages.contains("CarViewer.Callback({\"method\" : \"DownloadCarContents\", \"arg\":{}})"));

        // The finished download names noah while harrier is shown, so the check after it proves
        // the page does not switch cars.
        ViewController.getInstance().DownloadCompleteCallback("CarContents:noah:2014", "success", true);
        AppStart.idle();
        assertEquals("no car page to switch without 3D", "harrier", ViewController.getInstance().getCarCode());
    }
}
