/*
 * Shows the entries of one store-search level (area, prefecture or city) and sends taps to the
 * StoreView callback for that level. The level comes from the constructor and is kept in the
 * arguments. onCreateView reads it back and uses it to pick which of StoreView's lists the adapter
 * shows, with a different list and row layout on tablets and phones. All three listener fields
 * hold the StoreView taken from ViewController at construction. The other lifecycle methods only
 * log the level.
 */
package jp.melneren.carapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.LinkedList;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.adapter.StoreSearchAreaAdapter;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

/**
 * Silences lint's check on fragments with a non-default constructor. The no-argument constructor
 * stays available to the framework.
 */
@SuppressLint("ValidFragment")
public class StoreSearchAreaListFragment extends ListFragment {

    private Activity mActivity = ViewController.getInstance().getCommonActivity();
    /**
     * These three fields refer to the same StoreView object, each typed by one interface, so
     * StoreView must implement all three.
     */
    private onAreaListClickedListener mArealistener = ViewController.getInstance().getStoreView();
    private onPrefectureListClickedListener mPrefecturelistener = ViewController.getInstance().getStoreView();
    private onCityListClickedListener mCitylistener = ViewController.getInstance().getStoreView();
    StoreSearchAreaAdapter mAdapter = null;
    private StoreSearchAreaFragment.ListType mListType;

    /** The framework's constructor for a fragment it restores: the level comes from the arguments. */
    public StoreSearchAreaListFragment() {
    }

    // コンストラクタ
    public StoreSearchAreaListFragment(StoreSearchAreaFragment.ListType listType) {
        // The level is fixed at construction and kept in the arguments. Every later switch reads it.
        mListType = listType;
        Bundle arguments = new Bundle();
        arguments.putSerializable(StoreSearchAreaFragment.ARGUMENT_LIST_TYPE, listType);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLog.d("-----start StoreSearchAreaListFragment onCreateView-----");
        // Read from the arguments, so an instance rebuilt through the no-argument constructor
        // still knows its level. The lifecycle logs after this rely on the field being set.
        mListType = (StoreSearchAreaFragment.ListType) getArguments().getSerializable(StoreSearchAreaFragment.ARGUMENT_LIST_TYPE);

        ListView container_view = null;
        // The row layout id handed to the adapter. 0 is only a placeholder that both branches
        // overwrite.
        int resource = 0;

        // タブレットかフォンで処理を分ける
        if (Util.isTablet()) {

            // タブレットコンテンツリスト用のViewの作成
            container_view = (ListView) inflater.inflate(R.layout.store_search_list, null);

            // Listを構成する各Viewをレイアウトxmlからインスタンス化するためのリソースID
            resource = R.layout.store_search_list_row;

        } else {

            // フォンコンテンツリスト用のViewの作成
            container_view = (ListView) inflater.inflate(R.layout.store_search_list_phone, null);

            // Listを構成する各Viewをレイアウトxmlからインスタンス化するためのリソースID
            resource = R.layout.store_search_list_row_phone;
        }

        // 引数により処理を分ける
        LinkedList mStoreSearchList = null;
        // Hands StoreView's own list reference for the level to the adapter. For example,
        // PREFECTURE gives mPrefectureList.
        switch (mListType) {
            case AREA:
                mStoreSearchList = ViewController.getInstance().getStoreView().mAreaList;
                break;

            case PREFECTURE:
                mStoreSearchList = ViewController.getInstance().getStoreView().mPrefectureList;
                break;

            case CITY:
                mStoreSearchList = ViewController.getInstance().getStoreView().mCityList;
                break;

        }

        // ListのAdapter作成
        mAdapter = new StoreSearchAreaAdapter(
                mActivity,
                resource,
                mStoreSearchList,
                mListType
                );
        // 作成したAdapterを設定
        if (container_view != null) {
            container_view.setScrollingCacheEnabled(false); //スクロールキャッシュを無効化
            container_view.setAdapter(mAdapter);
        }

        updateData();

        SLog.d("-----end StoreSearchAreaListFragment onCreateView-----");
        return container_view;
    }

    public void updateData(){
    }

    @Override
    public void onListItemClick(ListView l, View v, int position,long id) {
        super.onListItemClick(l, v, position, id);

        // The position goes on unchanged, so it is the row's index in the StoreView list chosen in
        // onCreateView.
        switch (mListType) {
            case AREA:
                mArealistener.onAreaListClick(position);
                break;
            case PREFECTURE:
                mPrefecturelistener.onPrefectureListClick(position);
                break;
            case CITY:
                mCitylistener.onCityListClick(position);
                break;
        }
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SLog.d("StoreSearchAreaListFragment onActivityCreated:" + mListType.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        SLog.d("StoreSearchAreaListFragment onStart:" + mListType.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        SLog.d("StoreSearchAreaListFragment onResume:" + mListType.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        SLog.d("StoreSearchAreaListFragment onPause:" + mListType.toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        SLog.d("StoreSearchAreaListFragment onStop:" + mListType.toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SLog.d("StoreSearchAreaListFragment onDestroyView:" + mListType.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SLog.d("StoreSearchAreaListFragment onDestroy:" + mListType.toString());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SLog.d("StoreSearchAreaListFragment onDetach:" + mListType.toString());
    }

    /************************************
     * Listener
     ************************************/

    /**
     * 地方選択イベントのコールバック.
     */
    public interface onAreaListClickedListener{
        /**
         * position is the index of the tapped row in StoreView's mAreaList.
         */
        public void onAreaListClick(int position);
    }

    /**
     * 都道府県選択イベントのコールバック.
     */
    public interface onPrefectureListClickedListener{
        /**
         * position is the index of the tapped row in StoreView's mPrefectureList.
         */
        public void onPrefectureListClick(int position);
    }

    /**
     * 市区町村選択イベントのコールバック.
     */
    public interface onCityListClickedListener{
        /**
         * position is the index of the tapped row in StoreView's mCityList.
         */
        public void onCityListClick(int position);
    }
}
