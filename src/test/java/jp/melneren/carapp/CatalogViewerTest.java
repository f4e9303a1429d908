/*
 * Drives the catalog viewer popup end to end under native graphics. Two catalog rows go into the
 * library table, the library opens, and a cover is tapped; the popup, read from the library
 * adapter's viewer, is then checked through its seek bar, pager, back-cover link, fading header
 * and back button. Next, the other catalog's last spread is laid out at 480 by 320 so pixels can
 * be read from its two halves. Last, that catalog's zip is moved aside while a page is built,
 * which shows that an unreadable archive leaves the page image empty.
 */
package jp.melneren.carapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;
import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogViewerTest {
    @Test
    public void spreadsSeekBarFirstPageLinkFadingAndBack() throws Exception {
        Activity activity = Page.started("noah", "2014");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("carapp.db").getPath(), null, 0);
        NewsSyncTest.waitForArticles(db, 4);
        // The catalog rows are inserted only after the article wait, so they are in the table when
        // the library is opened below.
        db.execSQL("INSERT INTO LIBRARY_CATALOG_INFO (CATALOG_ID, VERSION) VALUES ('C001', '2')");
        db.execSQL("INSERT INTO LIBRARY_CATALOG_INFO (CATALOG_ID, VERSION) VALUES ('C002', '1')");
        db.close();
        Ui.open(activity, R.id.menuButtonLibrary);
        ListView shelves = activity.findViewById(R.id.catalogList);
        // getView is called directly on the adapter with no convertView, so the shelf row is built
        // even though the ListView has not laid it out.
        ViewGroup shelf = shelves.getAdapter().getView(0, null, shelves).findViewById(R.id.LibraryCatalogLinearLayout);
        Ui.tap(shelf.getChildAt(1).findViewById(R.id.LibraryCatalogImage));

        // The popup is read by reflection from the viewer that the library adapter holds, so it is
        // the one the cover tap opened.
        PopupWindow popup = viewerPopup();
        View viewer = popup.getContentView();
        assertEquals("ノア カタログ", Ui.text(viewer.findViewById(R.id.viewerCatalogName)));
        // The counter counts printed pages, not pager items: six pages fold into a cover, two
        // two-page spreads and a back cover, which is four items.
        assertEquals("1/6", Ui.text(viewer.findViewById(R.id.viewerPageText)));
        ViewPager pager = viewer.findViewById(R.id.viewerPager);
        assertEquals("a cover, two spreads and a back cover", 4, pager.getAdapter().getCount());

        // Seek bar positions are page numbers; with the cover as item 0, page 2 falls in the
        // spread that follows it, item 1.
        drag(viewer.findViewById(R.id.viewerPageSeekBar), 2);
        assertEquals("page 2 on the bar is the first spread", 1, pager.getCurrentItem());

        pager.setCurrentItem(3);
        Ui.settle();
        // instantiateItem hands back the page view itself, so it is cast to View to reach the link
        // inside the back cover.
        View backCover = (View) pager.getAdapter().instantiateItem(pager, 3);
        View firstPageLink = backCover.findViewById(R.id.viewerPagerFirstLink);
        assertEquals(View.VISIBLE, firstPageLink.getVisibility());
        Ui.tap(firstPageLink);
        assertEquals(0, pager.getCurrentItem());

        View header = viewer.findViewById(R.id.viewerHeaderArea);
        // The real four-second sleep gives the header time to start its fade-out on its own;
        // alphaAfter then reads the alpha that animation ends on.
        Thread.sleep(4000);
        Ui.settle();
        assertEquals(0f, alphaAfter(header), 0.01f);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap on the pager, which should set
        // an animation ending at full opacity.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        Ui.settle();
        assertEquals("a tap brings the header back", 1f, alphaAfter(header), 0.01f);

        Ui.tap(viewer.findViewById(R.id.viewerBackButton));
        assertFalse(popup.isShowing());
        // Opening the same cover again after the back button shows that the viewer can be opened
        // once more after it is closed.
        Ui.tap(shelf.getChildAt(1).findViewById(R.id.LibraryCatalogImage));
        assertTrue("the library is free again", viewerPopup().isShowing());

        Ui.tap(viewerPopup().getContentView().findViewById(R.id.viewerBackButton));
        // The first viewer is closed before row 0 is tapped, so viewerPopup now returns the viewer
        // for the other catalog.
        Ui.tap(shelf.getChildAt(0).findViewById(R.id.LibraryCatalogImage));
        viewer = viewerPopup().getContentView();
        pager = viewer.findViewById(R.id.viewerPager);
        assertEquals("five pages: a cover and two spreads", 3, pager.getAdapter().getCount());
        SeekBar seekBar = viewer.findViewById(R.id.viewerPageSeekBar);
        // Dragging to getMax lands on the last page; with five pages the last item is 2, the
        // spread holding pages 4 and 5.
        drag(seekBar, seekBar.getMax());
        assertEquals(2, pager.getCurrentItem());
        View lastSpread = (View) pager.getAdapter().instantiateItem(pager, 2);
        // The spread is measured and laid out at a fixed 480 by 320, so its image view has a size
        // before the drawable's bitmap is sampled.
        lastSpread.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        lastSpread.layout(0, 0, 480, 320);
        Bitmap pages = ((IBitmapDrawable) ((ImageView) lastSpread.findViewById(R.id.viewerPagerImage)).getDrawable()).getBitmap();
        // Sampling at a quarter and at three quarters of the width, at mid height, reads the
        // middle of the left page and of the right page.
        assertEquals("page 4 on the left", 0xFF6A1B9A, pages.getPixel(pages.getWidth() / 4, pages.getHeight() / 2));
        assertEquals("page 5 on the right", 0xFF1565C0, pages.getPixel(pages.getWidth() * 3 / 4, pages.getHeight() / 2));
        // The first-page link also shows on the last spread of a catalog that has no back cover.
        assertEquals(View.VISIBLE, lastSpread.findViewById(R.id.viewerPagerFirstLink).getVisibility());

        // The zip is renamed away only while item 1 is built and renamed back straight after, so
        // the archive is in place again before the assertion runs.
        File zip = new File(ViewController.getInstance().getLibraryView().getAdapter().getViewer().getZipPath());
        File away = new File(zip.getPath() + ".away");
        assertTrue(zip.renameTo(away));
        View unreadable = (View) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(away.renameTo(zip));
        assertNull("an unreadable catalog gives an empty page", ((ImageView) unreadable.findViewById(R.id.viewerPagerImage)).getDrawable());
    }

    /** A finger moving the seek bar to a position and letting go. */
    private static void drag(SeekBar seekBar, int progress) {
        // The listener is taken from the Robolectric shadow, so the start and stop tracking calls
        // wrap setProgress the way a real drag does.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        seek.onStopTrackingTouch(seekBar);
        Ui.settle();
    }

    private static PopupWindow viewerPopup() {
        // Reads the private popup field by name on the viewer the library adapter holds, so it
        // follows whichever viewer was opened last.
        return ReflectionHelpers.getField(ViewController.getInstance().getLibraryView().getAdapter().getViewer(), "mPopupWindow");
    }

    private static float alphaAfter(View view) {
        Transformation end = new Transformation();
        // Asks the view's animation for its transformation 10 seconds past now, which gives the
        // alpha it ends on; the view must have an animation set, or getAnimation returns null.
        view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis() + 10000, end);
        return end.getAlpha();
    }
}
