package jp.melneren.carapp;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.lang.reflect.Method;

/** A manual or popup page's script calling the "android" bridge that the app registered on its WebView. */
public class Bridge {
    public static void click(WebView page, String notification) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        Method click = bridge.getClass().getMethod("clickNotification", String.class);
        click.setAccessible(true);
        click.invoke(bridge, notification);
        Ui.settle();
    }
}
