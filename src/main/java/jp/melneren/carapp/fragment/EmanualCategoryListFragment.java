/*
 * Shows the e-manual category list as a ListFragment, taking both its items and its click listener
 * from the shared EmanualView held by ViewController. onCreateView picks tablet or phone layouts
 * and binds an adapter over that list. A tap highlights the row through the adapter and then
 * reports its position back to EmanualView.
 */
package jp.melneren.carapp.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.adapter.EmanualContentsCategoryAdapter;
import jp.melneren.carapp.item.EmanualItem;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.view.EmanualView;

/**
 * 取説アプリ用カテゴリ一覧画面のリスト表示を司るクラス.
 */
public class EmanualCategoryListFragment extends ListFragment {
    /** Emanual用ビュー管理クラス */
    private EmanualView mEmanualView = ViewController.getInstance().getEmanualView();
    /** Activityクラス */
    private Activity mActivity = ViewController.getInstance().getCommonActivity();
    /** カテゴリーリスト 保持用 */
    private List<EmanualItem> mContentsCategoryItemList = new ArrayList<EmanualItem>();
    /** カテゴリーリスト アダプタ */
    EmanualContentsCategoryAdapter mAdapter = null;
    /** カテゴリーリスト クリックイベントリスナ */
    private onCategoryListClickedListener mCategorylistener;

    /**
     * カテゴリーリスト選択イベントViewインタフェース.
     */
    public interface onCategoryListClickedListener
    {
        /**
         * カテゴリーリスト選択イベント.
         *
         * @param pos リスト選択位置
         */
        public void onCategoryListClick(int pos);

        /**
         * カテゴリーリスト選択イベント.
         *
         * @param pos リスト選択位置
         */
        public void onCategoryListClickPhone(int pos);
    }

    /**
     * The layout is inflated without a parent and must have a ListView at its root, because the
     * result is cast to ListView. The adapter is only created here, so onListItemClick relies on
     * onCreateView having run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        SLog.d("", "-----EmanualCategoryListFragment onCreateView.-----");

        // イベントリスナーを変数に格納
        mCategorylistener = ViewController.getInstance().getEmanualView();

        // XMLファイルからリスト(カテゴリーリスト)のみを作成
        ViewGroup view = null;
        int rowId = 0;
        // The items are read from EmanualView when the view is created, so the list shows what
        // EmanualView holds at that moment.
        mContentsCategoryItemList = mEmanualView.getmEmanualList();
        // タブレット/スマホでレイアウトを変更
        if (Util.isTablet()) {
            view = (ListView) inflater.inflate(R.layout.emanual_category_list, null);
            rowId = R.layout.emanual_category_row;
        } else {
            view = (ListView) inflater.inflate(R.layout.emanual_category_list_phone, null);
            rowId = R.layout.emanual_category_row_phone;
        }

        // リスト内容設定
        mAdapter = new EmanualContentsCategoryAdapter(
                mActivity, rowId, mContentsCategoryItemList);

        // リスト表示
        if (view != null) {
            ((ListView) view).setScrollingCacheEnabled(false);
            ((ListView) view).setAdapter(mAdapter);
        }

        return (ListView) view;
    }

    /**
     * The row background is updated before the listener runs, so the highlight is already in place
     * when EmanualView reacts. Tablets and phones get separate callbacks with the same position,
     * which is the index into the category list.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        SLog.d("EmanualCategoryListFragment onListItemClick. position[%d]", position);
        super.onListItemClick(l, v, position, id);

        // 選択アイテム背景画像設定
        mAdapter.setSelectedBackgroundImage(position);

        // リスナー呼び出し
        if (Util.isTablet()) {
            mCategorylistener.onCategoryListClick(position);
        } else {
            mCategorylistener.onCategoryListClickPhone(position);
        }
    }
}
