package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.config.Const;

@RunWith(RobolectricTestRunner.class)
public class StoreMapTest {
    @Test
    public void theMapSearchesTheStoresOfTheVisibleArea() throws Exception {
        Activity activity = Page.started("noah", "2014");
        LocationManager location = StoreMapTest.withoutLocation(activity);

        Ui.open(activity, R.id.menuButtonStore);
        GoogleMap map = map(activity);
        assertEquals(Const.TOKYO_CENTRAL_OFFICE, map.getCameraPosition().target);
        assertEquals(13f, map.getCameraPosition().zoom, 0f);
        assertEquals(List.of("0 メルネレン東京 丸の内店", "1 メルネレン東京 江東店"), markers(map, 2));
        assertEquals(1, map.getGroundOverlays().size());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Ui.tap(activity, R.id.store_map_current_location_button);
        Location yokohama = new Location(LocationManager.GPS_PROVIDER);
        yokohama.setLatitude(35.4510);
        yokohama.setLongitude(139.6300);
        shadowOf(location).simulateLocation(yokohama);
        Ui.settle();
        assertEquals(35.4510, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(List.of("0 メルネレン横浜店"), markers(map, 1));
    }

    /** A device whose location providers are off. */
    static LocationManager withoutLocation(Activity activity) {
        LocationManager location = activity.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return location;
    }

    static GoogleMap map(Activity activity) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.google_map)).getMap();
    }

    /** The markers once the search has answered, as "snippet title". */
    static List<String> markers(GoogleMap map, int expected) throws InterruptedException {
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
