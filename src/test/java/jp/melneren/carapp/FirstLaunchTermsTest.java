/*
 * Launches with an older stored agreement version, so the terms popup shows and no initComplete
 * message is sent yet. Tapping OK removes the popup, stores the newer version, and lets the
 * ShowCar and initComplete messages go out.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTermsTest {
    @Test
    public void termsPopupShowsUntilOkStoresTheVersion() throws Exception {
        AppStart.layContents("noah", "2014");
        // commit writes synchronously, so the older version is stored before launch reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("AgreeVersion", "1").commit();
        Activity activity = AppStart.launch();
        AppStart.init3D();

        assertEquals("ご利用規約", ((TextView) activity.findViewById(R.id.popupTitle)).getText().toString());
        assertEquals("file:///android_asset/Resources/term/phone/agreement_noah.html",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        // The sent messages are joined into one string, so a single substring check covers all of
        // them.
        assertFalse(String.join("\n", UnityPlayer.sentMessages).contains("initComplete"));

        activity.findViewById(R.id.okButton).performClick();
        // idle runs what the click posted before the popup and the preference are checked.
        AppStart.idle();
        assertNull(activity.findViewById(R.id.okButton));
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(activity).getString("AgreeVersion", null));
        String sent = String.join("\n", UnityPlayer.sentMessages);
        assertTrue(sent, sent.contains("\"method\":\"ShowCar\""));
        assertTrue(sent, sent.contains("initComplete"));
    }
}
