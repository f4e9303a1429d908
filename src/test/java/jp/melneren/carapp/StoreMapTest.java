/*
 * Exercises the store map page. Without Play services the page refuses to open and shows a dialog.
 * With them it opens centred on Const.TOKYO_CENTRAL_OFFICE at zoom 13, with two store markers and
 * one ground overlay. The current-location button is then tried three ways: with the providers
 * off, with GPS on and a simulated fix in Yokohama, and offline with no fix.
 * StubServers.storeSearches counts the searches the store server received. withoutLocation, map
 * and markers are shared with StoreDetailTest and StoreLocationTest.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.location.LocationManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.config.Const;
import jp.melneren.carapp.host.StubServers;

@RunWith(RobolectricTestRunner.class)
public class StoreMapTest {
    @Test
    public void theMapSearchesTheStoresOfTheVisibleArea() throws Exception {
        Activity activity = Page.started("noah", "2014");
        LocationManager location = StoreMapTest.withoutLocation(activity);

        // The static field is set to SERVICE_MISSING for this first open only; it is set back to
        // SUCCESS once the dialog is dismissed, so the next open builds the map.
        GooglePlayServicesUtil.available = ConnectionResult.SERVICE_MISSING;
        Ui.open(activity, R.id.menuButtonStore);
        assertNull("no store page without Play services", activity.findViewById(R.id.store_map_current_location_button));
        assertEquals("GooglePlayServicesが使用出来ません", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GooglePlayServicesUtil.available = ConnectionResult.SUCCESS;

        Ui.open(activity, R.id.menuButtonStore);
        GoogleMap map = map(activity);
        assertEquals(Const.TOKYO_CENTRAL_OFFICE, map.getCameraPosition().target);
        assertEquals(13f, map.getCameraPosition().zoom, 0f);
        // Markers read as "snippet title", in the order the map returns them.
        assertEquals(List.of("0 メルネレン東京 丸の内店", "1 メルネレン東京 江東店"), markers(map, 2));
        assertEquals(1, map.getGroundOverlays().size());

        // Counts are compared against this baseline, because opening the page has already made
        // searches.
        int searches = StubServers.storeSearches.get();
        Ui.tap(activity, R.id.store_map_current_location_button);
        // With both providers off, the camera does not move, and the two stores are shown again
        // once the search answers.
        assertEquals("the camera stays, the stores come back", 2, markers(map, 2).size());
        // searchesAfterAWhile lets any delayed search run before counting, so exactly one new
        // search is required, not merely at least one.
        assertEquals(searches + 1, searchesAfterAWhile());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Ui.tap(activity, R.id.store_map_current_location_button);
        Location yokohama = new Location(LocationManager.GPS_PROVIDER);
        yokohama.setLatitude(35.4510);
        yokohama.setLongitude(139.6300);
        // The fix arrives through the shadow LocationManager as a GPS fix, and Ui.settle then runs
        // the camera move and the search.
        shadowOf(location).simulateLocation(yokohama);
        Ui.settle();
        assertEquals(35.4510, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(List.of("0 メルネレン横浜店"), markers(map, 1));
        // Moving the camera led to exactly one more search.
        assertEquals("one search when the camera moved", searches + 2, searchesAfterAWhile());

        // A null active network leaves the device offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Ui.tap(activity, R.id.store_map_current_location_button);
        // Advances the main looper six seconds with no fix, so any timeout shorter than that has
        // fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("offline and no fix in time: the location updates stop", List.of(), shadowOf(location).getLocationUpdateListeners());
    }

    /** The store server's count of searches, once any search still waiting has had its time. */
    private static int searchesAfterAWhile() throws InterruptedException {
        // Three rounds of a 1200 ms looper idle and a 300 ms real sleep, which gives both delayed
        // main-thread tasks and other threads time to search.
        for (int i = 0; i < 3; i++) {
            Ui.settle();
            Thread.sleep(300);
        }
        return StubServers.storeSearches.get();
    }

    /** A device whose location providers are off. */
    static LocationManager withoutLocation(Activity activity) {
        // Both the GPS and network providers are disabled, so neither can give a fix.
        LocationManager location = activity.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return location;
    }

    static GoogleMap map(Activity activity) {
        // The fragment is looked up on each call, so a reopened store page gives its new map.
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.google_map)).getMap();
    }

    /** The markers once the search has answered, as "snippet title". */
    static List<String> markers(GoogleMap map, int expected) throws InterruptedException {
        // Polls up to 100 times, idling the looper and sleeping 100 ms. If the count never
        // matches, it still returns what is shown, and the caller's assertion reports the
        // difference.
        for (int i = 0; i < 100; i++) {
            Ui.settle();
            List<Marker> shown = map.getMarkers();
            if (shown.size() == expected) {
                break;
            }
            Thread.sleep(100);
        }
        return map.getMarkers().stream().map(m -> m.getSnippet() + " " + m.getTitle()).collect(Collectors.toList());
    }
}
