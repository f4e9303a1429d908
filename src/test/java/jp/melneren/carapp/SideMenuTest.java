package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    @Test
    public void eachEntryOpensItsPage() throws Exception {
        AppStart.layContents("noah", "2014");
        Page.agreedTerms();
        Activity activity = AppStart.launch();
        AppStart.init3D();
        Page.footerData();

        open(activity, R.id.menuButtonNews);
        assertEquals("ニュース", title(activity));
        assertNotNull(activity.findViewById(R.id.newsFragmentArea));

        open(activity, R.id.menuButtonLibrary);
        assertEquals("ライブラリー", title(activity));
        assertNotNull(activity.findViewById(R.id.catalogList));

        open(activity, R.id.menuButtonStore);
        assertNotNull(activity.findViewById(R.id.store_map_location_change_button));

        open(activity, R.id.menuButtonEmanual);
        assertTrue(UnityPlayer.sentMessages.contains("CarViewer.Callback({\"method\" : \"DownloadEmanual\", \"arg\":{}})"));
        open(activity, R.id.menuButtonFaq);
        assertTrue(UnityPlayer.sentMessages.contains("CarViewer.Callback({\"method\" : \"DownloadFaq\", \"arg\":{}})"));

        open(activity, R.id.menuButtonCarViewer);
        assertEquals("ノア", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gradeName).getVisibility());
    }

    private static void open(Activity activity, int entry) {
        activity.findViewById(R.id.headerMenuButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.headerText)).getText().toString();
    }
}
