/*
 * Shows one e-manual content page in a popup WebView. show derives the contents id from the HTML
 * path, loads its EmanualItem, then on the UI thread wires the close button, sets up either the
 * two Anki buttons or the popup title, and loads the page. Each Anki button points to a linked
 * content id. It is enabled only if that id has rows for the current grade, and it animates until
 * the id appears in the Anki history. A click records the history, closes this popup and opens the
 * linked one.
 */
package jp.melneren.carapp.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.db.AnkiHistoryDao;
import jp.melneren.carapp.db.ContentsGradeDao;
import jp.melneren.carapp.db.EmanualDao;
import jp.melneren.carapp.item.EmanualItem;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.ContentsUtil;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.webview.ContentsWebView;

public class ContentsPopupView extends AbstractView{

	private String mHtmlPath = null;
	private String mContentsId = null; 
	private ImageButton mAnkiCautionButton = null;
	private ImageButton mAnkiWarnigButton = null;
	/**
	 * These flags record whether a button currently shows a running AnimationDrawable.
	 * setAnkiButton relies on them to know the cast is valid and to stop the animation before
	 * swapping the image.
	 */
	private boolean isAnkiCautionAnime = false;
	private boolean isAnkiWarningAnime = false;
	private ContentsWebView mContentsWebView = null;
	private boolean mIsAnki = false;
	private EmanualItem mEmanualItem = null;
	/**
	 * When true, show disables Unity touch events, the close button re-enables them, and clicks
	 * open the linked popup through the touch variant. It must be set before show for mainLogic to
	 * see it.
	 */
	private boolean mUnityTouchEventSwitchFlag = false;
	private ImageView mReadIcon = null;

	/**
	 * The popup layout is supplied ready-made; the base constructor has already cached the
	 * Activity and controller.
	 */
	public ContentsPopupView(ViewGroup layout){
		mLayout = layout;
	}


	public void show(final ViewGroup view,final String path){
		mHtmlPath = path;
		mContentsId = ContentsUtil.getContentsIdByUrl(mHtmlPath);
		mIsAnki = ContentsUtil.isAnki(mContentsId);

		// The item is read before the UI work is posted, so closing the DB below does not affect
		// mainLogic, which uses only mEmanualItem.
		EmanualDao dao = new EmanualDao(mActivity.getApplicationContext());
		mEmanualItem = dao.selectEmanualInfoByContentsId(mContentsId);
		
		// Unlike AbstractView.show, this appends mLayout at the end of the parent and never calls
		// drawViewAfter.
		mActivity.runOnUiThread(new Runnable() {			
			public void run() {  
				mainLogic();
				view.addView(mLayout);
			}
		});

		dao.closeDb();

		if(mUnityTouchEventSwitchFlag){
			mViewController.unityTouchEventDisable();
		}
	}


	@SuppressLint("UseValueOf")
	@Override
	protected void mainLogic() {

		// A new ContentsWebView is made on each mainLogic run, and the touch flag is set on it
		// before init loads the page.
		mContentsWebView = new ContentsWebView();
		mContentsWebView.setUnityTouchEventSwitchFlag(mUnityTouchEventSwitchFlag);
		//ポップアップ閉じるボタン
		Button closeButton = (Button)mLayout.findViewById(R.id.closeButton);
		// The close path is chosen from mIsAnki at click time, so it follows any later
		// showContents(String) call.
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mUnityTouchEventSwitchFlag){
					mViewController.unityTouchEventEnable();
				}
				if(mIsAnki){
					mViewController.closeAnkiContentsPopUp();
				}else{
					mViewController.closeContentsPopUp();
				}
				mContentsWebView.closeWebView();
			}
		});

		// Normal contents get the Anki buttons wired. Anki contents get only a title, and their
		// buttons receive no listeners here.
		if(!mIsAnki){
			initAnkikButton();
		}else{
			setAnkiTitle();
		}

		// The read icon is looked up before showContents, which passes it to the e-manual view to
		// mark the page as read.
		mReadIcon = (ImageView)mLayout.findViewById(R.id.readIcon);
		showContents();
	}

	/**
	 * Reloads a different content into the existing popup without rerunning mainLogic, so the
	 * title and close listener are not rebuilt. mContentsWebView must already exist from an
	 * earlier show.
	 */
	public void showContents(String contentsId){
		mHtmlPath = ContentsUtil.getContentsPopupPath(contentsId);
		mContentsId = contentsId;
		mIsAnki = ContentsUtil.isAnki(contentsId);

		EmanualDao dao = new EmanualDao(mActivity.getApplicationContext());
		mEmanualItem = dao.selectEmanualInfoByContentsId(mContentsId);
		dao.closeDb();
		showContents();
		
	}
	
	private void showContents(){
		
		// With an empty path nothing loads, and the button states are left as they were.
		if(!Util.isEmpty(mHtmlPath)){
			
			WebView webView = (WebView) mLayout.findViewById(R.id.contentsPopupWebView);
			mContentsWebView.init(webView,mHtmlPath, true);
			setAnkiButtonState();
			mViewController.getEmanualView().setReadContents(mHtmlPath,mReadIcon);
		}
		
	}

	/**
	 * The listeners read mEmanualItem when clicked, not when set, so they follow the item reloaded
	 * by showContents(String). No listener is set when the item is null.
	 */
	public void initAnkikButton(){
		mAnkiCautionButton = (ImageButton) mLayout.findViewById(R.id.ankiTyuui);
		mAnkiWarnigButton = (ImageButton) mLayout.findViewById(R.id.ankiKeikoku);

		if(mEmanualItem != null){
			mAnkiCautionButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					clickAnkiButton(mEmanualItem.getmCautionsId());
				}
			});
			mAnkiWarnigButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clickAnkiButton(mEmanualItem.getmWarningId());
				}
			});
		}
	}

	/**
	 * The history row is written first, so the following setAnkiButtonState finds this id, stops
	 * its animation and shows the button as selected. The current popup is then always closed
	 * through closeContentsPopUp, whatever mIsAnki is.
	 */
	private void clickAnkiButton(String contentsId){
		//操作履歴登録
		AnkiHistoryDao dao = new AnkiHistoryDao(mActivity,"carapp.db");
		dao.registAnkiContentsHistory(contentsId);
		//起動中のアニメーションと書き込みボタンの状態を制御 

		setAnkiButtonState();

		//htmlのパスを生成
		String path = ContentsUtil.getContentsPopupPath(contentsId);

		//ポップアップ表示している情報を閉じる
		ViewController.getInstance().closeContentsPopUp();

		//新たにポップアップ表示する
		if(mUnityTouchEventSwitchFlag){
			ViewController.getInstance().showAnkiContentsPopupFromTouch(path);
		}else{
			ViewController.getInstance().showAnkiContentsPopup(path);
		}
		
		dao.closeDb();
	}

	/**
	 * Runs only for normal contents that have an EmanualItem. Both buttons are reset first, and
	 * then any button that setAnkiButton switched to an animation resource is started.
	 */
	public void setAnkiButtonState(){
		//DBにデータがあれば、取扱説明書ライブラリからの訪問と判定する
		if(mEmanualItem != null && !mIsAnki){
			setAnkiButton(true, mAnkiCautionButton, mEmanualItem.getmCautionsId());
			setAnkiButton(false, mAnkiWarnigButton, mEmanualItem.getmWarningId());

			if(isAnkiCautionAnime){ 
				((AnimationDrawable)mAnkiCautionButton.getDrawable()).start();
			}
			if(isAnkiWarningAnime){ 
				((AnimationDrawable)mAnkiWarnigButton.getDrawable()).start();
			}
		}
	}


	/**
	 * Worked case: the id is non-empty, selectCount returns 2 for the grade and there is no
	 * history row. The button ends up enabled, showing the animation resource, with its flag set
	 * for the caller to start. With a count of 0 it stays disabled and unselected.
	 */
	private void setAnkiButton(boolean isTyuui, ImageButton button, String id){
		AnkiHistoryDao ankiDao = new AnkiHistoryDao(mActivity,"carapp.db");
		ContentsGradeDao contentsGradeDao = new ContentsGradeDao(mActivity.getApplicationContext());
		String gradeId; 

		if(ViewController.getInstance().getCarInfo() == null){
			// "0" is the grade used when no car info is loaded.
			gradeId = "0"; 
		}else{
			gradeId = ViewController.getInstance().getCarInfo().arg.gradeId; 
		}

		// Every button starts disabled and is re-enabled only when its linked content exists for
		// the grade.
		button.setEnabled(false);

		if(isTyuui){
			// The old animation is stopped while the drawable is still the AnimationDrawable,
			// before setImageResource replaces it.
			if(isAnkiCautionAnime){
				((AnimationDrawable)button.getDrawable()).stop();
				isAnkiCautionAnime = false;
			}
		}else{
			if(isAnkiWarningAnime){
				((AnimationDrawable)button.getDrawable()).stop();
				isAnkiWarningAnime = false;
			}
		}
		button.setImageResource(isTyuui ? R.drawable.anki_button_tyuui_selector : R.drawable.anki_button_keikoku_selector);

		// A null or empty id leaves the button disabled and unselected.
		if(id != null && !"".equals(id)){ 
			int count = contentsGradeDao.selectCount(id, gradeId);
			if(count <= 0){
				button.setSelected(false);
			}else{
				button.setEnabled(true);
				// Rewires both buttons' listeners; setting a listener again replaces the previous
				// one.
				initAnkikButton();
				if(ankiDao.selectAnkiContentsHistory(id) == null){
					// This resource loads as an AnimationDrawable, which is what makes the casts
					// in setAnkiButtonState valid once the flag is set.
					button.setImageResource(isTyuui ? R.anim.attention_yellow_anim : R.anim.attention_red_anim);
					if(isTyuui){
						isAnkiCautionAnime = true;
					}else{
						isAnkiWarningAnime = true;
					}
				}else{
					button.setSelected(true);
				}
			}
		}else{
			button.setSelected(false);
		}
		ankiDao.closeDb();
		contentsGradeDao.closeDb();
	}


	/**
	 * mContentsId must be non-null here. An id ending in "C" gets the first text and any other id
	 * gets the second. A layout without a popupTitle view is left unchanged.
	 */
	private void setAnkiTitle(){
		String s;
		if(mContentsId.endsWith("C")){
			s = "警告";
		}else{
			s = "注意";
		}

		TextView view = (TextView)mLayout.findViewById(R.id.popupTitle);
		if(view != null){
			view.setText(s); 
		}
	}

	public ContentsWebView getContentsWebView() {
		return mContentsWebView;
	}

	/**
	 * Takes effect only if called before show, since both mainLogic and show read the flag.
	 */
	public void setUnityTouchEventSwitchFlag(boolean mUnityTouchEventSwitchFlag) {
		this.mUnityTouchEventSwitchFlag = mUnityTouchEventSwitchFlag;
	}

}
