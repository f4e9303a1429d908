/*
 * Builds the rows of a category menu from EmanualItem objects. The constructor works out once, per
 * item, a pair of on and off background drawables from the item's image name and the device type,
 * and stores them in two lists that line up with the item list. getView inflates a new row on
 * every call, sets the title, the off background and a left padding that depends on whether the
 * item has an icon, and records the row in mShowViewMap by position. On tablets,
 * setSelectedBackgroundImage walks that map and gives the chosen position its on background and
 * every other recorded row its off background.
 */
package jp.melneren.carapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.item.EmanualItem;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

/**
 * 左メニューListViewアダプター
 */
public class EmanualContentsCategoryAdapter extends ArrayAdapter<EmanualItem>{

	/** カテゴリアイテムのリスト */
	private List<EmanualItem> mEmanualItemList = new ArrayList<EmanualItem>();
	
	/**
	 * Shared across getView calls; it only refers to the row most recently built.
	 */
	private TextView mCategoryText;
	private LayoutInflater mInflater;
	private int mResID;
	
	/**
	 * Maps a position to the last row inflated for it; a later getView for the same position
	 * replaces the entry.
	 */
	private Map<Integer, View> mShowViewMap = new LinkedHashMap<Integer, View>();  /** 描画View保持Map */
	/**
	 * Index i holds the drawables for item i, filled only in the constructor, so the item list
	 * must not grow afterwards or getView's lookup goes out of range.
	 */
	private LinkedList<Integer> mImageOnIdList = new LinkedList<Integer>();
	private LinkedList<Integer> mImageOffIdList = new LinkedList<Integer>();
	
	/**
	 * コンストラクタ
	 * @param context
	 * @param resID
	 * @param objects
	 */
	public EmanualContentsCategoryAdapter(Context context, int resID, List<EmanualItem> objects)
	{
		super(context, resID, objects);
		
		mEmanualItemList = objects;
		mResID = resID;
		// The context must be an Activity, or the cast throws ClassCastException.
		mInflater = ((Activity) context).getLayoutInflater();
		
		// 左メニューオーバーレイ背景を設定する
		setImageIdList();
		
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return mEmanualItemList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int num, View contentsView, ViewGroup parentView)
	{
		SLog.d("EmanualContentsCategoryAdapter getView num[%d] contentsView[%s]", num, contentsView);
		
		ViewGroup contentsViewParent;
		if ( Util.isTablet() ) {
			// A fresh row is inflated every time and contentsView is ignored, so each position
			// keeps its own view in mShowViewMap for later background swaps.
			contentsViewParent = (ViewGroup) mInflater.inflate(mResID, null);
		} else {
			contentsViewParent = (ViewGroup) mInflater.inflate(mResID, null);
		}
		// PADでもListViewの実態はない為、必ず一度レイアウト設定を行う
		if ( parentView == null ) {
			if ( Util.isTablet() ) {
				parentView = (ViewGroup) mInflater.inflate(R.layout.emanual_category_list, null);
			} else {
				parentView = (ViewGroup) mInflater.inflate(R.layout.emanual_category_list_phone, null);
			}
		}
		
		EmanualItem emanualItem = mEmanualItemList.get(num);
		
		mCategoryText = (TextView) contentsViewParent.findViewById(R.id.emanualCategoryText);
		mCategoryText.setText(emanualItem.getmTitle());
		
		// Rows always start with the off background; the on background comes only from
		// setSelectedBackgroundImage.
		int imageId =  mImageOffIdList.get(num);
		
		if ( Util.isTablet() ) {
			contentsViewParent.setBackgroundResource(imageId);
		} else {
			contentsViewParent.setBackgroundResource(imageId);
		}
		

		// アイコンが存在する場合はleftパディングを広げる
		if(! (emanualItem.getmImageOff() == null) && ! ("").equals(emanualItem.getmImageOff())) {
		    // With an icon the left padding is 43 dp converted to pixels; without one it is a
		    // fixed 30 pixels.
		    int intLeftPadding = Util.dipToPx(43);
		    mCategoryText.setPadding(intLeftPadding, mCategoryText.getPaddingTop()
		        , mCategoryText.getPaddingRight(), mCategoryText.getPaddingBottom());
		} else {
	        int intLeftPadding = 30;
            mCategoryText.setPadding(intLeftPadding, mCategoryText.getPaddingTop()
                , mCategoryText.getPaddingRight(), mCategoryText.getPaddingBottom());
		    
		}
		
		mShowViewMap.put(num, contentsViewParent);
		SLog.d("mShowViewMap size[%d]", mShowViewMap.size());
		
		return contentsViewParent;
	}

	/**
	 * Chooses the drawables by substring of getmImageOn, and indexOf > 0 needs a match past index
	 * 0: "bg_list3_on" picks list3, while a name starting with "list3" or with no listN falls to
	 * list1. The first match in order list2, list3, list4, list5 wins. The phone branch also knows
	 * list6 and stores the same off image for both states, and a tablet list6 name falls to list1.
	 * A null name throws NullPointerException.
	 */
	private void setImageIdList()
	{
		EmanualItem emanualItem;
		for ( int i = 0; i < mEmanualItemList.size(); i++ ) {
			emanualItem = mEmanualItemList.get(i);
			String imageOffName = emanualItem.getmImageOn();
			
			if ( Util.isTablet() ) {
				if ( imageOffName.indexOf("list2") > 0 ) {
					mImageOnIdList.add(R.drawable.leftmenu_bg_list2_on_pad);
					mImageOffIdList.add(R.drawable.leftmenu_bg_list2_off_pad);
				} else if ( imageOffName.indexOf("list3") > 0 ) {
					mImageOnIdList.add(R.drawable.leftmenu_bg_list3_on_pad);
					mImageOffIdList.add(R.drawable.leftmenu_bg_list3_off_pad);
				} else if ( imageOffName.indexOf("list4") > 0 ) {
					mImageOnIdList.add(R.drawable.leftmenu_bg_list4_on_pad);
					mImageOffIdList.add(R.drawable.leftmenu_bg_list4_off_pad);
				} else if ( imageOffName.indexOf("list5") > 0 ) {
					mImageOnIdList.add(R.drawable.leftmenu_bg_list5_on_pad);
					mImageOffIdList.add(R.drawable.leftmenu_bg_list5_off_pad);
				} else {
					mImageOnIdList.add(R.drawable.leftmenu_bg_list1_on_pad);
					mImageOffIdList.add(R.drawable.leftmenu_bg_list1_off_pad);
				}
			} else {
				if ( imageOffName.indexOf("list2") > 0 ) {
					mImageOnIdList.add(R.drawable.bg_list2_off_phone);
					mImageOffIdList.add(R.drawable.bg_list2_off_phone);
				} else if ( imageOffName.indexOf("list3") > 0 ) {
					mImageOnIdList.add(R.drawable.bg_list3_off_phone);
					mImageOffIdList.add(R.drawable.bg_list3_off_phone);
				} else if ( imageOffName.indexOf("list4") > 0 ) {
					mImageOnIdList.add(R.drawable.bg_list4_off_phone);
					mImageOffIdList.add(R.drawable.bg_list4_off_phone);
				} else if ( imageOffName.indexOf("list5") > 0 ) {
					mImageOnIdList.add(R.drawable.bg_list5_off_phone);
					mImageOffIdList.add(R.drawable.bg_list5_off_phone);
				} else if ( imageOffName.indexOf("list6") > 0 ) {
					mImageOnIdList.add(R.drawable.bg_list6_off_phone);
					mImageOffIdList.add(R.drawable.bg_list6_off_phone);
				} else {
					mImageOnIdList.add(R.drawable.bg_list1_off_phone);
					mImageOffIdList.add(R.drawable.bg_list1_off_phone);
				}
			}
		}
	}
	
	/**
	 * TABLET時選択時の背景サポート
	 * @param position リスト位置
	 */
	public void setSelectedBackgroundImage( int position )
	{
		// Only tablets react; phone rows keep the background set in getView.
		if ( Util.isTablet() ) {
			SLog.d("setSelectedBackgroundImage position[%d]", position);
			SLog.d("mShowViewMap size[%d]", mShowViewMap.size());
			
			Set<Integer> listIds = mShowViewMap.keySet();
			Iterator<Integer> iterator = listIds.iterator();
			int key;
			while (iterator.hasNext()) {
				key = iterator.next();
				View view = mShowViewMap.get(key);
				
				int imageId = 0;
				if ( key == position) {
					// The key is a list position, so it also indexes the on and off lists.
					imageId = mImageOnIdList.get(key);
				} else {
					imageId = mImageOffIdList.get(key);
				}
				
				view.setBackgroundResource(imageId);
			}
		}
	}
	
}
