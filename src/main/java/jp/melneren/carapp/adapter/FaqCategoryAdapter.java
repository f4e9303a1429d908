/*
 * Builds the rows of the FAQ category list, each showing a Category's categoryName. On tablets
 * every call inflates a new row, and rows are recorded in mShowViewMap by position so
 * setSelectedBackgroundImage can restyle all of them later. On phones recycled rows are reused. In
 * both cases the background comes from getImageId, chosen by whether the row's position is the
 * list's selected position.
 */
package jp.melneren.carapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.json.FaqJson.Category;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

/**
 * FAQカテゴリアダプター
 */
public class FaqCategoryAdapter extends ArrayAdapter<Category>{

	/** カテゴリアイテムのリスト */
	private List<Category> mFaqCategoryList = new ArrayList<Category>();
	
	private TextView mCategoryText;
	private LayoutInflater mInflater;
	private int mResID;

	/**
	 * Maps a position to the last row built for it; setSelectedBackgroundImage reads it only on
	 * tablets.
	 */
	private Map<Integer, View> mShowViewMap = new LinkedHashMap<Integer, View>();  /** 描画View保持Map */
	
	/**
	 * コンストラクタ
	 * @param context
	 * @param resID
	 * @param objects
	 */
	public FaqCategoryAdapter(Context context, int resID, List<Category> objects)
	{
		super(context, resID, objects);
		
		mFaqCategoryList = objects;
		mResID = resID;
		// The context must be an Activity, or the cast throws ClassCastException.
		mInflater = ((Activity) context).getLayoutInflater();
		
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return mFaqCategoryList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int num, View contentsView, ViewGroup parentView)
	{
		SLog.d("FaqCategoryAdapter getView num[%d] contentsView[%s]", num, contentsView);
		
		ViewGroup contentsViewParent;
		// On tablets a new row is inflated every time so each position keeps its own view. On
		// phones a recycled row is reused and gets this position's text and background.
		if ( Util.isTablet() ) {
			contentsViewParent = (ViewGroup) mInflater.inflate(mResID, null);
		} else {
			if ( contentsView == null ) {
				contentsViewParent = (ViewGroup) mInflater.inflate(mResID, null);
			} else {
				contentsViewParent = (ViewGroup) contentsView;
			}
		}
		// PADでもListViewの実態はない為、必ず一度レイアウト設定を行う
		if ( parentView == null ) {
			if ( Util.isTablet() ) {
				parentView = (ViewGroup) mInflater.inflate(R.layout.faq_category_list, null);
			} else {
				parentView = (ViewGroup) mInflater.inflate(R.layout.faq_category_list, null);
			}
		}
		
		mCategoryText = (TextView) contentsViewParent.findViewById(R.id.faqCategoryText);
		mCategoryText.setText(mFaqCategoryList.get(num).categoryName);

		// parentView must be a ListView. getSelectedItemPosition returns -1 when nothing is
		// selected, so every row then gets the off background.
		int selecedPositon = ((ListView)parentView).getSelectedItemPosition();
		boolean isSelected = (selecedPositon == num);
		
		contentsViewParent.setBackgroundResource(getImageId(isSelected));
		
		
		// On phones a recycled view can sit under several keys, but only tablets read the map.
		mShowViewMap.put(num, contentsViewParent);
		
		return contentsViewParent;
	}

	
	/**
	 * TABLET時選択時の背景サポート
	 * @param position リスト位置
	 */
	public void setSelectedBackgroundImage( int position ) {
		// Phones skip this; their rows change background only when getView runs again.
		if ( Util.isTablet() ) {
			SLog.d("%s setSelectedBackgroundImage position[%d]", getClass().getName(), position);
			Set<Integer> listIds = mShowViewMap.keySet();
			Iterator<Integer> iterator = listIds.iterator();
			int key;
			while (iterator.hasNext()) {
				key = iterator.next();
				View view = mShowViewMap.get(key);

				int imageId;
				boolean isSelected = (key == position);
				
				imageId = getImageId(isSelected);
				view.setBackgroundResource(imageId);
			}
		}
	}
	
	/**
	 * 画像IDを取得する
	 * @param isSelected
	 * @return
	 */
	private int getImageId( boolean isSelected ) {
		
		// Both device branches give the same pair, so only isSelected changes the result.
		int imageId = R.drawable.faq_leftmenu_bg_list1_on_pad;
		
		if ( Util.isTablet() ) {
			if ( isSelected ) {
				imageId = R.drawable.faq_leftmenu_bg_list1_on_pad;
			} else {
				imageId = R.drawable.faq_leftmenu_bg_list1_off_pad;
			}
		} else {
			if ( isSelected ) {
				imageId = R.drawable.faq_leftmenu_bg_list1_on_pad;
			} else {
				imageId = R.drawable.faq_leftmenu_bg_list1_off_pad;
			}
		}
		return imageId;
	}
}
