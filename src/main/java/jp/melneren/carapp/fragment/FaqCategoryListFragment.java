/*
 * Shows the FAQ category list, taking its categories from the FAQ JSON held by the shared FaqView
 * and sending taps back to FaqView. It follows the e-manual category list: onCreateView binds an
 * adapter, and a tap first highlights the row and then calls the tablet or phone callback.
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
import jp.melneren.carapp.adapter.FaqCategoryAdapter;
import jp.melneren.carapp.json.FaqJson;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.view.FaqView;

/**
 * よくある質問アプリのカテゴリ一覧画面
 */
public class FaqCategoryListFragment extends ListFragment {
    /** Faq用ビュー管理クラス */
    private FaqView mFaqView = ViewController.getInstance().getFaqView();
    /** Activityクラス */
    private Activity mActivity = ViewController.getInstance().getCommonActivity();
    /** カテゴリーリスト 保持用 */
    private List<FaqJson.Category> mFaqCategoryList = new ArrayList<FaqJson.Category>();
    /** カテゴリーリスト アダプタ */
    FaqCategoryAdapter mAdapter = null;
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
     * getFaqJson must already return loaded data when the view is created, because its
     * categoryList is read directly. The adapter is only created here, so onListItemClick depends
     * on this method having run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        SLog.d("", "-----EmanualCategoryListFragment onCreateView.-----");

        // イベントリスナーを変数に格納
        mCategorylistener = ViewController.getInstance().getFaqView();

        // XMLファイルからリスト(カテゴリーリスト)のみを作成
        ViewGroup view = null;
        int rowId = 0;
        mFaqCategoryList = mFaqView.getFaqJson().categoryList;
        // タブレット/スマホでレイアウトを変更
        if (Util.isTablet()) {
            view = (ListView) inflater.inflate(R.layout.faq_category_list, null);
            rowId = R.layout.faq_category_row;
        } else {
            // Both device types use the same list layout; only the row layout differs.
            view = (ListView) inflater.inflate(R.layout.faq_category_list, null);
            rowId = R.layout.faq_category_row_phone;
        }

        // リスト内容設定
        mAdapter = new FaqCategoryAdapter(
                mActivity, rowId, mFaqCategoryList);

        // リスト表示
        if (view != null) {
            ((ListView) view).setScrollingCacheEnabled(false);
            ((ListView) view).setAdapter(mAdapter);
        }

        // The root of faq_category_list must be a ListView, because the view is cast to one.
        return (ListView) view;
    }

    /**
     * The highlight is set before the listener runs. Tablets and phones get separate callbacks
     * with the same position, which is the index into categoryList.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        SLog.d("FaqCategoryListFragment onListItemClick. position[%d]", position);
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
