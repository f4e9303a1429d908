/*
 * Shows a catalog stored in a password-protected zip archive as a full-screen paged viewer with a
 * header and a page slider. showViewer first runs init, which builds the archive path, reads the
 * image count from pagemax.txt and wires the slider. It then opens the popup and fills the pager
 * adapter with names from 0.jpg onward. A Timer checks every 500 ms whether 3000 ms have passed
 * since the last tap or slider change and, if so, fades the header and slider out; a tap reported
 * through imageTouchCheck fades them back in. Closing the popup cancels the timer and removes the
 * back layer, so the viewer can be shown again.
 */
package jp.melneren.carapp.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.adapter.ImagePagerAdapter;
import jp.melneren.carapp.item.CatalogItem;
import jp.melneren.carapp.pager.ImageViewTouchViewPager;
import jp.melneren.carapp.sitecatalyst.SiteCatalystHolder;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

/**
 * ビューアビュー
 *
 */
public class ViewerView {
    private Activity mActivity = null;
    private ViewController mViewController = null;
    private FrameLayout mCommonFrameLayout = null;

    private String mZipFilePath;
    /**
     * mMaxCatalogImage counts the images in the archive; mMaxPage is the slider's page count, with
     * the first image alone and the rest in pairs (see setPageNum).
     */
    private int mMaxPage = 0;
    private int mMaxCatalogImage = 0;
    private PopupWindow mPopupWindow;
    private ViewGroup mBackLayerLayout = null;
    /**
     * mTouchFlag and tempX/tempY hold the state of the gesture in progress for isTouch.
     */
    private boolean mTouchFlag = false;
    private ImagePagerAdapter mAdapter;
    private CatalogItem mCatalogItem;
    private ImageViewTouchViewPager mPager;

    private TextView mCatalogNameTextView;
    private TextView mFooterPageTextView;
    private Button mBackButton;
    private SeekBar mSeekBar;

    private FrameLayout mHeaderLayout;
    private FrameLayout mFooterLayout;

    /**
     * showPopupWindow creates a new Timer each time and the dismiss listener cancels it; a
     * cancelled Timer cannot be scheduled again, which is why a new one is needed.
     */
    Timer timer;

    // タッチした時の時間を保存
    private long mLastTouchDate;

    static final int HEADER_FOOTER_HIDECHECK_SEC = 500;     // 最後のタッチから消してよいかチェックする間隔(ms)
    static final int HEADER_FOOTER_HIDE_SEC = 3000;         // 最後のタッチから消してよいと判断する時間(ms)

    // ヘッダー・フッターが表示されているかのフラグ
    private boolean mHeaderFooterShowFlg = true;

    private final String ZIP_PASSWORD = "password";

    private ViewGroup mCatalogViewerView;
    ContentsPathDirectory mContentsPathDirectory;

    float tempX = 0;
    float tempY = 0;

    /**
     * コンストラクタ
     */
    public ViewerView(){
        mActivity = ViewController.getInstance().getCommonActivity();
        mViewController = ViewController.getInstance();
        mCommonFrameLayout = mViewController.getCommonFrameLayout();

        if (Util.isTablet()) {
            mCatalogViewerView = (ViewGroup)mActivity.getLayoutInflater().inflate(R.layout.library_viewer_layout, null);
        } else {
            mCatalogViewerView = (ViewGroup)mActivity.getLayoutInflater().inflate(R.layout.library_viewer_layout_phone, null);
        }
        // 戻るボタンを押した時に画像をタッチしても反応しないようにするレイヤー
        mBackLayerLayout = (ViewGroup)mActivity.getLayoutInflater().inflate(R.layout.back_layer_layout, null);

        // ファイルディレクトリ参照クラス
        mContentsPathDirectory = ContentsPathDirectory.getInstance();
    }

    /**
     * ビューア表示処理
     *
     * @param catalog   カタログの情報データクラス
     */
    public void showViewer(CatalogItem catalog) {
        // サイトキャタライズ ライブラリ表示基準
        mViewController.sendSiteCatalyst(SiteCatalystHolder.Trigger.LIBRARY);

        // Must be set before init, which reads the catalog ID and name from it.
        mCatalogItem = catalog;

        init();

        showPopupWindow();

        mAdapter = new ImagePagerAdapter(mActivity, this);
        // One item per image, named 0.jpg up to (mMaxCatalogImage - 1).jpg; with a count of 0 the
        // adapter stays empty.
        for(int i = 0; i < mMaxCatalogImage; i++) {
            mAdapter.add(i + ".jpg");
        }

        mPager = (ImageViewTouchViewPager)mCatalogViewerView.findViewById(R.id.viewerPager);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // 何もしない
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // 何もしない
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ページ移動した場合
                if(state == ViewPager.SCROLL_STATE_SETTLING) {
                    // The pager counts from 0, while the footer and slider count from 1. When the
                    // value changes, setProgress fires the slider's onProgressChanged, which also
                    // restarts the idle time.
                    int page = mPager.getCurrentItem() + 1;

                    printPageNum(page);
                    mSeekBar.setProgress(page);
                }

                // スクロールしていない状態
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    SLog.d("-SCROLL_STATE_IDLE");
                }

                // スクロールしている状態
                if(state == ViewPager.SCROLL_STATE_DRAGGING) {
                    SLog.d("-SCROLL_STATE_DRAGGING");
                }
            }
        });
    }

    /**
     * ポップアップ表示処理
     */
    private void showPopupWindow() {
        // 透明背景対応
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.empty);

        // ウィンドウ生成
        mPopupWindow = new PopupWindow(mActivity.getApplicationContext());

        // 戻るボタン
        mBackButton = (Button)mCatalogViewerView.findViewById(R.id.viewerBackButton);

        // 戻るボタンタッチ時のイベント
        mBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing runs the listener below, which does the cleanup for this viewer.
                mPopupWindow.dismiss();
            }
        });

        // Index 1 puts the layer directly above the first child. It is removed on dismiss, because
        // adding it again while it still has a parent makes addView throw.
        mCatalogViewerView.addView(mBackLayerLayout, 1);

        mPopupWindow.setContentView(mCatalogViewerView);
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(drawable);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(mCommonFrameLayout, Gravity.NO_GRAVITY, 0, 0);

        // ポップアップ閉じる時のイベント
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                mCatalogViewerView.removeView(mBackLayerLayout);
                mViewController.getLibraryView().clickEnd();

                if(timer != null) {
                    SLog.d("タイマー キャンセル");
                    timer.cancel();
                }
            }
        });

        timer = new Timer();
        // Constructing SchedulingTask creates its Handler on this thread, so this thread needs a
        // Looper.
        TimerTask timerTask = new SchedulingTask();        // タスクインタフェース生成
        // The first check runs 500 ms after opening and then every 500 ms, so the header hides
        // between 3000 and 3500 ms after the last touch.
        timer.schedule(timerTask, HEADER_FOOTER_HIDECHECK_SEC, HEADER_FOOTER_HIDECHECK_SEC);
    }

    /**
     * タッチタップ判定
     *
     * @param event
     */
    private boolean isTouch(MotionEvent event) {
        // A tap is DOWN then UP without moving more than 30 px from the DOWN point. For example,
        // DOWN at (100,100) then MOVE to (120,125) gives sqrt(400+625) ≈ 32, which cancels the
        // tap.
        switch(event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                mTouchFlag = true;
                tempX = event.getX();
                tempY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                if(mTouchFlag) {
                    mTouchFlag = false;
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                double a = Math.pow((tempX-event.getX()), 2);
                double b = Math.pow((tempY-event.getY()), 2);

                if(Math.sqrt(a+b)>30) {
                    mTouchFlag = false;
                }
                break;
        }
        return false;
    }

    /**
     * 画像のタッチチェック処理
     *
     * @param event
     */
    public void imageTouchCheck(MotionEvent event) {
        // Only completed taps count; drags and swipes on the image leave the header state and idle
        // time unchanged.
        if(isTouch(event)) {
            showHeaderFooterFeed();
            lastTouchDateUpdate();
        }
    }

    /**
     * 初期設定
     */
    private void init() {
        // Zipファイル絶対パス
        mZipFilePath = mContentsPathDirectory.GetContentsRootPath() + "contents/library_cnt/catalog/" + mCatalogItem.getmCatalogID();

        // GetContentsRootPath must end with a separator, and the catalog ID is the archive's file
        // name.
        SLog.d("zip path: " + mZipFilePath);

        setPageNum();

        mHeaderLayout = (FrameLayout)mCatalogViewerView.findViewById(R.id.viewerHeaderArea);
        mFooterLayout = (FrameLayout)mCatalogViewerView.findViewById(R.id.viewerSliderArea);
        // Shown without animation and flagged visible, so the first fade-out comes from the timer.
        showHeaderFooter();

        mCatalogNameTextView = (TextView)mCatalogViewerView.findViewById(R.id.viewerCatalogName);
        mCatalogNameTextView.setText(mCatalogItem.getName());

        mFooterPageTextView = (TextView)mCatalogViewerView.findViewById(R.id.viewerPageText);
        mFooterPageTextView.setText("1/" + mMaxPage);

        // シークバー設定
        mSeekBar = (SeekBar)mCatalogViewerView.findViewById(R.id.viewerPageSeekBar);
        // Set before the listener is attached, so this progress and the max never reach
        // LastChangePage.
        mSeekBar.setProgress(1);
        mSeekBar.setMax(mMaxPage);

        printPageNum(1);

        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            int LastChangePage = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastTouchDateUpdate();

                // Jumps to the page of the last progress value reported: the bar counts pages from
                // 1, the pager from 0. Both callbacks restart the idle time, so the header stays
                // visible while dragging.
                setViewerPage(LastChangePage - 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lastTouchDateUpdate();

                LastChangePage = progress;
            }
        });

        // Starts the 3000 ms idle window when the viewer opens.
        lastTouchDateUpdate();
    }

    /**
     * ページ変更
     *
     * @param page   移動したいページ
     */
    public void setViewerPage(int page) {
        mPager.setCurrentItem(page);
    }

    /**
     * カタログ内のページ数を設定
     */
    private void setPageNum() {
        // The first image is a single page and the rest are paired: mMaxPage = 1 + floor(n / 2).
        // Example: 10 images give 6 pages and 7 images give 4. With 0 images mMaxPage is left
        // unchanged.
        mMaxCatalogImage = getPageMaxValue();

        if(mMaxCatalogImage > 0) {
            int pairedPages = mMaxCatalogImage/2;

            mMaxPage = (2 + pairedPages) - 1;
        }

        SLog.d("mMaxCatalogImage: " + mMaxCatalogImage);
        SLog.d("mMaxPage: " + mMaxPage);
    }

    /**
     * Zipファイル内のpagemax.txtから画像の総枚数を読み込む
     */
    private int getPageMaxValue() {
        ZipFile zipFile;
        int page = 0;
        boolean returnFlg = false;
        ZipInputStream is = null;

        try {
            // Any failure here, such as a missing archive, a wrong password, an unreadable entry
            // or text that is not a number, is caught, and the method returns 0.
            zipFile = new ZipFile(mZipFilePath);
            zipFile.setPassword(ZIP_PASSWORD);

            FileHeader fileHeader = zipFile.getFileHeader("pagemax.txt");
            if(fileHeader != null){
                is = zipFile.getInputStream(fileHeader);

                byte[] byBuf = new byte[5 * 1024];
                int tmpSize;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The whole entry is buffered before parsing; for example, "24\n" trims to 24.
                while((tmpSize = is.read(byBuf)) > 0) {
                    baos.write(byBuf, 0, tmpSize);
                }

                page = Integer.parseInt(baos.toString().trim());
                SLog.d("pagemax: " + page);
                returnFlg = true;
            } else {
                SLog.e("file header is null.");
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null){
                try {
                    // close(true) closes the entry without zip4j's CRC check, and errors while
                    // closing are ignored.
                    is.close(true);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        if(returnFlg) {
            return page;
        } else {
            return 0;
        }
    }

    /**
     * カタログ内画像の測枚数を返す処理
     */
    public int getMaxCatalogImage() {
        return mMaxCatalogImage;
    }

    /**
     * ページの最大数を返す処理
     */
    public int getMaxPage() {
        SLog.d("mMaxPage: " + mMaxPage);

        return mMaxPage;
    }

    /**
     * ページ表示文字列設定
     *
     * @param page   移動したいページ
     */
    private void printPageNum(int page) {
        SLog.d("page: " + page + "/" + mMaxPage);
        // The footer shows image numbers rather than slider pages: page 1 is image 1, and page p
        // is image (p - 1) * 2 unless p equals the image count. Example with 10 images (6 pages):
        // page 3 shows 4/10 and page 6 shows 10/10.
        int print_page = page;

        // 1ページまたは最後のページの場合
        if(page == 1 || page == mMaxCatalogImage) {
            print_page = page;
        }
        // 1,最後のページ以外の場合
        else {
            print_page = (page - 1)*2;
        }

        mFooterPageTextView.setText(print_page + "/" + mMaxCatalogImage);

    }

    /**
     * ヘッダフッターを表示する処理
     */
    private void showHeaderFooter() {
        mHeaderLayout .setVisibility(View.VISIBLE);
        mFooterLayout.setVisibility(View.VISIBLE);

        mHeaderFooterShowFlg = true;
    }

    /**
     * ヘッダフッター表示アニメーションをかける処理
     */
    private void showHeaderFooterFeed() {
        // 表示されていない場合のみアニメーションをかける
        if(!mHeaderFooterShowFlg) {
            // The flag stops a repeat fade-in while the header is already shown. Both fades only
            // animate and never change visibility.
            Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.viewer_fade_in);

            mHeaderLayout .startAnimation(anim);
            mFooterLayout.startAnimation(anim);

            mHeaderFooterShowFlg = true;
        }
    }

    /**
     * ヘッダフッター非表示アニメーションをかける処理
     */
    private void hideHeaderFooterFeed() {
        // 表示されている場合のみアニメーションをかける
        if(mHeaderFooterShowFlg) {
            Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.viewer_fade_out);

            mHeaderLayout .startAnimation(anim);
            mFooterLayout.startAnimation(anim);

            mHeaderFooterShowFlg = false;
        }
    }

    /**
     * 最後にタッチした時間を更新する処理
     */
    private void lastTouchDateUpdate() {
        mLastTouchDate = System.currentTimeMillis();
        SLog.d("mLastTouchDate: " + mLastTouchDate);
    }

    /**
     * ヘッダーフッターが表示状態かどうかを判定
     * 表示状態の場合、最後にタッチした時間から一定期間経過してたら消す
     */
    private void hideHeaderFooterCheck() {
        // The comparison is strict, so a check exactly 3000 ms after the last touch does not hide
        // yet.
        if(System.currentTimeMillis() > (mLastTouchDate+HEADER_FOOTER_HIDE_SEC)) {
            hideHeaderFooterFeed();
        }
    }

    /**
     * ZipファイルのPathを返す
     */
    public String getZipPath() {
        return mZipFilePath;
    }

    /**
     * スケジューラで定期的に実行するクラス
     *
     */
    public class SchedulingTask extends TimerTask {
        // UIスレッドで処理を実行するためのハンドラ
        private Handler        handler = new Handler();

        @Override
        public void run() {
            // The Handler belongs to the thread that built this task, so posting moves the check
            // there from the Timer thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideHeaderFooterCheck();
                }
            });
        }
    }
}
