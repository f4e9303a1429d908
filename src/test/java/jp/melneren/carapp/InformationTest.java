/*
 * Robolectric test of the information page: two buttons open a popup whose web view URL is read
 * before the popup is closed, and the rest start activities whose intents are read back. Setup
 * lays out contents with AppStart.layContents, agrees the terms, launches, starts 3D and loads
 * footer data, then taps the info button. A page written under the returned contents root then
 * replaces the bundled asset for the how-to popup. Store links are checked as market intents, the
 * page must stay put when no app can take the intent, and an installed catalog package turns its
 * button into a MAIN launch.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    @Test
    public void popupsAndTheButtonsIntents() throws Exception {
        // root is kept because the later how-to page must be written inside it.
        File root = AppStart.layContents("noah", "2014");
        Page.agreedTerms();
        Activity activity = AppStart.launch();
        AppStart.init3D();
        Page.footerData();
        Ui.tap(activity, R.id.headerInfoButton);
        assertEquals("インフォメーション", Ui.title(activity));

        assertEquals("file:///android_asset/Resources/howtouse/phone/howto_noah.html", popup(activity, R.id.infomationHowtoButton, "このAppの使い方"));
        assertEquals("file:///android_asset/Resources/term/phone/agreement_noah.html", popup(activity, R.id.infomationKiyakuButton, "ご利用規約"));
        File downloaded = new File(root, "appcontents/howtouse/phone/howto_noah.html");
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), "<p>new</p>".getBytes());
        // The same button now loads a file URL for the written page instead of the android_asset
        // one, so a copy under appcontents wins.
        assertEquals("file://" + downloaded.getPath(), popup(activity, R.id.infomationHowtoButton, "このAppの使い方"));

        assertEquals("market://details?id=jp.melneren.catalog", started(activity, R.id.infomationCatalogButton).getDataString());
        assertEquals("market://details?id=jp.melneren.app.ToyotaPortalApp", started(activity, R.id.infomationPortalButton).getDataString());
        assertEquals("https://apps.melneren.example/", started(activity, R.id.infomationOtherApp).getDataString());
        // With activity checking on, Robolectric throws when no installed activity resolves the
        // intent, which is how a device without a store app behaves.
        shadowOf(activity.getApplication()).checkActivities(true);
        Ui.tap(activity, R.id.infomationPortalButton);
        assertEquals("no store app on the device", "インフォメーション", Ui.title(activity));
        // Turned off again so the later started calls record their intents without needing a
        // resolver.
        shadowOf(activity.getApplication()).checkActivities(false);

        PackageInfo catalogApp = new PackageInfo();
        catalogApp.packageName = "jp.melneren.catalog";
        catalogApp.applicationInfo = new ApplicationInfo();
        catalogApp.applicationInfo.packageName = catalogApp.packageName;
        catalogApp.applicationInfo.processName = catalogApp.packageName;
        // With a package of this name installed, the catalog button launches that app rather than
        // opening its store page.
        shadowOf(activity.getPackageManager()).installPackage(catalogApp);
        Intent launch = started(activity, R.id.infomationCatalogButton);
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals("jp.melneren.catalog.MainActivity", launch.getComponent().getClassName());
    }

    private static String popup(Activity activity, int button, String title) {
        Ui.tap(activity, button);
        assertEquals(title, Ui.text(activity.findViewById(R.id.popupTitle)));
        String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        Ui.tap(activity, R.id.closeButton);
        // assertNull on the title confirms the popup's view was removed, not just hidden.
        assertNull(activity.findViewById(R.id.popupTitle));
        return url;
    }

    private static Intent started(Activity activity, int button) {
        Ui.tap(activity, button);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
        // intent its own tap started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
