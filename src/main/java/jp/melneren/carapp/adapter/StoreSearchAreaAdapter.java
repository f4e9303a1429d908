/*
 * Feeds a list of area, prefecture or city names, with the kind fixed by the list type given at
 * construction. Counts and names are read live from the store view held by the ViewController
 * singleton, not from the list passed to the ArrayAdapter superclass, so that store view must be
 * filled before the list is drawn.
 */
package jp.melneren.carapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.fragment.StoreSearchAreaFragment;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;

/**
 * ・StoreSearchAreaFragmentで使用するリストアダプター
 */
public class StoreSearchAreaAdapter extends ArrayAdapter<Object> {
	private int mResID;
	private StoreSearchAreaFragment.ListType mListType;
	private LayoutInflater mInflater;

	public StoreSearchAreaAdapter(Context context, int resID, List<Object> objects, StoreSearchAreaFragment.ListType listType) {
		super(context, resID, objects);
		this.mResID = resID;
		this.mListType = listType;
		this.mInflater = ((Activity)context).getLayoutInflater();
	}

	@Override
	public int getCount() {
		// A list type outside the three cases leaves the count at 0.
		int count = 0;
		switch(mListType) {
			case AREA :
				count = ViewController.getInstance().getStoreView().mAreaList.size();
				break;
			case PREFECTURE :
				count = ViewController.getInstance().getStoreView().mPrefectureList.size();
				break;
			case CITY :
				count = ViewController.getInstance().getStoreView().mCityList.size();
				break;
		}
		return count;
	}

	@Override
	public View getView(int position, View contentsView, ViewGroup parent) {
		SLog.d("StoreSearchAreaAdapter getView position[%d] contentsView[%s]", position, contentsView);
        ViewGroup result = null;
        // A recycled row is reused when given, so the text set below is the only per-row state
        // refreshed; the mResID layout must contain store_search_row_name.
        if (contentsView == null) {
        	result = (ViewGroup) mInflater.inflate(mResID, null);
        } else {
            result = (ViewGroup) contentsView;
        }
		String name = "";
        switch(mListType) {
		case AREA :
			// position indexes the store view's current list, so that list must not shrink between
			// getCount and getView.
			name = ViewController.getInstance().getStoreView().mAreaList.get(position).areaName;
			break;
		case PREFECTURE :
			name = ViewController.getInstance().getStoreView().mPrefectureList.get(position).prefectureName;
			break;
		case CITY :
			name = ViewController.getInstance().getStoreView().mCityList.get(position).cityName;
			break;
        }
        TextView tv = (TextView) result.findViewById(R.id.store_search_row_name);
        tv.setText(name);
	    return result;
	}
}
