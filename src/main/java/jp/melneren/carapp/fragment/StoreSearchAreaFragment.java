/*
 * Hosts one level of the store search by region (area, prefecture or city) as a screen that
 * contains a StoreSearchAreaListFragment of the same level. The constructor stores the level in
 * the arguments, and onCreateView reads it back. onCreateView also inflates the tablet or phone
 * layout, swallows background touches, places the child list in store_area_list and has StoreView
 * initialise the search view for this level. onStart clears StoreView's detach flag for the level
 * and onDetach sets it, so StoreView can tell whether that level's screen is attached.
 */
package jp.melneren.carapp.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.view.StoreView;

public class StoreSearchAreaFragment extends Fragment {

    /**
     * Each switch in these fragments handles all three values, so a new level needs a case in
     * every one of them.
     */
    public enum ListType {
        AREA,           // 地方
        PREFECTURE,     // 都道府県
        CITY,           // 市区町村
    };

    /** The arguments' key for the level. */
    static final String ARGUMENT_LIST_TYPE = "listType";
    private ListType mListType;
    /**
     * Created on the first onCreateView and reused by later ones, so a view rebuilt from the back
     * stack gets the same child instance back.
     */
    public StoreSearchAreaListFragment mListFragment;
    private StoreView mStoreView = ViewController.getInstance().getStoreView();

    /** The framework's constructor for a fragment it restores: the level comes from the arguments. */
    public StoreSearchAreaFragment(){
    }

    /**
     * The level is also kept in the arguments, so a fragment that the framework restores has it.
     */
    public StoreSearchAreaFragment(ListType listType){
        // The field is set right away because the log below reads it. onCreateView reads the level
        // again from the arguments.
        mListType = listType;
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGUMENT_LIST_TYPE, listType);
        setArguments(arguments);
        SLog.d("-----new StoreSearchAreaFragment-----: " + mListType.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SLog.d("-----StoreSearchAreaFragment onCreateView start.-----");
        // Reading from the arguments lets a fragment re-created through the no-argument
        // constructor know its level. Until this runs, mListType is null on such an instance.
        mListType = (ListType) getArguments().getSerializable(ARGUMENT_LIST_TYPE);

        View searchView = null;
        if (Util.isTablet()) {
            // タブレット
            searchView = inflater.inflate(R.layout.store_search_layout, container, false);
        } else{
            // フォン
            searchView = inflater.inflate(R.layout.store_search_layout_phone, container, false);
        }

        //背景タッチを消費して、下のレイヤを操作できないようにする。
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the background, so it never reaches the
                // layers underneath.
                return true;
            }
        });

        if( mListFragment == null ){
            mListFragment = new StoreSearchAreaListFragment(mListType);
        }

        //以下、listFragmentをレイアウトに設定する処理。
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Runs on this fragment's own FragmentManager. commit only schedules the replace, so it
        // executes after searchView is attached and the store_area_list container can be found.
        ft.replace(R.id.store_area_list, mListFragment);
        ft.commit();

        //検索Viewを初期化する。
        mStoreView.initStoreSearchView(searchView, mListType);

        SLog.d("-----StoreSearchAreaFragment onCreateView end.-----");
        return searchView;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SLog.d("StoreSearchAreaFragment onActivityCreated:" + mListType.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        SLog.d("StoreSearchAreaFragment onStart:" + mListType.toString());
        SLog.d("StoreSearchAreaFragment onDetach:" + mListType.toString());
        // Marks this level as attached again each time the fragment starts. This is the
        // counterpart of onDetach below.
        switch (mListType) {
            case AREA:
                mStoreView.isAreaDetach = false;
                break;
            case PREFECTURE:
                mStoreView.isPrefectureDetach = false;
                break;
            case CITY:
                mStoreView.isCityDetach = false;
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SLog.d("StoreSearchAreaFragment onResume:" + mListType.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        SLog.d("StoreSearchAreaFragment onPause:" + mListType.toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        SLog.d("StoreSearchAreaFragment onStop:" + mListType.toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SLog.d("StoreSearchAreaFragment onDestroyView:" + mListType.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SLog.d("StoreSearchAreaFragment onDestroy:" + mListType.toString());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SLog.d("StoreSearchAreaFragment onDetach:" + mListType.toString());
        // Sets the level's flag once the fragment has left its Activity. onStart clears the flag
        // again if the same instance is started again.
        switch (mListType) {
            case AREA:
                mStoreView.isAreaDetach = true;
                break;
            case PREFECTURE:
                mStoreView.isPrefectureDetach = true;
                break;
            case CITY:
                mStoreView.isCityDetach = true;
                break;
        }
    }
}
