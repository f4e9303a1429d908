/*
 * A full-area layer behind the side menu: any touch on it clears the header's menu flag and slides
 * the menu away, and after drawing it is moved at once to x = 40 dip.
 */
package jp.melneren.carapp.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

public class MenuLayerView extends AbstractView {

	public MenuLayerView(ViewGroup layout) {
		mLayout = layout;

		mLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//out areaのタッチを受け付けたらメニューを消す処理を走らせる
	          	SLog.d("menu out area touch!");
				mViewController.getHeaderView().hideMenuFlagSet();
				mViewController.getMenuView().hideMove();
				// Returning false leaves the touch unconsumed, so the layer's own view handling
				// still receives the event.
				return false;
			}
			
			public boolean onTouchEvent(MotionEvent event) {
			    SLog.d("menu out area --onTouchEvent true");
			    return true;
			}		    
		});
	}

	@Override
	protected void mainLogic() {

	}

	/**
	 * メニューレイヤーの初期位置を設定
	 */
	@Override
	protected void drawViewAfter() {
		// Converts 40 dip to pixels and sets x right away, since the duration is 0. The listener
		// callbacks are all empty.
		ObjectAnimator animation = ObjectAnimator.ofFloat(mLayout, "x", Util.dipToPx(40.0f));
		animation.setDuration(0);
		animation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animation.start();
	}
}
