/*
 * Shows a list of strings, one TextView per row, using the tablet or phone row layout picked on
 * each getView call. The text view is found by the first id in the to array, so that array must
 * hold at least one id and both layouts must contain it.
 */
package jp.melneren.carapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.util.Util;

/**
 * Touchpointリストアダプタークラス
 *
 */
public class TouchpointListAdapter extends BaseAdapter  {

    /*
     * ビュー上の要素を直接取り扱う場合に使用
     */
	ViewGroup layoutFile; // レイアウトデータ　文字列代入に使用
    TextView touchPointListText; //テキスト中身
    View view;

	private Activity mActivity = null;
	private List<String> touchpointList = new ArrayList<String>();
	private int[] toList;

	LayoutInflater mInflater;

	public TouchpointListAdapter(Context context, List<String> objects, int resource, String[] from,
			int[] to) {
		// context must be an Activity because of this cast.
		mActivity = (Activity) context;
		touchpointList = objects;

		toList = to;
		mInflater = mActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return touchpointList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int num, View view, ViewGroup viewGroup) {

		//ビューコンテンツレイアウトの作成
		// 画面サイズで読込処理を振り分け
		if (Util.isTablet()){
			// A new row is inflated on every call; the recycled view argument is not used.
			layoutFile = (ViewGroup) mInflater.inflate(R.layout.touchpoint_list_row, null);
		}else{
			layoutFile = (ViewGroup) mInflater.inflate(R.layout.touchpoint_list_row_phone, null);
		}

        //ビューコンテンツアクセス用データの組み込み
		touchPointListText = (TextView) layoutFile.findViewById(toList[0]);
		touchPointListText.setText(touchpointList.get(num));

		return layoutFile;
	}


}
