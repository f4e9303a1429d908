/*
 * Tracks a 1-based page number beside a ViewFlipper so the flipper is never moved before page 1 or
 * past mMaxPage. Call setmMaxPage before paging forward.
 */
package jp.melneren.carapp.util;

import android.widget.ViewFlipper;

public class ViewFlipperManager {
	private ViewFlipper mFlipper = null;
	/**
	 * The last page number. While it is 0, isLastPage is false from page 1 on, so showNext keeps
	 * advancing.
	 */
	private int mMaxPage = 0;
	private int mNowPage = 1;

	public ViewFlipperManager(ViewFlipper aFlipper) {
		mFlipper = aFlipper;
	}

	public void setmMaxPage(int aMaxPage) {
		mMaxPage = aMaxPage;
	}

	public boolean isFirstPage(){
		return (mNowPage == 1);
	}

	public boolean isLastPage(){
		return (mNowPage == mMaxPage);
	}

	/**
	 * Only the counter guards the flipper here, so the flipper and mNowPage stay in step. For
	 * example, on page 1 nothing moves.
	 */
	public void showPrevious() {
		if (mNowPage != 1) {
			mNowPage--;
			mFlipper.showPrevious();
		}
	}

	public void showNext() {
		if (!isLastPage()) {
			mNowPage++;
			mFlipper.showNext();
		}
	}

}
