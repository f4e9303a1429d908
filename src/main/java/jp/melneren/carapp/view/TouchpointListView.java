/*
 * Shows a touch-point's list of named entries as a small popup pinned at the tapped screen point,
 * and opens the picked entry's HTML content through ViewController. While the list is up, Unity
 * touch input is off; the list popup's dismiss listener turns it back on. The class also hosts a
 * separate full overlay into which callers place a view. That overlay layout is inflated once in
 * the constructor and reused, so openPopUp and closePopUp must alternate.
 */
package jp.melneren.carapp.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.adapter.TouchpointListAdapter;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

/**
 * タッチポイント およびポップアップピリスト設定
 *
 */
public class TouchpointListView {

	private Activity mActivity = null;
	private ViewController mViewController = null;
	private FrameLayout mFrameLayout = null;
	/**
	 * Inflated once per instance; openPopUp attaches it to mFrameLayout, and closePopUp detaches
	 * it and empties its contents area.
	 */
	private ViewGroup mPopUpWindowLayout;

	public TouchpointListView() {
		mActivity = ViewController.getInstance().getCommonActivity();
		mViewController = ViewController.getInstance();
		mFrameLayout = mViewController.getCommonFrameLayout();

		// Tablet and phone use different layout resources, and the same check picks the list-popup
		// layouts in ShowTouchPointList.
		if (Util.isTablet()) {
			mPopUpWindowLayout = (ViewGroup)mActivity.getLayoutInflater().inflate(R.layout.touchpoint_popup_window_layout, null);
		} else {
			mPopUpWindowLayout = (ViewGroup)mActivity.getLayoutInflater().inflate(R.layout.touchpoint_popup_window_layout_phone, null);
		}
	}

	/**
	 * タッチポイントリストポップアップウィンドウ設定処理
	 *
	 * @param x         タッチポイントタップ時のx座標
	 * @param y         タッチポイントタップ時のy座標
	 * @param value     リスト名の配列
	 * @param url       リスト一つ一つのHTMLファイルへの相対パスの配列
	 * @param num       リストの個数
	 */
	public void ShowTouchPointList(float x, float y, final String[] value, final String[] url, int num)
	{
        SLog.d("ShowTouchPointList called.");

		// Only the dismiss listener below re-enables Unity touch, so the popup shown by this call
		// has to be dismissed before Unity receives touches again.
		mViewController.unityTouchEventDisable();

		int intx = (int)x;
        int inty = (int)y;

        List<String> valueList = new ArrayList<String>(Arrays.asList(value));

        TouchpointListAdapter adapter = new TouchpointListAdapter(
        		mActivity ,		// Context
        		valueList ,		// Listに表示するデータ
        		R.layout.touchpoint_list_row ,		// リスト一行のレイアウト（リソースID）
                new String[] { "name" },			// Mapのキー(取り出す名前)
                new int[] { R.id.touchpointName } );

        // ポップアップレイアウト読み込み
        ViewGroup touchPointView = null;
        if (Util.isTablet()) {
        	touchPointView = (ViewGroup)mActivity.getLayoutInflater().inflate(R.layout.touchpoint_popup, null);
        } else {
        	touchPointView = (ViewGroup)mActivity.getLayoutInflater().inflate(R.layout.touchpoint_popup_phone, null);
        }
		TextView textView = (TextView)touchPointView.findViewById(R.id.touchpointListWidthTarget);
		// value must hold at least one name, since index 0 is read even for an empty array. This
		// TextView gets the longest entry by Shift-JIS bytes; for example, for {"AB", "あ", "ABC"}
		// the counts are 2, 2 and 3, so "ABC" is shown.
		textView.setText(value[getStringMaxLengthNum(value)]);

        // タッチポイントポップアップリスト呼び出し
        ListView touchPointListView = null;
        if (Util.isTablet()) {
        	touchPointListView = (ListView)mActivity.getLayoutInflater().inflate(R.layout.touchpoint_popup_list, null);
        } else {
        	touchPointListView = (ListView)mActivity.getLayoutInflater().inflate(R.layout.touchpoint_popup_list_phone, null);
        }
        touchPointListView.setScrollingCacheEnabled(false);
        touchPointListView.setAdapter(adapter);

        // リストのセット
        ViewGroup touchPointListTarget = (ViewGroup)touchPointView.findViewById(R.id.touchPointListLinear);
        touchPointListTarget.addView(touchPointListView);

		// 透明背景対応
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.empty);

        // ウィンドウ生成
		final PopupWindow popupWindow = new PopupWindow(mActivity.getApplicationContext());
		popupWindow.setContentView(touchPointView);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background lets this focusable, outside-touchable window close when touched
		// outside or on Back.
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

        // ポップアップ閉じる時のイベント
		popupWindow.setOnDismissListener(new OnDismissListener(){
		    public void onDismiss(){
                mViewController.unityTouchEventEnable();
		    }
		});

        // ウィンドウ表示
		popupWindowDraw(popupWindow, intx, inty);

        // リスト一つ一つのイベント設定
        touchPointListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterv, View v, int i, long l) {
                // タッチされたリストのindexがiに入る
                SLog.d("-click: " + i);
                SLog.d("-value: " + value[i]);
                SLog.d("-url: " + url[i]);

                // タッチポイントのコンテンツ表示
                String path = "file://" + ContentsPathDirectory.getInstance().GetContentsRootPath() + "contents" + url[i];
                SLog.d("filepath: " + path);

                // ポップアップウィンドウ閉じる
                if(popupWindow.isShowing()){
                    // This runs the dismiss listener, which re-enables Unity touch, so it comes
                    // before the contents popup turns Unity touch off again.
                    popupWindow.dismiss();
                }
                ViewController.getInstance().showContentsPopupFromTouch(path);
            }
        });
	}

	/**
	 * 画面サイズ、画面の向きからポップアップウィンドウの表示位置を設定する
	 *
	 * @param popupWindow
	 * @param x
	 * @param y
	 */
	private void popupWindowDraw(PopupWindow popupWindow, int x, int y) {
        // Picks the popup corner that matches the tap's screen quadrant and pins that corner to
        // the tap, so the list opens toward the centre. Example: on an 800x1280 display (centre
        // 400, 640), a tap at (600, 1000) takes the BOTTOM|RIGHT branch with offsets 200 and 280,
        // measured from the right and bottom edges.
        int disp_width = Util.getDisplaySizeWidth();
        int disp_height = Util.getDisplaySizeHeight();

        int width_center = Util.getDisplayCenterWidth();
        int height_center = Util.getDisplayCenterHeight();

        if (x < width_center && y < height_center) {
            popupWindow.showAtLocation(mFrameLayout , Gravity.NO_GRAVITY, x, y);
        } else if (x < width_center && y >= height_center) {
            popupWindow.showAtLocation(mFrameLayout , Gravity.BOTTOM | Gravity.LEFT, x, disp_height - y);
        } else if (x >= width_center && y < height_center) {
            popupWindow.showAtLocation(mFrameLayout , Gravity.TOP | Gravity.RIGHT, disp_width - x, y);
        } else if (x >= width_center && y >= height_center) {
            popupWindow.showAtLocation(mFrameLayout , Gravity.BOTTOM | Gravity.RIGHT, disp_width - x, disp_height - y);
        } else {
            SLog.e("PopUpWindow画面表示位置判定エラー");
        }
	}

	/**
	 * リスト名の配列の中から最も長い名前を出力
	 *
	 * @param str   リスト名の配列
	 * @return      最も長いリスト名のインデックス
	 */
	private int getStringMaxLengthNum(String[] str) {
		SLog.d("getStringMaxLengthNum call.");
		int MaxLengthNum = 0;

		// An empty array also returns 0. If the platform lacks Shift-JIS, every comparison throws,
		// is logged, and index 0 is returned.
		if(str.length == 1) {
			SLog.d("一番長い項目： " + str[0]);
		} else {
			for(int i = 1; i < str.length; i++) {
				try {
					// In Shift-JIS, full-width characters take two bytes and half-width ones take
					// one, so the byte count follows display width more closely than length().
					// Strict ">" keeps the first of equally long names.
					if(str[i].getBytes("Shift-JIS").length > str[MaxLengthNum].getBytes("Shift-JIS").length) {
						MaxLengthNum = i;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			SLog.d("一番長い項目： " + str[MaxLengthNum]);
		}
		return MaxLengthNum;
	}

	/**
	 * ポップアップ画面用のポップアップウィンドウ設定処理
	 *
	 * @param view  表示したいViewGroup
	 */
	public void openPopUp(ViewGroup view){
	    // ポップアップウィンドウ生成
        mFrameLayout.addView(mPopUpWindowLayout);
        // Consuming every touch keeps taps from reaching views beneath the overlay. Pair each call
        // with closePopUp: the layout is a single instance, and addView throws if it still has a
        // parent.
        mPopUpWindowLayout.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            return true;
	        }
	    });
	    // ポップアップにViewをセット
	    ViewGroup contentsArea = (ViewGroup)mPopUpWindowLayout.findViewById(R.id.popupContentsArea);
	    contentsArea.addView(view);
	}

	/**
	 * ポップアップウィンドウを閉じる処理
	 */
	public void closePopUp(){
	    // Clearing popupContentsArea lets a view passed to openPopUp be passed again later without
	    // already having a parent.
	    mFrameLayout.removeView(mPopUpWindowLayout);
	    ((ViewGroup)mPopUpWindowLayout.findViewById(R.id.popupContentsArea)).removeAllViews();
	}
}
