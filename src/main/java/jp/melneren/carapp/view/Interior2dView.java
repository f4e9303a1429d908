/*
 * Shows the 2D interior image screen and its touch points. show overrides the base version so that
 * mainLogic (empty here), adding the layout and drawViewAfter all run on the UI thread; hide
 * removes the layout on the UI thread. setInterior2DImage stores the interior number and creates
 * one Interior2dTouchPoint on the layout. It initialises that helper with grade and colour codes
 * and shows its points only if ViewController reports touch points as visible. updateView redraws
 * with the stored number after dropping the helper.
 */
package jp.melneren.carapp.view;

import android.view.ViewGroup;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.touchpoint.Interior2dTouchPoint;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.Util;

public class Interior2dView extends AbstractView {

	private Interior2dTouchPoint mInteriorTouchPoint = null;
	/**
	 * Stays -1 until setInterior2DImage stores a value; updateView reuses whatever is stored.
	 */
	private int mInteriorNum = -1;

	public Interior2dView() {

		if(Util.isTablet()){
			mLayout = (ViewGroup)mInflater.inflate(R.layout.interior2d_layout, null);
		}else{
			mLayout = (ViewGroup)mInflater.inflate(R.layout.interior2d_layout_phone, null);
		}
	}

	/* (non-Javadoc)
	 * @see jp.melneren.carapp.view.AbstractView#show(android.view.ViewGroup)
	 */
	@Override
	public void show(final ViewGroup view) {
		mActivity.runOnUiThread(new Runnable () {
			public void run(){
				//各Viewの処理
				mainLogic();
				// Index 0 makes this layout the first child of the parent.
				view.addView(mLayout, 0);
				drawViewAfter();
			}
		});
	}

	/**
	 * レイアウトを親Viewから取り除く
	 */
	public void hide(final ViewGroup view) {

		mActivity.runOnUiThread(new Runnable () {
			public void run () {

				view.removeView(mLayout);
			}
		});
	}

	/**
	 * * インテリア画像更新
	 *
	 * @param gradeCd
	 *            グレード番号
	 * @param iColorCd
	 *            形式（カラー番号＋トリム番号）
	 */
	public void updateView(final String gradeCd, final String iColorCd) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// インフォが生きていた場合は消す
				if (mInteriorTouchPoint != null) {
					// The helper is discarded here, so setInterior2DImage builds a new
					// Interior2dTouchPoint instead of reusing one.
					mInteriorTouchPoint.deleteInteriorInfo();
					mInteriorTouchPoint = null;
				}
				setInterior2DImage(mInteriorNum, gradeCd, iColorCd);
			}
		});

	}

	/* (non-Javadoc)
	 * @see jp.melneren.carapp.view.AbstractView#mainLogic()
	 */
	@Override
	protected void mainLogic() {
	}

	/**
	 * 2Dインテリア画像を設定
	 * 
	 * @param interiorNum
	 *            現在のインテリア設定
	 * @param gradeCd
	 *            グレード番号
	 * @param iColorCd
	 *            形式（カラー番号＋トリム番号）
	 */
	public void setInterior2DImage(int interiorNum, String gradeCd, String iColorCd) {

		mInteriorNum = interiorNum;

		// 再生成
		hideTouchPoint();
		// Created once per layout and reused afterwards; on reuse, the old info is deleted before
		// init.
		if (mInteriorTouchPoint == null) {
			mInteriorTouchPoint = new Interior2dTouchPoint(mLayout);
		} else {
			mInteriorTouchPoint.deleteInteriorInfo();
		}

		mInteriorTouchPoint.init(mInteriorNum, gradeCd, iColorCd);
		// Points are shown only when the global flag is on; otherwise they stay hidden after
		// hideTouchPoint above.
		if (ViewController.getInstance().isShowTouchPoint()) {
			showTouchPoint();
		}
	}

	public void showTouchPoint() {
		if (mInteriorTouchPoint != null) {
			mInteriorTouchPoint.showTouchPoint();
		}
	}

	public void hideTouchPoint() {
		if (mInteriorTouchPoint != null) {
			mInteriorTouchPoint.hideTouchPoint();
		}
	}

}
