/*
 * Bridges a Unity player and a native Android overlay for a car viewer app, as one eagerly built
 * instance reached through getInstance. Unity starts it with init, which sets up 3D mode and
 * continues in endInitLocalStorage once local storage answers, or with init2D for apps without a
 * 3D model. Both paths build the overlay views, read carstatus.json and car_data.json, and hold
 * back the initComplete or init2DComplete message until the terms of use have been agreed. Pages
 * are swapped inside the header's sub-header through DrawContentsView and removeOldContents, with
 * mNowPage recording the current one. Every message to Unity is a JSON string of the form
 * {"method":..., "arg":{...}} sent through unitySendMessage to the Callback method of the stored
 * game object.
 */
package jp.melneren.carapp.unityinterface.controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.api.store.GetStore;
import jp.melneren.carapp.json.CarDataJson;
import jp.melneren.carapp.json.CarStatusJson;
import jp.melneren.carapp.json.UnityMessageShowCarJson;
import jp.melneren.carapp.json.UnityMessageSwitchingInExteriorJson;
import jp.melneren.carapp.json.UnityMessageSwitchingTouchPointJson;
import jp.melneren.carapp.json.VersionListJson;
import jp.melneren.carapp.sitecatalyst.SiteCatalystHolder;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;
import jp.melneren.carapp.unityinterface.view.AlertView;
import jp.melneren.carapp.util.CityGetter;
import jp.melneren.carapp.util.JsonFileReader;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.values.PageNames;
import jp.melneren.carapp.values.UnityMethodName;
import jp.melneren.carapp.values.UnityParamValue;
import jp.melneren.carapp.view.ContentsPopupView;
import jp.melneren.carapp.view.EmanualView;
import jp.melneren.carapp.view.FaqView;
import jp.melneren.carapp.view.FooterView;
import jp.melneren.carapp.view.HeaderView;
import jp.melneren.carapp.view.IF.AnimationCallbackInterface;
import jp.melneren.carapp.view.InformationView;
import jp.melneren.carapp.view.Interior2dView;
import jp.melneren.carapp.view.LibraryView;
import jp.melneren.carapp.view.MenuView;
import jp.melneren.carapp.view.NewsView;
import jp.melneren.carapp.view.No3dModelView;
import jp.melneren.carapp.view.StoreView;
import jp.melneren.carapp.view.TouchpointListView;
import jp.melneren.carapp.webview.IF.InitLocalStorageInterface;
import jp.melneren.carapp.webview.IF.UpdateCarInfoUnityInterface;
import jp.melneren.carapp.webview.LocalStorageOperation;

/**
 * It passes itself as the callback object to LocalStorageOperation.initLocalStorage and
 * updateCarDataUnity, and receives animation-end notices through doCallback.
 */
public class ViewController implements InitLocalStorageInterface, UpdateCarInfoUnityInterface, AnimationCallbackInterface {

	/**
	 * Created when the class is initialized, so UnityPlayer.currentActivity must already be set by
	 * then, or the constructor's getApplicationContext call fails.
	 */
	private static final ViewController mInstance = new ViewController();

	/**
	 * The Unity activity, captured once. All inflation, UI-thread posting and SharedPreferences
	 * access go through it.
	 */
	private Activity mCommonActivity = null;

	/**
	 * The overlay container that receives every native view: header, footer, menu, popups and
	 * store detail. The constructor adds it over the activity's content.
	 */
	private FrameLayout mCommonFrameLayout = null;

	/**
	 * The Unity GameObject that receives every message. It is null until init or init2D stores the
	 * name Unity passed in.
	 */
	private String mGameObjectName = null;

	private LocalStorageOperation mLocalStorageOperation = null;

	/**
	 * Unity's render view, looked up by removeUnityView so that showUnityView can restore its
	 * scale. It stays null until the store page has been opened once.
	 */
	private View mUnityView = null;

	private HeaderView mHeaderView = null;

	private FooterView mFooterView = null;

	private MenuView mMenuView = null;

	private InformationView mInfoView = null;

	private NewsView mNewsView = null;

	private EmanualView mEmanualView = null;

	private LibraryView mLibraryView = null;

	private FaqView mFaqView = null;

	private StoreView mStoreView = null;

	private Interior2dView mInterior2dView = null;

	private No3dModelView mNo3dModelView = null;

	private ContentsPopupView mContentsPopupView = null;

	/**
	 * A second popup view with its own tablet and phone layouts, driven by the
	 * showAnkiContentsPopup methods instead of showContentsPopup.
	 */
	private ContentsPopupView mAnkiContentsPopupView = null;

	private ViewGroup mHeaderLayout = null;

	private ViewGroup mStoreDetailLayout = null;

	private ViewGroup mStoreLayout = null;

	/**
	 * Holds only the most recent popup window opened through openPopUp(ViewGroup),
	 * showContentsPopup or showAnkiContentsPopup. Each of those overwrites it, and the close
	 * methods remove whatever it refers to at that moment and then set it to null.
	 */
	private ViewGroup mPopUpWindowLayout = null;

	private ViewGroup mContentsPopupLayout = null;

	private ViewGroup mAnkiContentsPopupLayout = null;

	/**
	 * Inflated only on phones, matching showFeedbackRatingPopup and closeFeedbackRatingPopup,
	 * which act only when Util.isTablet is false.
	 */
	private ViewGroup mEmanualFeedbackLayout = null;

	private ViewGroup mSubHeaderLayout = null;

	private ViewGroup mBackLayerLayout = null;

	private Button mHeaderInfoButton;
	/**
	 * Public, so code outside this class can reach it. DrawContentsView makes it visible only for
	 * the store page.
	 */
	public ToggleButton mHeaderSearchScopButton;
	private ImageView mHeaderLogoImage;
	private TextView mHeaderText;
	private Button mHeaderSwitchiMenuButton;
	private Button mHeaderSwitchiTouchPointButton;

	/**
	 * Filled by appVersionInfoSet. It is -1 when the package lookup fails.
	 */
	private int mAppVersionCode;

	private String mAppVersionName;

	/**
	 * Read from carstatus.json. getContentsVersion shows "-" in place of null or empty.
	 */
	private String mContentsVersionName;

	/**
	 * Replaced by a fresh parse of carstatus.json each time readJson or readCarStatusJson runs,
	 * which happens on many paths, including every isFirstLaunch check.
	 */
	private CarStatusJson mCarStatusJson = null;

	/**
	 * Parsed from the bundled asset. Its isInterior2d result decides whether the interior is shown
	 * as native 2D images or by Unity.
	 */
	private CarDataJson mCarDataJson = null;

	/**
	 * The page currently shown in the sub-header. It is null before the first page switch, and
	 * removeOldContents treats null as CARVIEWER.
	 */
	private PageNames mNowPage;

	/**
	 * Counts finished header and footer animations. With ANIMATION_VIEW_COUNT 2, the first
	 * callback raises it to 1 and does nothing; the second raises it to 2, resets it to 0 and
	 * re-enables the header buttons.
	 */
	private int mAnimationEndCounter = 0;

	private final int ANIMATION_VIEW_COUNT = 2;

	/**
	 * The method name Unity invokes on mGameObjectName for every message sent from here.
	 */
	private final String UNITY_CALLBACK_METHOD_NAME = "Callback";

	/**
	 * Runs once, through the static field. Fields declared further down with initializers are
	 * still set before this body runs, so the assignments made here are not overwritten.
	 */
	private ViewController() {

		mCommonActivity = UnityPlayer.currentActivity;

		// アプリレイアウトをViewControllerで作成 中身はアプリで記述（オーバーレイさせる）
		mCommonFrameLayout = new FrameLayout(mCommonActivity.getApplicationContext());

		// Must precede readJson, because readCarStatusJson builds the carstatus.json path from
		// this object's application root.
		mContentsPathDirectory = ContentsPathDirectory.getInstance();

		// Json読み込み
		readJson();

		// 設定可能車種一覧取得
		GetAvailableCarList();

		// アプリバージョン取得
		appVersionInfoSet();

		// コンテンツバージョン取得
		contentsVersionInfoSet();

		// UnityからViewControllerが起動されたら追加する
		mCommonActivity.runOnUiThread(new Runnable() {
			// addContentView is called inside a runOnUiThread Runnable, so the constructor can be
			// triggered from a non-UI thread; the frame is attached when the UI thread runs this.
			public void run() {

				mCommonActivity.addContentView(mCommonFrameLayout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			}
		});

	}

	// エクステリア表示中か
	private boolean mInExteriorFlg = true;

	// タッチポイントを表示しているか
	private boolean mshowTouchPointFlg = false;

	// 3Dコンテンツが存在するか否か
	private Boolean m3DModelExist = false;

	/**
	 * The last ShowCar message built by parseShowCarJson. Its gradeCd and iColorCd drive the 2D
	 * interior images, so the 2D interior methods need a ShowCar parse to have happened first.
	 */
	private UnityMessageShowCarJson mCarInfo = null;

	private ContentsPathDirectory mContentsPathDirectory = null;

	public static ViewController getInstance() {

		return mInstance;

	}

	public boolean isInExteriorFlg() {

		return mInExteriorFlg;

	}

	public boolean isShowTouchPoint() {

		return mshowTouchPointFlg;

	}

	/**
	 * 
	 * @return View of Menu on Header View.
	 */
	public MenuView getMenuView() {

		return mMenuView;

	}

	/**
	 * 
	 * @return View of Header.
	 */
	public HeaderView getHeaderView() {

		return mHeaderView;

	}

	/**
	 * 
	 * @return View of Footer.
	 */
	public FooterView getFooterView() {

		return mFooterView;

	}

	/**
	 * 
	 * @return View of News.
	 */
	public NewsView getNewsView() {

		return mNewsView;

	}

	/**
	 * 
	 * @return View of EManual.
	 */
	public EmanualView getEmanualView() {

		return mEmanualView;

	}

	/**
	 * 
	 * @return View of FAQ.
	 */
	public FaqView getFaqView() {

		return mFaqView;

	}

	/**
	 * 
	 * @return View of Store.
	 */
	public StoreView getStoreView() {

		return mStoreView;

	}

	/**
	 * 
	 * @return View of Library.
	 */
	public LibraryView getLibraryView() {

		return mLibraryView;

	}

	/**
	 * 色変更時の処理
	 */
	public void updateInterior2dView() {
		// Redraws the 2D interior with the grade and interior colour codes from the latest ShowCar
		// data. Needs initView to have built mInterior2dView.
		mInterior2dView.updateView(mCarInfo.arg.gradeCd, mCarInfo.arg.iColorCd);

	}

	/**
	 * 
	 * @param num
	 *            InteriorのタッチポイントID
	 */
	public void setInterior2DView(int num) {
		// Selects the 2D image for touch point num, using the same grade and colour codes as
		// updateInterior2dView.
		mInterior2dView.setInterior2DImage(num, mCarInfo.arg.gradeCd, mCarInfo.arg.iColorCd);

	}

	/**
	 * 初期化（2D）
	 * 
	 * @param gameObjectName
	 *            Unity側ゲームオブジェクト名称
	 */
	public void init2D(String gameObjectName) {
		// Entry point for apps with no 3D model. It marks 3D as absent, then builds the shared
		// views on the UI thread and shows the no-3D car page.
		SLog.d("init2D call.");
		mGameObjectName = gameObjectName;
		m3DModelExist = false;

		mCommonActivity.runOnUiThread(new Runnable() {
			public void run() {

				// 共通処理
				initCommon();

				// initCommon leaves both switch buttons as inflated. Here they are hidden because
				// there is no Unity view to switch between.
				mHeaderSwitchiMenuButton.setVisibility(View.INVISIBLE);
				mHeaderSwitchiTouchPointButton.setVisibility(View.INVISIBLE);

				// The no-3D page starts without its download button; ShowContentsDownloadButton
				// reveals it later.
				mNo3dModelView.hideDownloadButton();
				mNo3dModelView.show(mSubHeaderLayout);

				// 利用規約が同意されているか
				if (isFirstLaunch() == false) {
					// 利用規約画面同意後に初期化通知を行うため、同意済の場合に通知を行う
					String json2DComplete = "{" + "\"method\" : \"init2DComplete\", "
							+ "\"arg\":{}" + "}";

					// Sent here only when the terms were already agreed. Otherwise the OK button
					// of the terms popup sends the same message.
					unitySendMessage(json2DComplete);

				} else {
					// 利用規約表示
					firstLaunchKiyaku("");

				}

			}

		});

	}

	/**
	 * コンテンツダウンロードボタンを表示
	 */
	public void ShowContentsDownloadButton() {
		// Needs mNo3dModelView to be non-null, which holds after initView and before init nulls
		// it.
		mNo3dModelView.showDownloadButton();

	}

	/**
	 * Car code of downloaded content that is being switched to. An empty string means no switch is
	 * pending, and getCarCode then falls back to carstatus.json.
	 */
	private String mTempCarCode = "";

	private String mTempGenerationCode = "";

	private int mViewpointMax = 0;

	private int mBackgroundMax = 0;

	/**
	 * Starts at 2. Nothing in this class changes it.
	 */
	private int mInterior2DMax = 2;

	public int getViewpointMax() {
		return mViewpointMax;
	}

	public int getBackgroundMax() {
		return mBackgroundMax;
	}
	
	public int getInterior2DMax(){
		return mInterior2DMax;
	}

	/**
	 * 初期化
	 * 
	 * @param gameObjectName
	 *            Unity側ゲームオブジェクト名称
	 * @param viewpointCount
	 *            Unity側で用意している視点数
	 * @param backgroundCount
	 *            Unity側で用意している背景数
	 */
	public void init(String gameObjectName, int viewpointCount, int backgroundCount) {
		// Entry point for apps with a 3D model. It records the counts Unity reported and then asks
		// the JavaScript local storage for the saved car, whose answer arrives in
		// endInitLocalStorage.
		SLog.d("init call.");
		mGameObjectName = gameObjectName;

		// 3Dモデルあり
		m3DModelExist = true;
		mViewpointMax = viewpointCount;
		mBackgroundMax = backgroundCount;

		SLog.d("視点数: " + mViewpointMax);

		SLog.d("背景数: " + mBackgroundMax);

		// 3Dコンテンツがあるアプリのとき、車種選択ページは閉じる。ContentsDLボタンも消す
		if (mSubHeaderLayout != null) {
			// mSubHeaderLayout is non-null only after initView has run, for example after an
			// earlier init2D. In that case the no-3D page is removed. initView builds a new
			// No3dModelView on the next initCommon.
			mNo3dModelView.hide(mSubHeaderLayout);
			mNo3dModelView = null;
		}

		// 3Dコンテンツがある場合
		initLocalStorage(gameObjectName);

	}

	/**
	 * JS側初期化
	 * 
	 * @param gameObjectName
	 */
	private void initLocalStorage(String gameObjectName) {
		// JavaScriptインターフェースを用いてlocalstorageの情報を取得
		mLocalStorageOperation = LocalStorageOperation.getInstance();
		// init must come before initLocalStorage. The second call passes this object as the
		// callback target for the stored car data.
		mLocalStorageOperation.init(gameObjectName);
		mLocalStorageOperation.initLocalStorage(this);

	}

	/**
	 * 共通初期化処理
	 */
	private void initCommon() {

		// Json読み込み
		readJson();

		// レイアウト読み込み
		initView();

		// ヘッダ名称変更
		setHeaderTitleCarName();

		// NEWS RSS取得
		mNewsView.readNewsRSS();

		// SiteCatalyst
		sendLanchSiteCatalyst();

		// 都市一覧取得
		CityGetter.getInstance().updateCityData();

	}

	/**
	 * JS側初期化完了時
	 * 
	 * @param json
	 */
	public void endInitLocalStorage(final String json) {
		// Receives the saved car JSON from local storage. The UI work is posted to the UI thread,
		// but the terms check and the Unity messages at the end run on the calling thread, so they
		// are not ordered after the posted runnables unless this is called on the UI thread.
		SLog.d("----------");
		SLog.d("SHowCarJson: " + json);
		SLog.d("----------");

		mCommonActivity.runOnUiThread(new Runnable() {
			public void run() {

				// 共通処理
				ViewController.getInstance().initCommon();

				// In 3D apps the menu switch is always shown. The touch point switch is shown only
				// when the resource flag allows it.
				mHeaderSwitchiMenuButton.setVisibility(View.VISIBLE);
				if(Util.getResBoolean(R.bool.switch_touchpoint_button_visible)){
					mHeaderSwitchiTouchPointButton.setVisibility(View.VISIBLE);
				}

			}

		});

		// コンテンツバージョン取得
		contentsVersionInfoSet();

		// 利用規約が同意されているか
		mCommonActivity.runOnUiThread(new Runnable() {
			public void run() {

				// firstLaunchKiyaku does nothing when the terms were already agreed. When they
				// were not, its OK button later sends the ShowCar and initComplete messages that
				// the block below sends in the already-agreed case.
				firstLaunchKiyaku(json);

			}

		});

		// 利用規約が同意されているか
		if (isFirstLaunch() == false) {
			// 利用規約表示を行うため、表示済の場合に車表示を行う
			// Unityに描画依頼
			unitySendMessage(parseShowCarJson(json));

			// Unityに初期化完了通知
			String jsonInitComplete = "{" + "\"method\" : \"initComplete\", "
					+ "\"arg\":{}" + "}";

			// Sent after ShowCar, so Unity has the car request before it is told initialization is
			// complete. Touch input on the 3D view is then enabled.
			unitySendMessage(jsonInitComplete);
			unityTouchEventEnable();

		}

	}

	/**
	 * 車種切り替え時のUnity初期化完了
	 */
	public void endInitLocalStorageNewGeneration() {
		// Called when Unity has finished loading a newly switched car. It only returns the
		// footer's customize view to its index.
		SLog.d("endInitLocalStorageNewGeneration call.");

		// Footerの更新ボタン終了
		mFooterView.getMoreCustomizeView().showIndex();
	}

	/**
	 * 画面レイアウトをインスタンス化
	 */
	private void initView() {

		// The header is built once and kept across repeated initCommon calls. The widget lookups
		// below always refer to this single header.
		if (mHeaderView == null) {
			mHeaderView = new HeaderView();
			mHeaderView.show(mCommonFrameLayout);

		}

		// Header and menu are built once. The footer exists only with 3D content and is rebuilt on
		// every initCommon, like the alert and page views below, but for the store view, built once
		// like its layout.
		if (m3DModelExist) {
			// In 2D apps mFooterView stays null, which is why footer callers such as showUiParts
			// and UpdateCarInfoNative check for null.
			mFooterView = new FooterView();
			mFooterView.show(mCommonFrameLayout);

		}

		if (mMenuView == null) {
			mMenuView = new MenuView();
			mMenuView.show(mCommonFrameLayout);

		}

		// showProgress and hideProgress do nothing until this has run.
		mAlertView = new AlertView();

		// ヘッダレイアウト
		mHeaderLayout = mHeaderView.getHeaderLayout();
		// Found inside the header each time initView runs, so the fields always point at the
		// single header's widgets.
		mHeaderInfoButton = (Button) mHeaderLayout.findViewById(R.id.headerInfoButton);
		mHeaderSearchScopButton = (ToggleButton) mHeaderLayout.findViewById(R.id.headerStoreSearchButton);
		mHeaderLogoImage = (ImageView) mHeaderLayout.findViewById(R.id.headerLogoImage);
		mHeaderText = (TextView) mHeaderLayout.findViewById(R.id.headerText);
		mHeaderSwitchiMenuButton = (Button) mHeaderLayout.findViewById(R.id.switchiMenuButton);
		mHeaderSwitchiTouchPointButton = (Button) mHeaderLayout.findViewById(R.id.switchiTouchPointButton);

		// 背景レイヤーレイアウト
		mBackLayerLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
				.inflate(R.layout.back_layer_layout, null);
		// Inserted at child index 1, so views added later draw above it and whatever is at index 0
		// draws below. addView throws if the frame has no child yet, and each initView call
		// inserts one more back layer.
		mCommonFrameLayout.addView(mBackLayerLayout, 1);

		// The container every page view is shown in and removed from.
		mSubHeaderLayout = (ViewGroup) mHeaderLayout.findViewById(R.id.headerSubHeader);

		// 画面サイズによってレイアウトを変える
		if (Util.isTablet()) {
			// Tablet layouts are used here, phone layouts in the else branch. The store layout is
			// inflated only the first time, because the StoreView built from it is kept.
			mContentsPopupLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.contents_popup_layout, null);

			mAnkiContentsPopupLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.anki_contents_popup_layout, null);

			if (mStoreLayout == null) {
				mStoreLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
						.inflate(R.layout.store_layout, null);

			}

		} else {
			mContentsPopupLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.contents_popup_layout_phone, null);

			mAnkiContentsPopupLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.anki_contents_popup_layout_phone, null);

			// Only phones get the feedback layout. It is inflated once per initView and reused by
			// every showFeedbackRatingPopup call.
			mEmanualFeedbackLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.emanual_feedback_popup_layout, null);

			if (mStoreLayout == null) {
				mStoreLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
						.inflate(R.layout.store_layout_phone, null);

			}

		}

		// Pages other than the store are rebuilt on every initView, which drops any content the
		// earlier instances held.
		mEmanualView = new EmanualView();

		// NEWSレイアウト
		mNewsView = new NewsView();

		// FAQレイアウト
		mFaqView = new FaqView();

		// Storeレイアウト
		if (mStoreView == null) {
			// Built once, from the layout inflated once above.
			mStoreView = new StoreView(mStoreLayout);
		}

		// 2Dインテリアレイアウト
		mInterior2dView = new Interior2dView();

		// コンテンツページインスタンス
		mContentsPopupView = new ContentsPopupView(mContentsPopupLayout);

		// Ankiページインスタンス
		mAnkiContentsPopupView = new ContentsPopupView(mAnkiContentsPopupLayout);

		// No3Dモデルビュー
		mNo3dModelView = new No3dModelView();

		// Runs the visibility adjustment as a posted task, so it takes effect on the UI thread
		// after the current work.
		initInvisibleParts();

	}

	private void initInvisibleParts() {
		// タッチポイント一覧ボタンの制御
		mCommonActivity.runOnUiThread(new Runnable() {
			public void run() {

				// When the resource flag is false, the touch point switch stays hidden even where
				// endInitLocalStorage would show it.
				if (!Util.getResBoolean(R.bool.switch_touchpoint_button_visible)) {
					mHeaderSwitchiTouchPointButton.setVisibility(View.INVISIBLE);
				}

			}

		});

	}
	
	/**
	 * The list view is created on the calling thread but shown on the UI thread with the given
	 * position, labels, urls and count.
	 */
	public void ShowTouchPointList(final float x, final float y, final String[] value,
			final String[] url, final int num) {
		final TouchpointListView touchpointListView = new TouchpointListView();
		mCommonActivity.runOnUiThread(new Runnable() {
			public void run() {
				touchpointListView.ShowTouchPointList(x, y, value, url, num);

			}
		});
		

	}

	/**
	 * Wraps the incoming car parameters in a ShowCar message. For example, a JSON object with
	 * gradeCd and iColorCd becomes {"method": SHOW_CAR, "arg": that object}. The result is also
	 * kept in mCarInfo for the 2D interior.
	 */
	private String parseShowCarJson(String json) {
		SLog.d("parseShowCarJson call.");

		Gson gson = new Gson();

		mCarInfo = new UnityMessageShowCarJson();
		mCarInfo.arg = gson.fromJson(json, UnityMessageShowCarJson.params.class);
		mCarInfo.method = UnityMethodName.SHOW_CAR.toString();

		SLog.d("json: " + gson.toJson(mCarInfo, UnityMessageShowCarJson.class));

		// Serializes the same object that was logged, so the message sent matches the log.
		return gson.toJson(mCarInfo, UnityMessageShowCarJson.class);

	}

	/**
	 * Dispatches animation-end notices by name. FOOTER_SHOW_MENU is accepted with no action, and
	 * any other name is ignored.
	 */
	@Override
	public void doCallback(String method) {

		if ("HEADER_FOOTER_SHOW_HIDE".equals(method)) {
			headerFooterShowHideCallBack();

		} else if ("MENU_SHOW_HIDE".equals(method)) {
			menuShowHideCallBack();

		} else if ("FOOTER_SHOW_MENU".equals(method)) {

		}

	}

	/**
	 * ヘッダー/フッター表示非表示アニメーションコールバック
	 */
	private void headerFooterShowHideCallBack() {

		// Header and footer each report their own animation end, so the buttons are re-enabled
		// only once both have finished.
		if (ANIMATION_VIEW_COUNT == ++mAnimationEndCounter) {
			mAnimationEndCounter = 0;
			mHeaderView.headerButtonEnabled();
			mHeaderView.menuButtonEnabled();

		}

	}

	/**
	 * メニュー表示非表示アニメーションコールバック
	 */
	private void menuShowHideCallBack() {

		// The menu animation is a single view, so one callback re-enables both buttons.
		mHeaderView.menuButtonEnabled();
		mHeaderView.headerButtonEnabled();

	}

	/**
	 * UIPartsを表示
	 */
	public void showUiParts() {

		// The header always animates; the footer only animates when it exists, which is in 3D
		// apps.
		mHeaderView.showMove();

		if (mFooterView != null) {
			mFooterView.showMove();

		}

	}

	/**
	 * UIPartsを閉じる
	 */
	public void CloseUiParts() {

		mHeaderView.hideMove();

		if (mFooterView != null) {
			mFooterView.hideMove();

		}

	}

	/**
	 * メニューを表示
	 */
	public void showMenu() {

		mMenuView.showMove();

	}

	/**
	 * メニューを閉じる
	 */
	public void CloseMenu() {

		mMenuView.hideMove();

	}

	/**
	 * 車の情報を更新する
	 */
	public void UpdateCarInfo() {

		// Native text is updated before Unity is asked for car data.
		UpdateCarInfoNative();
		UpdateCarInfoUnity();

	}

	/**
	 * 車の情報をUnityに通知する
	 */
	public void UpdateCarInfoUnity() {

		// Needs init to have set mLocalStorageOperation. In a 2D-only start it is still null.
		mLocalStorageOperation.updateCarDataUnity(this);

	}

	/**
	 * アプリ側の車情報を更新する
	 */
	public void UpdateCarInfoNative() {

		// With no footer there is no customize screen to update, so the method logs and returns.
		if (mFooterView == null) {
			SLog.e("Footer Is Null");
			return;

		}

		if (mInExteriorFlg) {
			updateExteriorCarData();

		} else {
			updateInteriorCarData();

		}

	}

	/**
	 * 
	 * @return コモンフレームレイアウト
	 */
	public FrameLayout getCommonFrameLayout() {
		return mCommonFrameLayout;

	}

	/**
	 * 
	 * @return 親Activity
	 */
	public Activity getCommonActivity() {
		return mCommonActivity;

	}
	
	/**
	 * タッチポイントをすべて表示
	 */
	public void showTouchPoint() {
		// The flag is set before the branch, so isShowTouchPoint reports true even when the 2D
		// interior handles the display.
		mshowTouchPointFlg = true;

		// サイトカタリスト Guide on
		sendSiteCatalyst(SiteCatalystHolder.Trigger.TOUCH_GUIDE_ON);

		UnityMessageSwitchingTouchPointJson touchPointJson = new UnityMessageSwitchingTouchPointJson();

		// タッチポイント表示
		if (!mInExteriorFlg && getCarDataJson().isInterior2d()) {
			// A 2D interior draws its own touch points natively, so Unity gets no message.
			mInterior2dView.showTouchPoint();

		} else {
			// 2d 以外
			if (mInExteriorFlg) {
				// The message targets the exterior or interior touch points according to
				// mInExteriorFlg; visible carries the string form of UnityParamValue.TRUE.
				touchPointJson.method = UnityMethodName.SWITCHIING_EXTERIOR_TOUCH_POINT
						.toString();

			} else {
				touchPointJson.method = UnityMethodName.SWITCHIING_INTERIOR_TOUCH_POINT
						.toString();

			}

			touchPointJson.arg.visible = UnityParamValue.TRUE.toString();

			Gson gson = new Gson();

			String json = gson.toJson(touchPointJson,
					UnityMessageSwitchingTouchPointJson.class);

			unitySendMessage(json);

		}

	}

	/**
	 * タッチポイントをすべて非表示
	 */
	public void hideTouchPoint() {
		// Mirrors showTouchPoint, except no SiteCatalyst event is sent.
		mshowTouchPointFlg = false;

		UnityMessageSwitchingTouchPointJson touchPointJson = new UnityMessageSwitchingTouchPointJson();

		// タッチポイント非表示
		if (!mInExteriorFlg && getCarDataJson().isInterior2d()) {
			mInterior2dView.hideTouchPoint();

		} else {
			// 2D 以外
			if (mInExteriorFlg) {
				touchPointJson.method = UnityMethodName.SWITCHIING_EXTERIOR_TOUCH_POINT
						.toString();

			} else {
				touchPointJson.method = UnityMethodName.SWITCHIING_INTERIOR_TOUCH_POINT
						.toString();

			}

			// Same message shape as showTouchPoint, with the FALSE value.
			touchPointJson.arg.visible = UnityParamValue.FALSE.toString();

			Gson gson = new Gson();

			String json = gson.toJson(touchPointJson,
					UnityMessageSwitchingTouchPointJson.class);

			unitySendMessage(json);

		}

	}

	/**
	 * インテリアの表示
	 * 
	 * @param interior2dNum インテリアのIndex
	 */
	public void showInteriorView(int interior2dNum) {
		// The flag is cleared first, so UpdateCarInfoNative and the touch point methods treat the
		// app as showing the interior from here on.
		mInExteriorFlg = false;

		// 2Dかそうでないか
		if (getCarDataJson().isInterior2d()) {
			// 2D Unityの操作無効
			show2DInteriorView(interior2dNum);

		} else {
			// インテリアに切り替え
			UnityMessageSwitchingInExteriorJson inExteriorJson = new UnityMessageSwitchingInExteriorJson();
			// For a Unity interior, Unity switches its viewpoint; the native overlay is left
			// unchanged.
			inExteriorJson.method = UnityMethodName.SWITCHIING_IN_EXTERIOR
					.toString();
			inExteriorJson.arg.viewpoint = UnityParamValue.INTERIOR.toString();

			Gson gson = new Gson();

			String json = gson.toJson(inExteriorJson,
					UnityMessageSwitchingInExteriorJson.class);

			unitySendMessage(json);

		}

	}

	/**
	 * 2D Interiorの表示
	 * 
	 * @param interior2dNum
	 */
	private void show2DInteriorView(int interior2dNum) {
		// Unity touch is turned off before the 2D overlay is added. The image depends on mCarInfo,
		// and the footer's loadEnd ends its loading state.
		unityTouchEventDisable();
		mInterior2dView.show(mCommonFrameLayout);
		mInterior2dView.setInterior2DImage(interior2dNum, mCarInfo.arg.gradeCd, mCarInfo.arg.iColorCd);
		mFooterView.loadEnd();

	}

	/**
	 * エクステリアの表示
	 */
	public void showExteriorView() {
		// Touch is re-enabled in both branches, including the 2D case, where only the native
		// interior overlay is removed.
		mInExteriorFlg = true;

		// Unity操作有効
		unityTouchEventEnable();

		// 2Dかそうでないか
		if (getCarDataJson().isInterior2d()) {
			// 2Dの場合は2Dインテリアを非表示
			mInterior2dView.hide(mCommonFrameLayout);

		} else {
			// エクステリアに切り替え
			UnityMessageSwitchingInExteriorJson inExteriorJson = new UnityMessageSwitchingInExteriorJson();
			inExteriorJson.method = UnityMethodName.SWITCHIING_IN_EXTERIOR
					.toString();
			inExteriorJson.arg.viewpoint = UnityParamValue.EXTERIOR.toString();

			Gson gson = new Gson();

			String json = gson.toJson(inExteriorJson,
					UnityMessageSwitchingInExteriorJson.class);

			unitySendMessage(json);

		}

	}

	/**
	 * エクステリア表示モードに設定
	 */
	public void setExteriorViewMode() {
		// Sets only the flag and touch state; neither Unity's viewpoint nor the 2D overlay is
		// changed. ChangeCarCallback uses it after a car switch.
		mInExteriorFlg = true;

		// Unity操作有効
		unityTouchEventEnable();

	}

	/**
	 * Unityに対してメッセージを送る
	 * 
	 * @param message
	 */
	protected void unitySendMessage(String message) {

		SLog.d("unitySendMessage: " + message);

		// UnityPlayer.UnitySendMessage calls the named method on the named GameObject with the
		// string argument. Every Unity-bound message in this class goes through here.
		UnityPlayer.UnitySendMessage(mGameObjectName, UNITY_CALLBACK_METHOD_NAME, message);

	}

	/**
	 * 外装カスタマイズ画面の文言等更新
	 */
	public void updateExteriorCarData() {

		// Needs the footer. UpdateCarInfoNative checks for null before calling, but direct callers
		// must ensure it exists.
		mFooterView.updateExteriorCarData();

	}

	/**
	 * 内装カスタマイズ画面の文言等更新
	 */
	public void updateInteriorCarData() {
		mFooterView.updateInteriorCarData();
	}

	/**
	 * 車の情報をUnityから受け取る
	 * 
	 * @param carDataJson
	 *            Unityから受け取ったJson
	 */
	public void getCarDataUnity(String carDataJson) {
		// Unity's car data is re-sent to Unity as a ShowCar message after being stored in
		// mCarInfo.
		SLog.d("getCarDataUnity call.");

		// UnityへShowCarの通知
		unitySendMessage(parseShowCarJson(carDataJson));

	}

	/**
	 * 選択されたメニューに対応するページを表示
	 * 
	 * @param pageValue
	 *            ページのValue
	 */
	public void DrawContentsView(PageNames pageValue) {
		// Switches the sub-header page. It closes the menu when the header asks for it, removes
		// the previous page where the target needs that, and sets header, footer and Unity touch
		// for the new page.
		SLog.d("call DrawContentsView()");

		if (mHeaderView.hideMenuFlagSet()) {
			CloseMenu();

		}

		// EMANUAL and FAQ keep the manual content here, because those cases only ask Unity to
		// download; the page itself opens in DownloadCompleteCallback.
		if (pageValue != PageNames.EMANUAL && pageValue != PageNames.FAQ) {

			if (mEmanualView != null) {
				mEmanualView.clearEmanual();
			}

		}

		switch (pageValue) {
			case INFO:
				// 今までのページを破棄
				removeOldContents();

				setCommonPageSetting(pageValue.getPageName());

				// A new InformationView is built on each visit; removeOldContents drops it again
				// when leaving.
				mInfoView = new InformationView();
				mInfoView.show(mSubHeaderLayout);
				mNowPage = pageValue;

				unityTouchEventDisable();

				break;

			// Returns to the car viewer. For a 3D app removeOldContents returns early if the
			// viewer was already current, and the header controls are restored.
			case CARVIEWER:
				// 今までのページを破棄
				removeOldContents();

				// 車名ヘッダにする
				ViewController.getInstance().setHeaderTitleCarName();

				// ヘッダ表示回復
				mHeaderInfoButton.setVisibility(View.VISIBLE);
				mHeaderLogoImage.setVisibility(View.VISIBLE);
				mHeaderSearchScopButton.setVisibility(View.INVISIBLE);

				mNowPage = pageValue;

				// 3Dコンテンツがあるアプリのとき
				if (m3DModelExist) {
					mHeaderSwitchiMenuButton.setVisibility(View.VISIBLE);
					if(Util.getResBoolean(R.bool.switch_touchpoint_button_visible)){
						mHeaderSwitchiTouchPointButton.setVisibility(View.VISIBLE);
					}
					
					// フッター表示回復
					showFotter();

					// Unity操作有効
					unityTouchEventEnable();

					if (isInExteriorFlg()) {
						sendSiteCatalyst(SiteCatalystHolder.Trigger.TOP);

					} else {
						sendSiteCatalyst(SiteCatalystHolder.Trigger.INTERIOR_3D);

					}

					// 3Dコンテンツがない場合
				} else {
					mNo3dModelView.show(mSubHeaderLayout);

					sendSiteCatalyst(SiteCatalystHolder.Trigger.TOP);

				}

				// Has an effect only if the store page was opened before, because only then has
				// removeUnityView stored the Unity view.
				showUnityView();

				SiteCatalystHolder.getInstance().sendTopCatalyst(
						getCommonActivity());

				break;

			case NEWS:
				// 今までのページを破棄
				removeOldContents();

				setCommonPageSetting(pageValue.getPageName());
				mNewsView.clearNews();
				mNewsView.show(mSubHeaderLayout);
				mNowPage = pageValue;

				unityTouchEventDisable();

				break;

			// mNowPage is left unchanged here. The page opens only when Unity reports a successful
			// "Emanual" download with content.
			case EMANUAL:

				// Unityから、emanualのxmlと、リソースを取ってきてもらう
				String jsonDLEmanual = "{" + "\"method\" : \"DownloadEmanual\", "
						+ "\"arg\":{}" + "}";

				unitySendMessage(jsonDLEmanual);
				break;

			case LIBRARY:
				// Opening the library while it is already shown does nothing, so its view and
				// scroll state survive.
				if (mNowPage != PageNames.LIBRARY) {
					// 今までのページを破棄
					removeOldContents();

					setCommonPageSetting(pageValue.getPageName());
					mLibraryView = new LibraryView();
					mLibraryView.show(mSubHeaderLayout);
					mNowPage = pageValue;

					unityTouchEventDisable();

				}

				break;

			case FAQ:
				// Unityから、FAQのxmlを取ってきてもらう
				String jsonDLFaq = "{" + "\"method\" : \"DownloadFaq\", " + "\"arg\":{}"
						+ "}";

				unitySendMessage(jsonDLFaq);
				break;

			case STORE:
				if (mNowPage != PageNames.STORE) {
					// Checked before anything is torn down, so if Play services are unavailable
					// only the alert appears and the current page stays.
					int result = GooglePlayServicesUtil
							.isGooglePlayServicesAvailable(mCommonActivity
									.getApplicationContext());

					// Google Play Servicesが使用不可
					if (result != ConnectionResult.SUCCESS) {
						mStoreView.showGooglePalyServiceAlert();
						return;

					}

					// 今までのページを破棄
					removeOldContents();

					setCommonPageSetting(pageValue.getPageName());

					// The StoreView is built once, like mStoreLayout, so each entry's initMainView
					// removes the area, prefecture and city panels of the one before.

					// Unityを見えなくした後にレイアウトを読み込む
					removeUnityView();

					// Unity's view is re-scaled before the store layout is shown.
					mStoreView.show(mSubHeaderLayout);
					mNowPage = pageValue;
					// setCommonPageSetting hid the search toggle; the store page is the only page
					// that shows it again.
					mHeaderSearchScopButton.setVisibility(View.VISIBLE);

					unityTouchEventDisable();

				}

				break;

			default:
				SLog.e("メニュー：想定外のボタンが押された");

				break;

		}

	}

	/**
	 * 今までのページを破棄
	 */
	private void removeOldContents() {

		// Nothing to remove when a 3D app is on the car viewer or before its first page, because
		// the car viewer is Unity itself. For example, a 3D app with mNowPage null returns here,
		// while a 2D app with mNowPage null goes on and hides the no-3D page.
		if ((mNowPage == null && m3DModelExist == true)
				|| (mNowPage == PageNames.CARVIEWER && m3DModelExist == true)) {
			return;

		}

		if (mNowPage == null) {
			// In a 2D app the first page shown is the no-3D car page, so a missing page is treated
			// as CARVIEWER.
			mNowPage = PageNames.CARVIEWER;

		}

		ViewGroup delLayout = null;

		switch (mNowPage) {
			case INFO:
				delLayout = mInfoView.getLayout();

				break;

			// Reached only in 2D apps, since 3D apps returned above. The no-3D page is hidden
			// rather than removed from the sub-header.
			case CARVIEWER:
				// 車選択ページ（CarViewer以外）
				// コンテンツのダウンロードボタンを閉じる
				if (mNo3dModelView != null) {
					mNo3dModelView.hide(mSubHeaderLayout);
				}
				break;

			case NEWS:
				delLayout = mNewsView.getLayout();

				break;

			case EMANUAL:
				delLayout = mEmanualView.getLayout();

				break;

			case LIBRARY:
				delLayout = mLibraryView.getLayout();

				break;

			case FAQ:
				delLayout = mFaqView.getLayout();

				break;

			case STORE:
				delLayout = mStoreView.getLayout();

				break;

			// Any other page value leaves early, so mInfoView and mLibraryView are kept in that
			// case.
			default:
				return;
		}

		// The car viewer has no page layout in the sub-header, so there is nothing to remove.
		if (!PageNames.CARVIEWER.equals(mNowPage)) {
			mSubHeaderLayout.removeView(delLayout);
		}

		// Only the info and library views are dropped; the others are kept so later code can reuse
		// or rebuild them.
		mInfoView = null;
		mLibraryView = null;

	}

	/**
	 * Menu以外のフッタを非表示
	 */
	private void hideFotter() {

		if (mFooterView != null) {
			mFooterView.hideMoveMenu();

		}

	}

	/**
	 * フッタを表示
	 */
	public void showFotter() {

		if (mFooterView != null) {
			mFooterView.showMoveMenu();

		}

	}

	/**
	 * @param view
	 *            ポップアップのView
	 */
	public void openPopUp(ViewGroup view) {

		// The window is stored in mPopUpWindowLayout, so closePopUp() can remove it; opening
		// another popup first replaces that reference.
		if (Util.isTablet()) {
			mPopUpWindowLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.popup_window_layout, null);

		} else {
			mPopUpWindowLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.popup_window_layout_phone, null);

		}

		mCommonFrameLayout.addView(mPopUpWindowLayout);

		// clickイベントを無効化
		mPopUpWindowLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true consumes every touch that reaches the window itself, so the views
				// beneath the popup receive none.
				return true;
			}

		});

		// The inflated window must contain popupContentsArea, or the cast and addView fail.
		ViewGroup contentsArea = (ViewGroup) mPopUpWindowLayout.findViewById(R.id.popupContentsArea);
		contentsArea.addView(view);

	}

	/**
	 * @param layout
	 *            ポップアップのレイアウト
	 * @param view
	 *            ポップアップのView
	 */
	public void openPopUp(ViewGroup layout, ViewGroup view) {

		// The caller owns this window; it is not stored in mPopUpWindowLayout, so it must be
		// closed with closePopUp(layout).
		mCommonFrameLayout.addView(layout);

		// clickイベントを無効化
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}

		});

		ViewGroup contentsArea = (ViewGroup) layout.findViewById(R.id.popupContentsArea);
		contentsArea.addView(view);

	}

	/**
	 * ポップアップを閉じる
	 */
	public void closePopUp() {

		// ポップアップを親から削除
		mCommonFrameLayout.removeView(mPopUpWindowLayout);
		// Cleared so the close methods that use mPopUpWindowLayout do not act on a removed window.
		mPopUpWindowLayout = null;

	}

	/**
	 * ポップアップを閉じる
	 */
	public void closePopUp(ViewGroup layout) {

		// ポップアップを親から削除
		mCommonFrameLayout.removeView(layout);

	}

	/**
	 * コンテンツを表示
	 * 
	 * @param url
	 *            webContentsで開くurl
	 */
	public void showContentsPopup(String url) {
		// Opened from a menu or page, so the popup does not change Unity touch handling.
		showContentsPopup(url, false);

	}

	/**
	 * タッチポイントから呼び出し用のコンテンツ表示
	 * 
	 * @param url
	 *            webContentsで開くurl
	 */
	public void showContentsPopupFromTouch(String url) {
		// Opened from a touch point, so the popup is told to switch Unity touch handling.
		showContentsPopup(url, true);

	}

	/**
	 * コンテンツを表示 オンラインコンテンツへ遷移させるとき用 タッチポイントから呼び出された場合TouchPointEnableにする
	 * 
	 * @param url
	 *            webContentsで開くurl
	 * @param flg
	 *            タッチポイントから呼ばれたかどうか
	 */
	public void showContentsPopup(String url, boolean flg) {

		// 画面サイズによってレイアウトを変える
		if (Util.isTablet()) {
			mPopUpWindowLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.popup_window_layout, null);

		} else {
			mPopUpWindowLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.popup_window_layout_phone, null);

		}

		// If adding fails, the trace is printed and the method returns before any contents view is
		// built. mPopUpWindowLayout then still refers to the window that was not added.
		try {
			mCommonFrameLayout.addView(mPopUpWindowLayout);

		} catch (Exception e) {
			e.printStackTrace();

			return;

		}

		// 画面サイズによってレイアウトを変える
		if (Util.isTablet()) {
			// A fresh contents layout is inflated per popup, replacing the one built in initView,
			// so each popup gets its own web contents.
			mContentsPopupLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.contents_popup_layout, null);

		} else {
			mContentsPopupLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.contents_popup_layout_phone, null);

		}

		// closeContentsPopUp later removes mContentsPopupLayout from the window, so this field and
		// mPopUpWindowLayout must still refer to this popup when it closes.
		mContentsPopupView = new ContentsPopupView(mContentsPopupLayout);

		// タッチポイントからの呼び出しの場合
		mContentsPopupView.setUnityTouchEventSwitchFlag(flg);

		// clickイベントを無効化
		mPopUpWindowLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}

		});

		ViewGroup contentsArea = (ViewGroup) mPopUpWindowLayout.findViewById(R.id.popupContentsArea);
		// The contents view places itself inside the window's contents area and loads the url.
		mContentsPopupView.show(contentsArea, url);

	}

	/**
	 * コンテンツを表示
	 * 
	 * @param url
	 *            webContentsで開くurl
	 */
	public void showAnkiContentsPopup(String url) {
		showAnkiContentsPopup(url, false);

	}

	/**
	 * タッチポイントから呼び出し用のコンテンツ表示
	 * 
	 * @param url
	 *            webContentsで開くurl
	 */
	public void showAnkiContentsPopupFromTouch(String url) {
		showAnkiContentsPopup(url, true);

	}

	/**
	 * コンテンツを表示
	 * 
	 * @param url
	 *            webContentsで開くurl
	 */
	public void showAnkiContentsPopup(String url, boolean flg) {

		// 画面サイズによってレイアウトを変える
		if (Util.isTablet()) {
			// Same steps as showContentsPopup, with the Anki layouts and mAnkiContentsPopupView.
			mPopUpWindowLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.popup_window_layout, null);

		} else {
			mPopUpWindowLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.popup_window_layout_phone, null);

		}

		try {
			mCommonFrameLayout.addView(mPopUpWindowLayout);

		} catch (Exception e) {
			e.printStackTrace();

			return;

		}

		// 画面サイズによってレイアウトを変える
		if (Util.isTablet()) {
			mAnkiContentsPopupLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.anki_contents_popup_layout, null);

		} else {
			mAnkiContentsPopupLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.anki_contents_popup_layout_phone, null);

		}

		// closeAnkiContentsPopUp removes mAnkiContentsPopupLayout, so it must still refer to this
		// popup when it closes.
		mAnkiContentsPopupView = new ContentsPopupView(mAnkiContentsPopupLayout);

		// タッチポイントからの呼び出しの場合
		mAnkiContentsPopupView.setUnityTouchEventSwitchFlag(flg);

		// clickイベントを無効化
		mPopUpWindowLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}

		});

		ViewGroup contentsArea = (ViewGroup) mPopUpWindowLayout.findViewById(R.id.popupContentsArea);
		mAnkiContentsPopupView.show(contentsArea, url);

	}

	/**
	 * 店舗情報詳細を表示
	 * 
	 * @param store
	 *            選択された店舗
	 */
	public void showStoreDetail(GetStore.Store store) {

		// 画面サイズによってレイアウトを変える
		if (Util.isTablet()) {
			// A new detail layout is inflated on every call. Only the latest is kept, and
			// closeStoreDetail removes that one.
			mStoreDetailLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.store_detail_layout, null);

		} else {
			mStoreDetailLayout = (ViewGroup) getCommonActivity().getLayoutInflater()
					.inflate(R.layout.store_detail_layout_phone, null);

		}

		mCommonFrameLayout.addView(mStoreDetailLayout);

		// clickイベントを無効化
		mStoreDetailLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}

		});

		// StoreView fills the detail layout with the chosen store's data.
		mStoreView.initStoreDetailView(mStoreDetailLayout, store);

	}

	/**
	 * 店舗情報詳細を閉じる
	 */
	public void closeStoreDetail() {

		mCommonFrameLayout.removeView(mStoreDetailLayout);

	}

	/**
	 * EマニュアルFeedback評価ラジオボタン選択のポップアップを表示
	 */
	public void showFeedbackRatingPopup(EmanualView emanualView) {

		// 画面サイズによってレイアウトを変える
		if (!Util.isTablet()) {
			// The single feedback layout from initView is reused. It must be closed before it is
			// shown again, because addView throws IllegalStateException for a view that already
			// has a parent.
			mCommonFrameLayout.addView(mEmanualFeedbackLayout);

			// clickイベントを無効化
			mEmanualFeedbackLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return true;
				}

			});

			emanualView.initFeedbackRatingView(mEmanualFeedbackLayout);

		}

	}

	/**
	 * EマニュアルFeedback評価ラジオボタン選択のポップアップを閉じる
	 */
	public void closeFeedbackRatingPopup() {

		if (!Util.isTablet()) {
			// Tablets never added the feedback layout, so there is nothing to remove on them.
			mCommonFrameLayout.removeView(mEmanualFeedbackLayout);

		}

	}

	/**
	 * コンテンツポップアップを閉じる
	 */
	public void closeContentsPopUp() {

		// Webviewを親から削除
		ViewGroup contentsArea = (ViewGroup) mPopUpWindowLayout.findViewById(R.id.popupContentsArea);
		// Works on mPopUpWindowLayout and mContentsPopupLayout, so they must still belong to the
		// contents popup; it fails if no popup window is open.
		contentsArea.removeView(mContentsPopupLayout);

		// ポップアップを親から削除
		mCommonFrameLayout.removeView(mPopUpWindowLayout);
		mPopUpWindowLayout = null;

	}

	/**
	 * Ankiコンテンツポップアップを閉じる
	 */
	public void closeAnkiContentsPopUp() {

		// Webviewを親から削除
		ViewGroup contentsArea = (ViewGroup) mPopUpWindowLayout.findViewById(R.id.popupContentsArea);
		// Mirrors closeContentsPopUp for the Anki layout.
		contentsArea.removeView(mAnkiContentsPopupLayout);

		// ポップアップを親から削除
		mCommonFrameLayout.removeView(mPopUpWindowLayout);
		mPopUpWindowLayout = null;

	}

	/**
	 * @return コンテンツ用popupView
	 */
	public ContentsPopupView getContentsPopupView() {

		return mContentsPopupView;

	}

	/**
	 * ヘッダにタイトルを設定
	 * 
	 * @param title
	 *            ヘッダにのせるタイトル
	 */
	public void setHeaderTitle(String title) {
		// A null title shows as empty text.
		String s = (title == null ? "" : title);
		mHeaderText.setText(s);

	}

	/**
	 * ヘッダに車名称を設定 車名称はcar_data.jsonから取得
	 */
	private void setHeaderTitleCarName() {
		// The car name comes from car_data.json, so it is empty or fails if that asset was not
		// loaded.
		setHeaderTitle(getCarDataJson().getCarName());

	}

	public ViewGroup getHeaderLayout() {
		return mHeaderLayout;

	}

	/**
	 * @return アプリのバージョンを返す
	 */
	public String getAppVersion() {
		return mAppVersionName;

	}

	/**
	 * @return アプリのバージョンコードを返す
	 */
	public int getAppVersionCode() {
		return mAppVersionCode;

	}

	/**
	 * アプリのバージョンを取得
	 */
	private void appVersionInfoSet() {
		// Runs once, from the constructor; the getters return the stored values afterwards.
		PackageManager packageManager = mCommonActivity.getPackageManager();

		PackageInfo packageInfo;

		try {
			// GET_ACTIVITIES also loads activity info, but only versionCode and versionName are
			// used.
			packageInfo = packageManager.getPackageInfo(mCommonActivity.
					getPackageName(), PackageManager.GET_ACTIVITIES);

			mAppVersionCode = packageInfo.versionCode;
			mAppVersionName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			SLog.e("アプリバージョン情報取得エラー");
			// On lookup failure the code becomes -1 and the name an empty string, so callers never
			// get null from getAppVersion.
			mAppVersionCode = -1;
			mAppVersionName = "";

		}

	}

	/**
	 * コンテンツのバージョンを取得
	 */
	private void contentsVersionInfoSet() {
		// Reloads both JSON files before reading the version, so the value matches carstatus.json
		// at this moment, for example after a content download.
		readJson();
		mContentsVersionName = mCarStatusJson.getContentsVersion();

	}

	/**
	 * @return コンテンツのバージョン
	 */
	public String getContentsVersion() {

		// null and "" both give "-"; any other value is returned unchanged.
		return mContentsVersionName != null ? ("".equals(mContentsVersionName) ? "-"
				: mContentsVersionName) : "-";

	}

	/**
	 * 初回起動時に利用規約の表示が必要かチェック
	 **/
	private boolean isFirstLaunch() {
		// carstatus.json is reloaded on each check, so a newer terms version from downloaded
		// content is seen at once.
		SLog.d("初回起動チェック call");
		readJson();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCommonActivity.getApplicationContext());

		// SharedPreferencesに保存されている同意済バージョン
		String agreeTermVersion = sp.getString("AgreeVersion", "0");
		// An empty stored value is treated like a missing one, as "0".
		if (agreeTermVersion == null || "".equals(agreeTermVersion)) {
			agreeTermVersion = "0";
		}

		// CarStatusに記載されている現在の利用規約バージョン
		String nowTermVersion = mCarStatusJson.getTermVersion();

		SLog.d("agreeTermVersion: " + agreeTermVersion);
		SLog.d("nowTermVersion: " + nowTermVersion);

		// CarStatusの利用規約バージョンより同意済規約バージョンが小さい場合
		if (agreeTermVersion.compareTo(nowTermVersion) < 0) {
			SLog.d("初回起動");
			return true;

		} else {
			SLog.d("初回起動ではない");

			return false;

		}

	}

	/**
	 * 初回起動時に利用規約ポップアップを表示
	 */
	private void firstLaunchKiyaku(String json) {

		// The car JSON is kept for the OK button, which sends ShowCar only after agreement.
		final String jsonShowCar = json;

		// CarStatusに記載されている現在の利用規約バージョン
		final String nowTermVersion = mCarStatusJson.getTermVersion();

		// The terms popup is built only when agreement is still needed.
		if (isFirstLaunch() == false) {
			SLog.d("初回起動ではない。規約画面は出さない");

		} else {
			SLog.d("初回起動。規約画面を表示する");
			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCommonActivity.getApplicationContext());

			// The footer is hidden while the terms are on screen. In 3D apps the OK button shows
			// it again.
			hideFotter();

			ViewGroup popupView;

			if (Util.isTablet()) {
				popupView = (ViewGroup) getCommonActivity().getLayoutInflater()
						.inflate(R.layout.top_popup_layout, null);

			} else {
				popupView = (ViewGroup) getCommonActivity().getLayoutInflater()
						.inflate(R.layout.top_popup_layout_phone, null);

			}

			TextView title = (TextView) popupView.findViewById(R.id.popupTitle);
			// The title is set in code, not taken from the layout.
			title.setText("ご利用規約");

			ViewGroup popUpWindowLayout;

			if (Util.isTablet()) {
				popUpWindowLayout = (ViewGroup) getInstance().getCommonActivity()
						.getLayoutInflater().inflate(R.layout.popup_window_layout, null);

			} else {
				popUpWindowLayout = (ViewGroup) getInstance().getCommonActivity()
						.getLayoutInflater().inflate(R.layout.popup_window_layout_phone, null);

			}

			// The two-argument openPopUp is used, so the terms window is not stored in
			// mPopUpWindowLayout, and other popups' close calls cannot remove it.
			openPopUp(popUpWindowLayout, popupView);

			Button closeButton = (Button) popupView.findViewById(R.id.okButton);

			final ViewGroup group = popUpWindowLayout;

			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Order on OK: close the window, store the agreed version, then notify Unity,
					// so isFirstLaunch already reports false when the messages arrive.
					closePopUp(group);

					// commit writes synchronously. The stored value is the terms version read when
					// the popup opened.
					sp.edit().putString("AgreeVersion", nowTermVersion).commit();

					// Read when the button is tapped, so an init call that ran while the popup was
					// open is taken into account.
					if (m3DModelExist) {
						SLog.d("Unityに描画依頼");

						// Unityに描画依頼
						unitySendMessage(parseShowCarJson(jsonShowCar));

						// Shown before initComplete is sent, matching the already-agreed path
						// where the footer was never hidden.
						showFotter();

						// Unityに初期化完了通知
						String jsonInitComplete = "{" + "\"method\" : \"initComplete\", "
								+ "\"arg\":{}" + "}";

						unitySendMessage(jsonInitComplete);
						unityTouchEventEnable();

					} else {
						// Unityに初期化完了通知
						String json2DComplete = "{" + "\"method\" : \"init2DComplete\", "
								+ "\"arg\":{}" + "}";

						// 2D apps get only the init2D completion message; there is no car to draw.
						unitySendMessage(json2DComplete);

					}

				}

			});

			WebView webView = (WebView) popupView.findViewById(R.id.webView);
			// The terms page comes from the path Util provides and is loaded into the popup's web
			// view.
			webView.loadUrl(Util.getKiyakuHtmlPath());

		}

	}

	/**
	 * @return 車選択してアプリに返されたインテリアデータマネージャの情報
	 */
	public UnityMessageShowCarJson getCarInfo() {
		// Null until the first ShowCar message has been parsed.
		return mCarInfo;

	}

	/**
	 * Car Viewer以外の共通処理
	 * 
	 * @param pageName
	 *            ヘッダ名称
	 */
	private void setCommonPageSetting(String pageName) {
		// Every page other than the car viewer shares this setup: page title in the header, all
		// header controls hidden, footer menu hidden.
		SLog.d("Car Viewer以外の共通処理");

		// ヘッダ名称変更
		setHeaderTitle(pageName);

		mHeaderInfoButton.setVisibility(View.INVISIBLE);
		mHeaderLogoImage.setVisibility(View.INVISIBLE);
		mHeaderSearchScopButton.setVisibility(View.INVISIBLE);
		mHeaderSwitchiMenuButton.setVisibility(View.INVISIBLE);
		mHeaderSwitchiTouchPointButton.setVisibility(View.INVISIBLE);

		// フッダ閉じる
		hideFotter();

	}

	/**
	 * コンテンツダウンロードの結果コールバック
	 * 
	 * @param downloadType
	 *            ダウンロードの種類
	 * @param result
	 *            成功可否
	 */
	public void DownloadCompleteCallback(final String downloadType, String result, final boolean hasContents) {
		// Handles Unity's download results. The car content, Emanual, Faq and catalog checks are
		// independent. The Emanual and Faq branches depend only on hasContents, not on result.
		SLog.d("DownloadCompleteCallback call: " + downloadType);

		if ("success".equals(result)) {

			// Only a successful car content download can switch cars. Util extracts the car and
			// generation codes from the text after the prefix.
			if (downloadType.startsWith("CarContents:")) {
				String afterCar = Util.getCarGenerationCodeByDownloadString(
						"car", downloadType);
				String afterGeneration = Util.getCarGenerationCodeByDownloadString(
						"generation", downloadType);

				// Read before contentsVersionInfoSet reloads carstatus.json, so they hold the car
				// that was loaded before this call.
				String beforeCar = mCarStatusJson.getCar();
				String beforeGeneration = mCarStatusJson.getGeneration();

				// ContentsVersion更新
				contentsVersionInfoSet();

				// 設定可能車種一覧取得
				GetAvailableCarList();

				SLog.d("切り替え前のCar：" + beforeCar);
				SLog.d("切り替え後のCar：" + afterCar);
				SLog.d("切り替え前のGeneration：" + beforeGeneration);
				SLog.d("切り替え後のGeneration：" + afterGeneration);

				// ダウンロードエリアの車と現在設定されている車が違う場合
				// または直リンクでダウンロードしている場合
				// Without 3D content there is no car page to switch, so nothing is switched.
				if (this.mLocalStorageOperation != null
						&& (!beforeCar.equals(afterCar)
						|| !beforeGeneration.equals(afterGeneration)
						|| this.mLocalStorageOperation.isExistTempWebView())) {
					// Reached when local storage exists and the downloaded car or generation
					// differs, or when a temporary web view is present. For example, before A and
					// after B switches; same car and generation with no temporary web view does
					// not.
					SLog.d("クルマの設定 Tempモード");

					// 切替予定の車種、世代をローカル保持（まだすぐは変わらない）
					mTempCarCode = afterCar;
					mTempGenerationCode = afterGeneration;

					SLog.d("mTempCarCode: " + mTempCarCode);
					// Next, a progress indicator is shown and local storage starts the new
					// generation; Unity reports completion through
					// endInitLocalStorageNewGeneration.
					SLog.d("mTempGenerationCode: " + mTempGenerationCode);
					// 車をTempの車で表示
					showProgress();

					// 車種変更更新
					mLocalStorageOperation.newGenerationInit();

				}

			}

		}

		// emanual/faqがあれば自動的に開く

		// Emanualの場合
		if ("Emanual".equals(downloadType)) {
			// Opens the manual page on the UI thread unless it is already current, building a new
			// EmanualView each time.
			if (hasContents) {
				if (mNowPage != PageNames.EMANUAL) {

					mCommonActivity.runOnUiThread(new Runnable() {
						public void run() {

							// 今までのページを破棄
							removeOldContents();

							setCommonPageSetting(PageNames.EMANUAL.getPageName());
							mEmanualView = new EmanualView();
							mEmanualView.show(mSubHeaderLayout);
							mNowPage = PageNames.EMANUAL;

							unityTouchEventDisable();

						}

					});

				}

			}

		}

		// FAQの場合
		if ("Faq".equals(downloadType)) {
			if (hasContents) {

				// Emanual content is cleared first, matching DrawContentsView, which also keeps it
				// until this point for FAQ.
				if (mEmanualView != null) {
					mEmanualView.clearEmanual();
				}

				if (mNowPage != PageNames.FAQ) {

					mCommonActivity.runOnUiThread(new Runnable() {
						public void run() {
							// 今までのページを破棄
							removeOldContents();

							setCommonPageSetting(PageNames.FAQ.getPageName());
							// The FAQ view built in initView is reused, not rebuilt.
							mFaqView.show(mSubHeaderLayout);
							mNowPage = PageNames.FAQ;

							// Like the other overlay pages, the FAQ page keeps touches off the 3D car.
							unityTouchEventDisable();

						}

					});

				}

			}

		}

		// カタログ
		if (downloadType != null) {
			// Only successful catalog downloads are passed to the library.
			if (downloadType.startsWith("Catalog:")) {
				if ("success".equals(result)) {

					// downloadType is copied into a final local for use inside the Runnable.
					final String temp = downloadType;

					mCommonActivity.runOnUiThread(new Runnable() {
						public void run() {

							// Only the text after the first colon is passed on. For example,
							// "Catalog:abc" gives "abc" and "Catalog:a:b" gives "a:b". With the
							// library page closed there is no list to update.
							if (mLibraryView != null) {
								mLibraryView.catalogDownloadCallback(
										temp.substring(temp.indexOf(":") + 1));
							}

						}

					});

				}

			}

		}

	}

	/**
	 * 車表示完了時のコールバック
	 */
	public void ShowCarCompleteCallback() {

		// Called by Unity when the car is drawn. It needs the footer, so it assumes a 3D app.
		mFooterView.loadEnd();

	}

	/**
	 * SiteCatalystHolder is initialized before tracking. initCommon calls this on every common
	 * initialization, so the launch event is sent again each time.
	 */
	private void sendLanchSiteCatalyst() {

		// SiteCatalyst
		SiteCatalystHolder.getInstance().initialize(mCommonActivity.getApplication());
		SiteCatalystHolder.getInstance().track(SiteCatalystHolder.Trigger.TOP);

		SiteCatalystHolder.getInstance().sendTopCatalyst(mCommonActivity);

	}

	/**
	 * 視点変更終了時
	 */
	public void ChangeViewpointCompleteCallback() {
		// The viewpoint and background buttons are re-enabled only when Unity reports a change
		// finished, which blocks repeated taps in between.
		enabledViewpointBackgroundButton();
	}

	/**
	 * 背景変更終了時
	 */
	public void ChangeBackgroundCompleteCallback() {
		enabledViewpointBackgroundButton();
	}

	/**
	 * ボタン連打防止 視点・背景変更ボタン有効化
	 */
	private void enabledViewpointBackgroundButton() {

		// Unity calls arrive off the UI thread, so the footer change is posted there.
		mCommonActivity.runOnUiThread(new Runnable() {
			public void run() {
				mFooterView.enabledViewpointBackgroundButton();
			}
		});

	}

	/**
	 * UnitySendMessage呼び出し用
	 * 
	 * @param json
	 */
	public void unitySendMessagePublic(String json) {
		// A public wrapper, since unitySendMessage is protected.
		unitySendMessage(json);

	}

	// 店舗画面の場合にUnityを隠す
	private void removeUnityView() {

		ViewGroup parent = (ViewGroup) mCommonFrameLayout.getParent();

		if (parent != null) {
			SLog.d("remove UnityView");

			// UnityViewのCountは0固定 ほかのViewはすべてFrame内に格納されるが、Unityの描画のみ違う階層
			mUnityView = parent.getChildAt(0);
			// Scale -1 on both axes mirrors the view about its pivot. The two methods swap the
			// scales: here Unity goes to -1 and the store layout to 1, and showUnityView reverses
			// both.
			mUnityView.setScaleX(-1f);
			mUnityView.setScaleY(-1f);

			mStoreView.getLayout().setScaleX(1f);
			mStoreView.getLayout().setScaleY(1f);

		}

	}

	// 店舗画面で反転して隠したUnityを元に戻す
	private void showUnityView() {

		// mUnityView stays set after the first store visit, so every later CARVIEWER entry resets
		// the scales.
		if (mUnityView != null) {
			SLog.d("showUnityView UnityView");
			mUnityView.setScaleX(1f);
			mUnityView.setScaleY(1f);

			mStoreView.getLayout().setScaleX(-1f);
			mStoreView.getLayout().setScaleY(-1f);

		}

	}

	/**
	 * 設定可能車種一覧取得
	 * 
	 * @param json
	 */
	public void GetAvailableCarListCallback(String json) {
		// Unity's answer to GetAvailableCarList. It is parsed as VersionListJson and handed to the
		// footer's customize view, so it needs a footer.
		SLog.d("---GetAvailableCarList call.---");

		SLog.d("json: " + json);

		Gson gson = new Gson();

		// 車種一覧を設定
		mFooterView.getMoreCustomizeView().setVersionList(
				gson.fromJson(json, VersionListJson.class));

	}

	/**
	 * 車変更完了時コールバック
	 * 
	 * @param isSuccess
	 */
	public void ChangeCarCallback(boolean isSuccess, final String car, final String generation) {

		// On success, the footer finishes its change, both JSON files are reloaded for the new
		// car, and the app returns to exterior mode with Unity touch enabled. A failure is only
		// logged.
		if (isSuccess) {
			SLog.d("success:true");

			mFooterView.getMoreCustomizeView().changeCarCompleteCallback();

			// ユニティへ情報送信
			readJson();
			setExteriorViewMode();

		} else {
			SLog.d("success:false");

		}

	}

	/**
	 * 設定可能車種一覧取得
	 */
	public void GetAvailableCarList() {

		// Unity answers through GetAvailableCarListCallback. The constructor also calls this
		// before init has stored a game object name.
		String jsonGetAvailableCarList = "{" + "\"method\" : \"GetAvailableCarList\", "
				+ "\"arg\":{}" + "}";

		unitySendMessage(jsonGetAvailableCarList);

	}

	/**
	 * 車種変更
	 * 
	 * @param car
	 * @param generation
	 */
	public void ChangeCar(String car, String generation) {

		// Built by string concatenation, with the values inserted between quotes unchanged. For
		// example, car A and generation B give {"method" : "ChangeCar",
		// "arg":{"Car":"A","Generation":"B"}}.
		String jsonChangeCar = "{\"method\" : \"ChangeCar\", "
				+ "\"arg\":{"
				+ "\"Car\":" + "\"" + car + "\""
				+ ","
				+ "\"Generation\":" + "\"" + generation + "\"" + "}" + "}";

		unitySendMessage(jsonChangeCar);

	}

	/**
	 * Unity操作可能
	 */
	public void unityTouchEventEnable() {

		// enabled is written as a bare JSON boolean, not a string.
		String jsonUnityTouchEventEnable = "{"
				+ "\"method\" : \"SetEnableUnityTouchEvent\", "
				+ "\"arg\":{"
				+ "\"enabled\":" + "true"
				+ "}"
				+ "}";

		unitySendMessage(jsonUnityTouchEventEnable);

	}

	/**
	 * Unity操作不可能
	 */
	public void unityTouchEventDisable() {

		String jsonUnityTouchEventDisable = "{"
				+ "\"method\" : \"SetEnableUnityTouchEvent\", "
				+ "\"arg\":{"
				+ "\"enabled\":" + "false"
				+ "}"
				+ "}";

		unitySendMessage(jsonUnityTouchEventDisable);

	}

	/**
	 * CarStatusJsonを取得
	 * 
	 * @return CarStatusJson
	 */
	public CarStatusJson getCarStatusJson() {

		return mCarStatusJson;
	}
	
	/**
	 * 車種コードを取得
	 * 
	 * @return CarCode
	 */
	public String getCarCode() {

		// A pending downloaded car wins. For example, mTempCarCode "" falls through to the car in
		// carstatus.json.
		if (mTempCarCode != null) {
			if (!"".equals(mTempCarCode)) {
				return mTempCarCode;
			}
		}

		// CarStatusJsonの値を返す
		return mCarStatusJson.getCar();

	}

	/**
	 * 世代コードを取得
	 * 
	 * @return GenerationCode
	 */
	public String getGenerationCode() {

		if (mTempGenerationCode != null) {
			if (!"".equals(mTempGenerationCode)) {
				return mTempGenerationCode;
			}
		}

		// CarStatusJsonの値を返す
		return mCarStatusJson.getGeneration();
	}

	/**
	 * 一時的に読み込んでいる車（ContentsDLした車）を破棄
	 */
	public void deleteTempCarGeneration() {
		// GenerationのLoadEndが来た場合も読み込み中のcarとGenerationは破棄
		mTempCarCode = "";
		// Both codes return to empty, and carstatus.json is reloaded so the getters report the car
		// actually set.
		mTempGenerationCode = "";

		// Jsonを読み直し
		readCarStatusJson();

	}

	/**
	 * CarDataJsonを取得
	 * 
	 * @return CarDataJson
	 */
	public CarDataJson getCarDataJson() {

		return mCarDataJson;

	}

	/**
	 * Jsonファイルを読み込んでObjectに変換
	 * 
	 * @param path
	 *            Jsonファイルのパス
	 * @param jsonClass
	 *            パースするJavaオブジェクト名
	 * @return パースするJavaオブジェクトを返す
	 */
	private <T> Object getJsonData(String path, Class<T> jsonClass) {

		// A null path or class gives null instead of reading. Callers cast the returned Object to
		// the class they passed.
		if (path == null || jsonClass == null) {
			return null;

		} else {
			Gson gson = new Gson();

			JsonFileReader jsonFileReader = JsonFileReader.GetInstance();
			String json = "";

			// JsonFileReader loads the file's text, and Gson maps it onto the given class.
			json = jsonFileReader.ReadJsonFile(path);

			return gson.fromJson(json, jsonClass);

		}

	}

	/**
	 * Jsonファイルを読み込んでObjectに変換
	 * 
	 * @param is
	 *            Jsonファイルの入力ストリーム
	 * @param jsonClass
	 *            パースするJavaオブジェクト名
	 * @return パースするJavaオブジェクトを返す
	 */
	private <T> Object getJsonData(InputStream is, Class<T> jsonClass) {

		if (is == null || jsonClass == null) {
			return null;

		} else {
			Gson gson = new Gson();

			JsonFileReader jsonFileReader = JsonFileReader.GetInstance();
			// Reads the stream's text through JsonFileReader before Gson parses it.
			String json = jsonFileReader.ReadJsonFile(is);

			return gson.fromJson(json, jsonClass);

		}

	}

	/**
	 * Jsonファイルを読み込む
	 */
	private void readJson() {

		// carstatus.json読み込み
		readCarStatusJson();

		// car_data.json読み込み
		readCarDataJson();

	}

	/**
	 * carstatus.json取得
	 */
	private void readCarStatusJson() {

		// The file is found under the content path's application root, so it reflects downloaded
		// content, unlike car_data.json, which is a bundled asset.
		mCarStatusJson
				= (CarStatusJson) this.getJsonData(
						mContentsPathDirectory.GetApplicationRoot()
								+ "/carstatus.json",
						CarStatusJson.class);

	}

	/**
	 * car_data.json取得
	 */
	private void readCarDataJson() {
		AssetManager assets = getCommonActivity().getAssets();

		try {
			// If the asset cannot be opened, the error is logged and mCarDataJson keeps its
			// earlier value, which is null on first load.
			InputStream is = assets.open("Resources/json/car_data.json");
			mCarDataJson = (CarDataJson) this.getJsonData(is, CarDataJson.class);
		} catch (IOException e) {
			SLog.e("car_data.json not found");
			e.printStackTrace();
		}

	}

	/**
	 * サイトカタリスト用
	 * 
	 * @param trigger トリガー値
	 */
	public void sendSiteCatalyst(SiteCatalystHolder.Trigger trigger) {

		// SiteCatalyst
		SiteCatalystHolder.getInstance().initialize(mCommonActivity.getApplication());
		// Initializes SiteCatalystHolder with the Application before each track call, so it can be
		// called before any launch event.
		SiteCatalystHolder.getInstance().track(trigger);

	}

	/**
	 * Package-private, and replaced by each initView.
	 */
	AlertView mAlertView;

	/**
	 * アラートプログレスを表示
	 */
	public void showProgress() {

		// Does nothing before initView. The indicator shows a fixed loading text with a 0 to 100
		// range on the UI thread.
		if (mAlertView != null) {
			SLog.d("show progress.");

			mCommonActivity.runOnUiThread(new Runnable() {
				public void run() {
					mAlertView.ShowAlertProgresView(
							AlertView.progresType.INDICATOR.toString(),
							"",
							"ロードしています",
							"0",
							"100",
							"");

				}

			});

		}

	}

	/**
	 * アラートプログレス非表示
	 */
	public void hideProgress() {

		// Closes the progress view on the UI thread. Like showProgress, it does nothing before
		// initView.
		if (mAlertView != null) {
			SLog.d("hide progress.");

			mCommonActivity.runOnUiThread(new Runnable() {
				public void run() {
					mAlertView.CloseAlertProgresView();

				}

			});

		}

	}

}
