/*
 * Robolectric test of a normal 3D start where the terms were agreed before. The header, grade and
 * colour labels and the menu are filled in, and no terms popup OK button exists. The messages sent
 * to the engine include a ShowCar callback with engine type gas and an initComplete callback.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.melneren.NoahMManual.R;

@RunWith(RobolectricTestRunner.class)
public class Launch3DTest {
    @Test
    public void overlayShowsAndUnityIsToldToShowTheCar() throws Exception {
        Activity activity = Page.started("noah", "2014");

        assertEquals("ノア", ((TextView) activity.findViewById(R.id.headerText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.switchiMenuButton).getVisibility());
        assertEquals("X", ((TextView) activity.findViewById(R.id.gradeName)).getText().toString());
        assertEquals("ホワイトパール", ((TextView) activity.findViewById(R.id.colorName)).getText().toString());
        assertNotNull(activity.findViewById(R.id.menuButtonNews));
        assertNull("terms agreed before: no popup", activity.findViewById(R.id.okButton));
        // All messages are joined with newlines so one contains check covers every message and a
        // failure prints the whole log.
        String sent = String.join("\n", UnityPlayer.sentMessages);
        // The two callbacks differ in spacing around the colon, so each is matched in its own
        // exact form.
        assertTrue(sent, sent.contains("CarViewer.Callback({\"method\":\"ShowCar\",\"arg\":{\"engineType\":\"gas\""));
        assertTrue(sent, sent.contains("CarViewer.Callback({\"method\" : \"initComplete\""));
    }
}
