/*
 * Follows a store from its map marker to its balloon and then to its detail panel, and runs the
 * panel's three actions, each behind a confirmation dialog. The device's location is off, and
 * StoreMapTest's helpers supply the map and wait for the two stores of the search. confirmed taps
 * a button, accepts the newest dialog and returns the Intent the activity started. Closing the
 * panel removes it from the view hierarchy.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.melneren.NoahMManual.R;

@RunWith(RobolectricTestRunner.class)
public class StoreDetailTest {
    @Test
    public void balloonDetailWithDemoCarsAndConfirmedActions() throws Exception {
        Activity activity = Page.started("noah", "2014");
        StoreMapTest.withoutLocation(activity);
        Ui.open(activity, R.id.menuButtonStore);
        GoogleMap map = StoreMapTest.map(activity);
        StoreMapTest.markers(map, 2);

        // Index 0 is the 丸の内 store, the first in the order that StoreMapTest also checks.
        Marker marunouchi = map.getMarkers().get(0);
        View balloon = map.tapMarker(marunouchi);
        assertEquals("メルネレン東京 丸の内店", Ui.text(balloon.findViewById(R.id.store_pop_store_name)));
        assertEquals("0.5 km", Ui.text(balloon.findViewById(R.id.store_pop_distance)));
        assertEquals(View.VISIBLE, balloon.findViewById(R.id.store_pop_image2).getVisibility());
        assertEquals(View.VISIBLE, balloon.findViewById(R.id.store_pop_image3).getVisibility());

        map.tapInfoWindow(marunouchi);
        // The panel is reached as the close button's grandparent, the ViewGroup that holds all the
        // detail views.
        ViewGroup detail = (ViewGroup) activity.findViewById(R.id.store_detail_closeButton).getParent().getParent();
        assertEquals("メルネレン東京 丸の内店", Ui.text(detail.findViewById(R.id.store_detail_saleoffece_store_name)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.store_detail_chanel_t_image).getVisibility());
        View inspection = detail.findViewById(R.id.store_detail_service_Inspection);
        View sameDay = detail.findViewById(R.id.store_detail_service_ImmediateInspection);
        // Inspection is offered and same-day inspection is not, so only the first is selected.
        assertTrue(inspection.isSelected() && !sameDay.isSelected());
        // Ui.fill reads the colour of the background's current state drawable, so the selected and
        // unselected services must fill differently.
        assertNotEquals("an offered service looks offered", Ui.fill(sameDay), Ui.fill(inspection));
        ViewGroup trialCars = detail.findViewById(R.id.store_detail_trialcar_list);
        // Trial cars arrive after the panel opens. The loop polls up to 100 times, sleeping 100 ms
        // and idling the main looper so posted results reach the list.
        for (int i = 0; i < 100 && trialCars.getChildCount() == 0; i++) {
            Thread.sleep(100);
            Ui.settle();
        }
        assertEquals(1, trialCars.getChildCount());
        assertEquals("ノア X", Ui.text(trialCars.getChildAt(0).findViewById(R.id.store_detail_car_name)));
        ViewGroup displayCars = detail.findViewById(R.id.store_detail_democar_list);
        assertEquals("ハリアー G", Ui.text(displayCars.getChildAt(0).findViewById(R.id.store_detail_car_name)));
        assertTrue(((ImageView) detail.findViewById(R.id.store_detail_store_image)).getDrawable() != null);

        // No Intent is started until the dialog's positive button is pressed, so each action is
        // checked through confirmed.
        Intent route = confirmed(activity, detail, R.id.store_detail_go_store_button);
        // The route goes from saddr to daddr, where daddr is the store's point 35.685,139.77.
        assertEquals("http://maps.google.com/maps?saddr=35.681236,139.767125&daddr=35.685,139.77", route.getDataString());
        Intent call = confirmed(activity, detail, R.id.store_detail_tell_store_button);
        // ACTION_CALL places the call directly rather than opening the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0312345678", call.getDataString());
        Intent dealer = confirmed(activity, detail, R.id.store_detail_go_pc_site_button);
        assertEquals("http://dealer.example/service/dealer/spt/store-detail?mode=form&vname=search&OFFICE_CD=13001&STORE_CD_TCOM=001",
                dealer.getDataString());

        Ui.tap(detail.findViewById(R.id.store_detail_closeButton));
        // After closing, the close button can no longer be found, so the panel has been removed
        // rather than hidden.
        assertNull(activity.findViewById(R.id.store_detail_closeButton));
    }

    /**
     * Taps the button, clicks the newest dialog's positive button and idles the looper for 1200
     * ms. It then takes the next Intent the activity started, which is null if none was started.
     */
    private static Intent confirmed(Activity activity, View detail, int button) {
        Ui.tap(detail.findViewById(button));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
