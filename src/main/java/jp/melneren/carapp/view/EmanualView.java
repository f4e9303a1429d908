/*
 * Runs the e-manual screen. It builds a displayable category list from EmanualDao, then swaps
 * category-list, contents and search fragments in and out of the layout. It keeps a navigation
 * stack of list IDs, mListIds, which the back buttons pop. Tablet and phone take separate branches
 * almost everywhere: the tablet shows the category list beside a contents pane, while the phone
 * replaces one container with slide animations and a temporary overlay that blocks input. Tap
 * handlers first pass isExec, which sets the isTapContents lock, and each clears the lock when
 * done. Feedback ratings, safety-content (anki) buttons, search paging and read history are read
 * from and written to local DB DAOs that are opened and closed on each call.
 */
package jp.melneren.carapp.view;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.LinkedList;
import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.db.AnkiHistoryDao;
import jp.melneren.carapp.db.ContentsGradeDao;
import jp.melneren.carapp.db.ContentsReadHistoryDao;
import jp.melneren.carapp.db.EmanualDao;
import jp.melneren.carapp.db.FeedbackHistoryDao;
import jp.melneren.carapp.db.SearcthHistoryDao;
import jp.melneren.carapp.fragment.EmanualCategoryListFragment;
import jp.melneren.carapp.fragment.EmanualContentsFragment;
import jp.melneren.carapp.fragment.EmanualSearchFragment;
import jp.melneren.carapp.fragment.EmanualSearchHistoryFragment;
import jp.melneren.carapp.fragment.EmanualSearchResultFragment;
import jp.melneren.carapp.item.EmanualItem;
import jp.melneren.carapp.item.FeedbackHistoryItem;
import jp.melneren.carapp.sitecatalyst.SiteCatalystHolder;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.ContentsUtil;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.webview.ContentsWebView;

/**
 * Implements the three fragment listener interfaces, so the category, search-history and
 * search-result fragments report taps back to this view by list position.
 */
public class EmanualView extends AbstractView implements 
	EmanualCategoryListFragment.onCategoryListClickedListener,
	EmanualSearchHistoryFragment.onSearchHistoryListClickedListener,
	EmanualSearchResultFragment.onSearchResultListClickedListener{


	//ボタンの定数
	public static final int SEARCH_RESULT_MAX_COUNT = 20;
	/**
	 * Rating codes passed unchanged to registFeedBackHistory from the left, middle and right
	 * feedback buttons.
	 */
	private static final int BUTTON_ID_LEFT = 1;
	private static final int BUTTON_ID_MIDDILE_RIGHT = 2;
	private static final int BUTTON_ID_RIGHT = 3;
	
	/**
	 * Set by startAnimation and cleared by the delayed endAnimation runnable; isExec refuses every
	 * tap while it is true.
	 */
	private boolean isAnimation;
	/**
	 * Phone-only overlay; it stays null on tablet, which is why showOverView and hideOverView only
	 * touch it when not a tablet.
	 */
	private View mEmanualOverViewPhone;

	/** ボタン */
	private Button mBackButton = null;																			// 戻るボタン
	private TextView mHeaderTitle = null;
	private Button mFeedbackMenuOpenButton = null;																// フィードバック開くボタン
	private ToggleButton mFeedbackLeftButton = null;															// フィードバック
	private ToggleButton mFeedbackMiddeleButton	 = null;														// フィードバック
	private ToggleButton mFeedbackRightButton = null;															// フィードバック
	private TextView mFeedbackTextView = null;
	private ImageButton mAnkiCautionButton = null;																	// 注意
	private ImageButton mAnkiWarnigButton = null;																	// 警告
	/**
	 * These flags mean the matching anki button currently holds an AnimationDrawable.
	 * updateAnkiButton stops that animation before resetting the image, and updateAnkiButtonState
	 * starts it.
	 */
	private boolean isAnkiCautionAnime = false;
	private boolean isAnkiWarningAnime = false;
	private Button mCloseFeedbackButton = null;
	private Button mSearchButton = null;
	private Button mSearchPrevButton = null;
	private Button mSearchNextButton = null;
	private Button mSearchClearButton = null;
	private EditText mSearchText = null;

	/**
	 * Filled by showSearchHistory; onSearchHistoryListClick indexes it by list position, so it
	 * must match the rows the history fragment shows.
	 */
	public List<String> mSearchHistoryList = new LinkedList<String>();
	/**
	 * Every hit from the last execSearch; paging divides it into pages of SEARCH_RESULT_MAX_COUNT.
	 */
	public List<EmanualItem> mSearchResultList = new LinkedList<EmanualItem>();
	/**
	 * One-based page numbers. clickPrevButton and clickNextButton change mSearchResultNowPage
	 * without a range check, so updatePrevNextButtonState must disable the buttons at the first
	 * and last page.
	 */
	public int mSearchResultNowPage = 1;	//表示しているページ数
	public int mSearchResultMaxPage = 1;//最大ページ数
	
	/**
	 * Flattened category items built by makeDispCategoryList; the category click callbacks index
	 * it by position.
	 */
	private LinkedList<EmanualItem> mEmanualList = new LinkedList<EmanualItem>();	// カテゴリリスト
	/**
	 * The item being shown. Feedback, anki buttons and the header title all read it, so it is set
	 * in mainLogic before any of them run.
	 */
	private EmanualItem mEmanualData = null;												// 現在選択されているカテゴリリスト
	/**
	 * Navigation stack of list IDs plus the SHOW_SEARCH_HISTORY / SHOW_SEARCH_RESULT markers. Back
	 * pops the last entry and redisplays whatever is then last. A size of one means the top level,
	 * and updateBackButtonVisibility hides back there.
	 */
	private LinkedList<String> mListIds = new LinkedList<String>();			// 選択されてきたリストIDを保存
	private FragmentTransaction mFragmentTransaction = null;								// フラグメントトランザクション
	private EmanualCategoryListFragment mCategoryListFragment = null;							// カテゴリーフラグメント
	private EmanualCategoryListFragment mCategoryChildListFragment = null;									// カテゴリーフラグメントの子階層
	private EmanualSearchFragment mSearchFragment = null;											// サーチフラグメント
	private EmanualContentsFragment mContentslFragment = null;												// コンテンツフラグメント
	/**
	 * True while the contents fragment is the visible screen. The tablet category click uses it to
	 * decide whether the contents pane must be put back, and search-result taps are ignored while
	 * it is true.
	 */
	private boolean mIsContents = true;
	private ContentsWebView mContentsWebView = null;
	private String mSearchKeyword = "";

	/**
	 * Marker entries pushed onto mListIds in place of real list IDs, so back navigation can
	 * recognise search screens by equals().
	 */
	private static final String SHOW_SEARCH_RESULT = "showSearchResult";
	private static final String SHOW_SEARCH_HISTORY = "showSearchHistory";

	private View mSearchView = null;
	/**
	 * The page of results the search fragment is showing, handed over through
	 * setmShowSearchResultList; onSearchResultListClick indexes this list, not mSearchResultList.
	 */
	private List<EmanualItem> mShowSearchResultList = null;
	/**
	 * Phone top-level item captured in mainLogic; back navigation on phone restores mEmanualData
	 * to it and compares list IDs against it.
	 */
	private EmanualItem mMokujiData = null; //phone用

	/**
	 * Both flags are public and are checked by isExec. isTapContents is set there and reset by
	 * each handler when it finishes.
	 */
	public boolean isWebViewLoading = false;// WebViewの非同期対応
	public boolean isTapContents = false;	// コンテンツのボタンをタップしたか
	
	private ImageView mReadIcon = null;
	private String mAnchor = "";
	

	/**
	 * コンストラクタ
	 */
	public EmanualView() {
	    // レイアウト分岐表示対応
	    if (Util.isTablet()) {
            // The layout choice fixes which view IDs exist; later lookups such as the phone
            // overlay or the tablet header only run in the matching branch.
            mLayout = (ViewGroup) mInflater.inflate(R.layout.emanual_layout, null);
        } else {
            mLayout = (ViewGroup) mInflater.inflate(R.layout.emanual_layout_phone, null);
        }

		
	}

	
	@Override
	protected void mainLogic() {
		SLog.d("start emanual mainLogic");


		// 状態を初期化する
		clearEmanual();
		
		//サイトカタリストセットにマニュアルを一覧
		mViewController.sendSiteCatalyst(SiteCatalystHolder.Trigger.EMANUAL);

		// 一覧を取得する
		EmanualDao mEmanualDbDao = new EmanualDao(mActivity.getApplicationContext());
		// makeDispCategoryList may query children for hidden categories, so the DAO is closed only
		// after flattening finishes.
		LinkedList<EmanualItem> categorylist = mEmanualDbDao.selectCategory();
		mEmanualList.clear();
		
		makeDispCategoryList(categorylist,mEmanualList,mEmanualDbDao);
		mEmanualDbDao.closeDb();
		

		// コンテンツ情報を初期化する
		mListIds.clear();
		// Requires at least one displayable category; on an empty list LinkedList.get(0) throws
		// IndexOutOfBoundsException.
		mEmanualData = mEmanualList.get(0);

		//mListIdsのIDの一覧配列に目次を追加
		addListIds(mEmanualData.getmListId());

		// 目次データを保持(phone用)
		if (!Util.isTablet()) {
            mMokujiData = mEmanualData;
        }
		
		// Header Back Button
		initHeaderBackButton();

		// オーバービュー(phone用)
		if (!Util.isTablet()) {

		    mEmanualOverViewPhone = mLayout.findViewById(R.id.emanual_over_view);
		    // Giving the overlay a click listener makes it consume taps, so views beneath it
		    // cannot be pressed while it is visible.
		    mEmanualOverViewPhone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SLog.d("オーバービューがタップされました");
				}
			});
		    // The overlay is hidden again at the end of mainLogic, and showOverView also posts its
		    // own delayed hide.
		    showOverView();
		}

		// WebViewを生成する
		mContentsWebView = new ContentsWebView();

		// フラグメント
		this.mCategoryListFragment = new EmanualCategoryListFragment();
		this.mContentslFragment = new EmanualContentsFragment();
		this.mSearchFragment = new EmanualSearchFragment();
		this.mFragmentTransaction  = mActivity.getFragmentManager().beginTransaction();
		//項目リストのフラグメントを登録する。
		if (Util.isTablet()) {
		    // The tablet keeps the category list in its own container and the contents fragment in
		    // the right pane; the phone shows only the category list in the shared contents
		    // container.
		    this.mFragmentTransaction.add(R.id.emanual_category_list, mCategoryListFragment);
            this.mFragmentTransaction.replace(R.id.emanual_contents_view, mContentslFragment);
        } else {
            this.mFragmentTransaction.add(R.id.emanual_contents_view, mCategoryListFragment);
        }

		this.mFragmentTransaction.commit();
		hideOverView();
		
		
	}
	
	// 表示しているマニュアルを削除（一度画面に表示した情報はmEmanualDataで保持しておく）
	public void clearEmanual(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SLog.d("start clearEmanual");
				mFragmentTransaction = mActivity.getFragmentManager().beginTransaction();
				if(mCategoryListFragment != null){
                    mFragmentTransaction.remove(mCategoryListFragment);
                }
                if(mContentslFragment != null){
                    mFragmentTransaction.remove(mContentslFragment);
                }
                if(mSearchFragment != null){
                    mFragmentTransaction.remove(mSearchFragment);
                }
                if(mCategoryChildListFragment != null){
                    mFragmentTransaction.remove(mCategoryChildListFragment);
                }
                mFragmentTransaction.commit();
			}
		});
	}

	/* カテゴリフィードバック */
	/**
	 * コンテンツフッターの初期化処理(phoneではオーバビューなどもある)
	 */
	public void initContentsView(View contentsFooterView) {

	    if (Util.isTablet()) {
	        // ビューの取り出し
	        initFeedbackView(contentsFooterView);
	    } else {
	        mFeedbackMenuOpenButton = (Button) contentsFooterView.findViewById(R.id.feedbackMenuOpen);
	        mFeedbackMenuOpenButton.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                clickFeedbackMenuOpenButton();
	            }
	        });
	    }

		mAnkiCautionButton = (ImageButton) contentsFooterView.findViewById(R.id.ankiTyuui);
		mAnkiWarnigButton = (ImageButton) contentsFooterView.findViewById(R.id.ankiKeikoku);
		mAnkiCautionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				clickAnkiButton(mEmanualData.getmCautionsId());
			}
		});
		mAnkiWarnigButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				clickAnkiButton(mEmanualData.getmWarningId());
			}
		});
		
		// read icon
		mReadIcon = (ImageView) contentsFooterView.findViewById(R.id.readIcon);
	}

	/**
	 * フィードバック評価ビューを初期化する
	 *
	 * @param popup
	 */
    public void initFeedbackRatingView(ViewGroup popup) {
        initFeedbackView(popup);
        updateFeedbackButtonState(true);
    }

    /**
     * フィードバックビューを初期化する
     *
     * @param v
     *            ビュー
     */
    private void initFeedbackView(View v) {
        // ビューの取り出し
        mFeedbackLeftButton = (ToggleButton) v.findViewById(R.id.emanualFeedbackLeftButton);
        mFeedbackMiddeleButton = (ToggleButton) v.findViewById(R.id.emanualFeedbackMiddleButton);
        mFeedbackRightButton = (ToggleButton) v.findViewById(R.id.emanualFeedbackRightButton);
        mFeedbackTextView = (TextView) v.findViewById(R.id.contentsFooterText);

        // リスナー
        mFeedbackLeftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickFeedbackButton(BUTTON_ID_LEFT);
            }
        });
        mFeedbackMiddeleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickFeedbackButton(BUTTON_ID_MIDDILE_RIGHT);
            }
        });
        mFeedbackRightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickFeedbackButton(BUTTON_ID_RIGHT);
            }
        });
        // Syncs the selection with stored history right away; this reads mEmanualData, so it must
        // already be set.
        updateFeedbackButtonState(true);

        // Only the phone popup layout has the cancel button, so the lookup is skipped on tablet.
        if (!Util.isTablet()) {

            // フィードバックを閉じる
            mCloseFeedbackButton = (Button) v.findViewById(R.id.feedbackCancell);
            mCloseFeedbackButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    execCloseFeedback();
                }
            });
        }

    }

    /**
     * Keeps the search layout so clearKeybord can take its window token, then wires search, clear,
     * paging and text-field behaviour.
     */
    public void initSearchView(View searchLayout) {
        mSearchView = searchLayout;

        mSearchButton = (Button) searchLayout.findViewById(R.id.search_button);
        mSearchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickSeachButton();
            }
        });
        mSearchClearButton = (Button) searchLayout.findViewById(R.id.search_clear_button);
        mSearchClearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickClearButton();
            }
        });
        mSearchPrevButton = (Button) searchLayout.findViewById(R.id.search_prev_button);
        mSearchNextButton = (Button) searchLayout.findViewById(R.id.search_next_button);
        mSearchPrevButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               clickPrevButton();
            }
        });
        mSearchNextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               clickNextButton();
            }
        });

        mSearchText = (EditText) searchLayout.findViewById(R.id.search_field);
        mSearchText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus forces the soft keyboard open, and losing focus hides it.
                if (hasFocus) {

                    InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                } else {
                    clearKeybord();
                }
            }
        });
        // キーボードのアクション時はキーボードを閉じる
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Every editor action only hides the keyboard and is consumed by returning true, so a
            // search runs only from the search button or a history tap.
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                SLog.d("onEditorAction actionId[%s] event[%s]", String.valueOf(actionId), (event == null ? "null" : event).toString());
                clearKeybord();
                return true;
            }
        });
    }

    /**
     * The tablet uses the header inside this layout; the phone uses the shared app header held by
     * ViewController.
     */
    private void initHeaderBackButton() {
        // Header back button
        if(Util.isTablet()) {
            mBackButton = (Button) mLayout.findViewById(R.id.emanual_contents_header_back_button);
            mHeaderTitle = (TextView) mLayout.findViewById(R.id.emanual_contents_header_title);
        }
        else {
            ViewController mViewController = ViewController.getInstance();
            mBackButton = (Button) mViewController.getHeaderLayout().findViewById(
                    R.id.headerBackButton);
            mHeaderTitle = (TextView) mViewController.getHeaderLayout().findViewById(R.id.headerText);
        }
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides on every tap which back logic runs, since the stack is laid out
                // differently on each device.
                if(Util.isTablet()) {
                    clickBackButton();
                }
                else {
                    clickBackButtonPhone();
                }

            }
        });
    }

    /**
     * Loads the item by contents ID (pushing its list ID if new), marks contents as visible and
     * asks the contents fragment to redraw.
     */
    public void showContentsByContentnsId(String contentsId) {
        // 対象コンテンツへ遷移する
        // コンテンツフラグメントを表示する
        mIsContents = true;

        updateDispEmanualContentsInfo(null, contentsId);
        mContentslFragment.showContents();
    }

    /**
     * Same as the contents-ID variant but looks the item up by list ID; when the ID is already on
     * the stack, as during back navigation, nothing is pushed.
     */
    private void showContentsByListId(String listId) {
        // コンテンツフラグメントを表示する
        mIsContents = true;

        updateDispEmanualContentsInfo(listId, null);
        mContentslFragment.showContents();
    }

    /**
     * Loads saved keywords, then shows the history screen. With isBack true the search fragment
     * already exists and only refreshes its history. Otherwise the tablet creates a new fragment
     * and clears the text, while the phone reuses the existing fragment and switches to it only
     * when it is detached.
     */
    private void showSearchHistory(boolean isBack) {
        // 履歴リストを取得する
        SearcthHistoryDao mSearcthHistoryDao = new SearcthHistoryDao(mActivity, "carapp.db");
        mSearchHistoryList = mSearcthHistoryDao.selectKeyword();
        mSearcthHistoryDao.closeDb();

        // 検索フラグメントを生成して表示して、それから検索履歴を表示する。
        if(Util.isTablet()) {
            if(!isBack) {
                this.mSearchFragment = new EmanualSearchFragment();
                if(mSearchText != null) {
                    mSearchText.setText("");
                }
                this.mFragmentTransaction  = mActivity.getFragmentManager().beginTransaction();
                this.mFragmentTransaction.replace(R.id.emanual_contents_view, mSearchFragment);
                this.mFragmentTransaction.commit();
            }
            else {
                mSearchFragment.showSearchHistory();
            }
        }
        else {
            // 戻るボタンの場合、アニメーションなどが必要無い
            if(!isBack) {
                // デタッチ状態のチェック
                if(!mSearchFragment.isDetach) {
                    // This early return also skips the final mIsContents reset.
                    SLog.d("デタッチされていない場合は遷移させない");
                    hideOverView();
                    return;
                }
                else {
                    // レイアウト更新
                    this.mFragmentTransaction  = mActivity.getFragmentManager().beginTransaction();
                    this.mFragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                            R.anim.fragment_slide_left_exit);
                    this.mFragmentTransaction.replace(R.id.emanual_contents_view, mSearchFragment);
                    this.mFragmentTransaction.commit();
                    startAnimation(mActivity.getResources().getInteger(R.integer.emanual_animation_second));
                }
            }
            else {
                mSearchFragment.showSearchHistory();
                hideOverView();
            }
        }
        mIsContents = false;
    }

	//マニュアルコンテントを表示
	
	/**
	 * 必要な画面情報をセットする
	 * 
	 * @param listId リストID
	 * @param contentsId コンテンツID
	 */
	private void updateDispEmanualContentsInfo(String listId, String contentsId) {
		// With neither ID present, mEmanualData and the stack are left untouched.
		if(Util.isEmpty(listId) && Util.isEmpty(contentsId)) {
			return;
		}
		EmanualDao mEmanualDbDao = new EmanualDao(mActivity.getApplicationContext());
		// When both IDs are given, the list ID takes precedence.
		if(!Util.isEmpty(listId)){
			mEmanualData = mEmanualDbDao.selectEmanualInfoByListId(listId);
		}
		else {
			mEmanualData = mEmanualDbDao.selectEmanualInfoByContentsId(contentsId);
		}
		mEmanualDbDao.closeDb();

		// 未登録のリストIDのみ追加する
		if(mEmanualData == null || mListIds.contains(mEmanualData.getmListId())) {
			return;
		}

		addListIds(mEmanualData.getmListId());
	}

	/**
	 * フィードバッグボタンの状態を更新する
	 *
	 * @param isTextUpdate	テキストも更新するか否か
	 */
	public void updateFeedbackButtonState(boolean isTextUpdate) {
		//フィードバック履歴の情報を取得
		FeedbackHistoryDao mFeedbackHistoryDao = new FeedbackHistoryDao(mActivity, "carapp.db");
		FeedbackHistoryItem mFeedbackHistoryInfo = mFeedbackHistoryDao.selectFeedbackHistory(mEmanualData.getmContentsId());
		mFeedbackHistoryDao.closeDb();

		if(isTextUpdate) {
		    if(Util.isTablet()) {
                mFeedbackTextView.setText("この情報は役に立ちましたか？");
            }
		    else {
                mFeedbackTextView.setText("この情報は役に立ちましたか？");
            }
        }

		// この情報は役に立ちましたか？の部分の処理
		if(mFeedbackHistoryInfo != null) {
			switch (mFeedbackHistoryInfo.getmRating()) {
				case FeedbackHistoryItem.RATING_TYPE_HELPFUL:
					mFeedbackLeftButton.setSelected(true);
					mFeedbackMiddeleButton.setSelected(false);
					mFeedbackRightButton.setSelected(false);
					break;
				case FeedbackHistoryItem.RATING_TYPE_INSUFFICIENT:
					mFeedbackLeftButton.setSelected(false);
					mFeedbackMiddeleButton.setSelected(true);
					mFeedbackRightButton.setSelected(false);
					break;
				case FeedbackHistoryItem.RATING_TYPE_USELESS:
					mFeedbackLeftButton.setSelected(false);
					mFeedbackMiddeleButton.setSelected(false);
					mFeedbackRightButton.setSelected(true);
					break;
				default:
					break;
			}

			// 送信済みの場合、フィードバックメッセージの変更も行う
			if(FeedbackHistoryItem.SEND_FLG_SENT.equals(mFeedbackHistoryInfo.getmSendFlg())) {
			    if(Util.isTablet()) {
                    mFeedbackTextView.setText("右の通りご意見を頂きました");
                }
			    else {
                    mFeedbackTextView.setText("右の通りご意見を頂きました");
                }

			}
		}else{
			mFeedbackLeftButton.setSelected(false);
			mFeedbackMiddeleButton.setSelected(false);
			mFeedbackRightButton.setSelected(false);
		}
	}

	/**
	 * 安心・安全コンテンツのボタン状態を更新する
	 */
	public void updateAnkiButtonState() {
		 updateAnkiButton(true, this.mAnkiCautionButton, this.mEmanualData.getmCautionsId());
		 updateAnkiButton(false, this.mAnkiWarnigButton, this.mEmanualData.getmWarningId());

		 if(isAnkiCautionAnime) {
             ((AnimationDrawable) mAnkiCautionButton.getDrawable()).start();
		 }
		 if(isAnkiWarningAnime) {
             ((AnimationDrawable) mAnkiWarnigButton.getDrawable()).start();
		 }
	}

	/**
	 * 安心・安全コンテンツの共通処理
	 * @param isTyuui true : 注意、false : 警告
	 * @param button 警告 or 注意ボタンオブジェクト
	 * @param id コンテンツ（表示するコンテンツ）id
	 */
	private void updateAnkiButton(boolean isTyuui, ImageButton button, String id) {
		AnkiHistoryDao mAnkiHistoryDao = new AnkiHistoryDao(mActivity, "carapp.db");
		ContentsGradeDao mContentsGradeDao = new ContentsGradeDao(mActivity.getApplicationContext());
		String gradeId = null;
		// GradeIdチェック
		if(ViewController.getInstance().getCarInfo() == null) {
			// Without car info the grade lookup falls back to "0".
			gradeId = "0";
		} else {
			gradeId = ViewController.getInstance().getCarInfo().arg.gradeId;
		}
		// ボタンを非活性化
		button.setEnabled(false);

		// アニメーションを停止
		if(isTyuui) {
			// The flag is what guarantees the current drawable is an AnimationDrawable, so the
			// cast happens only while it is set.
			if(isAnkiCautionAnime) {
				if(button.getDrawable() != null){
					((AnimationDrawable)button.getDrawable()).stop();
				}
				isAnkiCautionAnime = false;
			}
		} else {
			if(isAnkiWarningAnime) {
				if(button.getDrawable() != null) {
					((AnimationDrawable)button.getDrawable()).stop();
				}
				isAnkiWarningAnime = false;
			}
		}
		// ボタン画像を初期化
        if(Util.isTablet()) {
            button.setImageResource(isTyuui ? R.drawable.anki_button_tyuui_selector
                    : R.drawable.anki_button_keikoku_selector);
        }
        else{
            button.setImageResource(isTyuui ? R.drawable.anki_button_tyuui_selector_phone
                    : R.drawable.anki_button_keikoku_selector_phone);
        }

		// A null or empty ID leaves the button disabled and unselected.
		if ((id != null) && (!("").equals(id))){

			// コンテンズグレードテーブルから対象のボタンの情報を取得
			int count = mContentsGradeDao.selectCount(id, gradeId);
			// コンテンズグレードテーブルに存在しない場合は、グレーアウト状態(非活性)
			if (count <= 0) {
				button.setSelected(false);
			}else{
				// ボタンを活性化
				button.setEnabled(true);
				// Re-registers both listeners exactly as initContentsView does; they still read
				// mEmanualData when tapped.
				mAnkiCautionButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						clickAnkiButton(mEmanualData.getmCautionsId());
					}
				});

				mAnkiWarnigButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						clickAnkiButton(mEmanualData.getmWarningId());
					}
				});

				// 履歴存在チェック
				if(mAnkiHistoryDao.selectAnkiContentsHistory(id) == null) { // 存在しない場合
                    if(Util.isTablet()) {
                        button.setImageResource(isTyuui ? R.anim.attention_yellow_anim : R.anim.attention_red_anim);
                    }
                    else {
                        button.setImageResource(isTyuui ? R.anim.attention_yellow_anim_phone : R.anim.attention_red_anim_phone);
                    }
					if(isTyuui) {
						isAnkiCautionAnime = true;
					} else {
						isAnkiWarningAnime = true;
					}
				} else { // 存在する場合
					button.setSelected(true);
				}
			}
		} else {
			button.setSelected(false);
		}

		mAnkiHistoryDao.closeDb();
		mContentsGradeDao.closeDb();

	}

	/**
	 * 戻るボタンの表示状態を更新する
	 */
	public void updateBackButtonVisibility() {
		boolean isDispBack = true;
		if(1 >= mListIds.size()) {
			isDispBack = false;
		}

		// 戻るボタンの表示処理
		mBackButton.setVisibility(isDispBack ? View.VISIBLE : View.INVISIBLE);
		if(!Util.isTablet()) {
			// メニューで戻るボタンを出し分ける
			ViewController viewController = ViewController.getInstance();
			viewController.getHeaderView().updateMenuButtonVisibility(!isDispBack ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 検索結果の前へ・次へボタンの状態を更新する
	 *
	 * @param isHistory
	 *            履歴表示か否か
	 */
	public void updatePrevNextButtonState(boolean isHistory) {
		// History mode hides paging and wipes the keyword and text field.
		if (isHistory) {
			mSearchPrevButton.setVisibility(View.INVISIBLE);
			mSearchNextButton.setVisibility(View.INVISIBLE);
			mSearchKeyword = "";
			mSearchText.getText().clear();
		}
		else {
			mSearchPrevButton.setVisibility(Button.VISIBLE);
			mSearchNextButton.setVisibility(Button.VISIBLE);

			// Example: 45 results make 3 pages. Page 1 disables prev and enables next, page 3
			// enables prev and disables next, and page 2 enables both. A single page disables
			// both.
			if (mSearchResultNowPage == 1) {
				mSearchPrevButton.setEnabled(false);
				mSearchNextButton.setEnabled(mSearchResultMaxPage != 1);
			}
			else if (mSearchResultNowPage == mSearchResultMaxPage){
				mSearchPrevButton.setEnabled(true);
				mSearchNextButton.setEnabled(false);
			}
			else {
				mSearchPrevButton.setEnabled(true);
				mSearchNextButton.setEnabled(true);
			}
		}
	}

	/**
	 * ヘッダのタイトルを更新する
	 * 検索中は[検索]、phoneの目次は[e-manual]、それ以外はコンテンツのタイトルを表示する
	 */
	public void updateHeaderTitle() {
	    String title = null;
	    String listId = null;
	    if (mListIds.size() > 0) {
	        listId = mListIds.getLast();
	    }
	    if (SHOW_SEARCH_HISTORY.equals(listId) || SHOW_SEARCH_RESULT.equals(listId)) {
	        title = "検索";
        } else if (!Util.isTablet() && (mListIds.size() == 1)){
	        title = "e-manual";
	    } else {
	        title = mEmanualData.getmTitle();
	    }
	    mHeaderTitle.setText(title);
	}


/*emanualView内の処理***********************************************/

	/**
	 * 戻るボタンタップ処理
	 */
	private void clickBackButton(){

		if(!isExec()) {
            return;
        }

		// 検索入力中にタップされた場合
		clearKeybord();

		int count = mListIds.size();
		// 目次ページはメインボタン以外何もないので、一番最初の場合何もしない
		if (1 < count) {
			// 最後のリストIDを削除
			mListIds.removeLast();

			String listId = mListIds.getLast();
			// 検索履歴が設定された場合、履歴のフラグメント表示
			if(listId.equals(SHOW_SEARCH_HISTORY)) {
                showSearchHistory(true);
            }
			// 検索結果が設定された場合、検索のフラグメント表示
			else if(listId.equals(SHOW_SEARCH_RESULT)) {
				// The search fragment was only hidden when a result was opened, so showing it
				// again restores its results and page without searching again.
				mFragmentTransaction = mActivity.getFragmentManager().beginTransaction();
				mFragmentTransaction.remove(mContentslFragment);
				mFragmentTransaction.show(mSearchFragment);
				mFragmentTransaction.commit();
				mIsContents = false;
				updateHeaderTitle();
			}
			// コンテンツリストを表示する
			else {
                // The ID is already on the stack, so showContentsByListId loads it without pushing
                // it again.
                showContentsByListId(listId);
            }
		}
		isTapContents = false;
	}

	/**
	 * 戻るボタンタップ処理(phone)
	 */
	private void clickBackButtonPhone(){

		if(!isExec()) {
            return;
        }

		// 検索入力中にタップされた場合
		clearKeybord();
		// オーバービュー表示
		showOverView();

		//項目保持のため、一時的にDBは開いたままとする。
		EmanualDao mEmanualDbDao = new EmanualDao(mActivity.getApplicationContext());
		// 一番最初の場合は戻らない
		int count = mListIds.size();
		if (1 < count) {
			// 最後のリストIDを削除
			mListIds.removeLast();

			String listId = mListIds.getLast();
			// Example: [top, X] pops to [top], which rebuilds the flattened top categories in a
			// new list fragment sliding in from the right.
			if(1 == mListIds.size()){
				//最上位のカテゴリ一覧に戻る
				mEmanualData = mMokujiData;

				LinkedList<EmanualItem> categorylist = mEmanualDbDao.selectCategory();
				mEmanualList = new LinkedList<EmanualItem>();
				makeDispCategoryList(categorylist,mEmanualList,mEmanualDbDao);

				this.mCategoryListFragment = new EmanualCategoryListFragment();
				this.mFragmentTransaction  = mActivity.getFragmentManager().beginTransaction();
				this.mFragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
				this.mFragmentTransaction.replace(R.id.emanual_contents_view, mCategoryListFragment);
				this.mFragmentTransaction.commit();
				startAnimation(mActivity.getResources().getInteger(R.integer.emanual_animation_second));
				mEmanualData = mMokujiData;
				updateHeaderTitle();
				updateBackButtonVisibility();
			}else if(2 == mListIds.size()){
				// 目次項目一覧
				if(listId.equals(mMokujiData.getmListId())){
					mEmanualData = mMokujiData;
					LinkedList<EmanualItem> mokujiChildItems = mEmanualDbDao.selectChildEmanualInfo(mMokujiData.getmListId());
					mEmanualList = new LinkedList<EmanualItem>();
					makeDispCategoryList(mokujiChildItems,mEmanualList,mEmanualDbDao);


					// 目次の子階層フラグメントを表示する
					mCategoryChildListFragment = new EmanualCategoryListFragment();
					this.mFragmentTransaction  = mActivity.getFragmentManager().beginTransaction();
					this.mFragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
					this.mFragmentTransaction.replace(R.id.emanual_contents_view, mCategoryChildListFragment);
					this.mFragmentTransaction.commit();
					startAnimation(mActivity.getResources().getInteger(R.integer.emanual_animation_second));
					mIsContents = false;
					updateHeaderTitle();
				}
				// 検索履歴
				else if(listId.equals(SHOW_SEARCH_HISTORY)) {
				    showSearchHistory(true);
					mIsContents = false;
					hideOverView();
				}
				// コンテンツリストを表示する
				else {
                    showContentsByListId(listId);
                }
			}
			else {

				// 戻り先が「検索結果」
				if(listId.equals(SHOW_SEARCH_RESULT)) {
					mFragmentTransaction = mActivity.getFragmentManager().beginTransaction();
					mFragmentTransaction.remove(mContentslFragment);
					mFragmentTransaction.show(mSearchFragment);
					mFragmentTransaction.commit();
					mIsContents = false;
					hideOverView();
					updateHeaderTitle();
				}
				// コンテンツリストを表示する
				else {
                    showContentsByListId(listId);
                }
			}
		}

		else{
			// Already at the root: nothing is popped, and the overlay shown above is removed
			// straight away.
			updateBackButtonVisibility();
			hideOverView();
		}

		//ここで初めて目次DBは閉じる
		mEmanualDbDao.closeDb();
		isTapContents = false;
	}

	/**
	 * フィードバックボタンタップ処理を行う
	 *
	 */
	private void clickFeedbackMenuOpenButton() {
		// ここはタブレットでは使わない
		if(!isExec()) {
            return;
        }

        // マネージャにて処理を行う
        ViewController.getInstance().showFeedbackRatingPopup(this);
        isTapContents = false;
	}

	/**
	 * フィードバックボタンタップ処理を行う
	 *
	 * @param id
	 *            ボタンID
	 */
	private void clickFeedbackButton(int id){
		if(!isExec()) {
            return;
        }

		//選択状態に変更
		FeedbackHistoryDao mFeedbackHistoryDao = new FeedbackHistoryDao(mActivity, "carapp.db");
		mFeedbackHistoryDao.registFeedBackHistory(mEmanualData.getmContentsId(), id);
		mFeedbackHistoryDao.closeDb();
		updateFeedbackButtonState(false);
		if(!Util.isTablet()) {
            execCloseFeedback();
        }
		isTapContents = false;
	}

	/**
	 * フィードバックを閉じる処理
	 */
	private void execCloseFeedback() {
		ViewController.getInstance().closeFeedbackRatingPopup();
	}

	/**
	 * アンキコンテンツボタンタップ処理を行う
	 * @param contentsId
	 */
	private void clickAnkiButton(String contentsId) {
		if(!isExec()) {
            return;
        }

		// コンテンツIDが指定されていない場合、安心・安全を呼び出さず処理を戻す
		if (Util.isEmpty(contentsId)) {
			// An empty ID only logs and releases the tap lock, without opening a popup.
			SLog.d("対象安危コンテンツが指定されていません。");
			if(mEmanualData != null) {
				SLog.d("表示中のemanual コンテンツid[%s]、タイトル[%s]",mEmanualData.getmContentsId(),mEmanualData.getmTitle());
			} else {
				SLog.d("表示中のemanualコンテンツがnullです。");
			}
			isTapContents = false;
			return;
		}

		AnkiHistoryDao mAnkiHistoryDao = new AnkiHistoryDao(mActivity, "carapp.db");
		mAnkiHistoryDao.registAnkiContentsHistory(contentsId);
		updateAnkiButtonState();

		String path = ContentsUtil.getContentsPopupPath(contentsId);
		ViewController.getInstance().showAnkiContentsPopup(path);

		mAnkiHistoryDao.closeDb();
		isTapContents = false;
	}

//以下、検索

	/**
	 * 検索ボタン選択時処理を行う
	 *
	 */
	private void clickSeachButton() {
		if(!isExec()) {
            return;
        }

		// 何かしらの検索を行う
		String keyword = mSearchText.getText().toString();
		execSearch(keyword);

	}

	/**
	 * 検索を行う
	 *
	 * @param keyword
	 *            検索キーワード
	 */
	private void execSearch(String keyword) {

		mIsContents = false;

		mSearchKeyword = keyword;

		// 検索履歴表示中の場合、検索結果をリストIDに追加する
		if(mListIds.getLast().equals(SHOW_SEARCH_HISTORY)){
			addListIds(SHOW_SEARCH_RESULT);
		}

		clearKeybord();

		EmanualDao mEmanualDbDao = new EmanualDao(mActivity.getApplicationContext());

		mSearchResultList= mEmanualDbDao.selectEmanualInfoByKeyword(keyword);

		mEmanualDbDao.closeDb();

		//1ページ目から表示する
		mSearchResultNowPage = 1;
		int listCount = mSearchResultList.size();
		//ページ数の設定
		if(listCount <= SEARCH_RESULT_MAX_COUNT){
			mSearchResultMaxPage = 1;
		}else if(listCount%SEARCH_RESULT_MAX_COUNT > 0){
			mSearchResultMaxPage = listCount/SEARCH_RESULT_MAX_COUNT + 1;
		}else{
			mSearchResultMaxPage = listCount/SEARCH_RESULT_MAX_COUNT;
		}

		mSearchFragment.showSearchResult();

		// 検索キーワードが入っている場合、履歴に残す
		if(!Util.isEmpty(mSearchKeyword)) {
            SearcthHistoryDao mSearcthHistoryDao = new SearcthHistoryDao(mActivity, "carapp.db");
            mSearcthHistoryDao.registSearchHistory(mSearchKeyword);
            mSearcthHistoryDao.closeDb();
        }

		isTapContents = false;
	}

	/**
	 * クリアボタン選択時処理を行う
	 *
	 */
	private void clickClearButton() {
		if(!isExec()) {
            return;
        }

		mSearchText.getText().clear();
		mSearchKeyword = "";
		clearKeybord();
		isTapContents = false;
	}

	/**
	 * ページ戻るボタン選択時処理を行う
	 *
	 */
	private void clickPrevButton() {
		if(!isExec()) {
            return;
        }

		clearKeybord();
		// No range check here; the button's enabled state is what stops this from going below page
		// 1.
		mSearchResultNowPage--;
		mSearchFragment.showSearchResult();
		isTapContents = false;
	}

	/**
	 * ページ進むボタン選択時処理を行う
	 *
	 */
	private void clickNextButton() {
		if(!isExec()) {
            return;
        }

		clearKeybord();
		// No range check here; the button's enabled state is what stops this from going past
		// mSearchResultMaxPage.
		mSearchResultNowPage++;
		mSearchFragment.showSearchResult();
		isTapContents = false;
	}

    @Override
    public void onCategoryListClick(int position) {
        if(!isExec()) {
            return;
        }

        clearKeybord();
        mEmanualData = mEmanualList.get(position);

        mListIds.clear();

        if(mEmanualData.getmDisplayType().equals("2")){
            //検索ボタンの場合は検索画面に
            addListIds(SHOW_SEARCH_HISTORY);
            showSearchHistory(false);
        }else{
            // Coming from search, the contents fragment is put back into the right pane before the
            // new contents load.
            if (!mIsContents) {
                mIsContents = true;
                this.mFragmentTransaction = mActivity.getFragmentManager().beginTransaction();
                this.mFragmentTransaction.replace(R.id.emanual_contents_view, mContentslFragment);
                this.mFragmentTransaction.commit();
            }
            // コンテンツフラグメントを表示する
            addListIds(mEmanualData.getmListId());
            //コンテンツリスト表示
            showContentsByListId(mEmanualData.getmListId());
        }
        isTapContents = false;
    }

    @Override
    public void onCategoryListClickPhone(int position){
        if(!isExec()) {
            return;
        }
        SLog.d("カテゴリーリストのクリックリスナー(phone用) スタート");

        clearKeybord();
        // オーバービューを表示
        showOverView();
        mEmanualData = mEmanualList.get(position);
        String listId = mEmanualData.getmListId();
        // A hierarchy of "0" resets the stack to just the index list ID, so back from here returns
        // toward the top.
        if(mEmanualData.getmHerachy().equals("0")){
            //目次の時、リストID配列を初期化
            SLog.d("クリックされコンテンツカテゴリーの階層が0の場合、リストID配列を初期化");
            mListIds.clear();
            addListIds(mMokujiData.getmListId());
        }

        SLog.d("表示するリストID：%s", listId);
        // 目次項目一覧
        if(listId.equals(mMokujiData.getmListId())) {
            EmanualDao mEmanualDbDao = new EmanualDao(mActivity.getApplicationContext());
            LinkedList<EmanualItem> mokujiChildItems = mEmanualDbDao.selectChildEmanualInfo(listId);
            mEmanualList = new LinkedList<EmanualItem>();
            makeDispCategoryList(mokujiChildItems,mEmanualList,mEmanualDbDao);

            mEmanualDbDao.closeDb();
            // 目次の子階層フラグメントを表示する
            mCategoryChildListFragment = new EmanualCategoryListFragment();
            this.mFragmentTransaction  = mActivity.getFragmentManager().beginTransaction();
            this.mFragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
            this.mFragmentTransaction.replace(R.id.emanual_contents_view, mCategoryChildListFragment);
            this.mFragmentTransaction.commit();
            startAnimation(mActivity.getResources().getInteger(R.integer.emanual_animation_second));
            //目次
            addListIds(listId);
            updateHeaderTitle();
            updateBackButtonVisibility();
        }
        else if(mEmanualData.getmDisplayType().equals("2")){
            //検索ボタンの場合は検索画面に
            addListIds(SHOW_SEARCH_HISTORY);
            showSearchHistory(false);
        }
        else{
            // A fresh contents fragment replaces the container, and mEmanualData stays as the
            // tapped list item rather than being reloaded from the DB.
            mContentslFragment = new EmanualContentsFragment();
            this.mFragmentTransaction  = mActivity.getFragmentManager().beginTransaction();
            this.mFragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
            this.mFragmentTransaction.replace(R.id.emanual_contents_view, mContentslFragment);
            this.mFragmentTransaction.commit();
            startAnimation(mActivity.getResources().getInteger(R.integer.emanual_animation_second));
            // コンテンツフラグメントを表示する
            addListIds(listId);
        }
        isTapContents = false;
    }

    @Override
    public void onSearchResultListClick(int position) {
        if(!isExec()) {
            return;
        }

        if (!mIsContents) {
            // オーバービューを表示
            showOverView();

            // データ取得
            EmanualItem mItem = mShowSearchResultList.get(position);

            // Reloads the item by list ID, which also pushes that ID unless it is already stacked.
            updateDispEmanualContentsInfo(mItem.getmListId(), null);

            this.mFragmentTransaction  = mActivity.getFragmentManager().beginTransaction();
            this.mFragmentTransaction.add(R.id.emanual_contents_view, mContentslFragment);
            this.mFragmentTransaction.show(mContentslFragment);
            this.mFragmentTransaction.hide(mSearchFragment);
            this.mFragmentTransaction.commit();
            mIsContents = true;
        } else {
            SLog.d("コンテンツ表示中のため処理しません");
        }
        isTapContents = false;
    }

    @Override
    public void onSearchHistoryListClick(int position) {
        if(!isExec()) {
            return;
        }

        String keyword = mSearchHistoryList.get(position);
        mSearchText.setText(keyword);
        execSearch(keyword);
        isTapContents = false;
    }

    /**
     * キーボードを閉じる
     */
    private void clearKeybord() {
        if (mSearchView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
    }

    /**
     * Receives the page slice currently listed, so result taps map positions onto it.
     */
    public void setmShowSearchResultList(List<EmanualItem> list){
        mShowSearchResultList = list;
    }

    //****/*****ゲッター**************/


    public List<EmanualItem> getmEmanualList(){
        return mEmanualList;
    }

    public EmanualItem getmEmanualData(){
        return mEmanualData;
    }

    public ContentsWebView getEmanualWebView(){
        return mContentsWebView;
    }


//*****************************/
//*************/
//******/カテゴリ一覧の製作時に使用**********

    private void makeDispCategoryList(List<EmanualItem> originalList , List<EmanualItem> makeDispList , EmanualDao dao){
        for(EmanualItem data : originalList){
            if(isDispType(data.getmDisplayType())){
                //表示カテゴリー一覧に入れる
                makeDispList.add(data);
            }else{
                //さらに子要素を調べる
                List<EmanualItem> childList = dao.selectChildEmanualInfo(data.getmListId());
                makeDispCategoryList(childList, makeDispList , dao);
            }
        }
    }
    //表示種別とタブレットかphoneかで分岐
    private boolean isDispType(String type){
        // Types "3" and "2" show on both devices, "1" only on tablet and "0" only on phone.
        if(type.equals("3") ||type.equals("2") ){
            //常に表示する種別
            return true;
        }
        else if(Util.isTablet()){
            return type.equals("1");
        }else{
            return type.equals("0");
        }
    }

    /**
     * カテゴリリストに選択されてきたカテゴリリストIDを追加
     *
     * @param listId
     *            カテゴリリストID
     */
    private void addListIds(String listId){
        mListIds.add(listId);
    }


    //**********************
    //アニメーション処理
    private void startAnimation(int second){
        if(second > 0){
            isAnimation = true;
            new Handler().postDelayed(endAnimation, second);
        }
    }

    /**
     * Releases the animation lock and removes the phone overlay once the slide has had time to
     * finish.
     */
    private final Runnable endAnimation = new Runnable(){
        @Override
        public void run() {
            SLog.d("endAnimation");
            isAnimation = false;

            //オーバービューを非表示
            hideOverView();
        }
    };

    /**
     * オーバービューを表示する
     */
    private void showOverView(){
        // Disables back while visible and schedules its own hide after a resource-defined delay,
        // so the overlay disappears even if no animation ends it.
        if (!Util.isTablet()) {
            SLog.d("オーバービューを表示する");
            mEmanualOverViewPhone.setVisibility(View.VISIBLE);
            //戻るボタンを押せないようにする。
            mBackButton.setEnabled(false);

            //一定時間後に非表示
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    hideOverView();
                }
            },mActivity.getResources().getInteger(R.integer.emanual_overview_auto_delete_second));
        }
    }

    /**
     * オーバービューを非表示する
     */
    public void hideOverView(){
        // Re-enables back together with removing the overlay, since showOverView disabled it.
        if (!Util.isTablet()) {
            SLog.d("オーバービューを取り除く");
            mBackButton.setEnabled(true);
            mEmanualOverViewPhone.setVisibility(View.GONE);
        }
    }
    /**
     * 処理が実行可能か否かの判定を行う
     *
     * @return true:実行可能、false:実行不可能
     */
    private boolean isExec(){
        // The checks run in order: animation, then an unfinished tap, then WebView loading. Only a
        // pass sets isTapContents, which the handler then resets when it is done.
        if (isAnimation) {
            SLog.d("アニメーション中のため、処理を行いません。");
        } else if (isTapContents) {
            SLog.d("他のコンテンツをタップ中のため処理を行いません。");
        } else if (isWebViewLoading) {
            SLog.d("webviewローディング中のため処理を行いません。");
        } else {
            isTapContents = true;
            return true;
        }
        return false;
    }

    public ImageView getReadIcon() {
        return mReadIcon;
    }

    /* 既読／未読 */

    /**
     * 既読／未読を設定します
     *
     * コンテンツ画面表示時に呼び出してください
     *
     * @param contentsId
     */
    public void setReadContents(String contentsId, ImageView v) {
        // With the feature flag off the icon is hidden and nothing is read or written.
        if (!Util.getResBoolean(R.bool.read_check_valid)) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
            return;
        }
        if (contentsId == null || "".equals(contentsId)) {
            return;
        }
        // IDs are normalised first, so read history keys on the extracted name rather than the
        // full path.
        String convContents = converetContentsId(contentsId);

        if (isIgnoreContentsId(convContents)){
            if (v != null) {
                v.setVisibility(View.GONE);
            }
            return;
        }

        ContentsReadHistoryDao contentsReadHistoryDao = new ContentsReadHistoryDao(mActivity, "carapp.db");

        // The first view marks the content read while still hiding the icon, so the icon appears
        // only from the second view on. Keys also include car and generation codes.
        if (contentsReadHistoryDao.isReadContents(mViewController.getCarCode(), mViewController.getGenerationCode(), convContents)) {
            // 既読
            SLog.d("既読");
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
        else {
            // 未読
            SLog.d("未読");
            if (v != null) {
                v.setVisibility(View.GONE);
            }
            contentsReadHistoryDao.updateReadContents(mViewController.getCarCode(), mViewController.getGenerationCode(), convContents);
        }
        contentsReadHistoryDao.closeDb();
    }

    /**
     * 既読/未読を無視するコンテンツ
     *
     * @param contentsId
     * @return 無視する場合true
     */
    private boolean isIgnoreContentsId(String contentsId) {
        // Always false, so every content goes through read tracking.
        return false;
    }

    /**
     * 既読/未読判別用にコンテンツIDを変換する
     *
     * @param contentsId
     * @return convContentsId
     */
    private static String converetContentsId(String contentsId) {
        String convContentsId = "";

        String emanualEmnId = "CONEMN";
        String emanualIdxId = "CONIDX";
        String folderName = "/html";
        String fileType = ".htm";

        // EMANUAL
        if (contentsId.indexOf(emanualEmnId) >= 0) {
            SLog.d("EMANUAL");
            convContentsId = contentsId.substring(contentsId.indexOf(emanualEmnId), contentsId.indexOf(fileType));
        }
        // EMANUAL：IDX
        else if (contentsId.indexOf(emanualIdxId) >= 0) {
            SLog.d("EMANUAL：IDX");
            convContentsId = contentsId.substring(contentsId.indexOf(emanualIdxId), contentsId.indexOf(fileType));
        }
        // TOUCHPOINT
        else if (contentsId.indexOf(folderName) >= 0 && contentsId.indexOf(emanualEmnId) >= 0) {
            SLog.d("TOUCHPOINT");
            SLog.d("EMANUAL");
            convContentsId = contentsId.substring(contentsId.indexOf(emanualEmnId), contentsId.indexOf(fileType));
        }
        // EMANUAL：IDX
        else if (contentsId.indexOf(emanualIdxId) >= 0) {
            SLog.d("EMANUAL：IDX");
            convContentsId = contentsId.substring(contentsId.indexOf(emanualIdxId), contentsId.indexOf(fileType));
        }
        // TOUCHPOINT
        else if (contentsId.indexOf(folderName) >= 0) {
            SLog.d("TOUCHPOINT");
            if (contentsId.indexOf("#") >= 0) {
                convContentsId = contentsId.substring(contentsId.indexOf(folderName) + folderName.length(), contentsId.indexOf("#"));
            }
            else {
                convContentsId = contentsId.substring(contentsId.indexOf(folderName) + folderName.length());
            }
        }
        else {
            // Unrecognised formats return an empty string, which is then used as the history key.
            SLog.e("CONTENTS ID FORMAT ERROR.");
        }

        SLog.d("convert contents id: " + contentsId + " to " + convContentsId);
        return convContentsId;
    }


    /**
     * The anchor is only stored and returned here; this class never reads it.
     */
    public String getAnchor() {
        return mAnchor;
    }

    public void setAnchor(String mAnchor) {
        this.mAnchor = mAnchor;
    }
}
