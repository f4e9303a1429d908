/*
 * Drives the store-finder screen: a Google map whose stores refresh through SearchShopBalancer and
 * MapControl, a drill-down location picker and a store-detail panel. The picker moves from region
 * to prefecture to city lists, each held in a fragment and filled from the local database. The
 * detail panel's buttons open confirmation alerts. mainLogic builds the map objects before wiring
 * any views. Each list step commits a fragment transaction and then calls startAnimation, which
 * sets isAnimation so most handlers return early until endAnimation clears it. The three item
 * lists double as navigation state, since a non-empty list marks a level the picker has reached;
 * phones reuse header buttons for back and close, while tablets use buttons inside the list panel.
 */
package jp.melneren.carapp.view;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedList;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.api.store.GetStore;
import jp.melneren.carapp.db.AreaDao;
import jp.melneren.carapp.db.CityDao;
import jp.melneren.carapp.db.PrefectureDao;
import jp.melneren.carapp.fragment.StoreSearchAreaFragment;
import jp.melneren.carapp.fragment.StoreSearchAreaListFragment;
import jp.melneren.carapp.item.AreaItem;
import jp.melneren.carapp.item.CityItem;
import jp.melneren.carapp.item.PrefectureItem;
import jp.melneren.carapp.map.InvGeoCooding;
import jp.melneren.carapp.map.MapControl;
import jp.melneren.carapp.map.SearchShopBalancer;
import jp.melneren.carapp.map.StoreDetailShow;
import jp.melneren.carapp.sitecatalyst.SiteCatalystHolder;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.view.AlertView;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.webview.IF.AlertViewInterface;

/**
 * マップのView
 *
 */
public class StoreView extends AbstractView implements
		SearchShopBalancer.SearchShopBalancerCallback,
		StoreSearchAreaListFragment.onAreaListClickedListener,
		StoreSearchAreaListFragment.onPrefectureListClickedListener,
		StoreSearchAreaListFragment.onCityListClickedListener,
		AlertViewInterface {

	/** 店舗検索バランサー **/
	private SearchShopBalancer mSearchShopBalancer = null;

	/** ロケーションボタン **/
	private Button mLocationChangeButton = null;

	/** スコープボタン */
	private ToggleButton mSearchScopeButton = null;

	/** カレントロケーションボタン */
	private Button mCurrentLocationButton = null;

	/** ストア詳細：クローズ */
	private Button mStoreDetailCloseViewButton = null;

	/** ストア詳細：ナビ起動ボタン */
	private Button mStoreDetailGoStoreButton = null;

	/** ストア詳細：電話ボタン */
	private Button mStoreDetailTellButton = null;

	/** ストア詳細：販売会社HPリンクボタン */
	private Button mStoreDetailToyotajpButton = null;

	/**
	 * 店舗検索系ボタン
	 */
	private Button mStoreSearchCloseButton = null; // 閉じるボタン
	/**
	 * On phones this field and the next end up holding the same header back button, so changing
	 * visibility or the click listener through either one changes the other; on tablets each is a
	 * separate button inside its own list panel.
	 */
	private Button mStoreSearchBackAreaButton = null; // 地域選択に戻るボタン
	private Button mStoreSearchBackPrefectureButton = null; // 都道府県選択に戻るボタン

	/**
	 * エリアフラグメント
	 */
	// 地域一覧
	public StoreSearchAreaFragment mAreaFragment = null;

	// 都道府県一覧
	public StoreSearchAreaFragment mPrefectureFragment = null;

	// 市区町村一覧
	public StoreSearchAreaFragment mCityFragment = null;

	/** エリア選択 */
	private View mStoreSearchArea = null;

	/** スコープ選択 */
	private View mScopPopup = null;

	/** スコープ選択、表示フラグ */
	private boolean isScopPopup = false;

	/** アラートビュー */
	private AlertView mAlertView = null;

	/** アラートビュー表示タイプ */
	private AlertViewType mAlertViewType = null;

	/** マップコントロールクラス */
	private MapControl mMapControl = null;

	/** マップフラグメント */
	private MapFragment mMapFragment = null;

	/** マップ */
	private GoogleMap mGoogleMap = null;

	/**
	 * 地域一覧などで選択された都道府県名格納用
	 * (市区町村一覧表示時に市区町村のみしか表示されないためこの変数に都道府県名を保持)
	 */
	private String mPrefectureName = "";

	// 地域一覧
	public LinkedList<AreaItem> mAreaList = new LinkedList<AreaItem>();

	// 都道府県一覧
	public LinkedList<PrefectureItem> mPrefectureList = new LinkedList<PrefectureItem>();

	// 市区町村一覧
	public LinkedList<CityItem> mCityList = new LinkedList<CityItem>();

	/** 選択された店舗の情報 */
	private GetStore.Store mStoreDetailInfo = null;

	/** アニメーション中フラグ */
	private boolean isAnimation = false;

	/**
	 * 地域、都道府県、市区町村リストの各フラグメントのデタッチ済みフラグ
	 */
	public boolean isAreaDetach = true;
	/**
	 * These three flags are only read in this class, never reassigned here; each forward or back
	 * step checks the flag of the list it is about to show and returns early while that flag is
	 * false.
	 */
	public boolean isPrefectureDetach = true;
	public boolean isCityDetach = true;

	/**
	 * コンストラクタ
	 *
	 * @param layout
	 */
	public StoreView(ViewGroup layout) {
		// Only stores the root layout; map and button setup wait for mainLogic, which looks up
		// views inside this layout.
		mLayout = layout;
	}

	@Override
	protected void mainLogic() {
		mViewController.sendSiteCatalyst(SiteCatalystHolder.Trigger.STORE);

		// マップ初期化
		mMapFragment = (MapFragment)mActivity.getFragmentManager().findFragmentById(R.id.google_map);
		// The map is fetched first because settingGoogleMap, SearchShopBalancer and MapControl all
		// receive or use this same instance.
		mGoogleMap = mMapFragment.getMap();
		settingGoogleMap();
		// This view is the balancer's callback, so store updates arrive in
		// onSearchShopBalancerUpdate.
		mSearchShopBalancer = new SearchShopBalancer(this, mGoogleMap);
		// MapControl is built last because it takes both the map and the balancer created just
		// above.
		mMapControl = new MapControl(mActivity, mGoogleMap, mMapFragment,
				mSearchShopBalancer);

		// 画面描写
		initMainView(mLayout);
	}

	/**
	 * Runs after the screen is drawn and centres on the current location without camera animation;
	 * it calls MapControl directly, so unlike clickCurrentLocationButton it ignores isAnimation.
	 */
	@Override
	protected void drawViewAfter() {
		// マップを現在地に移動する
		mMapControl.moveCurrentLocation(true, false);
	}

	/** メイン画面表示処理 */
	public void initMainView(ViewGroup view) {
		 // カレントロケーションボタン
		mCurrentLocationButton = (Button) view
				.findViewById(R.id.store_map_current_location_button);
		// Passes true for both flags, so a tap re-centres with camera animation; it is ignored
		// while a list transition is running.
		mCurrentLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCurrentLocationButton(true, true);
			}
		});

		// ロケーションボタン
		mLocationChangeButton = (Button) view
				.findViewById(R.id.store_map_location_change_button);
		mLocationChangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLocationChangeButton();
			}
		});

		// スコープボタン
		mSearchScopeButton = ViewController.getInstance().mHeaderSearchScopButton;
		// The scope toggle lives in the shared header, not in this layout, so its listener is
		// replaced each time this screen initialises; a tap on the popup below closes it through
		// the same toggle logic.
		mSearchScopeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeScopPopup();
			}
		});

		// エリア選択
		mStoreSearchArea = view.findViewById(R.id.store_search_list_area);

		// スコープ選択
		mScopPopup = view.findViewById(R.id.store_search_scope_area);
		mScopPopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeScopPopup();
			}
		});

		// エリアリストを閉じる
		closeStoreSearch();

		// closeStoreSearch above only hides the list area; fragments left from a previous visit
		// are removed here in one transaction, and the three lists are replaced with empty ones so
		// the next location change starts at the region level.
		FragmentTransaction ft = mActivity.getFragmentManager()
				.beginTransaction();

		// フラグメント(エリア)削除
		if (mAreaFragment != null) {
			ft.remove(mAreaFragment);
			mAreaFragment = null;
		}

		// フラグメント(都道府県)削除
		if (mPrefectureFragment != null) {
			ft.remove(mPrefectureFragment);
			mPrefectureFragment = null;
		}

		// フラグメント(市区町村)削除
		if (mCityFragment != null) {
			ft.remove(mCityFragment);
			mCityFragment = null;
		}

		// エリアリスト情報クリア
		mAreaList = new LinkedList<AreaItem>();

		// 都道府県リスト情報クリア
		mPrefectureList = new LinkedList<PrefectureItem>();

		// 市区町村リスト情報クリア
		mCityList = new LinkedList<CityItem>();

		// Removals run when the fragment manager executes this commit, after the field references
		// have already been cleared.
		ft.commit();

	}

	/** 店舗検索系処理の初期設定(都道府県・市区町村選択) */
	public void initStoreSearchView(View view, StoreSearchAreaFragment.ListType listType) {

		// Sets up back navigation for the list type being shown; AREA falls to default because the
		// region list has no back button.
		switch (listType) {
		case PREFECTURE: // 都道府県選択

			if (Util.isTablet()) {
				// ----------TABLET----------
				view.findViewById(R.id.store_list_back_area_prefecture)
						.setVisibility(View.VISIBLE);
				mStoreSearchBackAreaButton = (Button) view
						.findViewById(R.id.store_list_back_button_toArea);
			} else {
				// ヘッダのバックボタンを表示
				// ----------PHONE----------
				// 市区町村一覧から呼び出された場合は非表示
				if (mStoreSearchBackPrefectureButton != null) {
					// On phones the prefecture back button is the header back button, so when
					// coming back from the city list it is hidden here before the same view is
					// fetched again as the region back button.
					mStoreSearchBackPrefectureButton
							.setVisibility(View.INVISIBLE);
				}
				mStoreSearchBackAreaButton = (Button) ViewController
						.getInstance().getHeaderLayout()
						.findViewById(R.id.headerBackButton);
				// Stays disabled until endAnimation re-enables it after the store_animation_second
				// delay, so a tap cannot start another transition mid-slide.
				mStoreSearchBackAreaButton.setEnabled(false);
				mStoreSearchBackAreaButton.setVisibility(View.VISIBLE);
				startAnimation(mActivity.getResources().getInteger(
						R.integer.store_animation_second));
			}

			// On phones this overwrites whatever listener the header back button had, pointing it
			// at the region step.
			mStoreSearchBackAreaButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickStoreSearchBackAreaButton();
						}
					});
			break;

		case CITY: // 市区町村選択

			if (Util.isTablet()) {
				// ----------TABLET----------
				view.findViewById(R.id.store_list_back_area_city).setVisibility(
						View.VISIBLE);
				mStoreSearchBackPrefectureButton = (Button) view
						.findViewById(R.id.store_list_back_button_toPrefecture);

			} else {
				// ヘッダのバックボタンを表示
				// ----------PHONE----------
				mStoreSearchBackAreaButton.setVisibility(View.INVISIBLE);
				mStoreSearchBackAreaButton.setEnabled(false);
				mStoreSearchBackPrefectureButton = (Button) ViewController
						.getInstance().getHeaderLayout()
						.findViewById(R.id.headerBackButton);
				mStoreSearchBackPrefectureButton.setEnabled(false);
				mStoreSearchBackPrefectureButton.setVisibility(View.VISIBLE);
				startAnimation(mActivity.getResources().getInteger(
						R.integer.store_animation_second));
			}

			// Rebinds the back button to the prefecture step; on phones
			// clickStoreSearchBackPrefectureButton later points the shared header button back at
			// the region step.
			mStoreSearchBackPrefectureButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickStoreSearchBackPrefectureButton();
						}
					});
			break;

		default:
			break;
		}

		// The close button sits inside the panel on tablets and in the header on phones, where it
		// takes the scope toggle's place.
		if (Util.isTablet()) {
			// ----------TABLET----------
			mStoreSearchCloseButton = (Button) view
					.findViewById(R.id.store_list_close_button);
		} else {
			// ヘッダの閉じるボタンを表示
			// ----------PHONE----------
			mStoreSearchCloseButton = (Button) ViewController.getInstance()
					.getHeaderLayout()
					.findViewById(R.id.headerStoreSearchCloseButton);
			mStoreSearchCloseButton.setVisibility(View.VISIBLE);
			mSearchScopeButton.setVisibility(View.INVISIBLE);
		}

		mStoreSearchCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeStoreSearch();
			}
		});
		// Phones also hide the header menu button while the picker is open; closeStoreSearch shows
		// it again.
		if (!Util.isTablet()) {
			// ----------PHONE----------
			ViewController instance = ViewController.getInstance();
			instance.getHeaderView().updateMenuButtonVisibility(View.INVISIBLE);
		}

	}

	/** 店舗詳細画面初期処理 */
	public void initStoreDetailView(ViewGroup layout, GetStore.Store detail) {
		// Buttons are bound first so that mStoreDetailInfo is set before StoreDetailShow fills the
		// layout.
		initStoreDetailButton(layout, detail);
		StoreDetailShow sds = new StoreDetailShow(layout, detail);
		sds.initializeStore();
	}

	/** 店舗詳細の画面ボタン初期処理 */
	private void initStoreDetailButton(ViewGroup layout, GetStore.Store detail) {
		// Kept for okCallBak, which builds the map, phone or browser intent from this store after
		// the user confirms.
		mStoreDetailInfo = detail;

		// クローズボタン
		mStoreDetailCloseViewButton = (Button) layout
				.findViewById(R.id.store_detail_closeButton);
		mStoreDetailCloseViewButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewController.getInstance().closeStoreDetail();
					}
				});

		// ストア詳細：ナビ起動ボタン
		mStoreDetailGoStoreButton = (Button) layout
				.findViewById(R.id.store_detail_go_store_button);
		mStoreDetailGoStoreButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SLog.d("click mStoreDetailGoStoreButton");
						clickGoStoreButton();
					}
				});

		// ストア詳細：電話ボタン
		mStoreDetailTellButton = (Button) layout
				.findViewById(R.id.store_detail_tell_store_button);
		mStoreDetailTellButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SLog.d("click mStoreDetailTellButton");
						clickTelButton();
					}
				});
		// Tablets keep the call button in the layout but make it invisible, so it takes no taps
		// there and the TEL_STORE alert is never opened on tablets.
		if (Util.isTablet()) {
			// ----------TABLET----------
			// 電話ボタンを非表示
			mStoreDetailTellButton.setVisibility(View.INVISIBLE);
		}

		// ストア詳細：販売会社HPリンクボタン
		mStoreDetailToyotajpButton = (Button) layout
				.findViewById(R.id.store_detail_go_pc_site_button);
		mStoreDetailToyotajpButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SLog.d("click mStoreDetailToyotajpButton");
						clickDetailToyotajpButton();
					}
				});
	}



	/** スコープ選択ポップアップ表示 */
	private void changeScopPopup() {
		// The flag, not the view's visibility, decides the direction, so the header toggle and a
		// tap on the popup flip the same state: false leads to shown and selected, then true leads
		// to hidden and unselected.
		if (isScopPopup) {
			mSearchScopeButton.setSelected(false);
			mScopPopup.setVisibility(View.INVISIBLE);

		} else {
			mSearchScopeButton.setSelected(true);
			mScopPopup.setVisibility(View.VISIBLE);
		}
		isScopPopup = !isScopPopup;
	}



	// ============================ OnClickListener ============================

	/** ロケーションチェンジボタン処理 */
	private void clickLocationChangeButton() {
		if (isAnimation) {
			SLog.d("アニメーション中のため、処理を行いません。");
			return;
		}

		// The region list is reloaded from the database on every open, while the prefecture and
		// city lists keep whatever the last selection loaded.
		AreaDao dao = new AreaDao(mActivity, "carapp.db");
		mAreaList = dao.selectArea();
		dao.close();

		mStoreSearchArea.setVisibility(View.VISIBLE);

		// The region fragment is created once and reused; prefecture and city fragments are
		// created fresh for each selection in the list handlers.
		if (mAreaFragment == null) {
			mAreaFragment = new StoreSearchAreaFragment(StoreSearchAreaFragment.ListType.AREA);
		}

		FragmentTransaction ft = mActivity.getFragmentManager()
				.beginTransaction();

		if (Util.isTablet()) {
			ft.setCustomAnimations(R.anim.fragment_slide_from_right_in_store, 0);
		}

		// Reopens at the deepest level reached. The back handlers clear the deeper list and
		// closeStoreSearch clears none, so after choosing a city and closing, mCityList is
		// non-empty and the city list comes back. isAdded keeps a fragment that the hidden panel
		// still holds from being added twice.
		if (mCityList.size() > 0) {
			// 市区町村が表示済みの場合

			if (mCityFragment.isAdded()) {
				SLog.d("is added!");
			} else {
				SLog.d("not added!");
				ft.add(R.id.store_search_list_area, mCityFragment);
			}

		} else if (mPrefectureList.size() > 0) {
			// 都道府県が表示済みの場合

			if (mPrefectureFragment.isAdded()) {
				SLog.d("is added!");
			} else {
				SLog.d("not added!");
				ft.add(R.id.store_search_list_area, mPrefectureFragment);
			}

		} else {
			// 地域が表示済みの場合

			if (mAreaFragment.isAdded()) {
				SLog.d("is added!");
			} else {
				SLog.d("not added!");
				ft.add(R.id.store_search_list_area, mAreaFragment);
			}

		}

		ft.commit();

		// Tablets lock input for the slide-in; phones instead switch the header to the picker
		// state, with its own title, the scope and menu buttons hidden and the close button shown.
		if (Util.isTablet()) {
			// ----------TABLET----------
			startAnimation(mActivity.getResources().getInteger(
					R.integer.store_animation_second));
		} else {
			// ----------PHONE----------
			ViewController.getInstance().setHeaderTitle("位置変更");
			mSearchScopeButton.setVisibility(View.INVISIBLE);
			ViewController.getInstance().getHeaderView()
					.updateMenuButtonVisibility(View.INVISIBLE);
			if (mStoreSearchCloseButton != null) {
				mStoreSearchCloseButton.setVisibility(View.VISIBLE);
			}

			// The header back button is shown again only when the reopened level has one to go
			// back to; the region level needs none.
			if (mCityList.size() > 0) {
				// 市区町村が表示済みの場合
				mStoreSearchBackPrefectureButton.setVisibility(View.VISIBLE);
			} else if (mPrefectureList.size() > 0) {
				// 都道府県が表示済みの場合
				mStoreSearchBackAreaButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 「地域選択に戻る」ボタン処理 */
	private void clickStoreSearchBackAreaButton() {
		SLog.d("「地域選択に戻る」ボタンをクリック");

		if (isAnimation) {
			SLog.d("アニメーション中のため、処理を行いません。");
			return;
		}

		if (!isAreaDetach) {
			SLog.d("isAreaDetach[%s], isPrefectureDetach[%s], isCityDetach[%s]",
                           isAreaDetach, isPrefectureDetach, isCityDetach);
			return;
		}

		SLog.d("「地域選択に戻る」処理開始");

		FragmentTransaction ft = mActivity.getFragmentManager()
				.beginTransaction();
		if (Util.isTablet()) {
			// ----------TABLET----------
			ft.setCustomAnimations(R.anim.fragment_slide_from_left_in_store,
					R.anim.fragment_slide_to_right_out_store);
		} else {
			// ----------PHONE----------
			ft.setCustomAnimations(R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_right_exit);
			mStoreSearchBackAreaButton.setVisibility(View.INVISIBLE);
		}
		
		// replace swaps whatever list is in the panel for the reused region fragment.
		ft.replace(R.id.store_search_list_area, mAreaFragment);

		ft.commit();

		startAnimation(mActivity.getResources().getInteger(
				R.integer.store_animation_second));

		SLog.d("都道府県リストをクリア");
		// Clearing the prefecture list marks the picker as back at the region level, which
		// clickLocationChangeButton relies on when reopening.
		mPrefectureList.clear();
	}

	/** 「都道府県選択に戻る」ボタン処理 */
	private void clickStoreSearchBackPrefectureButton() {
		SLog.d("都道府県選択に戻るボタンをクリック");

		if (isAnimation) {
			SLog.d("アニメーション中のため、処理を行いません。");
			return;
		}

		if (!isPrefectureDetach) {
			SLog.d("isAreaDetach[%s], isPrefectureDetach[%s], isCityDetach[%s]",
                           isAreaDetach, isPrefectureDetach, isCityDetach);
			return;
		}

		SLog.d("都道府県選択に戻る処理開始");

		FragmentTransaction ft = mActivity.getFragmentManager()
				.beginTransaction();
		if (Util.isTablet()) {
			// ----------TABLET----------
			ft.setCustomAnimations(R.anim.fragment_slide_from_left_in_store,
					R.anim.fragment_slide_to_right_out_store);
		} else {
			// ----------PHONE----------
			ft.setCustomAnimations(R.anim.fragment_slide_right_enter,
                                       R.anim.fragment_slide_right_exit);
			// On phones the single header back button must lead to the region list next, so its
			// listener is rebound here while it stays visible.
			mStoreSearchBackPrefectureButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 地域選択に戻るボタンの処理を流用
							clickStoreSearchBackAreaButton();
						}
					});
		}

		ft.replace(R.id.store_search_list_area, mPrefectureFragment);
		ft.commit();

		startAnimation(mActivity.getResources().getInteger(
				R.integer.store_animation_second));

		SLog.d("市区町村のリストをクリア");
		// Clearing the city list drops that level's marker; the prefecture list stays filled, so a
		// reopen lands on prefectures.
		mCityList.clear();
	}

	/** 「閉じる」ボタン処理 */
	private void closeStoreSearch() {
		// Also skipped during a transition, so a call from initMainView made while a slide is
		// running leaves the header and panel as they are.
		if (isAnimation) {
			SLog.d("アニメーション中のため、処理を行いません。");
			return;
		}

		FragmentTransaction ft = mActivity.getFragmentManager()
				.beginTransaction();
		// Tablets set only an exit animation; the transaction has no add, remove or replace, so
		// fragments stay attached and are only hidden along with the panel below.
		if (Util.isTablet()) {
			// ----------TABLET----------
			ft.setCustomAnimations(0,
					R.anim.fragment_slide_to_right_out_store);
		} else {
			// ----------PHONE----------
			ViewController instance = ViewController.getInstance();
			instance.getHeaderView().updateMenuButtonVisibility(View.VISIBLE);
			if (mStoreSearchBackAreaButton != null) {
				mStoreSearchBackAreaButton.setVisibility(View.INVISIBLE);
			}
			if (mStoreSearchBackPrefectureButton != null) {
				mStoreSearchBackPrefectureButton.setVisibility(View.INVISIBLE);
			}
		}

		ft.commit();

		// ロケーションチェンジ関連の背景を消す
		mStoreSearchArea.setVisibility(View.GONE);

		// Restores the header to the map state that clickLocationChangeButton and
		// initStoreSearchView changed.
		if (!Util.isTablet()) {
			// ----------PHONE----------
			// 閉じるボタンを非表示、スコープボタンを表示
			if (mStoreSearchCloseButton != null) {
				mStoreSearchCloseButton.setVisibility(View.INVISIBLE);
			}
			if (mSearchScopeButton != null) {
				mSearchScopeButton.setVisibility(View.VISIBLE);
			}
			ViewController.getInstance().setHeaderTitle("取扱店舗");
		}
	}

	/**
	 * 現在地へ戻るボタン処理
	 *
	 * @param isMoveToyota
	 *            地図の中心座標をトヨタディーラーに変更する
	 * @param isAnimate
	 *            アニメーション処理の有無
	 */
	public void clickCurrentLocationButton(boolean isMoveToyota, boolean isAnimate) {
		if (isAnimation) {
			SLog.d("アニメーション中のため、処理を行いません。");
			return;
		}

		// Both flags go straight to MapControl.
		mMapControl.moveCurrentLocation(isMoveToyota, isAnimate);
	}

	/** ナビ起動ボタン処理 */
	private void clickGoStoreButton() {
		// Each detail action only opens a confirm alert and records its type; the action itself
		// runs in okCallBak, so mAlertViewType must stay set until the user answers.
		mAlertView = new AlertView();
		mAlertViewType = AlertViewType.OPEN_MAP;
		String title = mActivity.getString(R.string.store_detail_confirm_title_map);
		String message = mActivity.getString(R.string.store_detail_confirm_message_map);
		mAlertView.showAlert("confirm", title, message, null, null, this);
	}

	/** 電話ボタン処理 */
	private void clickTelButton() {
		mAlertView = new AlertView();
		mAlertViewType = AlertViewType.TEL_STORE;
		String title = mActivity.getString(R.string.store_detail_confirm_title_tel);
		String message = mActivity.getString(R.string.store_detail_confirm_message_tel);
		mAlertView.showAlert("confirm", title, message, null, null, this);
	}

	/** HPリンクボタン処理 */
	private void clickDetailToyotajpButton() {
		mAlertView = new AlertView();
		mAlertViewType = AlertViewType.OPEN_BROWSER;
		String title = mActivity.getString(R.string.store_detail_confirm_title_browser);
		String message = mActivity.getString(R.string.store_detail_confirm_message_browser);
		mAlertView.showAlert("confirm", title, message, null, null, this);
	}

	/** Google Play Service の処理 */
	public void showGooglePalyServiceAlert() {
		// Uses the plain alert style; okCallBak has no action for this type and only closes the
		// alert.
		mAlertView = new AlertView();
		mAlertViewType = AlertViewType.GOOGLE_PLAY_SERVICE;
		String title = "";
		String message = "GooglePlayServicesが使用出来ません";
		mAlertView.showAlert("alert", title, message, null, null, this);

	}

	// ============================ 店舗処理関係 ============================

	/** 店舗情報更新時の処理 */
	@Override
	public void onSearchShopBalancerUpdate() {
		// Updates that arrive during a list transition are dropped, not queued.
		if (isAnimation) {
			SLog.d("アニメーション中のため、処理を行いません。");
			return;
		}

		SLog.d("storeview onSearchShopBalancerUpdate");
		if (mMapFragment != null && mMapFragment.getView() != null) {
			// viewが存在しない場合処理しない
			Log.v("width",
                      Integer.toString(mMapFragment.getView().getWidth()));
			// A zero width means the map view has not been laid out yet, so a new search is
			// requested through the balancer instead of reloading stores; otherwise stores reload
			// only when the balancer reports a change.
			if (mMapFragment.getView().getWidth() == 0) {
				mSearchShopBalancer.requestSearchShop(false);
			} else {
				if (mSearchShopBalancer.isStoreUpdate()) {
					mMapControl.reloadStoreRpc();
				}
			}
		}
	}

	@Override
	public void onAreaListClick(int position) {
		SLog.d("地域リストビューをクリック");

		if (isAnimation) {
			SLog.d("アニメーション中のため、処理を行いません。");
			return;
		}

		if (!isPrefectureDetach) {
			SLog.d("isAreaDetach[%s], isPrefectureDetach[%s], isCityDetach[%s]",
                           isAreaDetach, isPrefectureDetach, isCityDetach);
			return;
		}

		SLog.d("都道府県選択に移動処理開始");

		// position indexes mAreaList, which clickLocationChangeButton loaded, and its areaCd
		// selects the prefectures; filling mPrefectureList also marks the prefecture level as
		// reached.
		PrefectureDao dao = new PrefectureDao(mActivity, "carapp.db");
		mPrefectureList = dao
				.selectPrefecture(mAreaList.get(position).areaCd);
		dao.close();

		// A new fragment each time, so the prefecture list is rebuilt for the chosen region.
		mPrefectureFragment = new StoreSearchAreaFragment(StoreSearchAreaFragment.ListType.PREFECTURE);

		FragmentTransaction ft = mActivity.getFragmentManager()
				.beginTransaction();
		// Forward steps slide to the left; the back handlers use the right-moving animations.
		if (Util.isTablet()) {
			// ----------TABLET----------
			ft.setCustomAnimations(R.anim.fragment_slide_from_right_in_store,
					R.anim.fragment_slide_to_left_out_store);
		} else {
			// ----------PHONE----------
			ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
                                       R.anim.fragment_slide_left_exit);
		}

		ft.replace(R.id.store_search_list_area, mPrefectureFragment);

		ft.commit();

		startAnimation(mActivity.getResources().getInteger(
				R.integer.store_animation_second));
	}

	@Override
	public void onPrefectureListClick(int position) {
		SLog.d("都道府県リストビューをクリック");

		if (isAnimation) {
			SLog.d("アニメーション中のため、処理を行いません。");
			return;
		}

		if (!isCityDetach) {
			SLog.d("isAreaDetach[%s], isPrefectureDetach[%s], isCityDetach[%s]",
                           isAreaDetach, isPrefectureDetach, isCityDetach);
			return;
		}

		SLog.d("市区町村表示処理を開始");

		PrefectureItem item = mPrefectureList.get(position);
		// The prefecture name is kept because city rows carry only city names; onCityListClick
		// joins the two into the geocoding query.
		mPrefectureName = item.prefectureName;

		CityDao dao = new CityDao(mActivity, "carapp.db");
		mCityList = dao.selectCity(item.prefectureCd);
		dao.closeDb();

		mCityFragment = new StoreSearchAreaFragment(StoreSearchAreaFragment.ListType.CITY);

		FragmentTransaction ft = mActivity.getFragmentManager()
				.beginTransaction();
		if (Util.isTablet()) {
			// ----------TABLET----------
			ft.setCustomAnimations(R.anim.fragment_slide_from_right_in_store,
					R.anim.fragment_slide_to_left_out_store);
		} else {
			// ----------PHONE----------
			ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
                                       R.anim.fragment_slide_left_exit);
		}

		ft.replace(R.id.store_search_list_area, mCityFragment);

		ft.commit();

		startAnimation(mActivity.getResources().getInteger(
				R.integer.store_animation_second));
	}

	@Override
	public void onCityListClick(int position) {

		if (isAnimation) {
			SLog.d("アニメーション中のため、処理を行いません。");
			return;
		}

		// mCityList is left as it is, so reopening the picker shows this city list again.
		closeStoreSearch();

		mStoreSearchArea.setVisibility(View.GONE);

		// The query is the prefecture name followed directly by the city name with no separator,
		// so a prefecture string P and a city string C give PC.
		String searchAddress = mPrefectureName
				+ mCityList.get(position).cityName;
		// 検索地域
		SLog.d("検索地域：%s", searchAddress);

		InvGeoCooding.getLatLng(mActivity, searchAddress,
				new InvGeoCooding.InvGeoCoodingListener() {

					// 取得結果
					@Override
					public void onResult(String status, double lat,
							double lng) {

						// The camera moves only when the returned latitude is greater than zero;
						// status is not checked, and a zero or negative latitude leaves the map
						// where it is.
						if (lat > 0) {
							mMapControl.moveCameraToLatLng(true, new LatLng(
									lat, lng));
						}
					}
				});
	}

	// ============================ インジゲーターView処理 ============================

	public void showIndicator(String title, String message) {
		// Any current alert is closed first, so only one AlertView is held at a time.
		if (isShowAlertView()) {
			closeAlertView();
		}

		// プログレスを表示
		mAlertView = new AlertView();
		mAlertView.ShowAlertProgresView(
				AlertView.progresType.INDICATOR.toString(), title, message,
				null, null, null, null);
		// Typed as INDICATOR, so an okCallBak for it only closes the alert.
		mAlertViewType = AlertViewType.INDICATOR;

	}

	/**
	 * アラートビューを表示しているかフラグ
	 *
	 * @return true:表示している false:非表示
	 */
	private boolean isShowAlertView() {
		// Showing means only that a reference is held; closeAlertView is what clears it.
		if (mAlertView != null) {
			return true;
		}
		return false;
	}

	/** アラートビューを消す */
	public void closeAlertView() {
		if (isShowAlertView()) {
			mAlertView.CloseAlertProgresView();
			mAlertView = null;
			mAlertViewType = null;
		}
	}

	/*
     * ----------------------------アラートコールバック-------------------------------
     */

	@Override
	public void okCallBak() {
		// どのAlertViewごとに呼ばれたかで振り分け処理を行う。
		if (mAlertViewType == null) {
			SLog.d("アラート種別が不明のためアラートビューを閉じて何もしない");
			closeAlertView();
			return;
		}

		// ----------------- アラート種別ごとの処理 -----------------
		Intent intent = null;

		// Dispatches on the type recorded when the alert opened; GOOGLE_PLAY_SERVICE and INDICATOR
		// leave intent null, so nothing is started.
		switch (mAlertViewType) {

		case OPEN_MAP:
			// ナビ起動処理
			double myLat = mMapControl.getMyLatLng().latitude;
			double myLng = mMapControl.getMyLatLng().longitude;
			double toLat = mStoreDetailInfo.latitude;
			double toLng = mStoreDetailInfo.longitude;
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			// 現在地から目的地までの経路を探索する
			String searchUrl = "http://maps.google.com/maps?saddr="
                    + Double.toString(myLat) + "," + Double.toString(myLng)
                    + "&daddr=" + Double.toString(toLat) + ","
                    + Double.toString(toLng);
			intent.setData(Uri.parse(searchUrl));
			break;

		case TEL_STORE:
			// 電話処理
			String tel = mStoreDetailInfo.tel1.replaceAll("-", "");
			String request = String.format("tel:%s", tel);
			intent = new Intent(Intent.ACTION_CALL, Uri.parse(request));
			break;

		case OPEN_BROWSER:
			// ブラウザ起動処理
			String officeCd = mStoreDetailInfo.saleOfficeCD;
			String storeCdTcom = mStoreDetailInfo.storeCdTcom;
			String toToyotaUrl = String.format("http://dealer.example/service/" +
                                                   "dealer/spt/store-detail?mode=form" +
                                                   "&vname=search&OFFICE_CD=%s&STORE_CD_TCOM=%s",
                                               officeCd, storeCdTcom);
			Uri uri = Uri.parse(toToyotaUrl);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			break;

		case GOOGLE_PLAY_SERVICE:
		case INDICATOR:
		default:
			break;
		}

		// Closing the alert clears its type, which is safe only because the intent has already
		// been built above.
		closeAlertView();

		if (intent != null) {
			mActivity.startActivity(intent);
		}

	}

	@Override
	public void cancelCallBack() {
	    // Cancel never runs an action, whatever the alert type.
	    closeAlertView();
	}

	// ============================ アニメーション関係 ============================

	/**
	 * アニメーション開始処理
	 *
	 * @param second
	 *            待機時間(ミリ秒)
	 */
	private void startAnimation(int second) {
		// The value is a millisecond delay read from store_animation_second; while it runs,
		// isAnimation makes most handlers return early and all map gestures are off. A value of
		// zero or less sets no lock and schedules nothing.
		if (second > 0) {
			// アニメーション中の間は画面からの操作を制限する。
			isAnimation = true;
			mGoogleMap.getUiSettings().setAllGesturesEnabled(false);

			// A Handler created with no arguments posts to the calling thread's looper, so
			// endAnimation runs on the same thread that handled the click and set the flag.
			Handler handler = new Handler();

			// 指定されたミリ秒後にアニメーション終了処理を実行する
			handler.postDelayed(endAnimation, second);
		}
	}

	/** アニメーション終了時の処理 */
	private final Runnable endAnimation = new Runnable() {
		@Override
		public void run() {
			// Restores gestures through settingGoogleMap and re-enables the back buttons that the
			// phone path disabled before the slide.
			SLog.d("endAnimation");
			isAnimation = false;
			settingGoogleMap();

			if (mStoreSearchBackAreaButton != null) {
				mStoreSearchBackAreaButton.setEnabled(true);
			}
			if (mStoreSearchBackPrefectureButton != null) {
				mStoreSearchBackPrefectureButton.setEnabled(true);
			}
		}
	};

	/** アラート種別 */
	private enum AlertViewType {
		/**
		 * INDICATOR and GOOGLE_PLAY_SERVICE have no confirm action; each of the other three maps
		 * to one intent in okCallBak.
		 */
		INDICATOR,
		OPEN_MAP, // マップ起動
		TEL_STORE, // 電話
		OPEN_BROWSER, // ブラウザ起動
		GOOGLE_PLAY_SERVICE
	}

	/** マップの共通設定 */
	private void settingGoogleMap() {
		// Called at startup and again by endAnimation, so it re-enables every gesture that
		// startAnimation turned off and then switches rotation back off.
		mGoogleMap.setMyLocationEnabled(true);
		UiSettings set = mGoogleMap.getUiSettings();
		set.setAllGesturesEnabled(true); // すべてのジェスチャーを有効化
		set.setRotateGesturesEnabled(false); // 2本指で回転を無効化
		set.setZoomControlsEnabled(false); // ズームアイコンを表示しない
		set.setCompassEnabled(true); // コンパスを表示
		set.setMyLocationButtonEnabled(false); // 現在地ボタンを表示しない
		// These three repeat what setAllGesturesEnabled(true) already set.
		set.setScrollGesturesEnabled(true);
		set.setTiltGesturesEnabled(true);
		set.setZoomGesturesEnabled(true);
	}

}
