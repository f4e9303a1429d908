/*
 * Shows one page of search results for the search screen and reports taps to the shared
 * EmanualView by position. showSearchResult cuts the current page out of EmanualView's
 * mSearchResultList, stores that page back in EmanualView, and binds a new adapter over it.
 */
package jp.melneren.carapp.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.LinkedList;
import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.adapter.EmanualSearchResultAdapter;
import jp.melneren.carapp.item.EmanualItem;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.view.EmanualView;

/**
 * 取説アプリ用検索結果一覧画面のリスト表示を司るクラス.
 */
public class EmanualSearchResultFragment extends ListFragment {
    /** Emanual用ビュー管理クラス */
    private EmanualView mEmanualView = ViewController.getInstance().getEmanualView();

    /** Activityクラス */
    private Activity mActivity = ViewController.getInstance().getCommonActivity();

    /** リスト Viewクラス */
    private ListView mSearchResultListView;

    /** リスト クリックイベントリスナ */
    private onSearchResultListClickedListener mResultListener;

    /**
     * 検索結果一覧選択イベントViewインタフェース.
     */
    public interface onSearchResultListClickedListener
    {
        /**
         * 検索結果一覧選択イベント.
         *
         * @param pos リスト選択位置
         */
        public void onSearchResultListClick(int pos);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        SLog.d("-----EmanualContentsFragment onCreateView.-----");
        // イベントリスナーを変数に格納
        mResultListener = ViewController.getInstance().getEmanualView();

        if(Util.isTablet()){
            mSearchResultListView = (ListView)inflater.inflate(
                    R.layout.emanual_search_contents_list, container, false);
        } else {
            mSearchResultListView = (ListView)inflater.inflate(
                    R.layout.emanual_search_contents_list_phone, container, false);
        }

        showSearchResult();

        return mSearchResultListView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        SLog.d("-----EmanualSearchResultFragment onListItemClick.-----" + position);
        super.onListItemClick(l, v, position, id);
        // The position is relative to the page shown, which is the list passed to
        // setmShowSearchResultList.
        mResultListener.onSearchResultListClick(position);
    }

    /**
     * 検索結果表示
     */
    public void showSearchResult() {
        List<EmanualItem> mShowSearchResultList = new LinkedList<EmanualItem>();
        List<EmanualItem> mSearchResultList = mEmanualView.mSearchResultList;
        // 表示用サーチリスト作成
        if(mSearchResultList.size() < EmanualView.SEARCH_RESULT_MAX_COUNT) {
            // When there are fewer results than one page, the whole list is shown as the same list
            // object.
            mShowSearchResultList = mSearchResultList;
        } else {
            // 1ページ最大20件
            int start = (mEmanualView.mSearchResultNowPage - 1) * EmanualView.SEARCH_RESULT_MAX_COUNT;
            // The page number counts from 1; it must be at least 1 here, or start goes negative
            // and get throws. With 20 per page, 45 results and page 3, start is 40 and the loop
            // stops at i = 5, showing items 40 to 44. A page past the end yields an empty list.
            // Exactly one full page of results also takes this branch and, on page 1, shows all of
            // them.
            for(int i = 0; (i < EmanualView.SEARCH_RESULT_MAX_COUNT) && (mSearchResultList.size() > (start + i)); i++) {
                mShowSearchResultList.add(mSearchResultList.get(start + i));
            }
        }
        // EmanualView keeps the rows actually shown, matching the positions that onListItemClick
        // reports.
        mEmanualView.setmShowSearchResultList(mShowSearchResultList);

        //判定による表示切り替え
        int rowId = Util.isTablet()?
                R.layout.emanual_search_contents_row :
                R.layout.emanual_search_contents_row_phone;

        // リスト内容設定
        EmanualSearchResultAdapter adapter = new EmanualSearchResultAdapter(
                        mActivity, mShowSearchResultList,
                        rowId, new int[] { R.id.emanualSearchContentsText });

        // リストに値を設定
        if (mSearchResultListView != null) {
            // Skipped while the view does not exist yet, as when the parent calls this before
            // onCreateView; the page is still stored in EmanualView.
            mSearchResultListView.setScrollingCacheEnabled(false);
            mSearchResultListView.setAdapter(adapter);
        }
    }
}
