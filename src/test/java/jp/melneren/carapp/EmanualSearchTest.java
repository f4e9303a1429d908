/*
 * Seeds twenty search history rows with rising timestamps, the nineteenth holding a real keyword,
 * then opens the search category and expects the history newest first. A keyword whose hits page
 * as twenty and then five is moved through with next and previous. After that search, the history
 * still lists twenty entries: the new keyword on top, and the oldest seeded entry dropped. Tapping
 * a history row runs it again, a result opens its page, and back returns to the results. A second
 * visit builds its lists with no history fragment left over from the first.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.db.SearcthHistoryDao;
import jp.melneren.carapp.fragment.EmanualSearchHistoryFragment;

@RunWith(RobolectricTestRunner.class)
public class EmanualSearchTest {
    @Test
    public void resultsPageByTwentyAndHistoryKeepsTheNewestTwenty() throws Exception {
        Activity activity = Page.started("noah", "2014");
        SearcthHistoryDao history = new SearcthHistoryDao(activity, "carapp.db");
        SQLiteDatabase db = history.getWritableDatabase();
        for (int i = 1; i <= 20; i++) {
            // Timestamps run from 10:00:01 to 10:00:20, so the newest row, 言葉20, comes first in
            // the history list.
            db.execSQL("INSERT INTO SEARCH_HISTORY VALUES (?, ?)",
                    new Object[] {i == 19 ? "シート" : "言葉" + i, String.format("2026-01-01 10:00:%02d", i)});
        }
        history.closeDb();
        EmanualTest.open(activity);
        Ui.tapRow(Ui.list(activity.findViewById(R.id.emanual_contents_view)), 1);

        ListView shown = Ui.list(activity.findViewById(R.id.search_list));
        assertEquals(20, shown.getAdapter().getCount());
        assertEquals("言葉20", Ui.rowText(shown, 0, R.id.emanualSearchContentsText));

        search(activity, "ランプ");
        shown = Ui.list(activity.findViewById(R.id.search_list));
        assertEquals(20, shown.getAdapter().getCount());
        // The hits split into a page of twenty and a page of five.
        Ui.tap(activity, R.id.search_next_button);
        assertEquals(5, Ui.list(activity.findViewById(R.id.search_list)).getAdapter().getCount());
        Ui.tap(activity, R.id.search_prev_button);
        assertEquals(20, Ui.list(activity.findViewById(R.id.search_list)).getAdapter().getCount());

        // The empty search must not add a history row: afterwards the list runs from ランプ and 言葉20
        // down to 言葉2 at row 19, with 言葉1 pushed past twenty.
        search(activity, "");
        Ui.tap(activity, R.id.headerBackButton);
        shown = Ui.list(activity.findViewById(R.id.search_list));
        assertEquals(20, shown.getAdapter().getCount());
        assertEquals("ランプ", Ui.rowText(shown, 0, R.id.emanualSearchContentsText));
        assertEquals("言葉2", Ui.rowText(shown, 19, R.id.emanualSearchContentsText));

        // Row 2 is シート, after ランプ and 言葉20, and running it again finds a single result.
        Ui.tapRow(shown, 2);
        shown = Ui.list(activity.findViewById(R.id.search_list));
        assertEquals(1, shown.getAdapter().getCount());
        assertEquals("シートの調整", Ui.rowText(shown, 0, R.id.emanualSearchContentsText));
        Ui.tapRow(shown, 0);
        assertEquals("シートの調整", Ui.title(activity));
        Ui.tap(activity, R.id.headerBackButton);
        assertEquals("back on the results", "検索", Ui.title(activity));

        // Two backs leave search for the top list, so row 1 opens search afresh.
        Ui.tap(activity, R.id.headerBackButton);
        Ui.tap(activity, R.id.headerBackButton);
        Ui.tapRow(Ui.list(activity.findViewById(R.id.emanual_contents_view)), 1);
        assertEquals(20, Ui.list(activity.findViewById(R.id.search_list)).getAdapter().getCount());
        assertTrue("the first visit's lists left with it", activity.getFragmentManager().getFragments().stream()
                .noneMatch(fragment -> fragment instanceof EmanualSearchHistoryFragment));
    }

    private static void search(Activity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.search_field)).setText(keyword);
        Ui.tap(activity, R.id.search_button);
    }
}
