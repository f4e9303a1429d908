/*
 * Shows the FAQ screen, which has a top page and pages for single entries. mainLogic loads the FAQ
 * JSON from the local contents directory with Gson, selects the first category and wires the
 * header back button. It then removes any fragments from the previous show and adds new ones in a
 * single transaction: on tablets a category list plus the top page, on phones only the top page.
 * mContents records the open entry and is null on the top page; clickContentsButton sets it and
 * clickBackButton clears it. The header title and the back button's visibility are both derived
 * from mContents.
 */
package jp.melneren.carapp.view;

import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.fragment.FaqCategoryListFragment;
import jp.melneren.carapp.fragment.FaqContentsFragment;
import jp.melneren.carapp.fragment.FaqTopContentsFragment;
import jp.melneren.carapp.json.FaqJson;
import jp.melneren.carapp.sitecatalyst.SiteCatalystHolder;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

/**
 * ＦＡＱ画面のView制御
 */
public class FaqView extends AbstractView implements FaqCategoryListFragment.onCategoryListClickedListener {

	private Button mBackButton = null;
	private TextView mHeaderTitle = null;
	/**
	 * Parsed FAQ document, replaced on every mainLogic; it stays null until the first show.
	 */
	private FaqJson mFaqjson = null;
	/**
	 * Set to the first category when the JSON loads, then to whichever category the list reports
	 * as clicked.
	 */
	private String mCategoryName = "";
	/**
	 * Null while the top page is displayed and non-null after clickContentsButton;
	 * updateHeaderTitle and updateBackButtonVisibility branch on it.
	 */
	private FaqJson.Category.Contents mContents = null;
	/**
	 * Holds only the most recent transaction, since each method begins its own and commits it.
	 */
	private FragmentTransaction mFragmentTransaction = null;
	/**
	 * The three fragment references are kept so that the next mainLogic can remove them before
	 * adding new instances.
	 */
	private FaqCategoryListFragment mFaqCategoryListFragment = null;
	private FaqTopContentsFragment mFaqTopContentsFragment = null;
	private FaqContentsFragment mFaqContentsFragment = null;

	@Override
	protected void drawViewAfter() {
		SLog.d("start FaqView drawViewAfter");
	}

	/**
	 * コンストラクタ
	 */
	public FaqView() {
		// The tablet layout provides both the faq_category_list and faq_contents_view containers,
		// while the phone layout only needs faq_contents_view.
		if(Util.isTablet()){
			mLayout = (ViewGroup)mInflater.inflate(R.layout.faq_layout, null);
		}else{
			mLayout = (ViewGroup)mInflater.inflate(R.layout.faq_layout_phone, null);
		}
	}

	/**
	 * 主な処理
	 */
	@Override
	protected void mainLogic() {

		//SiteCatalyst送信
		mViewController.sendSiteCatalyst(SiteCatalystHolder.Trigger.FAQ);

		// 毎回トップページから表示する
		mContents = null;

		//FAQのJSONを読み込み、カテゴリ名を初期化する
		initCategoryContentsMap();

		//ヘッダ「戻る」ボタンの初期化
		initHeaderBackButton();

		// Removals and additions share one commit, so showing the screen again does not leave the
		// old fragments stacked under the new ones.
		mFragmentTransaction = mActivity.getFragmentManager().beginTransaction();

		//カテゴリー一覧リストフラグメントの削除
		if(mFaqCategoryListFragment!=null){
			mFragmentTransaction.remove(mFaqCategoryListFragment);
		}

		//トップ画面フラグメントの削除
		if(mFaqTopContentsFragment!=null){
			mFragmentTransaction.remove(mFaqTopContentsFragment);
		}

		//コンテンツ画面フラグメントの削除
		if(mFaqContentsFragment!=null){
			mFragmentTransaction.remove(mFaqContentsFragment);
		}

		//フラグメントの生成
		mFaqCategoryListFragment = new FaqCategoryListFragment();
		mFaqTopContentsFragment = new FaqTopContentsFragment();
		mFaqContentsFragment = new FaqContentsFragment();

		//フラグメントの追加
		if(Util.isTablet()){
			// Only tablets get the category list, which is why onCategoryListClickPhone can stay
			// empty.
			mFragmentTransaction.add(R.id.faq_category_list, mFaqCategoryListFragment);
			mFragmentTransaction.add(R.id.faq_contents_view, mFaqTopContentsFragment);
		}else{
			mFragmentTransaction.add(R.id.faq_contents_view, mFaqTopContentsFragment);
		}

		//フラグメントの適用
		mFragmentTransaction.commit();
	}

	/**
	 * FAQカテゴリの変更
	 */
	@Override
	public void onCategoryListClick(int position) {

		//カテゴリ名を更新
		mCategoryName = mFaqjson.categoryList.get(position).categoryName;

		// On the top page, a new top fragment replaces the old one after mCategoryName has
		// changed. With an entry open, clickBackButton returns to the top page, and the new
		// category name is already in place.
		if(mContents == null){

			//トップ画面フラグメントを差し替える
			mFaqTopContentsFragment = new FaqTopContentsFragment();

			mFragmentTransaction = mActivity.getFragmentManager().beginTransaction();

			mFragmentTransaction.replace(R.id.faq_contents_view, mFaqTopContentsFragment);

			//フラグメント適用
			mFragmentTransaction.commit();

			//戻るボタン表示状態変更
			updateBackButtonVisibility();

			//タイトル表示更新
			updateHeaderTitle();
		}else{
			//コンテンツを開いている場合は戻るを実行し、カテゴリの交換を行う。
			clickBackButton();
		}
	}

	/**
	 * Required by the listener interface but has no body, so a list click from the phone variant
	 * has no effect here.
	 */
	@Override
	public void onCategoryListClickPhone(int position) {
	}

	/**
	 * FAQのコンテンツボタンクリック時の動作
	 * @param contents
	 */
	public void clickContentsButton(FaqJson.Category.Contents contents){

		//コンテンツをセット
		mContents = contents;

		//フラグメントの生成
		mFaqContentsFragment = new FaqContentsFragment();

		mFragmentTransaction = mActivity.getFragmentManager().beginTransaction();

		// Opening an entry slides left, and clickBackButton uses the matching right slide for the
		// way back.
		mFragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);

		mFragmentTransaction.replace(R.id.faq_contents_view, mFaqContentsFragment);

		//フラグメント適用
		mFragmentTransaction.commit();
	}

	/**
	 * FAQ画面のトップページに戻る
	 */
	private void clickBackButton() {

		mFaqTopContentsFragment = new FaqTopContentsFragment();

		mFragmentTransaction = mActivity.getFragmentManager().beginTransaction();

		mFragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);

		mFragmentTransaction.replace(R.id.faq_contents_view, mFaqTopContentsFragment);

		//フラグメント適用
		mFragmentTransaction.commit();

		// Cleared after the commit but before the two updates, because both read mContents to
		// select the top-page state.
		mContents = null;

		updateHeaderTitle();
		updateBackButtonVisibility();

	}

	/**
	 * FAQのJSONを読み込み、カテゴリ名を初期化する。
	 */
	private void initCategoryContentsMap() {
		//ローカルから読み込み
		String json = Util.readLocalFile(ContentsPathDirectory.getInstance().GetContentsRootPath() + "contents/faq_cnt/faq.json");
		//JsonパースGson
		Gson gson = new Gson();

		//JsonをFaqJsonに変換
		mFaqjson = gson.fromJson(json, FaqJson.class);

		//カテゴリを設定
		mCategoryName = mFaqjson.categoryList.get(0).categoryName;
	}

	/**
	 * ヘッダの「戻る」ボタンを初期化
	 */
	private void initHeaderBackButton() {

		// On tablets the back button and title come from this screen's own layout; on phones they
		// are the shared header's widgets, so each show replaces that header button's click
		// listener.
		if(Util.isTablet()){
			mBackButton = (Button) mLayout.findViewById(R.id.faq_contents_header_back_button);
			mHeaderTitle = (TextView) mLayout.findViewById(R.id.faq_contents_header_title);
		}else{
			ViewController mViewController = ViewController.getInstance();
			mBackButton = (Button) mViewController.getHeaderLayout().findViewById(R.id.headerBackButton);
			mHeaderTitle = (TextView) mViewController.getHeaderLayout().findViewById(R.id.headerText);
		}
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBackButton();
			}
		});
	}

	/**
	 * ヘッダのタイトル表示更新処理
	 */
	public void updateHeaderTitle() {
		// Example: on the top page the title is faq_top_contents_title; with an entry open it is
		// blank on tablets and faq_top_contents_title_phone on phones.
		if(mContents == null){
			mHeaderTitle.setText(mActivity.getString(R.string.faq_top_contents_title));
		}else{
			if(Util.isTablet()){
				mHeaderTitle.setText("");
			}else{
				mHeaderTitle.setText(mActivity.getString(R.string.faq_top_contents_title_phone));
			}
		}
	}

	/**
	 * 「戻る」ボタンの表示・非表示状態更新処理
	 */
	public void updateBackButtonVisibility() {
		//戻るボタンを表示するかチェック
		boolean isDispBack = false;

		if(mContents != null){
			isDispBack = true;
		}

		// INVISIBLE instead of GONE keeps the button's space in the header, so the title does not
		// shift.
		mBackButton.setVisibility(isDispBack ? View.VISIBLE : View.INVISIBLE);

		if(!Util.isTablet()){
			ViewController mViewController = ViewController.getInstance();
			// On phones the back button and the menu button share one header, so the menu is
			// hidden exactly while back is shown.
			mViewController.getHeaderView().updateMenuButtonVisibility(isDispBack ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * FAQのJSONファイルを参照
	 * @return FAQのJSON
	 */
	public FaqJson getFaqJson(){
		return mFaqjson;
	}

	/**
	 * 現在のカテゴリ名称
	 * @return カテゴリ名称
	 */
	public String getCategoryName(){
		return mCategoryName;
	}

	/**
	 * 表示中のコンテンツを取得
	 * @return 表示中のコンテンツ(トップ表示中はnull)
	 */
	public FaqJson.Category.Contents getContents() {
		return mContents;
	}
}
