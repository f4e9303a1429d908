/*
 * Lists past search keywords for the search screen and reports taps to the shared EmanualView by
 * position. The view is inflated per device, and showSearchHistory binds a new adapter over
 * EmanualView's mSearchHistoryList each time it is called.
 */
package jp.melneren.carapp.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.adapter.EmanualSearchHistoryAdapter;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.view.EmanualView;

/**
 * 取説アプリ用検索履歴画面のリスト表示を司るクラス.
 */
public class EmanualSearchHistoryFragment extends ListFragment {
    /** Emanual用ビュー管理クラス */
    private EmanualView mEmanualView = ViewController.getInstance().getEmanualView();

    /** Activityクラス */
    private Activity mActivity = ViewController.getInstance().getCommonActivity();

    /** リスト Viewクラス */
    private ListView mSearchHistoryListView;

    /** リスト クリックイベントリスナ */
    private onSearchHistoryListClickedListener mHistoryListener;

    /**
     * 検索履歴一覧選択イベントViewインタフェース.
     */
    public interface onSearchHistoryListClickedListener
    {
        /**
         * 検索履歴一覧選択イベント.
         *
         * @param pos リスト選択位置
         */
        public void onSearchHistoryListClick(int pos);
    }

    /**
     * The ListView is inflated with attachToRoot false, which leaves the parent fragment's
     * container to attach it. showSearchHistory is then called so the list is filled as soon as
     * the view exists.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        SLog.d("-----EmanualContentsFragment onCreateView.-----");

        // イベントリスナーを変数に格納
        mHistoryListener = ViewController.getInstance().getEmanualView();

        if(Util.isTablet()){
            mSearchHistoryListView = (ListView)inflater.inflate(
                    R.layout.emanual_search_contents_list, container, false);
        } else {
            mSearchHistoryListView = (ListView)inflater.inflate(
                    R.layout.emanual_search_contents_list_phone, container, false);
        }

        showSearchHistory();

        return mSearchHistoryListView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        SLog.d("-----EmanualSearchHistoryFragment onListItemClick.-----" + position);
        super.onListItemClick(l, v, position, id);
        // The position is the row index in mSearchHistoryList as bound by the adapter.
        mHistoryListener.onSearchHistoryListClick(position);
    }

    /**
     * 検索履歴表示
     */
    public void showSearchHistory() {
        //判定による表示切り替え
        int rowId = Util.isTablet()?
                R.layout.emanual_search_contents_row :
                R.layout.emanual_search_contents_row_phone;

        // リスト内容設定
        EmanualSearchHistoryAdapter adapter = new EmanualSearchHistoryAdapter(
                        mActivity, mEmanualView.mSearchHistoryList,
                        rowId, new int[] { R.id.emanualSearchContentsText });

        // リストに値を設定
        if (mSearchHistoryListView != null) {
            // The null check lets the parent call this before this fragment's view exists; in that
            // case onCreateView fills the list instead. A fresh adapter is built on every call, so
            // the rows reflect the history list as it stands now.
            mSearchHistoryListView.setScrollingCacheEnabled(false);
            mSearchHistoryListView.setAdapter(adapter);
        }
    }
}
