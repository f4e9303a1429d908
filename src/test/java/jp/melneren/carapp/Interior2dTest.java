/*
 * Robolectric test of the 2D interior view. It switches to interior, passes Page.when the car data
 * query, then checks the frame's image and touch point buttons for each viewpoint. Touch points
 * start hidden and switchiTouchPointButton toggles them. A tapped point shows a list of entries,
 * and the second viewpoint rebuilds the frame with its own points. Switching to exterior removes
 * the frame. images and points look only at the frame's direct children by type, so views nested
 * deeper are not counted.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.melneren.NoahMManual.R;

@RunWith(RobolectricTestRunner.class)
public class Interior2dTest {
    @Test
    public void imageAndTouchPointsPerViewpoint() throws Exception {
        Activity activity = Page.started("harrier", "2015");

        Ui.tap(activity, R.id.switchiInteriorButton);
        // The colour name and the empty JSON parts list are URL-encoded as UTF-8, as any query
        // value must be.
        Page.when("GetCarDataNative", "GetCarDataNative?colorName=" + URLEncoder.encode("ブラック", "UTF-8")
                + "&colorPartsJson=" + URLEncoder.encode("[]", "UTF-8"));
        ViewGroup frame = activity.findViewById(R.id.interior2dFrameLayout);
        assertNotNull(frame);
        assertEquals(1, images(frame));
        List<Button> points = points(frame);
        assertEquals(2, points.size());
        // Touch points stay hidden until the touch point switch is pressed.
        assertEquals(View.GONE, points.get(0).getVisibility());

        Ui.tap(activity, R.id.switchiTouchPointButton);
        assertEquals(View.VISIBLE, points.get(0).getVisibility());
        Ui.tap(points.get(0));
        ListView list = TouchPointListTest.shownList();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ステアリングスイッチ", Ui.rowText(list, 0, R.id.touchpointName));
        Ui.tapRow(list, 0);
        Ui.tap(activity.findViewById(R.id.popupContentsArea).findViewById(R.id.closeButton));

        Ui.tap(activity, R.id.switchiViewpointButton1);
        // points is read again because changing viewpoint replaces the frame's buttons, and the
        // old list would still hold the first viewpoint's ones.
        points = points(frame);
        assertEquals("the second viewpoint's points", 1, points.size());
        // The switch was left on from the first viewpoint, so these points start visible and the
        // next tap turns them off.
        assertEquals(View.VISIBLE, points.get(0).getVisibility());
        Ui.tap(activity, R.id.switchiTouchPointButton);
        assertEquals(View.GONE, points.get(0).getVisibility());

        Ui.tap(activity, R.id.switchiExteriorButton);
        assertNull(activity.findViewById(R.id.interior2dFrameLayout));
    }

    private static int images(ViewGroup frame) {
        int images = 0;
        for (int i = 0; i < frame.getChildCount(); i++) {
            images += frame.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        return images;
    }

    private static List<Button> points(ViewGroup frame) {
        List<Button> points = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof Button) {
                points.add((Button) frame.getChildAt(i));
            }
        }
        return points;
    }
}
