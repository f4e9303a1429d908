/*
 * Lists the news items of one category. The creator must supply the arguments "categoryName" and
 * "categoryNum". The number selects the item list from NewsView, and on phones the name becomes
 * the header title. The empty-text view in NewsView's layout is shown only when the list is empty.
 * A tap toggles the item open or closed through the adapter and reports the item to NewsView as
 * read.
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
import jp.melneren.carapp.adapter.NewsDetailAdapter;
import jp.melneren.carapp.item.NewsItem;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.view.NewsView;

public class NewsDetailListFragment extends ListFragment {

    private Activity mActivity = ViewController.getInstance().getCommonActivity();
    private NewsView newsView = ViewController.getInstance().getNewsView();
    private NewsDetailAdapter adapterR = null;
    private List<NewsItem> newsDetailItemList = new ArrayList<NewsItem>();
    private ListView mNewsDetailList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fails if no arguments Bundle was set. A missing "categoryNum" reads as 0 because of
        // Bundle.getInt's default.
        String categoryName = getArguments().getString("categoryName");
        int position = getArguments().getInt("categoryNum");

        //フォンの場合のみヘッダタイトルを設定
        if(!Util.isTablet()){
            ViewController.getInstance().setHeaderTitle(categoryName);
        }

        //リストの取得
        this.newsDetailItemList = newsView.getNewsDetailItemList(position);

        //Viewの作成
        mNewsDetailList = (ListView)mActivity.getLayoutInflater().inflate(R.layout.news_detail_list, null);

        //アダプタ部の作成
        adapterR = new NewsDetailAdapter(mActivity, newsDetailItemList, R.layout.news_detail_row,
                new String[]{"title","date","comment"},
                new int[]{R.id.newsTitle, R.id.newsDate, R.id.newsText});

        if (mNewsDetailList != null) {
            mNewsDetailList.setScrollingCacheEnabled(false); //スクロールキャッシュを無効化
            mNewsDetailList.setAdapter(adapterR);
        }

        //リストが0個の時の処理.
        TextView tv = (TextView)newsView.getLayout().findViewById(R.id.EmptyText);
        // Keeps the shared empty text in step with this category. For example, a category with no
        // items shows it, and one with 2 items hides it.
        if(newsDetailItemList.size() > 0){
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }

        return mNewsDetailList;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position,long id) {
        super.onListItemClick(l, v, position, id);

        // The same position is used for the adapter's open or closed state and as the index into
        // newsDetailItemList. The redraw comes before the item is passed to NewsView.
        adapterR.newsOpenClose(position);
        adapterR.notifyDataSetChanged();
        newsView.newsReaded(newsDetailItemList.get(position));
    }
}
