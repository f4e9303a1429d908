/*
 * Robolectric test of the library shelf. With four news articles synced and catalog C001 stored at
 * version 1, the first shelf row offers a download and the second an update. Pressing both in a
 * row must send only one DownloadCatalog message. The completion callback then records C002 in
 * LIBRARY_CATALOG_INFO and hides that row's download button. Last, car_library.json is edited so
 * that a value no longer parses, and the shelf must still list the first catalog. shelf builds the
 * first list row fresh from the adapter and returns its catalog layout.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Test
    public void shelvesDownloadAndUpdateThroughTheEngine() throws Exception {
        Activity activity = Page.started("noah", "2014");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("carapp.db").getPath(), null, 0);
        NewsSyncTest.waitForArticles(db, 4);
        // Storing C001 at version 1 is what makes one row offer an update rather than a download.
        db.execSQL("INSERT INTO LIBRARY_CATALOG_INFO (CATALOG_ID, VERSION) VALUES ('C001', '1')");

        Ui.open(activity, R.id.menuButtonLibrary);
        ViewGroup shelf = shelf(activity);
        assertEquals(2, shelf.getChildCount());
        assertEquals("ノア アクセサリー", Ui.text(shelf.getChildAt(0).findViewById(R.id.LibraryCatalogName)));
        assertEquals(View.VISIBLE, shelf.getChildAt(0).findViewById(R.id.LibraryCatalogDownloadButton).getVisibility());
        assertEquals("ノア カタログ", Ui.text(shelf.getChildAt(1).findViewById(R.id.LibraryCatalogName)));
        assertEquals(View.VISIBLE, shelf.getChildAt(1).findViewById(R.id.LibraryCatalogUpdateButton).getVisibility());

        int sent = UnityPlayer.sentMessages.size();
        press(shelf.getChildAt(0).findViewById(R.id.LibraryCatalogDownloadButton));
        press(shelf.getChildAt(1).findViewById(R.id.LibraryCatalogUpdateButton));
        // subList views only the messages added by the two presses.
        List<String> asked = UnityPlayer.sentMessages.subList(sent, UnityPlayer.sentMessages.size());
        assertEquals("a second tap waits for the first download", 1, asked.size());
        assertTrue(asked.get(0), asked.get(0).contains("\"method\" : \"DownloadCatalog\", \"arg\":{\"catalogId\":\"C002\", "
                + "\"url\":\"https://contents.example/library/C002.zip\""));

        // The key is Catalog: followed by the catalog ID, matching the download that was just
        // asked for.
        ViewController.getInstance().DownloadCompleteCallback("Catalog:C002", "success", true);
        Ui.settle();
        assertEquals(List.of("C001 1", "C002 1"), NewsSyncTest.rows(db, "SELECT CATALOG_ID, VERSION FROM LIBRARY_CATALOG_INFO ORDER BY CATALOG_ID"));
        // shelf is built again because the earlier row was made before the callback and still
        // shows the old buttons.
        shelf = shelf(activity);
        assertEquals(View.GONE, shelf.getChildAt(0).findViewById(R.id.LibraryCatalogDownloadButton).getVisibility());
        db.close();

        Path library = Paths.get(ContentsPathDirectory.getInstance().GetApplicationRoot(), "car_library.json");
        // The replaced value becomes text that does not parse, and the shelf must still show the
        // first catalog's name.
        Files.write(library, new String(Files.readAllBytes(library), StandardCharsets.UTF_8)
                .replace("20261015", "未定").getBytes(StandardCharsets.UTF_8));
        // Leaving for news and coming back makes the shelf build again from the edited file.
        Ui.open(activity, R.id.menuButtonNews);
        Ui.open(activity, R.id.menuButtonLibrary);
        assertEquals("a date that does not parse", "ノア アクセサリー", Ui.text(shelf(activity).getChildAt(0).findViewById(R.id.LibraryCatalogName)));
    }

    private static ViewGroup shelf(Activity activity) {
        ListView shelves = activity.findViewById(R.id.catalogList);
        // getView with a null convertView inflates a fresh row, so it reflects the adapter's
        // current data and not a recycled view.
        return shelves.getAdapter().getView(0, null, shelves).findViewById(R.id.LibraryCatalogLinearLayout);
    }

    private static void press(View button) {
        long now = SystemClock.uptimeMillis();
        // Down and up events at (1, 1), inside the button, go through the button's own touch
        // handling, which performClick would skip.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Ui.settle();
    }
}
