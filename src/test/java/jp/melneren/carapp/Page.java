package jp.melneren.carapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import jp.melneren.carapp.host.AppStart;

/** The localStorage page's answers for the sample car, and the user's earlier agreement to the terms. */
public class Page {
    public static final String COLOR_PARTS = "[{\"cd\":\"070\",\"div\":\"E\",\"id\":\"1\",\"img\":\"img/color/070.png\","
            + "\"name\":\"ホワイトパール\"},{\"cd\":\"218\",\"div\":\"E\",\"id\":\"2\",\"img\":\"img/color/218.png\","
            + "\"name\":\"ブラックマイカ\"}]";

    /** The app started for a car with a 3D model whose terms the user agreed to earlier, with its footer filled. */
    public static Activity started(String car, String generation) throws Exception {
        AppStart.layContents(car, generation);
        agreedTerms();
        Activity activity = AppStart.launch();
        AppStart.init3D();
        footerData();
        return activity;
    }

    public static void agreedTerms() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("AgreeVersion", "2").commit();
    }

    /**
     * The page running the app's queued scripts in order until one contains the given text, answering that one
     * (when an answer is given) and saying that it has finished.
     */
    public static void when(String script, String answer) throws Exception {
        for (int i = 0; i < 20 && !String.valueOf(shadowOf(AppStart.pageWebView()).getLastLoadedUrl()).contains(script); i++) {
            AppStart.endScript();
        }
        assertTrue(script, shadowOf(AppStart.pageWebView()).getLastLoadedUrl().contains(script));
        if (answer != null) {
            AppStart.answerPage(answer);
        }
        AppStart.endScript();
    }

    /** The page's answer to the footer's first script. */
    public static void footerData() throws Exception {
        AppStart.answerPage("InitFooterViewData?gradeName=X&colorName=" + URLEncoder.encode("ホワイトパール", "UTF-8")
                + "&colorPartsJson=" + URLEncoder.encode(COLOR_PARTS, "UTF-8"));
        AppStart.endScript();
    }
}
