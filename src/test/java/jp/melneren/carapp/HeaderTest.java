/*
 * Robolectric test of the header's controls on a started car page: the MENU button moves the menu
 * panel between an x of minus 200 dip and 0, switchiMenuButton moves the header up and the footer
 * down and back, and the info button leads to a page whose title must fit and whose two version
 * labels are checked. Views are driven either by performClick through tap or by a real window
 * touch through touchCentre. Each helper idles the main looper for 500 ms afterwards, so posted
 * animations and callbacks finish before the next assertion reads positions.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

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
        // The menu panel is the grandparent of the news row, so its x shows whether the whole menu
        // is out; the 0.5 px tolerance absorbs float rounding of the converted size.
        View menuLayout = (View) activity.findViewById(R.id.menuButtonNews).getParent().getParent();
        assertEquals(-Util.dipToPx(200), menuLayout.getX(), 0.5f);

        tap(activity, R.id.headerMenuButton);
        assertEquals(0, menuLayout.getX(), 0.5f);
        // Counting messages before the touch lets the later check catch a menu row under MENU that
        // also reacted, since any extra message would raise the size.
        int sent = UnityPlayer.sentMessages.size();
        // A window-level touch goes through hit testing, unlike performClick, so it shows which of
        // the overlapping views actually receives it.
        touchCentre(activity, activity.findViewById(R.id.headerMenuButton));
        assertEquals(-Util.dipToPx(200), menuLayout.getX(), 0.5f);
        assertEquals("MENU took the touch, not a menu row under it", sent, UnityPlayer.sentMessages.size());

        View header = (View) activity.findViewById(R.id.headerText).getParent().getParent();
        View footer = (View) activity.findViewById(R.id.gradeName).getParent().getParent().getParent();
        tap(activity, R.id.switchiMenuButton);
        // Hidden, the header sits 44 dip above its place and the footer 100 dip below its place.
        assertEquals(-Util.dipToPx(44), header.getY(), 0.5f);
        assertEquals(Util.dipToPx(100), footer.getY(), 0.5f);
        int[] panelAt = new int[2];
        ((View) activity.findViewById(R.id.gradeName).getParent().getParent()).getLocationInWindow(panelAt);
        // Window coordinates are compared with the decor view's height, so a panel top at or below
        // that height leaves nothing of it on screen.
        assertTrue("the hidden footer is off screen", panelAt[1] >= activity.getWindow().getDecorView().getHeight());
        tap(activity, R.id.switchiMenuButton);
        assertEquals(0, header.getY(), 0.5f);
        assertEquals(0, footer.getY(), 0.5f);

        tap(activity, R.id.headerInfoButton);
        TextView title = activity.findViewById(R.id.headerText);
        assertTrue("the page's title has room", title.getWidth() >= title.getPaint().measureText(Ui.title(activity)));
        assertEquals("App Version 1.0.0", ((TextView) activity.findViewById(R.id.InfomationVersion)).getText().toString());
        assertEquals("Contents Version 1.0.2",
                ((TextView) activity.findViewById(R.id.InfomationContentsVersion)).getText().toString());
    }

    /** A finger on the middle of a view, dispatched through the window as a touch screen does. */
    private static void touchCentre(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a view at (10, 20) sized 100 by 40 is touched at (60.0, 40.0).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events carry the same down time, so the view treats them as one gesture, with the
        // up arriving 50 ms after the down.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void tap(Activity activity, int id) {
        View button = activity.findViewById(id);
        // Enabled is checked first because performClick runs the click listener even on a disabled
        // view.
        assertEquals(true, button.isEnabled());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
