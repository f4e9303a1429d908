/*
 * Hosts the search screen, with a history list and a result list stacked as child fragments in one
 * container and only one of them shown at a time. onCreateView builds both children, has
 * EmanualView bind the search view, and starts on the history list. showSearchResult and
 * showSearchHistory swap which child is visible and refresh the header, back button and prev/next
 * buttons to match.
 */
package jp.melneren.carapp.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.view.EmanualView;

public class EmanualSearchFragment extends Fragment {

    private View mSearchView = null;
    private FragmentTransaction mFragmentTransaction;
    private EmanualSearchHistoryFragment mSearchHistoryFragment;
    private EmanualSearchResultFragment mSearchResultFragment;
    private EmanualView mEmanualView = ViewController.getInstance().getEmanualView();
    /**
     * Public flag that is false from onCreateView until onDetach and true at all other times.
     */
    public boolean isDetach = true;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        SLog.d("-----EmanualContentsFragment onCreateView.-----");
        isDetach = false;
        if(Util.isTablet()){
            mSearchView = inflater.inflate(R.layout.emanual_search_view, container, false);
        } else {
            mSearchView = inflater.inflate(R.layout.emanual_search_view_phone, container, false);
        }
        mSearchHistoryFragment = new EmanualSearchHistoryFragment();
        mSearchResultFragment = new EmanualSearchResultFragment();

        // Both children go into the same container in one transaction through this fragment's
        // child FragmentManager, so they leave with it. commit() is applied later, not before
        // this method returns.
        mFragmentTransaction = getChildFragmentManager().beginTransaction();
        mFragmentTransaction.add(R.id.search_list, mSearchHistoryFragment);
        mFragmentTransaction.add(R.id.search_list, mSearchResultFragment);
        mFragmentTransaction.commit();

        // ビュー操作用クラスへViewを割り当て
        mEmanualView.initSearchView(mSearchView);
        // The child add is still pending at this point, so the history child has no list view yet
        // and its showSearchHistory skips setting the adapter. The child fills its list when its
        // own onCreateView runs, and this show/hide commit is queued after the add.
        showSearchHistory();
        return mSearchView;
    }

    /**
     * Guarded against being called before onCreateView creates the children. The result list is
     * rebuilt before it is shown, and the prev/next buttons get false here and true in
     * showSearchHistory.
     */
    public void showSearchResult() {
        if(mSearchResultFragment != null && mSearchHistoryFragment != null) {
            mSearchResultFragment.showSearchResult();
            mFragmentTransaction = getChildFragmentManager().beginTransaction();
            mFragmentTransaction.show(mSearchResultFragment);
            mFragmentTransaction.hide(mSearchHistoryFragment);
            mFragmentTransaction.commit();
            mEmanualView.updateHeaderTitle();
            mEmanualView.updateBackButtonVisibility();
            mEmanualView.updatePrevNextButtonState(false);
        }

    }

    /**
     * Unlike showSearchResult this has no null check, so it may only be called after onCreateView
     * has created both children.
     */
    public void showSearchHistory() {
        mSearchHistoryFragment.showSearchHistory();
        mFragmentTransaction = getChildFragmentManager().beginTransaction();
        mFragmentTransaction.show(mSearchHistoryFragment);
        mFragmentTransaction.hide(mSearchResultFragment);
        mFragmentTransaction.commit();
        mEmanualView.updateHeaderTitle();
        mEmanualView.updateBackButtonVisibility();
        mEmanualView.updatePrevNextButtonState(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        SLog.d("EmanualSearchFragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        SLog.d("EmanualSearchFragment onPause:");
    }

    @Override
    public void onStop() {
        super.onStop();
        SLog.d("EmanualSearchFragment onStop:");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SLog.d("EmanualSearchFragment onDestroyView:");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SLog.d("EmanualSearchFragment onDestroy:");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SLog.d("EmanualSearchFragment onDetach:");
        isDetach = true;
    }

}
