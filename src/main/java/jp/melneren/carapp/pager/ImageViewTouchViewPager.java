/*
 * ViewPager for the catalog viewer that lets a zoomed ImageViewTouch scroll before a swipe turns
 * the page, and reports every touch to the viewer first.
 */
package jp.melneren.carapp.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import jp.melneren.carapp.unityinterface.controller.ViewController;

/**
 * カタログビューアのViewPager。拡大中の画像は端までスクロールしてからページを送る。
 */
public class ImageViewTouchViewPager extends ViewPager {

	public ImageViewTouchViewPager(Context context) {
		super(context);
	}

	public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// ViewPager asks this before paging. While the image can still move by dx, returning true
		// leaves the swipe to the image; only at its edge does the pager take it.
		if (v instanceof ImageViewTouch) {
			return ((ImageViewTouch) v).canScroll(dx);
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

	/**
	 * タッチをビューアに渡し、フェードアウトしたヘッダー・フッターを戻す。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Assumes the library view, its adapter and its viewer all exist whenever this pager
		// receives touches.
		ViewController.getInstance().getLibraryView().getAdapter().getViewer().imageTouchCheck(ev);
		return super.dispatchTouchEvent(ev);
	}
}
