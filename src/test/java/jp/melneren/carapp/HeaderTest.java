package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.util.Util;

@RunWith(RobolectricTestRunner.class)
public class HeaderTest {
    @Test
    public void menuHeaderFooterAndInfoButtons() throws Exception {
        Activity activity = Page.started("noah", "2014");
        View menuLayout = (View) activity.findViewById(R.id.menuButtonNews).getParent().getParent();
        assertEquals(-Util.dipToPx(200), menuLayout.getX(), 0.5f);

        tap(activity, R.id.headerMenuButton);
        assertEquals(0, menuLayout.getX(), 0.5f);
        tap(activity, R.id.headerMenuButton);
        assertEquals(-Util.dipToPx(200), menuLayout.getX(), 0.5f);

        View header = (View) activity.findViewById(R.id.headerText).getParent().getParent();
        View footer = (View) activity.findViewById(R.id.gradeName).getParent().getParent().getParent();
        tap(activity, R.id.switchiMenuButton);
        assertEquals(-Util.dipToPx(44), header.getY(), 0.5f);
        assertEquals(Util.dipToPx(100), footer.getY(), 0.5f);
        tap(activity, R.id.switchiMenuButton);
        assertEquals(0, header.getY(), 0.5f);
        assertEquals(0, footer.getY(), 0.5f);

        tap(activity, R.id.headerInfoButton);
        assertEquals("App Version 1.0.0", ((TextView) activity.findViewById(R.id.InfomationVersion)).getText().toString());
        assertEquals("Contents Version 1.0.2",
                ((TextView) activity.findViewById(R.id.InfomationContentsVersion)).getText().toString());
    }

    private static void tap(Activity activity, int id) {
        View button = activity.findViewById(id);
        assertEquals(true, button.isEnabled());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
