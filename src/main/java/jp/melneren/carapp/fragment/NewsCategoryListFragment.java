/*
 * Lists the news categories with their unread counts and reports taps to the shared NewsView.
 * onCreateView takes the item list from NewsView, inflates the tablet or phone ListView, and binds
 * a NewsCategoryAdapter that maps the keys "name" and "unread" to the row's two text views. On a
 * click, the adapter marks the row as selected before the listener gets the position. reDraw lets
 * callers refresh the rows after the data changes.
 */
package jp.melneren.carapp.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.adapter.NewsCategoryAdapter;
import jp.melneren.carapp.item.NewsCategoryItem;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.view.NewsView;

public class NewsCategoryListFragment extends ListFragment {

    private Activity mActivity = ViewController.getInstance().getCommonActivity();
    private onFragmentListClickedListener listener;
    private NewsView newsView = ViewController.getInstance().getNewsView();
    private NewsCategoryAdapter adapterL = null;
    /**
     * Replaced in onCreateView by the list that NewsView returns, and that list is the one given
     * to the adapter.
     */
    private List<NewsCategoryItem> newsCategoryItemList = new ArrayList<NewsCategoryItem>();
    private ListView mNewsCategoryList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The listener is set here, not at construction, so onListItemClick works only after
        // onCreateView. NewsView must implement onFragmentListClickedListener.
        listener = ViewController.getInstance().getNewsView();
        this.newsCategoryItemList = newsView.getNewsCategoryItemlList();
        //タブレットとフォンでレイアウトを切り替え
        if (Util.isTablet()) {

            //Viewの作成
            mNewsCategoryList = (ListView)mActivity.getLayoutInflater().inflate(R.layout.news_category_list, null);
        } else{

            //Viewの作成
            mNewsCategoryList = (ListView)mActivity.getLayoutInflater().inflate(R.layout.news_category_list_phone, null);
        }

        //アダプタ部の作成
        adapterL = new NewsCategoryAdapter(
                mActivity, newsCategoryItemList, R.layout.news_category_row,
                new String[]{"name","unread"},
                new int[]{R.id.newsCategoryText, R.id.newsCategoryUnreadCnt});

        if (mNewsCategoryList != null) {
            mNewsCategoryList.setScrollingCacheEnabled(false); //スクロールキャッシュを無効化

            mNewsCategoryList.setAdapter(adapterL);
        }

        //リストが0個の時の表示.
        TextView tv = (TextView)newsView.getLayout().findViewById(R.id.EmptyText);
        // The empty-text view belongs to NewsView's layout, not to this fragment's view. Phones
        // always hide it here, and tablets leave it as it is.
        if(!Util.isTablet()){
            tv.setVisibility(View.GONE);
        }

        return mNewsCategoryList;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position,long id) {
        super.onListItemClick(l, v, position, id);
        // The selection is stored and redrawn before the listener runs, so the highlight is
        // already set when NewsView reacts to the position.
        adapterL.setSelectedPosition(position);
        adapterL.notifyDataSetChanged();
        listener.onFragmentListClick(position);
    }

    /**
     * Needs adapterL from onCreateView. If it is called earlier, adapterL is still null.
     */
    public void reDraw(){
        adapterL.notifyDataSetChanged();
    }

    public interface onFragmentListClickedListener{
        public void onFragmentListClick(int position);
    }
}
