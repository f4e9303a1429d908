/*
 * Shows the search history strings one per row, putting each string into the TextView whose id is
 * the first entry of the to array. getView reuses a recycled row when the list supplies one and
 * only replaces its text. getItem returns the string and the item id is simply the position.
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

public class EmanualSearchHistoryAdapter extends BaseAdapter {

	private Activity mActivity = null;
	
	
	/** キーワードのTextView */
	private TextView mKeyword;
	

	/** ListViewに表示するアイテムリスト */
	private List<String> mSearchHistory = new ArrayList<String>();
	/** Activity側からリソースIDを受け取る */
	private int mResouceId;
	/** レイアウト上のid*/
	private int[] toLayoutIds;

	LayoutInflater mInflater;

	/**
	 * コンストラクタ
	 * @param context Activityのコンテキスト
	 * @param searchHistoryList 検索履歴の文字列リスト
	 * @param resource 1行に使用するレイアウトID
	 * @param to TextViewのIDが格納された配列
	 */
	public EmanualSearchHistoryAdapter(Context context, List<String> searchHistoryList, int resource, int[] to) {
		// The context must be an Activity; the list is held by reference, so changes to it show
		// after notifyDataSetChanged.
		this.mActivity = (Activity) context;
		this.mSearchHistory = searchHistoryList;
		this.mResouceId = resource;
		this.toLayoutIds = to;
		mInflater = mActivity.getLayoutInflater();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mSearchHistory.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View contentsViewArg, ViewGroup parentView) {

		View contentsViewParent;
		// A recycled row is reused as is; only its text is replaced below.
		if ( contentsViewArg == null ) {
			contentsViewParent = (ViewGroup) mInflater.inflate(mResouceId, null);
		} else {
			contentsViewParent = contentsViewArg;
		}

		// 検索キーワード
		mKeyword = (TextView) contentsViewParent.findViewById(toLayoutIds[0]);
		mKeyword.setText(mSearchHistory.get(position));

		return contentsViewParent;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return mSearchHistory.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
