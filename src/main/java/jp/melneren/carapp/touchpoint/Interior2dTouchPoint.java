/*
 * Loads one interior image for a grade, interior colour and image number, scales it to fit the
 * display while keeping its aspect ratio, and centres it in a FrameLayout. It then places a button
 * on the image for each touch point listed in touchpoint.json for that image number. The
 * constructor reads the JSON and the button size. init() must run before showTouchPoint() or
 * hideTouchPoint(), and it loads the image before building the touch points because their
 * positions depend on the image's size and scale. A click on a button hands the point's screen
 * position and its names and links to ViewController; deleteInteriorInfo() removes the image and
 * every button from the frame.
 */
package jp.melneren.carapp.touchpoint;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.json.InteriorTouchPointInfo;
import jp.melneren.carapp.json.TouchPointJson;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

public class Interior2dTouchPoint {

    // 内装画像が何番
    private int mInteriorNum = -1;

    // Layout
    private ViewGroup m2DInteriorLayout = null;
    /**
     * Holds the image view and all touch point buttons. Buttons are added after the image, so they
     * draw on top of it.
     */
    private FrameLayout m2DInteriorFrameLayout = null;

    /**
     * Stays null if the image file could not be decoded; initTouchPoint() then creates no touch
     * points.
     */
    private Bitmap mInteriorBitmap;
    private List<TouchPoint> mTouchpointList;
    private Drawable mTouchpointDrawable;
    /**
     * The unscaled image size, read from a bounds-only decode. It is used both for the scale
     * factor and for the centring offset of each touch point.
     */
    private float mInteriorImageHeight;
    private float mInteriorImageWidth;
    /**
     * The fit scale, the smaller of display/image for width and height, which every image pixel
     * coordinate is multiplied by.
     */
    private float mMagnificationDrowable;

    /**
     * Button size in pixels. Half of it is subtracted from the point position so the button is
     * centred on the point.
     */
    private int mTouchPointButtonPxSizeWidth;
    private int mTouchPointButtonPxSizeHeight;

    private String mGradeCd;
    private String mInteriorColorCd;

    /**
     * Touch point entries for the current image number; each one carries an image-space position
     * and its list of names and links.
     */
    private List<InteriorTouchPointInfo.ViewInfo> mTouchPointInfoList;
    InteriorTouchPointInfo mInteriorTouchPointInfo;

    /**
     * コンストラクタ
     * 初期化を行う
     *
     * @param layout
     */
    public Interior2dTouchPoint(ViewGroup layout) {

        ViewController viewController = ViewController.getInstance();                // 画面制御オブジェクトを取得
        Resources resources = viewController.getCommonActivity().getResources();        // リソースオブジェクト取得

        // View
        this.m2DInteriorLayout = layout;
        this.m2DInteriorFrameLayout = (FrameLayout) m2DInteriorLayout.findViewById(R.id.interior2dFrameLayout);

        // タブレットかフォンかで,画像の読み込み先を変える
        if (Util.isTablet()) {
            // Tablet
            this.mTouchpointDrawable = resources.getDrawable(R.drawable.top_ico_point_pad);
            // getDimension returns pixels as a float, which is truncated here.
            this.mTouchPointButtonPxSizeWidth = (int) resources.getDimension(R.dimen.interior_touch_point_image_size_tablet_width);
            this.mTouchPointButtonPxSizeHeight = (int) resources.getDimension(R.dimen.interior_touch_point_image_size_tablet_height);
        } else {
            // Phone
            this.mTouchpointDrawable = resources.getDrawable(R.drawable.top_ico_point_phone);
            this.mTouchPointButtonPxSizeWidth = (int) resources.getDimension(R.dimen.interior_touch_point_image_size_phone_width);
            this.mTouchPointButtonPxSizeHeight = (int) resources.getDimension(R.dimen.interior_touch_point_image_size_phone_height);
        }

        TouchPointJson json;
        try {
            // If reading or parsing touchpoint.json throws, the error is logged and not rethrown,
            // and InteriorTouchPointInfo is built from null.
            json = (TouchPointJson) Util.getJsonData(
                    ContentsPathDirectory.getInstance().GetContentsRootPath()
                            + "contents/root/jsonData/touchpoint.json",
                    TouchPointJson.class);
        } catch (Exception e) {
            json = null;
            SLog.e("touchpoint.json format error:" + e);
        }
        this.mInteriorTouchPointInfo = new InteriorTouchPointInfo(json);
    }

    /**
     * 初期化
     *
     * @param interiorNum      画像番号
     * @param gradeCd          グレード
     * @param interiorColorCd　内装色
     */
    public void init(int interiorNum, String gradeCd, String interiorColorCd) {

        this.mInteriorNum = interiorNum;
        this.mGradeCd = gradeCd;
        this.mInteriorColorCd = interiorColorCd;

        // Must come first: it sets the bitmap, image size and scale that initTouchPoint() and the
        // button positions read.
        initInteriorDrawable();
        initTouchPoint();
    }

    /**
     * タッチポイント初期化
     * 背景が表示されている場合のみ実行される
     *
     */
    private void initTouchPoint() {

        // Without an image no touch points are built, so mTouchpointList stays null and show/hide
        // only log an error.
        if (this.mInteriorBitmap == null) {
            return;
        }

        // インテリアタッチポイント情報取得
        this.mTouchPointInfoList = this.mInteriorTouchPointInfo.getViewInfo(mInteriorNum);
        if (this.mTouchPointInfoList == null) {
            SLog.e("TouchPointInfoList is null");
            return;
        }

        // タッチポイント生成
        this.mTouchpointList = new ArrayList<TouchPoint>();
        // Each TouchPoint adds its own hidden button to the frame as it is constructed.
        for (int i = 0; this.mTouchPointInfoList.size() > i; i++) {
            InteriorTouchPointInfo.ViewInfo info = this.mTouchPointInfoList.get(i);
            TouchPoint touch = new TouchPoint(info.x, info.y, info.pointInfoList);
            this.mTouchpointList.add(touch);
        }
    }

    /**
     * Bitmapを読み込み、画面サイズに変換する
     */
    private void initInteriorDrawable() {

        // 画像のパスを取得する
        StringBuilder interior2DViewImagePath = new StringBuilder();
        // The path is root + contents/root/img/interior2D/ + device folder +
        // grade_colour_number.png. For example, grade G, colour B and number 3 on a phone give
        // .../AndroidPhone/G_B_3.png.
        interior2DViewImagePath.append(ContentsPathDirectory.getInstance().GetContentsRootPath());
        interior2DViewImagePath.append("contents/root/img/interior2D/");
        if (Util.isTablet()) {
            interior2DViewImagePath.append("AndroidTablet/");
        } else {
            interior2DViewImagePath.append("AndroidPhone/");
        }
        interior2DViewImagePath.append(this.mGradeCd);
        interior2DViewImagePath.append("_");
        interior2DViewImagePath.append(this.mInteriorColorCd);
        interior2DViewImagePath.append("_");
        interior2DViewImagePath.append(mInteriorNum);
        interior2DViewImagePath.append(".png");
        SLog.d("Interior2DViewImageFullPath:" + interior2DViewImagePath.toString());

        // 画像のサイズを取得する
        BitmapFactory.Options option = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading the pixels.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(interior2DViewImagePath.toString(), option);
        mInteriorImageHeight = option.outHeight;
        mInteriorImageWidth = option.outWidth;

        // 画像を読み込む
        this.mInteriorBitmap = BitmapFactory.decodeFile(interior2DViewImagePath.toString());
        if (this.mInteriorBitmap == null) {
            SLog.e("Interior Image is null");
            return;
        }

        // 画面サイズに変換する
        convertToScreenSize();
    }

    /**
     * 画像を画面サイズに変換する
     */
    private void convertToScreenSize() {

        float displayHeight = Util.getDisplaySizeHeight();
        float displayWidght = Util.getDisplaySizeWidth();

        // 拡大率を算出し、横サイズと縦サイズどっちが小さいかを見る
        float magnificationHeight = displayHeight / mInteriorImageHeight;
        float magnificationWidght = displayWidght / mInteriorImageWidth;
        // Taking the smaller ratio makes the whole image fit. For example, a 1080x1920 display and
        // a 2160x1440 image give ratios 0.5 (width) and 1.33 (height), so the scale is 0.5 and the
        // scaled size is 1080x720.
        if (magnificationHeight > magnificationWidght) {
            mMagnificationDrowable = magnificationWidght;
        } else {
            mMagnificationDrowable = magnificationHeight;
        }

        // 拡大・縮小後のサイズを算出
        int newWidth = (int) (mInteriorImageWidth * mMagnificationDrowable);
        int newHeight = (int) (mInteriorImageHeight * mMagnificationDrowable);

        // 画像を表示するImageViewを生成
        ImageView image = new ImageView(ViewController.getInstance().getCommonActivity().getApplicationContext());
        // The view is centred in the frame at the scaled size, so the empty margin on each side is
        // (display − scaled)/2. The touch point math in TouchPoint uses this same offset.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(newWidth, newHeight, Gravity.CENTER);
        image.setLayoutParams(lp);

        // 画面サイズと画像サイズを比べ、画像が画面より大きい場合は拡大・縮小を行う
        if (displayWidght < mInteriorImageWidth || displayHeight < mInteriorImageHeight) {
            // 画像を拡大・縮小する
            this.mInteriorBitmap = Bitmap.createScaledBitmap(this.mInteriorBitmap, newWidth, newHeight, true);
        }

        // 生成したImageViewに画像を設定する
        image.setImageBitmap(this.mInteriorBitmap);

        // image追加
        this.m2DInteriorFrameLayout.addView(image);
    }

    /**
     * タッチポイントを表示する
     */
    public void showTouchPoint() {

        // Null until init() has run with a readable image and touch point data.
        if (this.mTouchpointList == null) {
            SLog.e("Touch Point is null");
            return;
        }

        // 生成済みのタッチポイントを表示する
        for (int i = 0; i < this.mTouchpointList.size(); i ++) {
            if (this.mTouchpointList.get(i) != null) {
                this.mTouchpointList.get(i).show();
            }
        }
    }

    /**
     * タッチポイントを非表示にする
     */
    public void hideTouchPoint() {

        if (this.mTouchpointList == null) {
            SLog.e("Touch Point is null");
            return;
        }

        // 生成済みのタッチポイントを非表示にする
        for (int i = 0; i < this.mTouchpointList.size(); i ++) {
            if (this.mTouchpointList.get(i) != null) {
                this.mTouchpointList.get(i).hide();
            }
        }
    }

    /**
     * タッチポイント、インテリア画像を破棄する
     */
    public void deleteInteriorInfo() {

        // viewの全消去
        this.m2DInteriorFrameLayout.removeAllViews();
    }

    /**
     * TouchPoint用クラス
     */
    private class TouchPoint implements View.OnClickListener {

        /**
         * Touch point position in unscaled image pixels, truncated from the JSON floats.
         */
        private int x;
        private int y;

        Button button;
        private String[] url;
        private String[] value;
        int num;

        /**
         * コンストラクタ
         *
         * @param x
         * @param y
         * @param pointInfoList
         */
        public TouchPoint(float x, float y, List<InteriorTouchPointInfo.TouchGuideInfo> pointInfoList) {

            this.x = (int) x;
            this.y = (int) y;

            List<String> urlTmp = new ArrayList<String>();
            List<String> valueTmp = new ArrayList<String>();

            // url and value are parallel arrays: index i in each refers to the same entry.
            for (int i = 0; pointInfoList.size() > i; i++) {
                urlTmp.add(pointInfoList.get(i).link);
                valueTmp.add(pointInfoList.get(i).displayName);
            }

            this.url = urlTmp.toArray(new String[0]);
            this.value = valueTmp.toArray(new String[0]);
            init();
        }

        /**
         * 初期化処理
         */
        private void init() {
            // Margin
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(mTouchPointButtonPxSizeWidth, mTouchPointButtonPxSizeHeight);
            // Left and top margins place the button's corner so that its centre falls on the
            // scaled point.
            lp.setMargins(getTouchpoint2DImageX(this.x), getTouchpoint2DImageY(this.y), 0, 0);

            // ボタン生成
            this.button = new Button(ViewController.getInstance().getCommonActivity().getApplicationContext());
            this.button.setLayoutParams(lp);
            Util.setDrawable(this.button, mTouchpointDrawable);
            this.button.setOnClickListener(this);

            // バインド
            m2DInteriorFrameLayout.addView(this.button);

            // ボタン非表示
            this.button.setVisibility(View.GONE);
        }

        /**
         * ボタン表示
         */
        public void show() {
            this.button.setVisibility(View.VISIBLE);
        }

        /**
         * ボタン非表示
         */
        public void hide() {
            this.button.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Passes the screen position of the point's centre, not the button's corner, together
            // with the names and links.
            ViewController.getInstance().ShowTouchPointList
                    (getTouchpoint2DX(this.x), getTouchpoint2DY(this.y), this.value, this.url, this.num);
        }

        /**
         * 画像のマージンの設定
         * 上下を見て大なり小なりの　画像のボタンのピクセルを中心にして配置
         * @param x
         */
        private int getTouchpoint2DImageX(int x) {
            // Continuing the 0.5 example with a 60 px button, image x = 400 maps to 200 on screen,
            // so the left margin is 200 − 30 = 170.
            int n = mTouchPointButtonPxSizeWidth / 2;
            return (int) (getTouchpoint2DX(x) - n);
        }

        /**
         * TouchPointの2D座標の計算
         *
         * @param x
         */
        private float getTouchpoint2DX (int x) {
            // The horizontal centring offset is the display width minus the scaled image width,
            // halved. With the scaled width 1080 on a 1080 display it is 0.
            float displayPx = Util.getDisplaySizeWidth() - imagePxToScreenPx(mInteriorImageWidth);
            return imagePxToScreenPx(x) + displayPx / 2;
        }

        /**
         * 画像のマージンの設定
         * 上下を見て大なり小なりの　画像のボタンのピクセルを中心にして配置
         * @param y
         */
        private int getTouchpoint2DImageY(int y) {
            int n = (mTouchPointButtonPxSizeHeight) / 2;
            return (int) (getTouchpoint2DY(y) - n);
        }

        /**
         * TouchPointの2D座標の計算
         *
         * @param y
         */
        private float getTouchpoint2DY (int y) {
            // In the example the offset is (1920 − 720)/2 = 600, so image y = 300 maps to 150 +
            // 600 = 750.
            float displayPx = Util.getDisplaySizeHeight() - imagePxToScreenPx(mInteriorImageHeight);
            return imagePxToScreenPx(y) + displayPx / 2;
        }

        // 画像上のピクセル値に拡大率を掛けて画面上の値にして返す
        private float imagePxToScreenPx(float value) {
            return value * mMagnificationDrowable;
        }
    }
}
