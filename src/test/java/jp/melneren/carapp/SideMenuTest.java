/*
 * Opens each side-menu entry of the started noah 2014 app and checks where it lands. News and
 * library show titled pages, and the store entry shows the map's controls. The e-manual and FAQ
 * entries send messages to the engine, and the car viewer entry brings back the car's title and
 * grade.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.melneren.NoahMManual.R;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    @Test
    public void eachEntryOpensItsPage() throws Exception {
        Activity activity = Page.started("noah", "2014");

        Ui.open(activity, R.id.menuButtonNews);
        assertEquals("ニュース", Ui.title(activity));
        assertNotNull(activity.findViewById(R.id.newsFragmentArea));

        Ui.open(activity, R.id.menuButtonLibrary);
        assertEquals("ライブラリー", Ui.title(activity));
        assertNotNull(activity.findViewById(R.id.catalogList));

        Ui.open(activity, R.id.menuButtonStore);
        assertNotNull(activity.findViewById(R.id.store_map_location_change_button));

        // The e-manual and FAQ entries are checked only by the Callback message each one sends
        // through UnityPlayer, not by a page.
        Ui.open(activity, R.id.menuButtonEmanual);
        assertTrue(UnityPlayer.sentMessages.contains("CarViewer.Callback({\"method\" : \"DownloadEmanual\", \"arg\":{}})"));
        Ui.open(activity, R.id.menuButtonFaq);
        assertTrue(UnityPlayer.sentMessages.contains("CarViewer.Callback({\"method\" : \"DownloadFaq\", \"arg\":{}})"));

        // Going back to the car viewer sets the header to the car name ノア and makes the grade name
        // view visible again.
        Ui.open(activity, R.id.menuButtonCarViewer);
        assertEquals("ノア", Ui.title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gradeName).getVisibility());
    }
}
