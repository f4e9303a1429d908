/*
 * Runs a popup screen where the user reviews and changes the current car selection: car,
 * generation, grade, exterior colour, interior colour and option parts. The constructor inflates a
 * tablet or phone layout once, and show() builds a fresh PopupWindow around it and opens the index
 * page. The index rows are filled by callbacks from LocalStorageOperation, declared in
 * MoreCustomizeInterface and ChangeCompleteInterface. Each row opens a list page by switching
 * ViewFlipper children with slide animations. A pick is sent back through storage, and a success
 * result returns to the index and reloads it. The shared mClickFlag blocks double taps until a
 * failure, a cancel, or 1050 ms after a slide animation starts.
 */
package jp.melneren.carapp.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.json.ColorPartsdata;
import jp.melneren.carapp.json.GradeStrJson;
import jp.melneren.carapp.json.PartsBunruiJson;
import jp.melneren.carapp.json.PartsListStrJson;
import jp.melneren.carapp.json.UnityMessageShowCarJson;
import jp.melneren.carapp.json.VersionListJson;
import jp.melneren.carapp.sitecatalyst.SiteCatalystHolder;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;
import jp.melneren.carapp.unityinterface.view.AlertView;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.webview.IF.ChangeCompleteInterface;
import jp.melneren.carapp.webview.IF.MoreCustomizeInterface;
import jp.melneren.carapp.webview.LocalStorageOperation;

/**
 * Implements both callback interfaces so that LocalStorageOperation can hand this same instance
 * both the data for each page and the result of each change request.
 */
public class MoreCustomizeView implements MoreCustomizeInterface, ChangeCompleteInterface {

	/** クリック禁止ミリ秒 */
	private static final int CLICK_WAIT_MSEC = 1050;
	
	/**
	 * Anchor view given to show(). Both this popup and the terms popup are placed over it with
	 * showAtLocation.
	 */
	ViewGroup mParentMoreCustomizeView = null;
	/**
	 * Replaced on every show() by initView(). close() dismisses whichever window is current.
	 */
	private PopupWindow mPopupWindow;
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	/**
	 * Inflated once in the constructor and reused on every opening. Every findViewById in this
	 * class searches this tree, so rows and list contents stay around between openings until a
	 * page rebuilds them.
	 */
	private FrameLayout mMoreCustomizeLayout = null;
	/**
	 * Outer popup frame. mMoreCustomizeLayout sits inside its popupContentsArea, and show() makes
	 * this frame the popup's content view.
	 */
	private FrameLayout mPopupWindowLayout = null;
	private LocalStorageOperation mLocalStorageOperation = null;
	/**
	 * Same singleton as ViewController.getInstance(). It holds the current car and generation
	 * codes that most pages read and compare against.
	 */
	protected ViewController mViewController = null;
	
	/**
	 * These three title bar widgets are found again in initView(). Their roles change per page:
	 * contentsTitleBarSettings() turns the left button into a back button and takes the right
	 * button out of the bar, and showIndex() restores both.
	 */
	Button mPopupLeftButton = null;
	Button mPopupbarRightButton = null;
	TextView mPopupbarTitleText = null;
	
	/**
	 * Set from outside through setVersionList(). The car and generation pages read it without a
	 * null check, so it has to be set before those rows are used.
	 */
	private VersionListJson mVersionListJson;
	
	/** パーツ分類ID */
	private String mPartsBunruiId = null;
	
	/**
	 * Loaded once in createAnimation(). Only the two "out" animations carry
	 * MoveViewAnimationListener, and every page switch sets an out animation, so each switch
	 * restarts the delayed click release.
	 */
	private Animation mAnimRightIn = null;
	private Animation mAnimRightOut = null;
	private Animation mAnimLeftIn = null;
	private Animation mAnimLeftOut = null;
	
	/** カーオプション各ページ用のフリッパー */
	private ViewFlipper mMoreCustomizeFlipper = null;
	/** カーオプションの中の画面切り替え用フリッパー */
	private ViewFlipper mOptionFlipper = null;
	
	/** ページを移動するカーオプションフラグ。falseは再読み込み */
	private boolean mMovePageFlg = true;
	
	/** クリックフラグ */
	private boolean mClickFlag = false;
	
	/***
	 * コンストラクタ
	 */
	public MoreCustomizeView() {
		// The controller's common Activity has to exist before this view is built, because the
		// inflater and every resource lookup come from it.
		mActivity = ViewController.getInstance().getCommonActivity();
		mInflater = mActivity.getLayoutInflater();
		mViewController = ViewController.getInstance();
		
		// カーオプション　ルートレイアウトの取得(タブレットと電話で分ける)
		if(Util.isTablet()){
			// Tablets and phones get separate layout files. Both layouts must define the same view
			// ids, because the rest of the class looks them up without checking the device type.
			mMoreCustomizeLayout = (FrameLayout) mInflater.inflate(R.layout.more_customize_layout, null);
			mPopupWindowLayout = (FrameLayout) mInflater.inflate(R.layout.popup_window_layout, null);
		} else {
			mMoreCustomizeLayout = (FrameLayout) mInflater.inflate(R.layout.more_customize_layout_phone, null);
			mPopupWindowLayout = (FrameLayout) mInflater.inflate(R.layout.popup_window_layout_phone, null);
		}

		
		// Nests the customize content inside the popup frame. Only the outer frame is given to
		// PopupWindow.setContentView in show().
		FrameLayout popupContentsView = (FrameLayout) mPopupWindowLayout.findViewById(R.id.popupContentsArea);
		popupContentsView.addView(mMoreCustomizeLayout);
	
		// Storage singleton that serves the page data and carries out the change requests for this
		// screen.
		mLocalStorageOperation = LocalStorageOperation.getInstance();
		// Animations are created here rather than per show(), so their listeners stay attached for
		// the life of this object.
		createAnimation();
		
		// Asks the controller for the available car list once, when this object is built, not on
		// each opening.
		mViewController.GetAvailableCarList();
	}
	

	
	/**
	 * Called at the start of each show(). It creates a new PopupWindow with the shaped background
	 * and finds the flippers and title bar widgets again in the reused layout.
	 */
	private void initView() {
		// PopupWindow準備
	    mPopupWindow = new PopupWindow(mActivity.getApplicationContext());
	    // 背景の設定
	    mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popup_window_shape));
		
	    // ViewFlipperを展開
	    mMoreCustomizeFlipper = (ViewFlipper) mMoreCustomizeLayout.findViewById(R.id.moreCustomizeFlipper);
	    // Both flippers are switched by enum ordinal: mMoreCustomizeFlipper by MoreCustomizePage
	    // and this one by MoreCusutomizeOptionPage. The order of each enum must therefore match
	    // the order of that flipper's children in the layout.
	    mOptionFlipper = (ViewFlipper) mMoreCustomizeLayout.findViewById(R.id.optionFlipper);
	    
	    // 共通
	    mPopupbarTitleText = (TextView) mMoreCustomizeLayout.findViewById(R.id.titlebarText);
		// The left button keeps its identity across pages; only its drawable, size and listener
		// are swapped.
		mPopupLeftButton = (Button) mMoreCustomizeLayout.findViewById(R.id.popupLeftButton);
		// A sub-page may have taken the complete button out of the layout: the one found before is kept.
		if(mPopupbarRightButton == null){
			mPopupbarRightButton = (Button) mMoreCustomizeLayout.findViewById(R.id.popupbarRightButton);
		}
		
	}

	/**
	 * Entry point that opens the screen. A null parent is logged and nothing is shown. Otherwise
	 * it sends the analytics trigger, rebuilds the window, and on the UI thread fills the index,
	 * wires the estimate and terms rows and finally shows the popup.
	 */
	public void show(final ViewGroup paerntFooterview) {
		if (paerntFooterview == null) {
			SLog.e("paerntView is null");
			return;
		}

		// Activityに渡されたviewをメンバーに格納
		mParentMoreCustomizeView = paerntFooterview;
		
		// The analytics trigger is sent on every opening, after the null check but before anything
		// is drawn.
		mViewController.sendSiteCatalyst(SiteCatalystHolder.Trigger.MORECUSTOMIZE);
		
		// Must run before the runnable below, because showIndex() uses the title bar widgets that
		// initView() looks up.
		initView();
		
		// Activity.runOnUiThread runs the action at once when called on the UI thread and
		// otherwise posts it. Either way, the popup content is set before showAtLocation inside
		// the same runnable.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 表示画面を展開
				showIndex();
				
                // The update notice is only ever hidden here. The layout is reused, so once the
                // resource flag is false it stays hidden on later openings.
                final TextView updateText = (TextView) mMoreCustomizeLayout.findViewById(R.id.attentionText5);
                if(!Util.getResBoolean(R.bool.more_customize_contents_update_text_visible)){
                	updateText.setVisibility(View.GONE);
                }

				// The estimate button is re-wired on every opening. Each call replaces the
				// previous listener, so taps never stack up.
				final Button estimateButton = (Button) mMoreCustomizeLayout.findViewById(R.id.estimateButton); // お見積り
			    estimateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showEstimate();
					}
				});
			    
				// The terms row opens a separate popup through showTerm() and does not change
				// pages in the flippers.
				LinearLayout termsView = (LinearLayout)mMoreCustomizeLayout.findViewById(R.id.termsView); // 　ご利用規約
				termsView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTerm();
					}
				});
			    
				// PopupWindowに対してwindowを設定
				mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			    mPopupWindow.setContentView(mPopupWindowLayout);
			    // Runs on every opening before the window appears. doComplete() later calls
			    // removesetSelectedCarBKLS and doCancel() calls cancelSelectedCar, so the pair
			    // brackets one open-to-close cycle in storage.
			    mLocalStorageOperation.setSelectedCarBKLS();
			    SLog.d("setSelectedCarBKLS call.");
			    // Centred over the parent, with the size given by the MATCH_PARENT window layout
			    // mode set just above.
			    mPopupWindow.showAtLocation(mParentMoreCustomizeView, Gravity.CENTER, 0, 0);
			}
		});
		
	    // indexのトップ位置にスクロールする
		ScrollView scrollView = (ScrollView) mMoreCustomizeLayout.findViewById(R.id.indexPage);
		// The scroll is posted to the ScrollView's own queue so it runs after the layout pass; a
		// scroll done before layout could be undone by it.
		if (scrollView != null) {
			final ScrollView scroll = scrollView;
			scroll.post(new Runnable() {
				@Override
				public void run() {
					scroll.fullScroll(View.FOCUS_UP);
				}
			});
		}
	}

	
	
	/***
	 * indexを表示
	 */
	public void showIndex() {
		// indexに表示するデータを取得
		getMoreCustomizeData();
		// The data request above goes out first, and the storage callbacks fill the grade, colour
		// and option rows on their own. This runnable only resets the title bar and the car and
		// generation rows to the index state.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// 共通ボタン関連
				mViewController.hideProgress();
				// Each null widget logs and returns early. Everything after it, including the page
				// switch back to the index, is then skipped.
				if(mPopupbarTitleText == null){
					SLog.e("mPopupvarTitleText is null");
					return;
				} else {
					mPopupbarTitleText.setText(mActivity.getResources().getString(R.string.header_more_customize_top_string));
				}
				
				if(mPopupLeftButton == null){
					SLog.e("mPopupLeftButton is null");
					return;
				} else {
					// Restores the cancel look and size, because a list page will have turned this
					// button into a back button.
					Util.setDrawable(mPopupLeftButton, getCancelButtonDrawable());
					mPopupLeftButton.setLayoutParams(getCancelButtonLayoutParams());
					mPopupLeftButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doCancel();
						}
					});
				}
				
				if(mPopupbarRightButton == null){
					SLog.e("mPopupbarRightButton is null");
					return;
				} else {
					
				    // contentsTitleBarSettings() takes the complete button out of its container,
				    // so it is re-added here only when missing. Adding a view that already has a
				    // parent throws IllegalStateException in Android.
				    if(null == mMoreCustomizeLayout.findViewById(R.id.popupbarRightButton)){
				    	FrameLayout popupbarRightView = (FrameLayout) mMoreCustomizeLayout.findViewById(R.id.popupbarRightView);
				    	popupbarRightView.addView(mPopupbarRightButton);
				    }
				    
					// 完了ボタンを設定		
					mPopupbarRightButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doComplete();
						}
					});
					// Fills the car and generation rows and applies the visibility flags before
					// the page may slide back.
					viewHideCheck();
					// Switches pages only when the index is not already shown, so the first
					// opening does not play a slide animation.
					if(mMoreCustomizeFlipper.getDisplayedChild() != MoreCustomizePage.INDEX.ordinal()){
						moveIndexPage();
					}
				}
			}
		});
	}
	
	/***
	 * 車種名用のLayoutを作る
	 */
	private void getCarNameCallBack() {
		// Private and called from viewHideCheck(), not by storage. It wires the car row to open
		// the car list and shows the current car's display name.
		SLog.d("---getCarNameCallBack call");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if (mMoreCustomizeLayout == null)
					return;
				
				final ViewGroup contentsView;
				// Any failure, such as a missing view or missing car data, is printed and leaves
				// the row as it was instead of crashing the UI thread.
				try {
					contentsView = (ViewGroup) mMoreCustomizeLayout.findViewById(R.id.carContentsView);	
					contentsView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(!isClick()){
								clickStart();
								showCarView();
							}
						}
					});
					
				// Converts the current car code into its display name through the car data JSON.
				String car = mViewController.getCarCode();
				car = mViewController.getCarDataJson().getCarNameByCar(car);
				TextView carContentsValueTextView = (TextView) mMoreCustomizeLayout.findViewById(R.id.carContentsValue); 
				carContentsValueTextView.setText(car);

				} catch (Exception e) {
					// 取得できなかった場合のクラッシュ対策
					e.printStackTrace();
				}
			}
		});
	}

	/***
	 * 世代名用のLayoutを作る
	 */
	private void getGenerationNameCallBack() {
		// Builds the generation row: a tap opens the generation list, and the value shows the
		// display model year of the current car and generation taken from mVersionListJson.
		SLog.d("---getGenerationNameCallBack call");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if (mMoreCustomizeLayout == null)
					return;

				try {
					final ViewGroup generationContentsView = (ViewGroup) mMoreCustomizeLayout.findViewById(R.id.generationContentsView);	
					generationContentsView.setOnClickListener(new View.OnClickListener() {
					
						public void onClick(View v) {
							if(!isClick()){
								clickStart();
								showGenerationView();
							}
						}
					});

					
				String generation = mVersionListJson.getDisplayModelYear(
																		  mViewController.getCarCode(),
																		  mViewController.getGenerationCode());
				final TextView generationLabelTextView = (TextView) mMoreCustomizeLayout.findViewById(R.id.generationContentsName); 
				final TextView generationTextView = (TextView) mMoreCustomizeLayout.findViewById(R.id.generationContentsValue); 
				generationTextView.setText(generation);
				
				
				// 世代が1つしかない場合は選択不可にする
				if(mVersionListJson.getGenerationListCount(mViewController.getCarCode()) < 2){
					generationContentsView.setEnabled(false);
					generationLabelTextView.setTextColor(mActivity.getResources().getColor(R.color.more_cusutomize_option_bunrui_disable_text_color));
					generationTextView.setTextColor(mActivity.getResources().getColor(R.color.more_cusutomize_option_bunrui_disable_text_color));
					ImageView imageArrow = (ImageView) generationContentsView.findViewById(R.id.imageArrow);
					imageArrow.setVisibility(View.GONE);
				}
				
				} catch (Exception e) {
					// 取得できなかった場合のクラッシュ対策
					e.printStackTrace();
				}
			}
		});
	}
	
	/***
	 * 車種選択画面を表示する
	 */
	private void showCarView() {

		// Rebuilds the car list each time it opens. When called from a click handler,
		// runOnUiThread runs at once, so the list is filled before moveCarListPage() below
		// switches the page.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LinearLayout contentsLayout;
				LinearLayout contentsView = (LinearLayout) mMoreCustomizeLayout.findViewById(R.id.carListContentsView);
				// Cleared first, because the layout is reused and the list would otherwise grow on
				// each visit.
				contentsView.removeAllViews();
				int listCounter = 0; 
				
				// 一番上にスクロールさせる
				ScrollView scrollView = (ScrollView) mMoreCustomizeLayout.findViewById(R.id.contentsCarListPage);
				scrollViewScrollTop(scrollView);
				
				// One row is built for each car code in the version list, in the list's order.
				for (String car : mVersionListJson.getCarList()) {
					
					if(Util.isTablet()){
						contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_list_view, null);
					} else {
						contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_list_view_phone, null);
					}
					
					final String carListItem = car;
					// A tap only asks for confirmation. OK runs ChangeCarRunnable for this car
					// code; Cancel runs CancelRunnable, which releases the click flag straight
					// away.
					contentsLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(!isClick()){
								SLog.d("car: " + carListItem + " is click");
								clickStart();
								showAlertView("confirm", "車種を変更することにより、選択内容がリセットされます。",
										new Handler(), new ChangeCarRunnable(carListItem), 
										new Handler(), new CancelRunnable());
							}
						}
					});
					
					// リスト内の位置に応じた背景を設定
					setContentsListDrawable(contentsLayout, listCounter, mVersionListJson.getCarList().size() - 1);
					
                    // チェックマークの表示
					 if(mViewController.getCarCode().equals(car)){
						 // The current car is checked and its row disabled. A disabled row does
						 // not dispatch clicks, so the car already in use cannot be picked again.
						 ImageView selectedImage = (ImageView) contentsLayout.findViewById(R.id.selectedImage);
						 if(Util.isTablet()){
							 Util.setDrawable(selectedImage, mActivity.getResources().getDrawable(R.drawable.list_check_pad));
						 } else {
							 Util.setDrawable(selectedImage, mActivity.getResources().getDrawable(R.drawable.list_check_phone));
						 }
						 contentsLayout.setEnabled(false);
					 }
					
					TextView contentsText = (TextView) contentsLayout.findViewById(R.id.contentsText);
					// Row text is the display name, while the click handler keeps the raw car
					// code.
					contentsText.setText(mViewController.getCarDataJson().getCarNameByCar(car));
					contentsView.addView(contentsLayout);
					listCounter++;
				}
				
				// Sets the page title, turns the left button into back and takes out the complete
				// button while the list page is open.
				contentsTitleBarSettings(mActivity.getResources().getString(R.string.more_customize_contents_car_string));
				
			}
		});
		// Called outside the runnable. It still follows the list build, because both go through
		// runOnUiThread in this order.
		moveCarListPage();
	}
	
	/***
	 * 世代選択画面を表示する
	 */
	private void showGenerationView() {

		// Same pattern as showCarView() for the current car's generations. Rows show the display
		// model year; clicks carry the generation code.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LinearLayout contentsLayout;
				LinearLayout contentsView = (LinearLayout) mMoreCustomizeLayout.findViewById(R.id.generationListContentsView);
				contentsView.removeAllViews();
				int listCounter = 0; 
				
				// 一番上にスクロールさせる
				ScrollView scrollView = (ScrollView) mMoreCustomizeLayout.findViewById(R.id.contentsGenerationListPage);
				scrollViewScrollTop(scrollView);

				String car = mViewController.getCarCode();
				// The generation list is fetched again inside the loop for the last index, so it
				// is read twice per row.
				for (String generation : mVersionListJson.getGenerationList(car)) {

					if(Util.isTablet()){
						contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_list_view, null);
					} else {
						contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_list_view_phone, null);
					}

					final String generationListItem = generation;
					contentsLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(!isClick()){
								SLog.d("generation: " + generationListItem + " is click");
								clickStart();
								// Confirmation goes through the same alert as the car change. OK
								// leads to selectGeneration(), which sends a download message
								// rather than a storage change.
								showAlertView("confirm", "世代を変更することにより、選択内容がリセットされます。",
										new Handler(), new ChangeGenerationRunnable(generationListItem), 
										new Handler(), new CancelRunnable());
							}
						}
					});
					
					// リスト内の位置に応じた背景を設定
					setContentsListDrawable(contentsLayout, listCounter, mVersionListJson.getGenerationList(car).size() - 1);
					
                    // チェックマークの表示
					 if(mViewController.getGenerationCode().equals(generation)){
						 ImageView selectedImage = (ImageView) contentsLayout.findViewById(R.id.selectedImage);
						 if(Util.isTablet()){
							 Util.setDrawable(selectedImage, mActivity.getResources().getDrawable(R.drawable.list_check_pad));
						 } else {
							 Util.setDrawable(selectedImage, mActivity.getResources().getDrawable(R.drawable.list_check_phone));
						 }
						 contentsLayout.setEnabled(false);
					 }
										
					TextView contentsText = (TextView) contentsLayout.findViewById(R.id.contentsText);
					// The label is built from the car and generation pair, not from the generation
					// code alone.
					contentsText.setText(mVersionListJson.getDisplayModelYear(car, generation));
					
					contentsView.addView(contentsLayout);
					listCounter++;
				}
				contentsTitleBarSettings(mActivity.getResources().getString(R.string.more_customize_contents_generation_string));
			}
		});
		// The page switch follows the list build in the UI thread order, as with the car page.
		moveGenerationListPage();
	}
	
	/***
	 * カーオプションを開く度に各パーツデータを取りに行く 
	 */
	private void getMoreCustomizeData() {
		// Hands this instance to storage as the receiver of its replies. The index rows are filled
		// when those replies come back through the interface methods.
		mLocalStorageOperation.getMoreCustomizeData(this);
	}
	
	/***
	 * グレード名用のLayoutを作る（引数がnullの場合は何もしない）
	 */
	@Override
	public void getGradeNameCallBack(final String gradeName) {
		// A null name is logged and ignored, and the row keeps its previous text.
		if(gradeName == null){
			SLog.e("gradeName is null");
			return;
		}
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if (mMoreCustomizeLayout == null)
					return;

				try {

				// The listener is re-set on each load, so only the newest handler is active on the
				// grade row.
				final ViewGroup contentsView = (ViewGroup) mMoreCustomizeLayout.findViewById(R.id.gradeContentsView);	
				contentsView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(!isClick()){
							clickStart();
							showGradeView();
						}
					}
				});
					
					

				// Shows the grade name exactly as storage passed it.
				final TextView contentsValueTextView = (TextView) mMoreCustomizeLayout.findViewById(R.id.gradeContentsValue); 
				contentsValueTextView.setText(gradeName);

				} catch (Exception e) {
					// 取得できなかった場合のクラッシュ対策
					e.printStackTrace();
				}
			}
		});
	}
	
	/***
	 * 外装色名用のLayoutを作る（引数がnullの場合は何もしない）
	 */
	@Override
	public void getExteriorColorNameCallBack(final String exteriorColorName) {
		// A null exterior colour name leaves the row untouched.
		if(exteriorColorName == null){
			SLog.e("exteriorColorName is null");
			return;
		}
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if (mMoreCustomizeLayout == null)
					return;

				try {
                    
				// Unlike the grade row, the value is written before the click listener; a failure
				// in between leaves the text updated but the old listener in place.
				final TextView contentsValueTextView = (TextView) mMoreCustomizeLayout.findViewById(R.id.exteriorColorContentsValue); 
				contentsValueTextView.setText(exteriorColorName);
			
				final ViewGroup contentsView = (ViewGroup) mMoreCustomizeLayout.findViewById(R.id.exteriorColorContentsView);	
				contentsView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(!isClick()){
							clickStart();
							showExteriorColorView();
						}
					}
				});

				} catch (Exception e) {
					// 取得できなかった場合のクラッシュ対策
					e.printStackTrace();
				}
			}
		});
	}
	
	/***
	 * 内装色名用のLayoutを作る（引数がnullの場合は何もしない）
	 */
	@Override
	public void getInteriorColorNameCallBack(final String interiorColorName) {
		// A null interior colour name leaves the row untouched.
		if(interiorColorName == null){
			SLog.e("interiorColorName is null");
			return;
		}
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mMoreCustomizeLayout == null)
					return;

				try {

					// 表示するデータを設定
					final TextView contentsValueTextView = (TextView) mMoreCustomizeLayout.findViewById(R.id.interiorColorContentsValue); 
					// Written as given. Whether this row is visible at all is decided by
					// viewHideCheck().
					contentsValueTextView.setText(interiorColorName);
				
					final ViewGroup contentsView = (ViewGroup) mMoreCustomizeLayout.findViewById(R.id.interiorColorContentsView);	
					contentsView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(!isClick()){
								clickStart();
								showInteriorColorView();
							}
						}
					});

				} catch (Exception e) {
					// 取得できなかった場合のクラッシュ対策
					e.printStackTrace();
				}
			}
		});
	}
	
    /***
     * パーツリストのJSONから選択済みオプションパーツのレイアウトを作る
     */
	@Override
	public void getIndexViewPartsListStr(String partsListJson) {
		
		// A null JSON string is logged and the list of selected options is left as it was.
		if(partsListJson == null){
			SLog.e("partsListJson is null");
			return;
		}
		
		// Parsing and the container lookup happen on the calling thread; only the view changes are
		// posted to the UI thread.
		final List<PartsListStrJson> partsListStrJson = parseJsonPartsListStr(partsListJson);
		
		final LinearLayout optionContentsValueList = (LinearLayout) mMoreCustomizeLayout.findViewById(R.id.optionContentsValueList);

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Cleared first so that repeated index loads do not stack duplicate option
					// names.
					optionContentsValueList.removeAllViews();
						
					for (PartsListStrJson partsdata : partsListStrJson) {
						// 選択済みデータのみ画面に表示する 
						if (Boolean.valueOf(partsdata.selected)) {
							LinearLayout optionTextLinear;
							if (Util.isTablet()){
								optionTextLinear = (LinearLayout) mInflater.inflate(R.layout.more_costomize_index_option_text_view, null);
							} else {
								optionTextLinear = (LinearLayout) mInflater.inflate(R.layout.more_costomize_index_option_text_view_phone, null);
							}
							
							TextView optionText = (TextView) optionTextLinear.findViewById(R.id.moreCustomizeOptionText);
							optionText.setText(partsdata.data.name);
							optionContentsValueList.addView(optionTextLinear);
						}
					}
					
					// オプション選択
					ViewGroup optionContentsView = (ViewGroup) mMoreCustomizeLayout.findViewById(R.id.optionContentsView); 
					// Passes true so that the bunrui callback slides the outer flipper from the
					// index to the option pages.
					optionContentsView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(!isClick()){
								clickStart();
								showOptionBunruiView(true);
							}
						}
					});
					
				} catch (Exception e) {
					// 取得できなかった場合のクラッシュ対策
					e.printStackTrace();
				}				
			}
		});
	}
	
	/***
	 * グレード選択画面を表示する
	 */
	private void showGradeView() {
		// The list arrives in getGradeListCallBack() together with the current car info, which
		// decides which grade is checked.
		mLocalStorageOperation.getGradeListStr(this);
	}
	
	/**
	 * The first JSON is the grade array and the second the current car info, whose gradeId marks
	 * the checked row. The page switch after the runnable moves to the grade page.
	 */
	@Override
	public
	void getGradeListCallBack(final String gradeListJson, final String carInfoJson) {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				/*グレード情報の取得*/
				Gson gson = new Gson();
				UnityMessageShowCarJson.params mUnityMessageShowCarJson = gson.fromJson(carInfoJson, UnityMessageShowCarJson.params.class);
				// The current grade id is compared as text against each grade's data.id.
				String tempGradeID = mUnityMessageShowCarJson.gradeId.toString();
				
				/*グレード情報文字列からJSONArray作成*/
				Gson mGradeJsonGson = new Gson();
				Type gradeJsonCollectionType = new TypeToken<Collection<GradeStrJson>>(){}.getType();
				// A TypeToken is needed because Java erases the element type of a generic list, so
				// Gson could not otherwise build GradeStrJson objects.
				List<GradeStrJson> gradeStrJsonList = mGradeJsonGson.fromJson(gradeListJson, gradeJsonCollectionType);

				LinearLayout contentsLayout;
				LinearLayout contentsView = (LinearLayout) mMoreCustomizeLayout.findViewById(R.id.gradeListContentsView);
				contentsView.removeAllViews();
				int listCounter = 0; 
							
				ScrollView scrollView = (ScrollView) mMoreCustomizeLayout.findViewById(R.id.contentsGradeListPage);
				scrollViewScrollTop(scrollView);
				

				// One row per grade, in the order of the JSON array.
				for (final GradeStrJson gradeStrJson : gradeStrJsonList) {
					if(Util.isTablet()){
						contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_list_view, null);
					} else {
						contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_list_view_phone, null);
					}	

					contentsLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(!isClick()){
								clickStart();
								// The click flag stays set until changeGradeComplete() reports
								// back.
								selectGrade(gradeStrJson.data.id);
								SLog.d("Grade" + gradeStrJson.data.id + " is click");
							}
						}
					});
					
                    // リスト内の位置に応じた背景を設定
					setContentsListDrawable(contentsLayout, listCounter, gradeStrJsonList.size() - 1);
					
					// チェックマークの表示
					if(tempGradeID.equals(gradeStrJson.data.id)){
						// The current grade gets the check mark and a disabled row, so picking it
						// again sends no request.
						ImageView selectedImage = (ImageView) contentsLayout.findViewById(R.id.selectedImage);
						 if(Util.isTablet()){
							 Util.setDrawable(selectedImage, mActivity.getResources().getDrawable(R.drawable.list_check_pad));
						 } else {
							 Util.setDrawable(selectedImage, mActivity.getResources().getDrawable(R.drawable.list_check_phone));
						 }
						 contentsLayout.setEnabled(false);
					}

					TextView contentsText = (TextView) contentsLayout.findViewById(R.id.contentsText);
					contentsText.setText(gradeStrJson.data.name);
					contentsView.addView(contentsLayout);
					listCounter++;
				}
				
				contentsTitleBarSettings(mActivity.getResources().getString(R.string.more_customize_contents_grade_string));
				
			}
		});
		// Like the other list pages, the switch is queued after the list build.
		moveGradeListPage();
	}
	
	/**
	 * Closing is the only thing this callback does; the selection itself is not touched here.
	 */
	public void changeCarCompleteCallback(){
		close();
	}
	
	
	
	/***
	 * 車種を変更する
	 */
	private void selectCar(final String car) {
		// Runs from ChangeCarRunnable after the user confirms. The new car is paired with the
		// current generation code from the controller.
		SLog.d("---selectCar call: " + car);

		// 車種変更
		mViewController.ChangeCar(car, mViewController.getGenerationCode());
		// As in doComplete, the old car's footer goes; the new car's init adds its own.
		mViewController.getCommonFrameLayout().removeView(mViewController.getFooterView().getFooterLayout());
		
		// Released at once because no page animation follows here. The popup stays open on the car
		// list page.
		clickEndNow();
		
	}
	
	/***
	 * 世代を変更する
	 */
	private void selectGeneration(final String generation) {
		// Runs from ChangeGenerationRunnable after confirmation. Nothing is saved in storage here;
		// only a message is sent.
		SLog.d("---selectGeneration call: " + generation);

		// 世代変更
		mViewController.unitySendMessagePublic("{\"method\" : \"DownloadCarContents\", \"arg\":{\"Car\":\"" + mViewController.getCarCode() + "\",\"Generation\":\"" + generation + "\"}}");
		 
		clickEndNow();
		
	}
	
	/***
	 * グレード選択
	 */
	private void selectGrade(String id) {
		// The result comes back through changeGradeComplete().
		mLocalStorageOperation.selectGrade(this, id);
	}
	

    // ChangeCompleteInterfaceのCallBack
	@Override
	public void changeGradeComplete(String result) {
		// On success the page slides back to the index and the index reloads. The release of the
		// click flag then comes from the right-out animation's listener, 1050 ms after the slide
		// starts. On any other result the flag is cleared at once so the user can pick again.
		if(result.equals(parameterValue.SUCCESS.toString())){
			moveIndexPage();
			showIndex();
		} else {
			clickEndNow();
		}
	}
	
	/***
	 * 外装色選択画面を表示する
	 */
	private void showExteriorColorView() {
		// The colour list arrives in getExteriorColorListCallBack().
		mLocalStorageOperation.getExteriorColorStrLs(this);
	}
	
	@Override	
	public void getExteriorColorListCallBack(final String exteriorColorList, final String carInfoJson) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				/*外装色情報の取得*/
				Gson gson = new Gson();
				UnityMessageShowCarJson.params mUnityMessageShowCarJson = gson.fromJson(carInfoJson, UnityMessageShowCarJson.params.class);
				// The current exterior colour code, used below to check one row.
				String tempEColorCD = mUnityMessageShowCarJson.eColorCd.toString();
				
				/*外装色情報文字列からJSONArray作成*/
				Gson mGradeJsonGson = new Gson();
				Type gradeJsonCollectionType = new TypeToken<Collection<ColorPartsdata>>(){}.getType();
				// Another TypeToken-based parse, here into ColorPartsdata.
				List<ColorPartsdata> exteriorColorStrJsonList = mGradeJsonGson.fromJson(exteriorColorList, gradeJsonCollectionType);
				
				LinearLayout contentsLayout;
				LinearLayout contentsView = (LinearLayout) mMoreCustomizeLayout.findViewById(R.id.exteriorColorListContentsView);
				contentsView.removeAllViews();
				int listCounter = 0;
				
				ScrollView scrollView = (ScrollView) mMoreCustomizeLayout.findViewById(R.id.contentsExteriorColorListPage);
				scrollViewScrollTop(scrollView);
				
				for (final ColorPartsdata colorPartsdata : exteriorColorStrJsonList) {
					
					if(Util.isTablet()){
						contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_image_list_view, null);
					} else {
						contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_image_list_view_phone, null);
					}
					
					// 画像を設定
					ContentsPathDirectory contentsPathDirectory = ContentsPathDirectory.getInstance();
					// The image path is the contents root plus "contents/root/" plus the item's
					// img value. If no file exists there, the row keeps its layout's default
					// image.
					String filePath = contentsPathDirectory.GetContentsRootPath() + "contents/root/" + colorPartsdata.img;
					File file = new File(filePath);
					if(file.exists()){
						// The image is decoded from disk on the UI thread for each row.
						Drawable exteriorColorImg = Drawable.createFromPath(filePath);
						ImageView imageView = (ImageView) contentsLayout.findViewById(R.id.contentsImage);
						imageView.setImageDrawable(exteriorColorImg);
					}
					
                    // リスト内の位置に応じた背景を設定
					setContentsListDrawable(contentsLayout, listCounter, exteriorColorStrJsonList.size() - 1);
				
                    // チェックマークの表示
					if(tempEColorCD.equals(colorPartsdata.cd)){
						 ImageView selectedImage = (ImageView) contentsLayout.findViewById(R.id.selectedImage);
						 if(Util.isTablet()){
							 Util.setDrawable(selectedImage, mActivity.getResources().getDrawable(R.drawable.list_check_pad));
						 } else {
							 Util.setDrawable(selectedImage, mActivity.getResources().getDrawable(R.drawable.list_check_phone));
						 }
						 contentsLayout.setEnabled(false);
					 }
					
					TextView contentsText = (TextView) contentsLayout.findViewById(R.id.contentsText);
					// Shows the name followed by the code in angle brackets. For example, name
					// "Red" and code "A1" become "Red<A1>".
					contentsText.setText(colorPartsdata.name + "<" + colorPartsdata.cd + ">");
					
					// divが"1"の場合はメーカーオプションを表示する
					if("1".equals(colorPartsdata.div)){
						// Each row is freshly inflated, so the sub text starts out in the layout's
						// default state and only rows that meet the condition change it.
						TextView contentsText2 = (TextView) contentsLayout.findViewById(R.id.contentsSubText);
						contentsText2.setVisibility(View.VISIBLE);
						contentsText2.setText("※メーカーオプション");
					}
					
					// The tap sends the colour code to storage; the result comes back through
					// changeEColorComplete().
					contentsLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(!isClick()){
								clickStart();
								selectExteriorColor(colorPartsdata.cd);	
							}
						}
					});
					
					contentsView.addView(contentsLayout);
					listCounter++;
				}
				contentsTitleBarSettings(mActivity.getResources().getString(R.string.more_customize_contents_exterior_color_string));
			}
			
		});
		moveExteriorColorListPage();

	}
	
	/***
	 * 外装色を変更する
	 */
	private void selectExteriorColor(String exteriorColorCode) {
		// The exterior colour is the body colour in storage's API.
		mLocalStorageOperation.selectBodycolor(exteriorColorCode, this);
	}

	@Override
	public void changeEColorComplete(String result) {
		// Same success and failure handling as changeGradeComplete().
		if(result.equals(parameterValue.SUCCESS.toString())){
			moveIndexPage();
			showIndex();
		} else {
			clickEndNow();
		}
		
	}
	
	/***
	 * 内装色選択画面を表示する
	 */
	private void showInteriorColorView() {
		// The list arrives in getInteriorColorListCallBack().
		mLocalStorageOperation.getInteriorColorStrLs(this);
	}
	
	@Override
	public void getInteriorColorListCallBack(final String interiorColorList, final String carInfoJson) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				/*内装色情報の取得*/
				Gson gson = new Gson();
				UnityMessageShowCarJson.params mUnityMessageShowCarJson = gson.fromJson(carInfoJson, UnityMessageShowCarJson.params.class);
				// The current interior colour code, compared with each row's cd.
				String tempIColorCD = mUnityMessageShowCarJson.iColorCd.toString();
				
				/*内装色情報文字列からJSONArray作成*/
				Gson mGradeJsonGson = new Gson();
				Type gradeJsonCollectionType = new TypeToken<Collection<ColorPartsdata>>(){}.getType();
				List<ColorPartsdata> interiorColorStrJsonList = mGradeJsonGson.fromJson(interiorColorList, gradeJsonCollectionType);
				
				LinearLayout contentsLayout;
				LinearLayout contentsView = (LinearLayout) mMoreCustomizeLayout.findViewById(R.id.interiorColorListContentsView);
				contentsView.removeAllViews();
				int listCounter = 0;

				ScrollView scrollView = (ScrollView) mMoreCustomizeLayout.findViewById(R.id.contentsInteriorColorListPage);
				scrollViewScrollTop(scrollView);
				
				for (final ColorPartsdata colorPartsdata : interiorColorStrJsonList) {
					
					if(Util.isTablet()){
						contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_image_list_view, null);
					} else {
						contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_image_list_view_phone, null);
					}
					
					// 画像を設定
					ContentsPathDirectory contentsPathDirectory = ContentsPathDirectory.getInstance();
					// Same image path rule as the exterior list: the contents root plus
					// "contents/root/" plus img.
					String filePath = contentsPathDirectory.GetContentsRootPath() + "contents/root/" + colorPartsdata.img;
					File file = new File(filePath);
					if(file.exists()){
						Drawable exteriorColorImg = Drawable.createFromPath(filePath);
						ImageView imageView = (ImageView) contentsLayout.findViewById(R.id.contentsImage);
						imageView.setImageDrawable(exteriorColorImg);
					}
					
                    // リスト内の位置に応じた背景を設定
					setContentsListDrawable(contentsLayout, listCounter, interiorColorStrJsonList.size() - 1);
				
                    // チェックマークの表示
					if(tempIColorCD.equals(colorPartsdata.cd)){
						 ImageView selectedImage = (ImageView) contentsLayout.findViewById(R.id.selectedImage);
						 if(Util.isTablet()){
							 Util.setDrawable(selectedImage, mActivity.getResources().getDrawable(R.drawable.list_check_pad));
						 } else {
							 Util.setDrawable(selectedImage, mActivity.getResources().getDrawable(R.drawable.list_check_phone));
						 }
						 contentsLayout.setEnabled(false);
					 }
					
					TextView contentsText = (TextView) contentsLayout.findViewById(R.id.contentsText);
					// Only the name is shown here; the exterior list adds the code in angle
					// brackets.
					contentsText.setText(colorPartsdata.name);
					
					// divが"1"の場合はメーカーオプションを表示する
					if("1".equals(colorPartsdata.div)){
						TextView contentsText2 = (TextView) contentsLayout.findViewById(R.id.contentsSubText);
						contentsText2.setVisibility(View.VISIBLE);
						contentsText2.setText("※メーカーオプション");
					}
					
					contentsLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(!isClick()){
								clickStart();
								selectInteriorColor(colorPartsdata.cd);
							}
						}
					});
					
					contentsView.addView(contentsLayout);
					listCounter++;
				}
				contentsTitleBarSettings(mActivity.getResources().getString(R.string.more_customize_contents_interior_color_string));
			}
			
		});
		moveInteriorColorListPage();
	}
	
	/***
	 * 内装色を変更する
	 */
	private void selectInteriorColor(String interiorColorCode) {
		// The result comes back through changeIColorComplete().
		mLocalStorageOperation.selectInteriorcolor(interiorColorCode, this);
	}
	
	@Override
	public void changeIColorComplete(String result) {
		// Same success and failure handling as the other change callbacks.
		if(result.equals(parameterValue.SUCCESS.toString())){
			moveIndexPage();
			showIndex();
		} else {
			clickEndNow();
		}
		
	}
	
	/***
	 * オプションパーツの分類選択画面を表示する
	 */
	private void showOptionBunruiView(boolean movePageFlg) {
		// Stored in a field because the reply arrives later in
		// getOptionBunruiViewPartsBunruiStr(), which reads it. true comes from the index row and
		// slides the outer flipper; false comes from the parts page's back button and slides the
		// inner flipper.
		mMovePageFlg = movePageFlg;
		mLocalStorageOperation.getPartsBunruiListStr(this);
	}
	
	/**
	 * Needs both the category JSON and the full parts JSON. If either is null, the request is
	 * logged and no page is built or switched.
	 */
	@Override
	public void getOptionBunruiViewPartsBunruiStr(
			final String partsBunruiJson,
			final String partsListJson) {
		
		if(partsBunruiJson == null || partsListJson == null){
			SLog.e("param is error");
			return;
		}
		
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Gson gson = new Gson();
				Type collectionType = new TypeToken<Collection<PartsBunruiJson>>(){}.getType();
				List<PartsBunruiJson> partsBunruiList = gson.fromJson(partsBunruiJson, collectionType);
				List<PartsListStrJson> partsList = parseJsonPartsListStr(partsListJson);
				
				LinearLayout contentsLayout;
				// Cleared first so that returning from the parts page does not duplicate the
				// categories.
				LinearLayout contentsView = (LinearLayout) mMoreCustomizeLayout.findViewById(R.id.optionIndexContentsView);
				contentsView.removeAllViews();
				int listCounter = 0; 
				
				// For each category, the loop collects the parts whose pb_id equals the category
				// id, walking the whole parts list once per category.
				for (final PartsBunruiJson partsBunrui : partsBunruiList) {
					if(Util.isTablet()){
						contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_optionbunrui_list_view, null);
					} else {
						contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_optionbunrui_list_view_phone, null);
					}
					
					// パーツの有無を判断
					List<PartsListStrJson> bunruiPartsList = new ArrayList<PartsListStrJson>();
					for(PartsListStrJson partsListStrJson : partsList){
						if(partsBunrui.data.id.equals(partsListStrJson.data.pb_id)){
							bunruiPartsList.add(partsListStrJson);
						}
					}
					
					setContentsListDrawable(contentsLayout, listCounter, partsBunruiList.size() - 1);
					
					TextView contentsText = (TextView) contentsLayout.findViewById(R.id.contentsText);
					contentsText.setText(partsBunrui.data.name);
					
					// パーツデータの有無で表示を設定
					if (bunruiPartsList.size() == 0) {
						// A category with no parts is disabled, greyed out and loses its arrow. A
						// disabled view does not dispatch clicks, so the listener below never
						// fires for it.
						contentsLayout.setEnabled(false);
						contentsText.setTextColor(mActivity.getResources().getColor(R.color.more_cusutomize_option_bunrui_disable_text_color));
						ImageView imageArrow = (ImageView) contentsLayout.findViewById(R.id.imageArrow);
						imageArrow.setVisibility(View.GONE);
					}
					
					// The category id is remembered so that a later refresh can filter the parts
					// list again without the category list.
					contentsLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(!isClick()){
								clickStart();
								mPartsBunruiId = partsBunrui.data.id;
								// The already filtered list is passed along, and the page scrolls
								// to the top on this first entry.
								showOptionView(partsBunrui.data.name, bunruiPartsList, true);
							}
						}
					});
					
					contentsView.addView(contentsLayout);
					listCounter++;
				}
				contentsTitleBarSettings(mActivity.getResources().getString(R.string.more_customize_contents_option_string));
			}
		});
		// Reads the field, not a parameter, so the value from the latest showOptionBunruiView()
		// call decides the slide.
		moveOptionIndexPage(mMovePageFlg);
	}
	
	/**
	 * Shows the parts of one category. A null name keeps the title, and scroll=false keeps the
	 * scroll position after a refresh.
	 */
	private void showOptionView(final String partsBunruiName, final List<PartsListStrJson> bunruiPartsList, final boolean scroll) {
		
		// A null or empty list returns before anything is redrawn or any page is switched.
		if(bunruiPartsList == null || bunruiPartsList.size() <= 0){
			SLog.e("Param is error");
			return;
		}
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				LinearLayout moreCostomizeContentView = (LinearLayout) mMoreCustomizeLayout
						.findViewById(R.id.optionListContentsView);
				// The old rows are removed before the new ones are built.
				moreCostomizeContentView.removeAllViews();
				
				// Only the first entry into a category scrolls to the top. Refreshes after a
				// toggle keep the user's position.
				if(scroll){
					// 一番上にスクロールさせる
					ScrollView scrollView = (ScrollView) mMoreCustomizeLayout
						.findViewById(R.id.contentsOptionListPage);
					scrollViewScrollTop(scrollView);
				}
				
				// Passes the index and the last index so that setContentsListDrawable() can choose
				// the top, middle, bottom or single background.
				for (int i = 0; bunruiPartsList.size() > i; i++) {
					createOption(moreCostomizeContentView, bunruiPartsList.get(i), i, bunruiPartsList.size() - 1);
				}
				
				// 表示
				if(partsBunruiName != null){
					mPopupbarTitleText.setText(partsBunruiName);
				}
			}
		});
		
		// 左ボタンは戻るボタンを設定
		mPopupLeftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!isClick()){
					clickStart();
					showOptionBunruiView(false);
				}
			}
		});
		
		// カーオプション一覧ページに遷移
		if (mOptionFlipper.getDisplayedChild() != MoreCusutomizeOptionPage.OPTION_PARTS.ordinal()) {
			moveOptionListPage();
		}
	}
	
	/***
	 * オプションを作成する
	 * 
	 * @param moreCostomizeContentView
	 * @param partsListStrJson
	 * @param count
	 * @param lastCount
	 */
	private void createOption(
			LinearLayout moreCostomizeContentView,
			final PartsListStrJson partsListStrJson, 
			final int count, 
			final int lastCount) {
		
		// A null container is logged and no row is built.
		if(moreCostomizeContentView == null){
			SLog.e("param is error");
			return;
		}
		
		final LinearLayout contentsLayout;
		
		if(Util.isTablet()){
			// Inflated on the calling thread. The runnable below fills it, and the row is added
			// afterwards on the same thread.
			contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_image_option_list_view, null);
		} else {
			contentsLayout = (LinearLayout) mInflater.inflate(R.layout.more_customize_contents_image_option_list_view_phone, null);
		}
		
		// When called from showOptionView()'s UI thread runnable, this runs at once, so the row is
		// complete before addView below.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                // データの設定
				TextView contentsText = (TextView) contentsLayout.findViewById(R.id.contentsText);
				contentsText.setText(partsListStrJson.data.name);
				
				// パーツ画像を設定
				ContentsPathDirectory contentsPathDirectory = ContentsPathDirectory.getInstance();
				// Part thumbnails sit under "contents/root/img/parts/" with the img_t file name; a
				// missing file leaves the default image.
				String filePath = contentsPathDirectory.GetContentsRootPath() + "contents/root/img/parts/" + partsListStrJson.data.img_t;
				File file = new File(filePath);
				if(file.exists()){
					Drawable optionPartsImg = Drawable.createFromPath(filePath);
					ImageView imageView = (ImageView) contentsLayout.findViewById(R.id.contentsImage);
					imageView.setImageDrawable(optionPartsImg);
				}
				
				// 選択済みの場合、画像を設定
				if (Boolean.valueOf(partsListStrJson.selected)) {					
					 ImageView selectedImage = (ImageView) contentsLayout.findViewById(R.id.selectedImage);
					 if(Util.isTablet()){
						 Util.setDrawable(selectedImage, mActivity.getResources().getDrawable(R.drawable.list_check_pad));
					 } else {
						 Util.setDrawable(selectedImage, mActivity.getResources().getDrawable(R.drawable.list_check_phone));
					 }
				} 
				
				// 背景設定
				setContentsListDrawable(contentsLayout, count, lastCount);
				
				// クリックイベントを設定する
				contentsLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						selectOption(partsListStrJson.data.id);
					}
				});
			}
		});
		moreCostomizeContentView.addView(contentsLayout);
		return;
	}
	
	/***
	 * オプションパーツの選択・選択解除
	 */
	private void selectOption(String optionId) {
		// Toggles the part in storage; the outcome comes back through changeOptionComplete().
		mLocalStorageOperation.selectOption(optionId, this);
	}
	
	@Override
	public void changeOptionComplete(String result) {
		
		// Success stays on the parts page and only reloads its contents. Failure just clears the
		// click flag.
		if (result.equals(parameterValue.SUCCESS.toString())){
			// オプション一覧を更新する
			refreshOptionView();
		} else {
			clickEndNow();
		}
		
	}
	
	/***
	 * オプション画面のリフレッシュ
	 */
	private void refreshOptionView() {
		// The reply comes back through getOptionViewPartsListStr(), which refilters by
		// mPartsBunruiId.
		mLocalStorageOperation.getPartsListStr(this);
	}
	
	/***
	 * オプション画面更新時のコールバック
	 */
	@Override
	public void getOptionViewPartsListStr(String partsListJson) {
		
		if(partsListJson == null){
			SLog.e("partsListJson is null");
			return;
		}
		
    	// Without a chosen category there is nothing to refilter, so the reply is dropped.
    	if(mPartsBunruiId == null){
    			return;
    	}
    	
    	// 選択中の分類IDに属するパーツを抽出する
		final List<PartsListStrJson> partsList = parseJsonPartsListStr(partsListJson);
		// Keeps only the parts of the category chosen on the category page.
		final List<PartsListStrJson> bunruiPartsList = new ArrayList<PartsListStrJson>(); 
		for (PartsListStrJson partsListStrJson : partsList) {
			if (mPartsBunruiId.equals(partsListStrJson.data.pb_id)) {
				bunruiPartsList.add(partsListStrJson);
			}
		}
		
		// A null title keeps the current title, and false keeps the scroll position.
		showOptionView(null, bunruiPartsList, false);
	}
	
	/***
	 * リストの背景を変える共通処理
	 * @param count リストの中の番号
	 * @param lastCount リストの中の最後の番号
	 */
	private void setContentsListDrawable(ViewGroup contentsLayout, int count, int lastCount) {
	    
		// A null row is logged and left alone.
		if(contentsLayout == null){
			SLog.e("param is error");
			return;
		}
		
		// 単独・先頭・末尾・中間で背景を切り替える
		if(lastCount == 0){
			// Chooses the background from the row's position. A list of one has lastCount 0 and
			// gets the single background. For a list of three, indexes 0, 1 and 2 get top, middle
			// and bottom. The single case is tested first, so a lone row is never drawn as top.
			Util.setDrawable(contentsLayout, mActivity.getResources().getDrawable(R.drawable.more_customize_list_bg_shingle));
			contentsLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 
						FrameLayout.LayoutParams.WRAP_CONTENT));
		} else if(count == 0){
			Util.setDrawable(contentsLayout, mActivity.getResources().getDrawable(R.drawable.more_customize_list_bg_top));
			contentsLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT));
		} else if(count == lastCount){
			Util.setDrawable(contentsLayout, mActivity.getResources().getDrawable(R.drawable.more_customize_list_bg_buttom));
			contentsLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT));
	    } else {
			Util.setDrawable(contentsLayout, mActivity.getResources().getDrawable(R.drawable.more_customize_list_bg_middle));
			contentsLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT));
	    }
	}
	
	/***
	 * 車種選択等のタイトルバーの設定を行うメソッド
	 */
	private void contentsTitleBarSettings(final String title){
		
		// Looked up on the calling thread. The runnable detaches the complete button and turns the
		// left button into back.
		final FrameLayout popupbarRightView = (FrameLayout) mMoreCustomizeLayout.findViewById(R.id.popupbarRightView);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The field is filled here if it is still empty, so that the removal below has a
				// button to remove.
				if(mPopupbarRightButton == null){
					mPopupbarRightButton = (Button) mMoreCustomizeLayout.findViewById(R.id.popupbarRightButton);
				}
				
				// The button is only detached; the field keeps the reference, which lets
				// showIndex() re-add it and lets initView() skip a lookup that would now fail.
				popupbarRightView.removeView(mPopupbarRightButton);
				mPopupbarTitleText.setText(title);
				if(Util.isTablet()){
					Util.setDrawable(mPopupLeftButton, mActivity.getResources().getDrawable(R.drawable.more_customize_back_button_selector));
				} else {
					Util.setDrawable(mPopupLeftButton, mActivity.getResources().getDrawable(R.drawable.more_customize_back_button_selector_phone));
				}				
				mPopupLeftButton.setLayoutParams(getBackButtonLayoutParams());
				// Back always returns to the index and reloads it, whatever page is open.
				mPopupLeftButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(!isClick()){
							clickStart();
							moveIndexPage();
							showIndex();
						}
					}
				});
			}
		});
	}
	
	/***
	 * パーツリストの文字列をgsonライブラリに食わせる
	 * @param partsListJson パーツリストのjson
	 * @return List<PartsListStrJson>
	 */
	private List<PartsListStrJson> parseJsonPartsListStr(String partsListJson){
		// Shared by the index, category and refresh paths. The TypeToken keeps the
		// PartsListStrJson element type that Java would otherwise erase.
		Gson gson = new Gson();
		Type collectionType = new TypeToken<Collection<PartsListStrJson>>(){}.getType();
		return gson.fromJson(partsListJson, collectionType);
	}
	
	/***
	 * カーオプションを閉じる
	 */
	private void close() {
		// Besides dismissing the window, re-enables the footer's button for this screen.
		SLog.d("---クルマの設定を閉じる---");
		// Dismisses the window created by the most recent show().
		mPopupWindow.dismiss();
		mViewController.getFooterView().moreCustomizeButtonSetEnabled(true);
	}

	/**
	 * Ordinals are child indexes in mMoreCustomizeFlipper: INDEX is 0, CAR 1, GENERATION 2, GRADE
	 * 3, EXRERIOR_COLOR 4, INRERIOR_COLOR 5 and OPTION_BUNRUI 6. Reordering these constants moves
	 * every page switch.
	 */
	private enum MoreCustomizePage {
		INDEX,
		CAR,
		GENERATION,
		GRADE,
		EXRERIOR_COLOR,
		INRERIOR_COLOR,
		OPTION_BUNRUI,
	}
	
	/**
	 * Child indexes in mOptionFlipper: OPTION_BUNRUI is 0 for the category list and OPTION_PARTS
	 * is 1 for the parts list.
	 */
	private enum MoreCusutomizeOptionPage {
		OPTION_BUNRUI,
		OPTION_PARTS,
	}
	
	/***
	 * アニメーション準備
	 */
	private void createAnimation() {
		// アニメーション準備
		mAnimRightIn = AnimationUtils.loadAnimation(mActivity, R.anim.right_in);
		// The out animations carry the listener because each flip in either flipper sets one of
		// them.
		mAnimRightOut = AnimationUtils.loadAnimation(mActivity, R.anim.right_out);
		mAnimRightOut.setAnimationListener(new MoveViewAnimationListener());
		
		mAnimLeftIn = AnimationUtils.loadAnimation(mActivity, R.anim.left_in);
		mAnimLeftOut = AnimationUtils.loadAnimation(mActivity, R.anim.left_out);
		mAnimLeftOut.setAnimationListener(new MoveViewAnimationListener());
	}
	
	/***
	 * インデックスに戻る
	 */
	private void moveIndexPage(){
		// Left-in and right-out is the "back" direction. The reverse pair is used when moving
		// deeper.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMoreCustomizeFlipper.setInAnimation(mAnimLeftIn);
		        mMoreCustomizeFlipper.setOutAnimation(mAnimRightOut);
		        mMoreCustomizeFlipper.setDisplayedChild(MoreCustomizePage.INDEX.ordinal());
			}
		});
	}

	/***
	 *オプションのインデックスに移動する
	 */
	private void moveOptionIndexPage(final boolean movePageFlg) {
		// true slides the outer flipper from the index to the option pages; false slides the inner
		// flipper from parts back to categories.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(movePageFlg) {
					// オプション分類ページへ移動
					mMoreCustomizeFlipper.setInAnimation(mAnimRightIn);
					mMoreCustomizeFlipper.setOutAnimation(mAnimLeftOut);
					mMoreCustomizeFlipper.setDisplayedChild(MoreCustomizePage.OPTION_BUNRUI.ordinal());
				} else {
					// オプションフリッパー内で分類ページに戻る
					mOptionFlipper.setInAnimation(mAnimLeftIn);
				    mOptionFlipper.setOutAnimation(mAnimRightOut);
				    mOptionFlipper.setDisplayedChild(MoreCusutomizeOptionPage.OPTION_BUNRUI.ordinal());
				}
			}
		});
	}
	
	
	/***
	 * オプションのリストに移動する
	 */
	private void moveOptionListPage(){
		// Moves forward inside the option pages, from categories to parts.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mOptionFlipper.setInAnimation(mAnimRightIn);
			    mOptionFlipper.setOutAnimation(mAnimLeftOut);
			    mOptionFlipper.setDisplayedChild(MoreCusutomizeOptionPage.OPTION_PARTS.ordinal());
			}
		});
	}

	/***
	 * カーオプション車種選択画面に移動する
	 */
	private void moveCarListPage(){
		// Forward slide in the outer flipper to the car list.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMoreCustomizeFlipper.setInAnimation(mAnimRightIn);
				mMoreCustomizeFlipper.setOutAnimation(mAnimLeftOut);
				mMoreCustomizeFlipper.setDisplayedChild(MoreCustomizePage.CAR.ordinal());
			}
		});
	}
	
	/***
	 * カーオプション世代選択画面に移動する
	 */
	private void moveGenerationListPage(){
		// Forward slide to the generation list.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMoreCustomizeFlipper.setInAnimation(mAnimRightIn);
				mMoreCustomizeFlipper.setOutAnimation(mAnimLeftOut);
				mMoreCustomizeFlipper.setDisplayedChild(MoreCustomizePage.GENERATION.ordinal());
			}
		});
	}
	
	/***
	 * カーオプショングレード選択画面に移動する
	 */
	private void moveGradeListPage(){
		// Forward slide to the grade list.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMoreCustomizeFlipper.setInAnimation(mAnimRightIn);
				mMoreCustomizeFlipper.setOutAnimation(mAnimLeftOut);
				mMoreCustomizeFlipper.setDisplayedChild(MoreCustomizePage.GRADE.ordinal());
			}
		});
	}

	/***
	 * カーオプション外装色選択画面に移動する
	 */
	private void moveExteriorColorListPage(){
		// Forward slide to the exterior colour list.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMoreCustomizeFlipper.setInAnimation(mAnimRightIn);
				mMoreCustomizeFlipper.setOutAnimation(mAnimLeftOut);
				mMoreCustomizeFlipper.setDisplayedChild(MoreCustomizePage.EXRERIOR_COLOR.ordinal());
			}
		});
	}
	
	/***
	 * カーオプション内装色選択画面に移動する
	 */
	private void moveInteriorColorListPage(){
		// Forward slide to the interior colour list.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMoreCustomizeFlipper.setInAnimation(mAnimRightIn);
				mMoreCustomizeFlipper.setOutAnimation(mAnimLeftOut);
				mMoreCustomizeFlipper.setDisplayedChild(MoreCustomizePage.INRERIOR_COLOR.ordinal());
			}
		});
	}
	
	
	/***
	 * アニメーションイベント
	 */
    private class MoveViewAnimationListener implements Animation.AnimationListener {
		/**
		 * Forwards animation events to the outer class.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			// Does nothing; the click release starts at the beginning of the animation instead.
			MoreCustomizeView.this.onAnimationEnd();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {
			// The click delay is counted from the start of the slide.
			MoreCustomizeView.this.onAnimationStart();
		}
    }
	
	/***
	 * アニメーションの終了時に呼ばれるメソッド
	 */
	public void onAnimationEnd() {
	}
	
	/***
	 * アニメーションの開始時に呼ばれるメソッド
	 */
	public void onAnimationStart() {
		// For example, a slide that starts at time 0 makes taps count again at about 1050 ms.
		clickEnd();
	}
	
	/***
	 * キャンセルボタンのLayoutParams設定（デバイスタイプ識別）
	 */
	private FrameLayout.LayoutParams getCancelButtonLayoutParams(){
		// Cancel button size in dp: 66 by 27 on tablets and 71 by 30 on phones, with a top margin
		// of 7 and a left margin of 7 or 10.
		FrameLayout.LayoutParams layoutParams;
		if(Util.isTablet()) {
			layoutParams = new FrameLayout.LayoutParams(Util.dipToPx(66), Util.dipToPx(27));
			layoutParams.setMargins(Util.dipToPx(7), Util.dipToPx(7), 0, 0);
		} else {
			layoutParams = new FrameLayout.LayoutParams(Util.dipToPx(71), Util.dipToPx(30));
			layoutParams.setMargins(Util.dipToPx(10), Util.dipToPx(7), 0, 0);
		}
		return layoutParams;
	}
	
	/***
	 * 戻るボタン等のLayoutParams設定（デバイスタイプ識別）
	 * @return LayoutParams
	 */
	private FrameLayout.LayoutParams getBackButtonLayoutParams(){
		// Back button size in dp: 43 by 25 on tablets and 50 by 30 on phones, with the same
		// margins as the cancel button.
		FrameLayout.LayoutParams layoutParams;
		if(Util.isTablet()) {
			layoutParams = new FrameLayout.LayoutParams(Util.dipToPx(43), Util.dipToPx(25));
			layoutParams.setMargins(Util.dipToPx(7), Util.dipToPx(7), 0, 0);
		} else {
			layoutParams = new FrameLayout.LayoutParams(Util.dipToPx(50), Util.dipToPx(30));
			layoutParams.setMargins(Util.dipToPx(10), Util.dipToPx(7), 0, 0);
		}
		return layoutParams;
	}
	
	/***
	 * クリックスタート
	 */
	private void clickStart() {
		// Set by each guarded tap and cleared by clickEnd(), clickEndNow() or CancelRunnable.
		mClickFlag = true;
	}
	
	/***
	 * クリック終了（タイムラグつき）
	 */
	private synchronized void clickEnd(){
		// A new thread is started per call. It sleeps CLICK_WAIT_MSEC and then clears the flag; an
		// interruption prints the stack trace and clears the flag early.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					Thread.sleep(CLICK_WAIT_MSEC);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mClickFlag = false;
			}
		}).start();
	}
	
	/***
	 * クリック終了（即座）
	 */
	private void clickEndNow() {
		// Used where no animation will follow, so taps are allowed again at once.
		mClickFlag = false;
	}
	
	/**
	 * Logs the state and returns it. Callers go ahead only when this returns false.
	 */
	private boolean isClick(){
		if(mClickFlag){
			SLog.d("クリック処理中");
		}else{
			SLog.d("クリック処理中ではない");
		}
		return mClickFlag;
	}
	
	/**
	 * Only "top" and "middle" change the view: they set the matching background, padding and
	 * full-width layout params. Any other mode, or a null argument, does nothing.
	 */
	private void setBackgroundTopOrMiddle(ViewGroup v, String mode){
	
		if(v == null || mode == null){
			return;
		}
		
		if("top".equals(mode)){
			Util.setDrawable(v, mActivity.getResources().getDrawable(R.drawable.more_customize_list_bg_top));
		} else if("middle".equals(mode)){
			Util.setDrawable(v, mActivity.getResources().getDrawable(R.drawable.more_customize_list_bg_middle));
		} else {
			return;
		}
		
	    if(Util.isTablet()) {
	    	// Tablets get 15 dp of left padding and phones 12; the other sides are the same.
	    	v.setPadding(Util.dipToPx(15), Util.dipToPx(15), Util.dipToPx(10), Util.dipToPx(15));
	    } else {
	    	v.setPadding(Util.dipToPx(12), Util.dipToPx(15), Util.dipToPx(10), Util.dipToPx(15));
	    }
	    v.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 
	   			FrameLayout.LayoutParams.WRAP_CONTENT));
		
		return;
	}
	
	/***
	 * 世代情報を設定するメソッド
	 */
	public void setVersionList(VersionListJson versionListJson){
		// Stores the version list that the car and generation rows and pages read.
		mVersionListJson = versionListJson;
	}
	
	/***
	 * 世代情報を取得するメソッド
	 */
	public VersionListJson getVersionList(){
		return mVersionListJson;
	}
	
	
    /***
     * 車変更確認ダイアログ用ランナブル
     */
	private class ChangeCarRunnable implements Runnable {
		/*車種プロパティ*/
		String mParam;
		
		/**
		 * コンストラクタ
		 * 車種プロパティを引数で受け取る
		 * @param param
		 */
		public ChangeCarRunnable(String param) {
			// Captures the car code at the time the row was tapped, so the confirmed change uses
			// that code.
			mParam = param;
		}
		
		@Override
		public void run() {
			// Runs selectCar() through the OK handler of the alert.
			selectCar(mParam);
		}
	}
	
    /***
     * 世代変更確認ダイアログ用ランナブル
     */
	private class ChangeGenerationRunnable implements Runnable {
		/*世代プロパティ*/
		String mParam;

		/**
		 * コンストラクタ
		 * 世代プロパティを引数で受け取る
		 * @param param
		 */
		public ChangeGenerationRunnable(String param) {
			// Captures the generation code at the time the row was tapped.
			mParam = param;
		}
		
		@Override
		public void run() {
			// Runs selectGeneration() through the OK handler of the alert.
			selectGeneration(mParam);
		}
	}
	
	/***
	 * キャンセル確認用ランナブル
	 */
	private class CancelRunnable implements Runnable {
		@Override
		public void run() {
			// Releases the click flag so the list can be used again after the user declines.
			clickEndNow();
		}
	}
	
	
	/***
	 * アラートを表示する
	 */
	private void showAlertView(String type, String alertMessage,
			Handler okHandler, Runnable okRunnable,
			Handler cancelHandler, Runnable cancelRunnable) {
		// Shows the alert with no title. Each runnable is passed with its own Handler.
		AlertView alertView = new AlertView();
		alertView.showAlert(type, null, alertMessage, okHandler, okRunnable, cancelHandler, cancelRunnable);
		return;
	}
	
	/***
	 *　お見積り
	 */
	private void showEstimate() {
		// An empty estimate URL does nothing. Any other value is opened with an ACTION_VIEW
		// intent.
		String estimateUrl = mViewController.getCarDataJson().getUrlEstimate();
		if ("".equals(estimateUrl)){
		} else {
			Uri uri = Uri.parse(estimateUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            mActivity.startActivity(intent);
		}
	}
	
	/***
	 * ご利用規約
	 */
	private void showTerm() {
	
	// Builds a separate popup for the terms each time the row is tapped.
	ViewGroup popupView;
		
			// 規約ポップアップのレイアウトの取得(タブレットと電話で分ける)
			if(Util.isTablet()){
				popupView = (ViewGroup) mInflater.inflate(R.layout.information_popup_layout, null);
			} else {
				popupView = (ViewGroup) mInflater.inflate(R.layout.information_popup_layout_phone, null);
		}
	
		
		((TextView)popupView.findViewById(R.id.popupTitle)).setText("ご利用規約");
		
		// WebViewに規約のHTMLをセット
		WebView webView = (WebView)popupView.findViewById(R.id.webView);
		// The WebView loads the HTML path given by Util.
		String path = Util.getKiyakuHtmlPath();
		webView.loadUrl(path);
	
		// PopupWindow準備
	    PopupWindow popupWindow = new PopupWindow(mActivity.getApplicationContext());
	    // 背景の設定
	    popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popup_window_shape));
	    // PopupWindowに対してwindowを設定
	    popupWindow.setContentView(popupView);
	    
	    // タブ、スマホ用画面サイズを設定
	    if(Util.isTablet()){
        	// The terms popup has a fixed size: 781 by 477 dp on tablets and 548 by 368 dp on
        	// phones.
        	popupWindow.setWidth(Util.dipToPx(781));
        	popupWindow.setHeight(Util.dipToPx(477));
        } else {
        	popupWindow.setWidth(Util.dipToPx(548));
        	popupWindow.setHeight(Util.dipToPx(368));
        }

        // 規約ポップアップ表示
        popupWindow.showAtLocation(mParentMoreCustomizeView, Gravity.CENTER, 0, 0);
	    
	    // The close button dismisses only the terms popup; the main popup stays open.
	    Button closeButton = (Button)popupView.findViewById(R.id.closeButton);
		closeButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View arg0) {
						// ポップアップウィンドウ閉じる
						popupWindow.dismiss();
					}
				});
	}
	
	
	/***
	 * キャンセルボタン操作
	 */
	private void doCancel(){
		   // Rolls back the generation and car choices in storage, closes the popup, then drops
		   // the controller's temporary car and generation.
		   SLog.d("キャンセルボタン click.");
		   mLocalStorageOperation.cancelGeneration();
		   mLocalStorageOperation.cancelSelectedCar();
		   close();
		   mViewController.deleteTempCarGeneration();
	}
	
	/***
	 * 完了ボタン操作
	 */
	private void doComplete(){
		// When the stored car status still matches the controller's car and generation, only the
		// car info is updated. Otherwise it switches to exterior mode, changes the car and removes
		// the old footer. Both paths then save the choice, clear the opening mark, close, start
		// the footer load and drop the temporary values.
		SLog.d("完了ボタン click.");
		if(mViewController.getCarStatusJson().getCar().equals(mViewController.getCarCode()) &&
		   mViewController.getCarStatusJson().getGeneration().equals(mViewController.getGenerationCode())) {
			/*車世代の変更が行われていない場合は*/
			/*車種DB更新の反映*/
			ViewController.getInstance().UpdateCarInfo();
		} else {
			/*車世代変更*/
			SLog.d("ChangeCar call.");
			// Resets the header's touch point state before changing the car.
			ViewController.getInstance().getHeaderView().setmToutchPointState(false);					
			ViewController.getInstance().setExteriorViewMode();
			ViewController.getInstance().ChangeCar(ViewController.getInstance().getCarCode(), 
					ViewController.getInstance().getGenerationCode());
			// Same footer removal as in selectCar().
			mViewController.getCommonFrameLayout().removeView(mViewController.getFooterView().getFooterLayout());
		}
		
		// 車種系を変更したことを保存
		mLocalStorageOperation.agreeGeneration();
		// Ends the cycle started by setSelectedCarBKLS in show().
		mLocalStorageOperation.removesetSelectedCarBKLS();
		close();
		mViewController.getFooterView().loadStart();
		mViewController.deleteTempCarGeneration();
	}
	
	/***
	 * キャンセルボタンの画像を取得する
	 * @return Drawable
	 */
	private Drawable getCancelButtonDrawable() {
		// Picks the tablet or phone cancel button selector.
		Drawable retDrawable;
		if(Util.isTablet()){
			retDrawable = mActivity.getResources().getDrawable(R.drawable.more_customize_cancel_button_selector);
		} else {
			retDrawable = mActivity.getResources().getDrawable(R.drawable.more_customize_cancel_button_selector_phone);
		}
		return retDrawable;
	}
	/***
	 * リソースファイルの情報を元にレイアウトの表示非表示を切り替える
	 */
	private void viewHideCheck(){
		// Visibility comes from resource booleans. Only a visible car or generation row is filled.
		// The top background moves to the first visible row: with the car row hidden and the
		// generation row shown, the generation row gets it; with both hidden, the grade row gets
		// it.
		ViewGroup carContentsView = (ViewGroup) mMoreCustomizeLayout.findViewById(R.id.carContentsView);	
		ViewGroup generationContentsView = (ViewGroup) mMoreCustomizeLayout.findViewById(R.id.generationContentsView);	
		ViewGroup gradeContentsView = (ViewGroup) mMoreCustomizeLayout.findViewById(R.id.gradeContentsView);	
		ViewGroup interiorColorContentsView = (ViewGroup) mMoreCustomizeLayout.findViewById(R.id.interiorColorContentsView);	

		if(Util.getResBoolean(R.bool.more_customize_car_visible)){
			carContentsView.setVisibility(View.VISIBLE);
			getCarNameCallBack();
		} else {
			carContentsView.setVisibility(View.GONE);
		}
		
		if(Util.getResBoolean(R.bool.more_customize_generation_visible)){
			generationContentsView.setVisibility(View.VISIBLE);
			getGenerationNameCallBack();
		} else {
			generationContentsView.setVisibility(View.GONE);
		}
		
		if(!Util.getResBoolean(R.bool.more_customize_car_visible) && Util.getResBoolean(R.bool.more_customize_generation_visible)){
			setBackgroundTopOrMiddle(generationContentsView, "top");
		}
		
		if(!Util.getResBoolean(R.bool.more_customize_car_visible) && !Util.getResBoolean(R.bool.more_customize_generation_visible)){
			setBackgroundTopOrMiddle(gradeContentsView, "top");
		}
		
		// Only the interior colour row has its own flag here; the grade and exterior colour rows
		// are not switched by this method.
		if(Util.getResBoolean(R.bool.more_customize_interior_color_visible)){
			interiorColorContentsView.setVisibility(View.VISIBLE);
		} else {
			interiorColorContentsView.setVisibility(View.GONE);
		}
		
	}
	
	/***
	 * スクロールを一番上にスクロールさせる
	 */
	private void scrollViewScrollTop(ScrollView view) {
		// A null view is ignored. The scroll is posted so that it runs after pending layout.
		if (view != null) {
			final ScrollView scroll = view;
			scroll.post(new Runnable() {
				@Override
				public void run() {
					scroll.fullScroll(View.FOCUS_UP);
				}
			});
		}	
	}
}
