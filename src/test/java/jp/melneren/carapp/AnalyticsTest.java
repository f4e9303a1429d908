/*
 * Checks that page views are tracked while online and that unsent feedback ratings are uploaded
 * once the car viewer opens. Two ratings are stored as unsent, and the test opens pages through
 * menu buttons and reads pageName and prop2 from AppMeasurement.tracked. It then removes the
 * active network and expects no new tracking.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.omniture.AppMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.db.FeedbackHistoryDao;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void pagesAreTrackedOnlineAndUnsentRatingsAreUploadedOnce() throws Exception {
        Activity activity = Page.started("noah", "2014");
        FeedbackHistoryDao ratings = new FeedbackHistoryDao(activity, "carapp.db");
        ratings.registFeedBackHistory("CON0001", 1);
        ratings.registFeedBackHistory("CON0002", 3);
        assertTrue(pageNames().contains("noah_app:android:top"));

        Ui.open(activity, R.id.menuButtonNews);
        assertTrue(pageNames().contains("noah_app:android:news"));

        Ui.open(activity, R.id.menuButtonCarViewer);
        // The upload runs apart from the test thread, so this polls up to 50 times 100 ms until no
        // rating is left unsent.
        for (int i = 0; i < 50 && !ratings.selectNotSendFeedbackHistory().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(ratings.selectNotSendFeedbackHistory().isEmpty());
        assertTrue(props2().contains("tcv_app:android:CON0001"));
        assertTrue(props2().contains("tcv_app:android:CON0002"));

        int before = AppMeasurement.tracked.size();
        // A null active network is how the test makes the app see itself offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Ui.open(activity, R.id.menuButtonNews);
        assertEquals("offline: nothing is tracked", before, AppMeasurement.tracked.size());
        ratings.closeDb();
    }

    private static List<String> pageNames() {
        return AppMeasurement.tracked.stream().map(t -> t.get("pageName")).collect(Collectors.toList());
    }

    private static List<String> props2() {
        // Streams the list under its lock because the upload may still be adding entries.
        synchronized (AppMeasurement.tracked) {
            return AppMeasurement.tracked.stream().map(t -> t.get("prop2")).collect(Collectors.toList());
        }
    }
}
