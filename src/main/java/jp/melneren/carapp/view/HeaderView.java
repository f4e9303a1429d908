/*
 * Builds the app header from the tablet or phone layout and wires its buttons. The constructor
 * inflates the layout and finds only the touch-point button; show looks up the info, menu and
 * open/close buttons and attaches their listeners on the UI thread. As a result, hideMenuFlagSet,
 * updateMenuButtonVisibility and the two enable methods need show to have run first. The menu,
 * UI-parts and touch-point toggles each flip a boolean flag, swap the button drawable and call
 * ViewController. hideMove and showMove slide the whole header vertically through AnimationView.
 */
package jp.melneren.carapp.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.values.PageNames;
import jp.melneren.carapp.view.animation.AnimationView;

/**
 * ヘッダのViewクラス
 */
public class HeaderView {
	/** ViewController */
	private ViewController mViewController = null;
	/** インフレータ */
	private LayoutInflater mInflater = null;
	/** アクティビティ */
	private Activity mActivity = null;
	/** メニュー表示フラグ */
	private boolean mMenuStateFlg = false;
	/** ヘッダ表示フラグ */
	private boolean mHeaderStateFlg = true;
	/** タッチポイント表示フラグ */
	private boolean mToutchPointState = false;

	/** ヘッダレイアウト */
	private LinearLayout mHeaderLayout = null;
	/** ヘッダボタン */
	private Button mHeaderButton = null;
	/** メニューボタン */
	private Button mMenuButton = null;
	/** インフォメーションボタン */
	private Button mInfoButton = null;
	/** タッチポイントボタン */
	final Button mTouchPointButton;


	/** アニメーションView */
	AnimationView mAnimationView = null;

	/** ヘッダ、フッタアニメーションの移動幅(ヘッダ→上移動) */
	private final float ANIMATION_LENGTH_OF_MOVE = 34;
	/** ヘッダ、フッタアニメーションの移動幅(スマホ、ヘッダ→上移動) */
	private final float ANIMATION_LENGTH_OF_MOVE_PHONE = 44;

	/**
	 * コンストラクタ
	 */
	public HeaderView(){
		// The ViewController singleton must already hold its common activity, because the inflater
		// and every runOnUiThread call depend on it.
		mActivity = ViewController.getInstance().getCommonActivity();
		mInflater = mActivity.getLayoutInflater();

		if(Util.isTablet()){
			mHeaderLayout = (LinearLayout) mInflater.inflate(R.layout.header_layout, null);
		}else{
			mHeaderLayout = (LinearLayout) mInflater.inflate(R.layout.header_layout_phone, null);
		}
		mAnimationView = new AnimationView();
		mViewController = ViewController.getInstance();

		// Looked up in the constructor, unlike the other buttons, so setmToutchPointState can
		// change its drawable before show has run.
		mTouchPointButton = (Button) mHeaderLayout.findViewById(R.id.switchiTouchPointButton);
	}

	/**
	 * ViewParts取得
	 * @return ViewPrts
	 */
	public LinearLayout getHeaderLayout(){
		return mHeaderLayout;
	}

	/**
	 * ヘッダを表示する
	 * @param view 親のView
	 */
	public void show(final ViewGroup view){

		// Posting to the UI thread lets callers on other threads invoke show, because every
		// lookup, listener and addView happens inside run.
		mActivity.runOnUiThread(new Runnable () {
			public void run () {

				mInfoButton = (Button) mHeaderLayout.findViewById(R.id.headerInfoButton);
				mInfoButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SLog.d("info button click");
						ViewController.getInstance().DrawContentsView(PageNames.INFO);
					}
				});

				mMenuButton = (Button) mHeaderLayout.findViewById(R.id.headerMenuButton);
				mMenuButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SLog.d("menu button click");
						SLog.d("メニューボタンDisabled");
						// Both toggles are disabled on each press and stay disabled until
						// menuButtonEnabled and headerButtonEnabled are called. mHeaderButton is
						// assigned later in this same run, before any tap can arrive.
						mMenuButton.setEnabled(false);
						mHeaderButton.setEnabled(false);

						// mMenuStateFlg starts false, so the first tap opens the menu, and the
						// next one restores the default drawable and closes it.
						if (mMenuStateFlg) {
							SLog.d("menu off");
							Util.setDrawable(mMenuButton, mActivity.getResources().getDrawable(R.drawable.header_menu_default_button_selector));
							ViewController.getInstance().CloseMenu();
							mMenuStateFlg = false;
						}else{
							SLog.d("menu on");
							Util.setDrawable(mMenuButton, mActivity.getResources().getDrawable(R.drawable.header_menu_act_button_selector));
							mViewController.showMenu();
							mMenuStateFlg = true;
						}
					}
				});

				mHeaderButton = (Button) mHeaderLayout.findViewById(R.id.switchiMenuButton);
				mHeaderButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SLog.d("header open/close button click");
						mHeaderButton.setEnabled(false);
						mMenuButton.setEnabled(false);
						// mHeaderStateFlg starts true, so the first tap hides the UI parts and the
						// second shows them again.
						if (mHeaderStateFlg) {

							Util.setDrawable(mHeaderButton,  mActivity.getResources().getDrawable(R.drawable.switchi_menu_default_button_selector));
							ViewController.getInstance().CloseUiParts();
							mHeaderStateFlg = false;
						}else{
							Util.setDrawable(mHeaderButton,  mActivity.getResources().getDrawable(R.drawable.switchi_menu_act_button_selector));
							mViewController.showUiParts();
							mHeaderStateFlg = true;
						}
					}
				});

				mTouchPointButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// mToutchPointState starts false, so the first tap shows touch points
						// unless setmToutchPointState has changed the flag.
						if(mToutchPointState){
							Util.setDrawable(mTouchPointButton,  mActivity.getResources().getDrawable(R.drawable.switchi_touch_point_default_button_selector));
							mViewController.hideTouchPoint();
							mToutchPointState = false;
						}else{
							Util.setDrawable(mTouchPointButton,  mActivity.getResources().getDrawable(R.drawable.switchi_touch_point_act_button_selector));
							mViewController.showTouchPoint();
							mToutchPointState = true;
						}
					}
				});

				// Inserted at index 0, which makes the header the first child of the parent.
				view.addView(mHeaderLayout, 0);
			}
		});
	}

	/**
	 * ヘッダを隠すために移動させる
	 */
	public void hideMove(){
		// Holds the offset that Util.dipToPx returns for 34 (tablet) or 44 (phone). It is negated
		// below, so the header moves upward by that amount.
		int dp;
		if(Util.isTablet()){
			dp = Util.dipToPx(ANIMATION_LENGTH_OF_MOVE);
		}else{
			dp = Util.dipToPx(ANIMATION_LENGTH_OF_MOVE_PHONE);
		}
		mAnimationView.moveAnimationY(-dp, mHeaderLayout, 200, "HEADER_FOOTER_SHOW_HIDE");

	}

	/**
	 * ヘッダを表示するために移動させる
	 */
	public void showMove(){
		// Target 0 returns the header to its laid-out position; the duration and tag match
		// hideMove.
		mAnimationView.moveAnimationY(0, mHeaderLayout, 200, "HEADER_FOOTER_SHOW_HIDE");
	}

	/**
	 * ヘッダーのドロワーボタンが活性化する
	 */
	public void headerButtonEnabled(){
		mHeaderButton.setEnabled(true);
	}

	/**
	 * メニューボタンが活性化する
	 */
	public void menuButtonEnabled(){
		mMenuButton.setEnabled(true);
	}

	/**
	 * メニュ表示フラグを解除
	 */
	public boolean hideMenuFlagSet() {
		// Resets the flag and drawable without calling CloseMenu, and returns true only if the
		// menu had been marked open, so the caller learns whether anything changed.
		boolean hideFlag = false;
		if (mMenuStateFlg) {
			Util.setDrawable(mMenuButton, mActivity.getResources().getDrawable(R.drawable.header_menu_default_button_selector));
			mMenuStateFlg = false;
			hideFlag = true;
		}
		return hideFlag;
	}

	/**
	 * @param toutchPointState the mToutchPointState to set
	 */
	public void setmToutchPointState(boolean toutchPointState) {
		// Sets the flag and syncs the drawable, so the next tap of the touch-point button toggles
		// from this state.
		mToutchPointState = toutchPointState;

		if(mToutchPointState){
			Util.setDrawable(mTouchPointButton,  mActivity.getResources().getDrawable(R.drawable.switchi_touch_point_act_button_selector));
		}else{
			Util.setDrawable(mTouchPointButton,  mActivity.getResources().getDrawable(R.drawable.switchi_touch_point_default_button_selector));
		}
	}

	/**
	 * メニューボタンの表示・非表示切り替え処理
	 */
	public void updateMenuButtonVisibility(int visibility) {
		mMenuButton.setVisibility(visibility);
	}

}
