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
import jp.melneren.carapp.item.NewsCategoryItem;
import jp.melneren.carapp.util.Util;

/**
 * ニュース カテゴリアダプタ
 *
 * ニュースカテゴリ一覧を表示させる為のクラスを定義する。
 */
public class NewsCategoryAdapter extends BaseAdapter{
    private Activity mActivity = null;
    private List<NewsCategoryItem> newsCategoryItemList = new ArrayList<NewsCategoryItem>();
    private ViewGroup layoutFile;
    private ViewGroup newsCategoryBackground;
    private TextView newsCategoryText;
    private TextView newsCategoryUnread;
    private int[] toList;
    private int mSelected = 0;
    private LayoutInflater mInflater;

    /**
     * コンストラクタ
     *
     * @param context アクティビティコンテキスト
     * @param data ニュースカテゴリアイテムリスト
     * @param resource リソースID
     * @param from 未使用
     * @param to カテゴリ名・未読数表示用のビューID
     */
    public NewsCategoryAdapter(Context context, List<NewsCategoryItem> data, int resource, String[] from, int[] to) {
        mActivity = (Activity)context;
        newsCategoryItemList = data;
        toList = to;
        mInflater = mActivity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return newsCategoryItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("UseValueOf")
    @Override
    public View getView(int num, View view, ViewGroup viewGroup) {
    	if(Util.isTablet()){
    		layoutFile = (ViewGroup) mInflater.inflate(R.layout.news_category_row, null);
    	}
    	else{
    		layoutFile = (ViewGroup) mInflater.inflate(R.layout.news_category_row_phone, null);
    	}
    	newsCategoryBackground = (ViewGroup) layoutFile.findViewById(R.id.newsCategoryBackground);
		newsCategoryText = (TextView) layoutFile.findViewById(toList[0]);
		newsCategoryText.setText(newsCategoryItemList.get(num).getName());
		newsCategoryUnread = (TextView) layoutFile.findViewById(toList[1]);
		newsCategoryUnread.setText(Integer.toString(newsCategoryItemList.get(num).getmUnread()));
		if(Util.isTablet() && mSelected == num){
	        Util.setDrawable(newsCategoryBackground, mActivity.getResources().getDrawable(R.drawable.news_leftmenu_bg_list1_on_pad));
		}
        if(Integer.valueOf(newsCategoryItemList.get(num).getmUnread()).intValue() <= 0){
        	newsCategoryUnread.setVisibility(View.INVISIBLE);
        }
        else{
        	newsCategoryUnread.setVisibility(View.VISIBLE);
        }
        return layoutFile;
	}

	public void setSelectedPosition(int position){
		mSelected = position;
	}
}
