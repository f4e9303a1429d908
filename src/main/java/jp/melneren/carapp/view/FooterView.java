/*
 * Builds and runs the bottom bar of the car viewer. It inflates a tablet or phone layout and wires
 * four groups of controls: the viewpoint and background buttons that cycle through views, the
 * exterior and interior switch buttons, the paged colour swatch buttons and the more-customize
 * button. show() looks up the views and sets their listeners on the UI thread, then asks
 * LocalStorageOperation for the first data, passing itself as the target. Results come back
 * through the interface callbacks below, which fill in the grade and colour names, rebuild the
 * swatch pages and attach the footer to the parent stored by show(). Colour and 3D mode taps set a
 * shared load flag that blocks further taps. The colour-complete callbacks use the button saved at
 * tap time to decide which swatch ends up disabled.
 */
package jp.melneren.carapp.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.json.ColorPartsdata;
import jp.melneren.carapp.sitecatalyst.SiteCatalystHolder;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.util.ViewFlipperManager;
import jp.melneren.carapp.view.animation.AnimationView;
import jp.melneren.carapp.webview.IF.ChangeCompleteInterface;
import jp.melneren.carapp.webview.IF.InitCarDataInterface;
import jp.melneren.carapp.webview.IF.UpdateCarInfoNativeInterface;
import jp.melneren.carapp.webview.LocalStorageOperation;

/**
 * @brief ネイティブ側のフッタービュークラス
 */
public class FooterView implements UpdateCarInfoNativeInterface, InitCarDataInterface, ChangeCompleteInterface {

    private LayoutInflater mInflater = null; // インフレーター用
    private Activity mActivity = null; // Activity用
    private LinearLayout mFooterLayout = null; // フッター用レイアウトクラス
    private ViewGroup mParentFooterView = null; // フッターの親ビュー
    /**
     * Runs the slide animations that hideMove, showMove and their menu versions start on
     * mFooterLayout.
     */
    private AnimationView mAnimationView = null; // アニメーションクラス;
    /**
     * Replaced by moreCustomizeViewReset(); the more-customize button reads this field at tap
     * time, so a tap always shows the current instance.
     */
    private MoreCustomizeView mMoreCustomizeView = null; // カスタマイズビュー

    // アニメーション移動距離
    private final int ANIMATION_LENGTH_OF_MOVE = 96;
    /**
     * Distance in dp for phones, passed to Util.dipToPx the same way as the tablet int above.
     */
    private final float ANIMATION_LENGTH_OF_MOVE_PHONE = 100;

    // カラーボタンサイズ
    private final int COLOR_BUTTON_SIZE_TABLET = 30;
    /**
     * Used in dp for both the swatch button and the FrameLayout that carries its image, so the two
     * always match in size.
     */
    private final int COLOR_BUTTON_SIZE_PHONE = 32;

    // カラーマージン
    private final int COLOR_BUTTON_MARGIN_TABLET = 3;
    /**
     * Applied to both left and right, so neighbouring swatches sit two margins (6 dp) apart.
     */
    private final int COLOR_BUTTON_MARGIN_PHONE = 3;

    // 1ページに表示するカラーボタン数
    private static final int COLOR_BUTTON_PAGE_NUM_PAD = 10;
    /**
     * Chosen once in the constructor and used as the divisor for paging, so it is never zero after
     * construction.
     */
    private static final int COLOR_BUTTON_PAGE_NUM_PHONE = 5;

    private ViewController mViewController = null; // ViewControllクラス
    private Button mSwitchiExteriorButton = null; // 外装切り替えボタン
    private Button mSwitchiInteriorButton = null; // 内装切り替えボタン
    private TextView mGradeNameView = null; // グレード名
    private TextView mColorNameView = null; // カラー名
    private LocalStorageOperation mLocalStorageOperation = null; // unityデータ管理クラス

    private ViewFlipper mParentColorPartsLayoutFlipper = null; // カラーレイアウト
    private TextView mColorTextView = null; // カラーTextView
    private Button mSelectColorButton = null; // 選択したカラーボタン
    private Button mColorLeftButton = null; // カラーページスライドボタン
    private Button mColorRightButton = null; // カラーページスライドボタン
    /**
     * Swatches per ViewFlipper page; for example, 12 colours on a phone give pages starting at
     * indexes 0, 5 and 10.
     */
    private int mColorButtonPageNum = 0;

    /**
     * Keyed by ColorPartsdata.id and replaced on every getColorPartsCallBack. A later entry with
     * the same id overwrites the earlier button, so the re-enable loop in changeColorComplete
     * visits only that later button.
     */
    private Map<String, Button> mColorPartsButtonMap = null; // カラーボタン
    private HeaderView mHeaderView = null; // ヘッダービュー
    /**
     * Created anew for each swatch rebuild; it holds the page count and the current page used by
     * the arrow buttons.
     */
    private ViewFlipperManager mFlipperManager = null; // flipperマネージャー

    /**
     * Counts read from ViewController. show() reruns the setup if the viewpoint or background
     * count is zero.
     */
    int mViewpointMax = 0; // 視点変更ボタン最大数
    int mBackgroundMax = 0; // 背景変更ボタン最大数
    int mInterior2DMax = 0; // インテリア2D用ボタン最大数

    /**
     * Zero-based indexes of the button currently shown in each group. They also serve as the
     * current view id, since a tap sends the next index.
     */
    int mViewpointNow = 0; // 視点変更ボタン num
    int mBackgroundNow = 0; // 背景変更ボタン num
    int mInterior2DNow = 0; // インテリア2D用ボタン num

    /**
     * Nine buttons from the layout, in id order, so list index i stands for viewpoint i. Only one
     * is visible at a time.
     */
    ArrayList<Button> mViewpointButton; // 視点変更ボタン
    /**
     * Three buttons in id order; index i stands for background i.
     */
    ArrayList<Button> mBackgroundButton; // 背景変更ボタン
    Button mMoreCustomizeButton; // カスタマイズボタン

    /**
     * @brief コンストラクタ
     * @param なし
     * @return なし
     */
    public FooterView() {
        // Activity,xmlファイル読み込み機能取得
        mActivity = ViewController.getInstance().getCommonActivity();
        // The constructor needs ViewController to already hold the common Activity, because both
        // the inflater and later runOnUiThread calls come from it.
        mInflater = mActivity.getLayoutInflater();
        // The layout file is chosen by device type; both versions must define every id that is
        // looked up later.
        if (Util.isTablet()) {
            // 外装タブ画面xml定義読み込み
            mFooterLayout = (LinearLayout) mInflater.inflate(R.layout.footer_layout, null);
        } else {
            // 外装タブ画面xml定義読み込み
            mFooterLayout = (LinearLayout) mInflater.inflate(R.layout.footer_layout_phone, null);
        }
        // アニメーションクラス初期化
        mAnimationView = new AnimationView();

        // 変数初期化
        mViewController = ViewController.getInstance();
        // Shared store that answers the data requests made in this class by calling back into the
        // interface methods.
        mLocalStorageOperation = LocalStorageOperation.getInstance();

        // ヘッダービュー
        mHeaderView = mViewController.getHeaderView();

        // 1ページに表示するカラーボタン数
        if (Util.isTablet()) {
            // Tablets get ten swatches per page, phones five.
            mColorButtonPageNum = COLOR_BUTTON_PAGE_NUM_PAD;
        } else {
            mColorButtonPageNum = COLOR_BUTTON_PAGE_NUM_PHONE;
        }
        // Runs before show(); show() repeats it if either count came back as zero here.
        initViewpointBackgroundButton();

        // カスタマイズビュー初期化
        mMoreCustomizeView = new MoreCustomizeView();
    }

    /**
     * @brief 視点・背景変更ボタン初期化メソッド
     * @param  なし
     * @return なし
     */
    private void initViewpointBackgroundButton() {
        // ボタン最大数取得
        mViewpointMax = mViewController.getViewpointMax();
        // Read anew on each call, so a re-init from show() picks up the current counts.
        mBackgroundMax = mViewController.getBackgroundMax();
        mInterior2DMax = mViewController.getInterior2DMax();

        // New lists on each call, so repeating the setup re-finds the same buttons and sets their
        // listeners again rather than adding duplicates.
        mViewpointButton = new ArrayList<Button>();
        mBackgroundButton = new ArrayList<Button>();

        // The order of these lookups fixes the index-to-viewpoint mapping used by clicks and by
        // visibleViewpointButton.
        mViewpointButton.add((Button)mFooterLayout.findViewById(R.id.switchiViewpointButton1));
        mViewpointButton.add((Button)mFooterLayout.findViewById(R.id.switchiViewpointButton2));
        mViewpointButton.add((Button)mFooterLayout.findViewById(R.id.switchiViewpointButton3));
        mViewpointButton.add((Button)mFooterLayout.findViewById(R.id.switchiViewpointButton4));
        mViewpointButton.add((Button)mFooterLayout.findViewById(R.id.switchiViewpointButton5));
        mViewpointButton.add((Button)mFooterLayout.findViewById(R.id.switchiViewpointButton6));
        mViewpointButton.add((Button)mFooterLayout.findViewById(R.id.switchiViewpointButton7));
        mViewpointButton.add((Button)mFooterLayout.findViewById(R.id.switchiViewpointButton8));
        mViewpointButton.add((Button)mFooterLayout.findViewById(R.id.switchiViewpointButton9));

        mBackgroundButton.add((Button)mFooterLayout.findViewById(R.id.switchiBackgroundButton1));
        mBackgroundButton.add((Button)mFooterLayout.findViewById(R.id.switchiBackgroundButton2));
        mBackgroundButton.add((Button)mFooterLayout.findViewById(R.id.switchiBackgroundButton3));

        // Each listener captures its own index j, so a tap reports which button, and therefore
        // which current state, was pressed.
        for (int i = 0; i < mViewpointButton.size(); i++) {
            // xmlにif定義があるのでnull判定せずに処理
            final int j = i;
            mViewpointButton.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickViewpointBackgroundButton("Viewpoint", j);
                }
            });
        }

        // Background buttons are hidden and get no listener when the resource flag is off or when
        // the 2D interior is showing, which means interior mode together with the interior2d car
        // data.
        if (Util.getResBoolean(R.bool.switch_background_button_visible) == false
         || (mViewController.isInExteriorFlg() == false &&
             mViewController.getCarDataJson().isInterior2d() == true)) {
            // 背景変更ボタン非表示
            for (int i = 0; i < mBackgroundButton.size(); i++) {
                mBackgroundButton.get(i).setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < mBackgroundButton.size(); i++) {
                // xmlにif定義があるのでnull判定せずに処理
                final int j = i;
                mBackgroundButton.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickViewpointBackgroundButton("Background", j);
                    }
                });
            }
        }

        // Leaves every button enabled and shows only the buttons for the current indexes and mode.
        enabledViewpointBackgroundButton();
        visibleViewpointButton();
        visibleBackgroundButton();
    }

    /**
     * @brief 視点・背景変更ボタン処理メソッド
     * @param type ボタン種別
     * @param num 切り替えボタンindex番号
     * @return なし
     * @note リスナー登録されているが、UI変更時にuiスレッドで動くのでunityスレッド考慮しない
     */
    private void clickViewpointBackgroundButton(String type, int num) {
        // The -1 is never used, because an unknown type returns before max is read.
        int max = -1;
        SLog.d("\u8996\u70b9\u5909\u66f4\u30fb\u80cc\u666f\u5909\u66f4\u30dc\u30bf\u30f3\u304c\u62bc\u3055\u308c\u305f");
        SLog.d("type: " + type);
        SLog.d("num: " + num);

        if ("Viewpoint".equals(type)) {
            SLog.d("viewpoint change");
            // In interior mode with 2D data, the viewpoint buttons cycle through the 2D image
            // count instead of the 3D viewpoint count.
            if(mViewController.getCarDataJson().isInterior2d()) {
                // インテリア2Dの場合
                max = mInterior2DMax;
            } else {
                max = mViewpointMax;
            }

        } else if ("Background".equals(type)) {
            SLog.d("background change");
            max = mBackgroundMax;
        } else {
            return; // 下記ロジックを通さない
        }
        // Cycles to the next id and wraps: with max 4, a tap on index 3 gives 4, which wraps to 0,
        // and a tap on index 1 gives 2. When max is 0, next is always reset to 0.
        int next = num + 1;
        if (next >= max) {
            next = 0;
        }

        // Viewpoint taps move both indexes together, so the 3D and 2D interior start from the same
        // position after a mode switch.
        if ("Viewpoint".equals(type)) {
            // 「視点変更」のボタンが押された場合
            mViewpointNow = next;
            mInterior2DNow = next;

        } else {
            mBackgroundNow = next;

        }

        // The 2D interior is switched locally through ViewController. Every other case sends JSON
        // to Unity; for example, type Viewpoint with next 2 gives {"method" : "ChangeViewpoint",
        // "arg":{"id":2}}.
        if (!mViewController.isInExteriorFlg() && mViewController.getCarDataJson().isInterior2d()) {
            // インテリア2Dの場合
            mViewController.setInterior2DView(next);
        }else {
            String msg = "{\"method\" : \"Change" + type + "\", \"arg\":{\"id\":" + next + "}}";
            SLog.d("unity send message: " + msg);
            mViewController.unitySendMessagePublic(msg);
        }


        // ボタン制御
        disabledViewpointBackgroundButton();
        // Only the group that was tapped is refreshed, so its newly current button becomes the
        // visible one.
        if ("Viewpoint".equals(type)) {
            visibleViewpointButton();
        } else {
            visibleBackgroundButton();
        }

        // Only the 2D interior re-enables the buttons right away. In every other mode they stay
        // disabled after the tap until the engine's complete callback.
        if(!mViewController.isInExteriorFlg() && mViewController.getCarDataJson().isInterior2d()) {
            enabledViewpointBackgroundButton();
        }
    }

    /**
     * @brief 視点・背景変更ボタン有効化メソッド
     * @param  なし
     * @return なし
     */
    public void enabledViewpointBackgroundButton() {
        // Public because outside the 2D interior the buttons stay disabled after a tap, and this
        // is the way to turn them back on.
        for (int i = 0; i < mViewpointButton.size(); i++) {
            mViewpointButton.get(i).setEnabled(true);
        }
        for (int i = 0; i < mBackgroundButton.size(); i++) {
            mBackgroundButton.get(i).setEnabled(true);
        }
    }

    /**
     * @brief 視点・背景変更ボタン無効化メソッド
     * @param  なし
     * @return なし
     */
    private void disabledViewpointBackgroundButton() {
        // Disables both groups at once, so a viewpoint change also blocks background taps and the
        // reverse.
        for (int i = 0; i < mViewpointButton.size(); i++) {
            mViewpointButton.get(i).setEnabled(false);
        }
        for (int i = 0; i < mBackgroundButton.size(); i++) {
            mBackgroundButton.get(i).setEnabled(false);
        }
    }

    /**
     * @brief 視点切り替えボタン表示制御メソッド
     * @param  なし
     * @return なし
     */
    private void visibleViewpointButton() {
        // 全ての視点ボタン非表示
        for (int i = 0; i < mViewpointButton.size(); i++) {
            // In exterior mode all viewpoint buttons stay hidden; one is shown only inside the
            // interior.
            mViewpointButton.get(i).setVisibility(View.GONE);
        }
        // The index used for get() must stay below nine, which holds while the maximum from
        // ViewController is at most nine, because next wraps below max.
        if (!mViewController.isInExteriorFlg()) {
            // 現在の視点変更ボタンを表示
            if(mViewController.getCarDataJson().isInterior2d()) {
                // For example, interior 2D with mInterior2DNow 2 shows the third button, whose tap
                // then asks for id 3 or wraps to 0.
                mViewpointButton.get(mInterior2DNow).setVisibility(View.VISIBLE);
            }else {
                mViewpointButton.get(mViewpointNow).setVisibility(View.VISIBLE);
            }
        }
        SLog.d("mViewpointNow: " + mViewpointNow);
    }

    /**
     * @brief 背景切り替えボタン表示制御メソッド
     * @param なし
     * @return なし
     */
    private void visibleBackgroundButton() {
        // 全ての背景変更ボタンを非表示
        for (int i = 0; i < mBackgroundButton.size(); i++) {
            mBackgroundButton.get(i).setVisibility(View.GONE);
        }

        // Uses the inverse of the hide condition in initViewpointBackgroundButton, so a button is
        // shown only when it also has a listener. mBackgroundNow must stay below three.
        if (Util.getResBoolean(R.bool.switch_background_button_visible) &&
           !(mViewController.isInExteriorFlg() == false && mViewController.getCarDataJson().isInterior2d() == true)) {
            // 現在の背景ボタンを表示
            mBackgroundButton.get(mBackgroundNow).setVisibility(View.VISIBLE);
            SLog.d("mBackgroundNow: " + mBackgroundNow);
        }
    }

    /**
     * @brief FooterLayout取得メソッド
     * @param なし
     * @return フッターレイアウト
     */
    public LinearLayout getFooterLayout() {
        // Returns the same inflated layout for the whole life of this object; it is attached to a
        // parent only in getInitCarDataCallBack.
        return mFooterLayout;
    }

    /**
     * @brief 表示処理
     * @param paerntFooterview 親ビュー
     * @return なし
     */
    public void show(ViewGroup paerntFooterview) {
        // With a null parent nothing else runs: no listeners are set, no data is requested and the
        // footer is never attached.
        if(paerntFooterview == null){
            SLog.e("paerntView is null");
        }else {
            // Kept for getInitCarDataCallBack, which adds the footer to it, so show() must run
            // before that callback.
            mParentFooterView = paerntFooterview;

            // Repeats the button setup, which rebuilds the lists and listeners with freshly read
            // counts, if either count was zero.
            if (mViewpointMax == 0 || mBackgroundMax == 0) {
                initViewpointBackgroundButton();
            }

            // The lookups come first and initFooterViewData() comes last in this runnable, so the
            // text views and flipper are assigned before any data callback uses them.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 外装変更，内装変更ボタン
                    mSwitchiExteriorButton = ((Button)mFooterLayout.findViewById(R.id.switchiExteriorButton));
                    mSwitchiInteriorButton = ((Button)mFooterLayout.findViewById(R.id.switchiInteriorButton));

                    // When the resource flag is off, both switch buttons are hidden and get no
                    // listener.
                    if (Util.getResBoolean(R.bool.switch_ext_int_button_visible)) {
                        // ボタン状態設定
                        mSwitchiExteriorButton.setEnabled(!mViewController.isInExteriorFlg());

                        // 外装ボタンタップ時
                        mSwitchiExteriorButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps are ignored while a load is in progress.
                                if (isLoad() == false) {
                                    // 外装表示登録メソッドコール
                                    mViewController.hideTouchPoint();
                                    mHeaderView.setmToutchPointState(false);
                                    mSwitchiExteriorButton.setEnabled(false);
                                    mSwitchiInteriorButton.setEnabled(true);
                                    // Switches the view first, so switchExteriorColorName and the
                                    // visibility checks below read the new exterior state.
                                    mViewController.showExteriorView();

                                    switchExteriorColorName();

                                    // ボタン制御
                                    visibleViewpointButton();
                                    // Leaving the 2D interior makes the background button visible
                                    // again if the resource flag allows it.
                                    visibleBackgroundButton();
                                    visibleViewpointButton();

                                    // インテリア2Dでない場合はロード開始
                                    if(mViewController.getCarDataJson().isInterior2d() == false) {
                                        // The load flag is set only for 3D data; a switch with 2D
                                        // data leaves the footer accepting taps at once.
                                        loadStart();
                                    }
                                }
                            }
                        });
                    } else {
                        mSwitchiExteriorButton.setVisibility(View.GONE);
                    }

                    if (Util.getResBoolean(R.bool.switch_ext_int_button_visible)) {
                        // 内装ボタンタップ時
                        mSwitchiInteriorButton.setEnabled(mViewController.isInExteriorFlg());
                        mSwitchiInteriorButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isLoad() == false) {
                                    // 内装表示登録メソッドコール
                                    mViewController.hideTouchPoint();
                                    mHeaderView.setmToutchPointState(false);
                                    mSwitchiExteriorButton.setEnabled(true);
                                    mSwitchiInteriorButton.setEnabled(false);
                                    // Passes the 2D index so the interior opens at the last chosen
                                    // image.
                                    mViewController.showInteriorView(mInterior2DNow);

                                    switchInteriorColorName();

                                    // ボタン制御
                                    visibleViewpointButton();
                                    visibleBackgroundButton();
                                    visibleViewpointButton();

                                    // インテリア2Dでない場合はロード開始
                                    if (mViewController.getCarDataJson().isInterior2d() == false) {
                                        loadStart();
                                        // サイトカタ送信
                                        mViewController.sendSiteCatalyst(SiteCatalystHolder.Trigger.INTERIOR_3D);
                                    }
                                }
                            }
                        });
                    } else {
                        mSwitchiInteriorButton.setVisibility(View.GONE);
                    }

                    mGradeNameView = ((TextView) mFooterLayout.findViewById(R.id.gradeName));
                    mColorTextView = ((TextView) mFooterLayout.findViewById(R.id.colorText));
                    mColorNameView = ((TextView) mFooterLayout.findViewById(R.id.colorName));
                    mParentColorPartsLayoutFlipper = ((ViewFlipper) mFooterLayout.findViewById(R.id.footerCarInfo));
                    mColorLeftButton = ((Button) mFooterLayout.findViewById(R.id.colorLeftButton));
                    mColorRightButton = ((Button) mFooterLayout.findViewById(R.id.colorRightButton));

                    mMoreCustomizeButton = ((Button) mFooterLayout.findViewById(R.id.moreCustomizeButton));
                    // The button disables itself before opening the view and stays disabled until
                    // moreCustomizeButtonSetEnabled(true) is called.
                    mMoreCustomizeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SLog.d("more customize button click");

                            // ボタン無効
                            moreCustomizeButtonSetEnabled(false);

                            // カスタマイズビュー表示
                            mMoreCustomizeView.show(mViewController.getCommonFrameLayout());
                        }
                    });
                    // Requests the first grade, colour and swatch data; the answer arrives through
                    // getInitCarDataCallBack.
                    initFooterViewData();
                }
            });
        }
    }

    /**
     * @brief フッター初期化メソッド
     * @param  なし
     * @return なし
     */
    private void initFooterViewData() {
        // Passes this object as the InitCarDataInterface target that receives the result.
        mLocalStorageOperation.initFooterViewData(this);
    }

    /**
     * @brief 外装データ更新メソッド
     * @param  なし
     * @return なし
     */
    public void updateExteriorCarData() {
        // The result returns through the UpdateCarInfoNativeInterface callbacks on this object.
        mLocalStorageOperation.updateExteriorCarDataNative(this);
    }

    /**
     * @brief 内装データ更新メソッド
     * @param  なし
     * @return なし
     */
    public void updateInteriorCarData() {
        mLocalStorageOperation.updateInteriorCarDataNative(this);
    }

    /**
     * @brief 内装・外装切り替え登録メソッド
     * @param なし
     * @return なし
     */
    private void switchInteriorColorName() {
        SLog.d("switchInteriorColorName call");
        // Called after showInteriorView, so the names that come back belong to the interior.
        mLocalStorageOperation.switchInteriorViewData(this);
    }

    /**
     * @brief 内装・外装切り替え登録メソッド
     * @param なし
     * @return なし
     */
    private void switchExteriorColorName() {
        SLog.d("switchExteriorColorName call");
        mLocalStorageOperation.switchExteriorViewData(this);
    }

    /**
     * @brief カラー名登録メソッド
     * @param なし
     * @return なし
     */
    private void updateColorNameView() {
        SLog.d("updateColorNameView call.");
        // Picks the exterior or interior colour request from the mode showing at call time.
        if (mViewController.isInExteriorFlg()) {
            mLocalStorageOperation.updateExteriorColor(this);
        } else {
            mLocalStorageOperation.updateInteriorColor(this);
        }
    }

    /**
     * @brief アニメーション登録メソッド（Footer非表示移動）
     * @param なし
     * @return なし
     */
    public void hideMove() {
        SLog.d("hideMove call.");
        // Device-dependent dp distance converted to pixels; only the tag string differs from
        // hideMoveMenu.
        int y = 0;
        if (Util.isTablet()) {
            y = Util.dipToPx(ANIMATION_LENGTH_OF_MOVE);
        } else {
            y = Util.dipToPx(ANIMATION_LENGTH_OF_MOVE_PHONE);
        }
        mAnimationView.moveAnimationY(y, mFooterLayout, 200, "HEADER_FOOTER_SHOW_HIDE");
    }

    /**
     * @brief アニメーション登録メソッド（Footer表示移動）
     * @param なし
     * @return なし
     */
    public void showMove() {
        // Passes 0 as the offset where hideMove passes the computed distance, using the same tag
        // so the two calls form a pair.
        mAnimationView.moveAnimationY(0, mFooterLayout, 200, "HEADER_FOOTER_SHOW_HIDE");
    }

    /**
     * @brief アニメーション登録メソッド（Footer非表示移動 Menu用）
     * @param なし
     * @return なし
     */
    public void hideMoveMenu() {
        SLog.d("hideMoveMenu call.");
        int y = 0;
        if (Util.isTablet()) {
            y = Util.dipToPx(ANIMATION_LENGTH_OF_MOVE);
        } else {
            y = Util.dipToPx(ANIMATION_LENGTH_OF_MOVE_PHONE);
        }
        // Uses a separate tag from hideMove so the menu's show and hide pair is told apart from
        // the header and footer pair.
        mAnimationView.moveAnimationY(y, mFooterLayout, 200, "FOOTER_SHOW_HIDE_MENU");
    }

    /**
     * @brief アニメーション登録メソッド（Footer表示移動 Menu用）
     * @param なし
     * @return なし
     */
    public void showMoveMenu() {
        mAnimationView.moveAnimationY(0, mFooterLayout, 200, "FOOTER_SHOW_HIDE_MENU");
    }

    //==================================================================
    //Interfaceから呼び出されたメソッド
    //==================================================================
    /**
     * @brief グレード名更新(Interfaceから呼び出す)
     * @param String gradeName グレード名
     * @return なし
     */
    @Override
    public void getGradeNameCallBack(final String gradeName) {
        // A null name only logs, and the old text stays.
        if (gradeName == null) {
            SLog.e("GradeName is null");
        } else {
            // グレード名設定
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread because views may be changed only there, whatever
                    // thread delivers the callback.
                    mGradeNameView.setText(gradeName);
                }
            });
        }
    }

    /**
     * @brief カラー名更新(Interfaceから呼び出す)
     * @param String colorName カラー名
     * @return なし
     */
    @Override
    public void getColorNameCallBack(final String colorName) {
        if (colorName == null) {
            SLog.e("ColorName is null");
        } else {
            SLog.d("NativeView update ColorName");
            // カラー名設定
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The label is chosen from the mode when the runnable runs, not when the
                    // callback arrived.
                    if (mViewController.isInExteriorFlg()) {
                        mColorTextView.setText(mActivity.getResources().getString(R.string.color_exterior_string));
                    } else {
                        mColorTextView.setText(mActivity.getResources().getString(R.string.color_interior_string));
                    }
                    mColorNameView.setText(colorName);
                }
            });
        }
    }

    /**
     * @brief 車種情報取得
     * @param String carDataJson 車種情報json
     * @note 利用しない
     * @return なし
     */
    public void getCarDataUnity(String carDataJson) {
        // Only logs; no data is handled here.
        SLog.e("Methods that should not have been used using");
    }

    /**
     * @brief カラーパーツ更新(Interfaceから呼び出す)
     * @param String colorPartsJson カラーパーツjson
     * @param String colorName カラー名
     * @return なし
     */
    @Override
    public void getColorPartsCallBack(final String colorPartsJson, final String colorName) {
        // Parses a JSON array of ColorPartsdata; "[]" gives an empty list, which builds no pages
        // and sets the page count to 0.
        Gson gson = new Gson();
        Type collectionType = new TypeToken<Collection<ColorPartsdata>>() {
        }.getType();

        // カラーリストjson配列
        final List<ColorPartsdata> colorPartsdatasList = gson.fromJson(colorPartsJson, collectionType);
        // カラーボタンマップ初期化
        mColorPartsButtonMap = new HashMap<String, Button>();

        // 既存のカラーボタンをクリアして再作成
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the previous pages, then looks up the same flipper again and gives it a
                // fresh manager.
                mParentColorPartsLayoutFlipper.removeAllViews();
                mParentColorPartsLayoutFlipper = (ViewFlipper) mFooterLayout.findViewById(R.id.footerCarInfo);
                mFlipperManager = new ViewFlipperManager(mParentColorPartsLayoutFlipper);

                LinearLayout pageLayout = null;
                int index = 0;
                for(ColorPartsdata colorPartsdata: colorPartsdatasList) {
                    // Starts a new page every mColorButtonPageNum swatches; index 0 already
                    // satisfies the modulo test.
                    if ((index == 0) || ((index % mColorButtonPageNum) == 0)) {
                        // リニアレイアウト初期化
                        pageLayout = new LinearLayout(mActivity.getApplicationContext());

                        // リニアレイアウトにパラメータ追加
                        pageLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                        pageLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                        // リニアレイアウトをflipperに追加
                        mParentColorPartsLayoutFlipper.addView(pageLayout);
                    }
                    // カラーパーツ設定登録メソッドコール
                    setColorParts(colorPartsdata, colorName, pageLayout);

                    index++;
                }

                SLog.d("\u30ab\u30e9\u30fc\u30dc\u30bf\u30f3\u6570\uff1a" + index);
                // Page count is rounded up: on a phone, 12 colours give 12 % 5 = 2, so 12 / 5 + 1
                // = 3 pages; 10 colours give exactly 2.
                if ((index % mColorButtonPageNum) == 0) {
                    mFlipperManager.setmMaxPage(index / mColorButtonPageNum);
                    SLog.d("\u30ab\u30e9\u30fc\u30dc\u30bf\u30f3\u30da\u30fc\u30b8\u6570\uff1a" + (index / mColorButtonPageNum));
                } else {
                    mFlipperManager.setmMaxPage((index / mColorButtonPageNum) + 1);
                    SLog.d("\u30ab\u30e9\u30fc\u30dc\u30bf\u30f3\u30da\u30fc\u30b8\u6570\uff1a" + ((index / mColorButtonPageNum) + 1));
                }

                // Arrows at the ends become INVISIBLE rather than GONE, so the layout keeps their
                // space.
                updatePageButtonVisible();

                // カラーページ用左スライドボタン
                mColorLeftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFlipperManager.showPrevious();
                        updatePageButtonVisible();
                    }
                });

                // カラーページ用右スライドボタン
                mColorRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFlipperManager.showNext();
                        updatePageButtonVisible();
                    }
                });


                SLog.d("NativeView update ColorParts");
            }

            // Runs after each arrow tap so the arrows follow the manager's current page.
            private void updatePageButtonVisible() {
                if (mFlipperManager.isFirstPage()) {
                    mColorLeftButton.setVisibility(View.INVISIBLE);
                } else {
                    mColorLeftButton.setVisibility(View.VISIBLE);
                }

                if (mFlipperManager.isLastPage()) {
                    mColorRightButton.setVisibility(View.INVISIBLE);
                } else {
                    mColorRightButton.setVisibility(View.VISIBLE);
                }
            }

            /**
            * @brief カラーパーツ設定登録メソッド
            * @param ColorPartsdata colorPartsdata カラーパーツjson
            * @param String colorName カラー名
            * @return なし
            */
            private void setColorParts(final ColorPartsdata colorPartsdata, String colorName, LinearLayout layout) {
                // A null colour name skips every swatch, while the empty page layouts are still
                // added.
                if (colorPartsdata == null || colorName == null) {
                    SLog.e("setColorPartsParam is null");
                } else {
                    // カラーボタンパーツ初期化
                    Button colorButton = new Button(mActivity.getApplicationContext());
                    if (Util.isTablet()) {
                        colorButton.setLayoutParams(new FrameLayout.LayoutParams(Util.dipToPx(COLOR_BUTTON_SIZE_TABLET), Util.dipToPx(COLOR_BUTTON_SIZE_TABLET)));
                    } else {
                        colorButton.setLayoutParams(new FrameLayout.LayoutParams(Util.dipToPx(COLOR_BUTTON_SIZE_PHONE), Util.dipToPx(COLOR_BUTTON_SIZE_PHONE)));
                    }
                    // 選択したカラーの場合
                    if (colorPartsdata.name.equals(colorName)) {

                        colorButton.setEnabled(false);
                    } else {
                        colorButton.setEnabled(true);
                    }

                    // ボタン背景設定
                    Util.setDrawable(colorButton, mActivity.getResources().getDrawable(R.drawable.color_parts_button_selector));

                    // FrameLayout初期化
                    FrameLayout frameLayout = new FrameLayout(mActivity.getApplicationContext());

                    // FrameLayoutにパラメータ追加
                    LinearLayout.LayoutParams param;
                    // The frame uses the same size as the button plus left and vertical centring
                    // within the page row.
                    if (Util.isTablet()) {
                        param = new LinearLayout.LayoutParams(Util.dipToPx(COLOR_BUTTON_SIZE_TABLET), Util.dipToPx(COLOR_BUTTON_SIZE_TABLET), Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    } else {
                        param = new LinearLayout.LayoutParams(Util.dipToPx(COLOR_BUTTON_SIZE_PHONE), Util.dipToPx(COLOR_BUTTON_SIZE_PHONE), Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    }
                    if (Util.isTablet()) {
                        param.setMargins(Util.dipToPx(COLOR_BUTTON_MARGIN_TABLET), 0, Util.dipToPx(COLOR_BUTTON_MARGIN_TABLET), 0);
                    } else {
                        param.setMargins(Util.dipToPx(COLOR_BUTTON_MARGIN_PHONE), 0, Util.dipToPx(COLOR_BUTTON_MARGIN_PHONE), 0);
                    }
                    frameLayout.setLayoutParams(param);

                    // コンテンツルートパス取得
                    ContentsPathDirectory contentsPathDirectory = ContentsPathDirectory.getInstance();
                    // The swatch image is the frame's background, loaded from the contents root
                    // plus "contents/root/" and the img field; the button with its selector sits
                    // on top.
                    String filePath = contentsPathDirectory.GetContentsRootPath() + "contents/root/" + colorPartsdata.img;

                    Util.setDrawable(frameLayout, Drawable.createFromPath(filePath));

                    // FrameLayoutに追加
                    frameLayout.addView(colorButton);

                    // カラーボタンを格納
                    mColorPartsButtonMap.put(colorPartsdata.id, colorButton);

                    // The listener captures this swatch's data, so each button sends its own cd
                    // code.
                    colorButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Ignored while a load is running; otherwise it requests the change,
                            // saves this button for the complete callback and sets the load flag.
                            if (isLoad() == false) {
                                SLog.d("color button click");

                                // 外装・内装色変更
                                if (mViewController.isInExteriorFlg()) {
                                    selectBodycolor(colorPartsdata.cd);
                                } else {
                                    selectInteriorcolor(colorPartsdata.cd);
                                }
                                // changeColorComplete disables exactly this button on success; the
                                // FAIL path clears it.
                                mSelectColorButton = (Button) view;

                                loadStart();
                            }
                        }
                    });

                    // Adds to the page layout passed in, so swatches fill pages in list order.
                    layout.addView(frameLayout);
                }
            }
        });
    }

    /**
     * @brief 外装色変更メソッド
     * @param String exteriorColorCode 外装コード
     * @return なし
     */
    public void selectBodycolor(String exteriorColorCode) {
        // The result returns through changeEColorComplete on this object.
        mLocalStorageOperation.selectBodycolor(exteriorColorCode, this);
    }

    /**
     * @brief 内装色変更メソッド
     * @param String interiorColorCode 内装コード
     * @return なし
     */
    public void selectInteriorcolor(String interiorColorCode) {
        // The result returns through changeIColorComplete on this object.
        mLocalStorageOperation.selectInteriorcolor(interiorColorCode, this);
    }

    /**
     * @brief 初期車両データ取得コールバック
     * @param String gradeName グレード名
     * @param String colorName カラー名
     * @param String colorPartsJson カラーパーツjson
     * @return なし
     */
    @Override
    public void getInitCarDataCallBack(String gradeName, String colorName, String colorPartsJson) {
        // Each call posts its own UI work in order; whether the runnables run at once on the UI
        // thread or are queued from another thread, the footer is attached only after its content
        // is set.
        getGradeNameCallBack(gradeName);
        getColorNameCallBack(colorName);
        getColorPartsCallBack(colorPartsJson, colorName);

        // フッター画面を親ビューに追加
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Inserted as child 1 of the parent stored by show(), which must already be set.
                mParentFooterView.addView(mFooterLayout, 1);
            }
        });
    }

    /**
     * @brief 設定完了処理(グレード変更 利用しない)
     * @param String result パラメータ
     * @return なし
     */
    @Override
    public void changeGradeComplete(String result) {
        SLog.e("Methods that should not have been used using");
    }


    /**
     * @brief 設定完了処理(外装色変更)
     * @param String result パラメータ
     * @return なし
     */
    @Override
    public void changeEColorComplete(String result) {
        // Exterior and interior completions share one handler; the mode is checked later in
        // updateColorNameView.
        changeColorComplete(result);
    }

    /**
     * @brief 設定完了処理(内装色変更)
     * @param String result パラメータ
     * @return なし
     */
    @Override
    public void changeIColorComplete(String result) {
        changeColorComplete(result);
    }

    /**
     * @brief 設定完了処理(オプション変更 利用しない)
     * @param String result パラメータ
     * @return なし
     */
    @Override
    public void changeOptionComplete(String result) {
        SLog.e("Methods that should not have been used using");
    }


    /**
     * @brief 設定完了処理(カラー関連)
     * @param String result パラメータ
     * @return なし
     */
    private void changeColorComplete(String result) {
        SLog.d("---\u8a2d\u5b9a\u5b8c\u4e86---");
        // The result is compared with the enum names; any other string does nothing.
        if (ChangeCompleteInterface.parameterValue.SUCCESS.toString().equals(result)) {
            // On success the swatches and colour name are updated first, then Unity is told to
            // refresh its car info.
            changeColorComplete();

            // unity内の車情報更新
            this.mViewController.UpdateCarInfoUnity();

        } else if (ChangeCompleteInterface.parameterValue.FAIL.toString().equals(result)) {
            // On FAIL the pending button is dropped, so a later success cannot disable it, and the
            // load ends, so the footer takes taps again. Enabled states stay as they were.
            mSelectColorButton = null;
            loadEnd();
        }
    }

    /**
     * @brief カラー変更完了メソッド
     * @param なし
     * @return なし
     */
    private void changeColorComplete() {
        SLog.d("changeColorComplete call.");
        // With no pending swatch (for example a completion after FAIL cleared it), the names and
        // buttons are left as they are.
        if (mSelectColorButton == null) {
            SLog.e("ColorPartsButton not select");
        } else {
            // カラー名更新
            updateColorNameView();

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ボタン全て有効にする
                    Iterator<Entry<String, Button>> colorPartsButtonIterator = mColorPartsButtonMap.entrySet().iterator();
                    while (colorPartsButtonIterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) colorPartsButtonIterator.next();
                        Button button = (Button) entry.getValue();
                        // 無効なボタンを有効にする
                        if (!button.isEnabled()) {
                            button.setEnabled(true);
                        }
                    }
                    mSelectColorButton.setEnabled(false);
                    // Cleared so that a second completion does not act on this button again.
                    mSelectColorButton = null;
                }
            });
        }
    }

    /**
     * @brief MoreCustomizeButton有効・無効設定
     * @param boolean enable 有効/無効
     * @return なし
     */
    public void moreCustomizeButtonSetEnabled(boolean enable){
        SLog.d("MoreCustomize Button set enable: " + enable);
        // mMoreCustomizeButton is assigned in show()'s UI runnable, so calling this earlier finds
        // it null.
        mMoreCustomizeButton.setEnabled(enable);
    }

    //////////////////////////////////////////////////////////////////////////
    /// ロード状態制御メソッド
    //////////////////////////////////////////////////////////////////////////
    /** ロード中フラグ */
    private boolean mLoadFlag = false;

    /**
     * The flag gates the footer's mode-switch and swatch taps; in this file it is cleared only on
     * the FAIL path.
     */
    public synchronized void loadStart() {
        mLoadFlag = true;
    }

    public void loadEnd() {
        mLoadFlag = false;
    }

    public boolean isLoad() {
        return mLoadFlag;
    }

    //////////////////////////////////////////////////////////////////////////
    /// MoreCustomize用メソッド
    //////////////////////////////////////////////////////////////////////////
    public MoreCustomizeView getMoreCustomizeView() {
        // Returns whichever instance moreCustomizeViewReset() last created.
        return mMoreCustomizeView;
    }

    /**
     * MoreCustomizeViewリセット
     */
    public void moreCustomizeViewReset(){
        SLog.d("---moreCustomizeViewReset call.");
        // Replaces the instance; the old one is no longer referenced by this class.
        mMoreCustomizeView = new MoreCustomizeView();

    }
}
