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

import jp.melneren.carapp.item.EmanualItem;

/**
 * Shows the titles of EmanualItem search results, one per row, in the TextView whose id is the
 * first entry of the to array. getView reuses a recycled row when the list supplies one and only
 * replaces its text. getItem returns the whole EmanualItem, so a click handler can cast it back,
 * and the item id is the position.
 */
public class EmanualSearchResultAdapter extends BaseAdapter {

	private Activity mActivity = null;
	
	
	/** タイトルのTextView */
	private TextView mKeyword;
	

	/** ListViewに表示するアイテムリスト */
	private List<EmanualItem> mSearchResult = new ArrayList<EmanualItem>();
	/** Activity側からリソースIDを受け取る */
	private int mResouceId;
	/** レイアウト上のid*/
	private int[] toLayoutIds;

	LayoutInflater mInflater;

	/**
	 * コンストラクタ
	 * @param context Activityのコンテキスト
	 * @param searchResultList 検索結果のアイテムリスト
	 * @param resource 1行に使用するレイアウトID
	 * @param to TextViewのIDが格納された配列
	 */
	public EmanualSearchResultAdapter(Context context, List<EmanualItem> searchResultList, int resource, int[] to) {
		// The context must be an Activity; the result list is held by reference, so changes to it
		// show after notifyDataSetChanged.
		this.mActivity = (Activity) context;
		this.mSearchResult = searchResultList;
		this.mResouceId = resource;
		this.toLayoutIds = to;
		mInflater = mActivity.getLayoutInflater();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mSearchResult.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View contentsViewArg, ViewGroup parentView) {

		View contentsViewParent;
		// A recycled row is reused and only its title text is replaced.
		if ( contentsViewArg == null ) {
			contentsViewParent = (ViewGroup) mInflater.inflate(mResouceId, null);
		} else {
			contentsViewParent = contentsViewArg;
		}

		// コンテンツ名
		mKeyword = (TextView) contentsViewParent.findViewById(toLayoutIds[0]);
		mKeyword.setText(mSearchResult.get(position).getmTitle());

		return contentsViewParent;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return mSearchResult.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
