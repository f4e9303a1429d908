/*
 * Builds the slide-in side menu. The constructor inflates the tablet or phone layout. show, on the
 * UI thread, links each button to a page through the controller and hides the e-manual, library
 * and FAQ entries with their separators when the resource booleans are false. It also creates the
 * hidden out-area layer and inserts the menu into the given layout, parked 200 dip to the left.
 * showMove slides the menu to x 0 and shows the layer; hideMove slides it back and hides the
 * layer. Both use fields set only inside show's runnable, so that runnable must have run first.
 */
package jp.melneren.carapp.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.values.PageNames;
import jp.melneren.carapp.view.animation.AnimationView;

public class MenuView {
	private LayoutInflater mInflater = null;
	private Activity mActivity = null;
	private ViewGroup mMenuLayout = null;
	private Button mMenuCarViewerButton;
	private Button mMenuNewsButton;
	private Button mMenuEmanualButton;
	private Button mMenuLibraryButton;
	private Button mMenuFaqButton;
	private Button mMenuStoreButton;
	private View mMenuSeparatorEmanual1, mMenuSeparatorEmanual2;
	private View mMenuSeparatorLibrary1, mMenuSeparatorLibrary2;
	private View mMenuSeparatorFaq1, mMenuSeparatorFaq2;
	private ViewGroup mMenuLayerLayout;//out area 処理を行うレイヤー
	private MenuLayerView mMenuLayerView;//outarea処理を行うレイヤークラス
	//animation
	AnimationView mAnimationView = null; 
	/**
	 * This single distance sets the initial parked x, the hide target and the visible width of the
	 * slide. It is converted to pixels with Util.dipToPx each time it is used.
	 */
	private final float ANIMATION_LENGTH_OF_MOVE = 200.0f;	// メニューボタンのx軸方向アニメーションの変化量 dip
	
	/**
	 * メニュー用ボタン
	 */
	public MenuView() {

		mActivity = ViewController.getInstance().getCommonActivity();
		mInflater = mActivity.getLayoutInflater();
		if (Util.isTablet()) {
			mMenuLayout = (ViewGroup) mInflater.inflate(R.layout.menu_layout, null);
		} else {
			mMenuLayout = (ViewGroup) mInflater.inflate(R.layout.menu_layout_phone, null);
		}
		
		mAnimationView = new AnimationView();		
	}

	public ViewGroup getMenuLayout() {
		return mMenuLayout;
	}

	/**
	 * メニューを表示する（UIスレッドで実行）
	 */
	public void show(final ViewGroup layout) {

		// All view lookups and hierarchy changes are posted to the UI thread, so show returns
		// before the menu is actually in place.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				/* 以下リスナーの追加処理 */
				mMenuCarViewerButton = (Button) mMenuLayout.findViewById(R.id.menuButtonCarViewer);
				mMenuCarViewerButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewController.getInstance().DrawContentsView(PageNames.CARVIEWER);
					}
				});

				mMenuNewsButton = (Button) mMenuLayout.findViewById(R.id.menuButtonNews);
				mMenuNewsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewController.getInstance().DrawContentsView(PageNames.NEWS);
					}
				});

				mMenuEmanualButton = (Button) mMenuLayout.findViewById(R.id.menuButtonEmanual);
				mMenuSeparatorEmanual1 = mMenuLayout.findViewById(R.id.menuSeparatorEmanual1);
				mMenuSeparatorEmanual2 = mMenuLayout.findViewById(R.id.menuSeparatorEmanual2);
				// When the flag is false, no listener is attached, and the button and both
				// separators are set to GONE so they leave no gap. The library and FAQ blocks
				// below follow the same rule.
				if(Util.getResBoolean(R.bool.menu_emanual_visible)){
					mMenuEmanualButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ViewController.getInstance().DrawContentsView(PageNames.EMANUAL);
						}
					});
				}else{
					mMenuEmanualButton.setVisibility(View.GONE);
					mMenuSeparatorEmanual1.setVisibility(View.GONE);
					mMenuSeparatorEmanual2.setVisibility(View.GONE);
				}
				
				mMenuLibraryButton = (Button) mMenuLayout.findViewById(R.id.menuButtonLibrary);
				mMenuSeparatorLibrary1 = mMenuLayout.findViewById(R.id.menuSeparatorLibrary1);
				mMenuSeparatorLibrary2 = mMenuLayout.findViewById(R.id.menuSeparatorLibrary2);
				if(Util.getResBoolean(R.bool.menu_library_visible)){
					mMenuLibraryButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ViewController.getInstance().DrawContentsView(PageNames.LIBRARY);
						}
					});
				}else{
					mMenuLibraryButton.setVisibility(View.GONE);
					mMenuSeparatorLibrary1.setVisibility(View.GONE);
					mMenuSeparatorLibrary2.setVisibility(View.GONE);
				}
				
				mMenuFaqButton = (Button) mMenuLayout.findViewById(R.id.menuButtonFaq);
				mMenuSeparatorFaq1 = mMenuLayout.findViewById(R.id.menuSeparatorFaq1);
				mMenuSeparatorFaq2 = mMenuLayout.findViewById(R.id.menuSeparatorFaq2);
				if(Util.getResBoolean(R.bool.menu_faq_visible)){
					mMenuFaqButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ViewController.getInstance().DrawContentsView(PageNames.FAQ);
						}
					});
				}else{
					mMenuFaqButton.setVisibility(View.GONE);
					mMenuSeparatorFaq1.setVisibility(View.GONE);
					mMenuSeparatorFaq2.setVisibility(View.GONE);
				}

				mMenuStoreButton = (Button) mMenuLayout.findViewById(R.id.menuButtonStore);
				mMenuStoreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewController.getInstance().DrawContentsView(PageNames.STORE);
					}
				});

				// out area 処理のレイヤーを追加
				mMenuLayerLayout = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.menulayer_layout, null);
				mMenuLayerView = new MenuLayerView(mMenuLayerLayout);
				mMenuLayerView.show(layout);
				
				// レイヤーは初期状態では非表示
				mMenuLayerLayout.setVisibility(View.GONE);

				/* コンテンツ表示領域に、レイアウトを配置 */
				layout.addView(mMenuLayout, 2);
				
                SLog.d("メニューの初期位置を設定");
				// 初期位置を設定
		        ObjectAnimator animation = ObjectAnimator.ofFloat(mMenuLayout, "x", -Util.dipToPx(ANIMATION_LENGTH_OF_MOVE));
		        animation.setDuration(0);

		        animation.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {}

					@Override
					public void onAnimationRepeat(Animator animation) {}

					@Override
					public void onAnimationEnd(Animator animation) {}

					@Override
					public void onAnimationCancel(Animator animation) {}
		        	
		        });
		        
		        animation.start();

			}
		});

	}
	
	/**
	 * メニュー用ボタンを表示する
     */
	public void showMove() {
		// x軸方向に移動する
		mAnimationView.moveAnimationX(0, mMenuLayout, 200L, "MENU_SHOW_HIDE");
		
		// The layer is shown at once rather than after the slide ends, so outside touches close
		// the menu while it is still moving in.
		mMenuLayerLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * メニュー用ボタンを非表示する
     */
	public void hideMove() {
		// The target is the negative of the same pixel distance, so show and hide move the menu
		// between x 0 and the parked position from show.
		int dx = Util.dipToPx(ANIMATION_LENGTH_OF_MOVE);
		
		mAnimationView.moveAnimationX(-dx, mMenuLayout, 200L, "MENU_SHOW_HIDE");

		// Hiding the layer stops it from catching touches once the menu is closing.
		mMenuLayerLayout.setVisibility(View.GONE);
	}
	
	public void menuButtonEnabled() {
		// Only logs; it changes no button state.
		SLog.d("メニューボタンEnabled");
	}

}
