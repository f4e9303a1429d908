/*
 * Drives the location-change lists from area to prefecture to city, and checks that choosing a
 * city moves the map camera to that city's geocoded point. Before it opens the store page, the
 * test waits for the CITY table in carapp.db to hold at least five rows. Each list level is added
 * as a new panel in store_search_list_area, and shownList reads the topmost one. The header's back
 * button returns to the level below. The test ends by leaving and reopening the store page, to
 * show that the lists appear again.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Fragment;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.melneren.NoahMManual.R;

@RunWith(RobolectricTestRunner.class)
public class StoreLocationTest {
    @Test
    public void areaPrefectureAndCityListsMoveTheMapToTheGeocodedCity() throws Exception {
        Activity activity = Page.started("noah", "2014");
        StoreMapTest.withoutLocation(activity);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("carapp.db").getPath(), null, 0);
        // count gives 0 while CITY does not exist yet, so this one poll waits for both the table
        // and its rows, up to 100 × 100 ms.
        for (int i = 0; i < 100 && count(db) < 5; i++) {
            Thread.sleep(100);
            Ui.settle();
        }
        db.close();
        Ui.open(activity, R.id.menuButtonStore);
        GoogleMap map = StoreMapTest.map(activity);
        StoreMapTest.markers(map, 2);

        Ui.tap(activity, R.id.store_map_location_change_button);
        assertEquals("位置変更", Ui.title(activity));
        ListView areas = shownList(activity);
        assertEquals(8, areas.getAdapter().getCount());
        // Rebuilding each shown fragment with Fragment.instantiate and its arguments must give
        // equal arguments, as happens when Android restores fragments.
        for (Fragment shown : activity.getFragmentManager().getFragments()) {
            assertEquals("as the framework restores it", shown.getArguments(),
                    Fragment.instantiate(activity, shown.getClass().getName(), shown.getArguments()).getArguments());
        }
        assertEquals("関東", Ui.rowText(areas, 2, R.id.store_search_row_name));
        // Row 2 of the eight areas is 関東, which leads to seven prefectures with 東京都 at row 5.
        Ui.tapRow(areas, 2);
        ListView prefectures = shownList(activity);
        assertEquals(7, prefectures.getAdapter().getCount());
        assertEquals("東京都", Ui.rowText(prefectures, 5, R.id.store_search_row_name));
        Ui.tapRow(prefectures, 5);
        assertEquals(3, shownList(activity).getAdapter().getCount());
        // The test steps back, opens row 6 and reads its cities, then steps back and opens row 5
        // again, so each choice loads its own city list.
        Ui.tap(activity, R.id.headerBackButton);
        Ui.tapRow(shownList(activity), 6);
        assertEquals("川崎市", Ui.rowText(shownList(activity), 1, R.id.store_search_row_name));
        Ui.tap(activity, R.id.headerBackButton);
        Ui.tapRow(shownList(activity), 5);
        ListView cities = shownList(activity);
        assertEquals("千代田区", Ui.rowText(cities, 0, R.id.store_search_row_name));

        Ui.tapRow(cities, 0);
        // Waits until the camera latitude equals the 千代田区 value exactly; the assertions below then
        // allow a tolerance of 1e-9.
        for (int i = 0; i < 100 && map.getCameraPosition().target.latitude != 35.694003; i++) {
            Thread.sleep(100);
            Ui.settle();
        }
        assertEquals(35.694003, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(139.753595, map.getCameraPosition().target.longitude, 1e-9);
        // Choosing a city hides the whole list area, not just the top panel.
        assertEquals(View.GONE, activity.findViewById(R.id.store_search_list_area).getVisibility());

        Ui.open(activity, R.id.menuButtonCarViewer);
        Ui.open(activity, R.id.menuButtonStore);
        Ui.tap(activity, R.id.store_map_location_change_button);
        assertEquals("a second visit shows the lists again", 8, shownList(activity).getAdapter().getCount());
    }

    /** The list of the panel on top, the one that takes the taps. */
    private static ListView shownList(Activity activity) {
        // The last child is the panel added most recently, drawn above the others.
        ViewGroup panels = activity.findViewById(R.id.store_search_list_area);
        return Ui.list(panels.getChildAt(panels.getChildCount() - 1));
    }

    /**
     * Returns the number of CITY rows, or 0 while the table is missing and the query throws.
     */
    private static int count(SQLiteDatabase db) {
        try {
            return NewsSyncTest.rows(db, "SELECT cityCd FROM CITY").size();
        } catch (RuntimeException notYetMade) {
            return 0;
        }
    }
}
