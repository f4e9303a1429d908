/*
 * Sets up the information screen. mainLogic first finds all widgets, then configures them. The
 * usage and terms buttons open an HTML page in a popup WebView, and the footer link opens a URL
 * taken from the car data. Version texts come from ViewController. The catalog and portal buttons
 * launch other apps through two startUrlIntent overloads: an explicit ACTION_MAIN by package and
 * class when isInstallApp finds the package, otherwise an ACTION_VIEW on a store URI.
 */
package jp.melneren.carapp.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

/**
 * 情報画面クラス
 */
public class InformationView extends AbstractView{
	/** 「このAppの使い方」ボタン */
	private Button mHowtoButton = null;
	/** 「ご利用規約」ボタン */
	private Button mKiyakuButton = null;
	/** 「カタログアプリ」ボタン */
	private Button mCatalogButton = null;
	/** 「Toyota Portal」ボタン */
	private Button mPortalButton = null;
	/** アプリバージョンTextView */
	private TextView mAppVersionText = null;
	/** コンテンツバージョンTextView */
	private TextView mContentsVersionText = null;
	/** 下部のその他アプリリンク */
	private LinearLayout mOtherApp = null;

	/**
	 * コンストラクタ
	 */
	public InformationView(){
		// The tablet and phone layouts are expected to use the same widget ids, because
		// findViewParts looks them up without a device check.
		if(Util.isTablet()){
			mLayout = (ViewGroup)mInflater.inflate(R.layout.information_layout, null);
		}else{
			mLayout = (ViewGroup)mInflater.inflate(R.layout.information_layout_phone, null);
		}
	}

	/**
	 * 主な処理を行う。
	 */
	@Override
	protected void mainLogic() {
		//上記View初期化
		findViewParts();

		//View類への設定
		setupViewParts();
	}

	/**
	 * 上記View初期化
	 */
	private void findViewParts(){
		// Any id missing from the inflated layout leaves its field null, and setupViewParts would
		// then throw when it sets the listener or text.
		mHowtoButton = (Button) mLayout.findViewById(R.id.infomationHowtoButton);
		mKiyakuButton = (Button) mLayout.findViewById(R.id.infomationKiyakuButton);
		mCatalogButton = (Button) mLayout.findViewById(R.id.infomationCatalogButton);
		mPortalButton = (Button) mLayout.findViewById(R.id.infomationPortalButton);
		mAppVersionText = (TextView) mLayout.findViewById(R.id.InfomationVersion);
		mContentsVersionText = (TextView) mLayout.findViewById(R.id.InfomationContentsVersion);
		mOtherApp = (LinearLayout)mLayout.findViewById(R.id.infomationOtherApp);
	}

	/**
	 * View類への設定
	 */
	private void setupViewParts(){
		//  「このAppの使い方」ボタン設定
		mHowtoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWebView("このAppの使い方", Util.getHowtoHtmlPath());
			}
		});
		//  「ご利用規約」ボタン設定
		mKiyakuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWebView("ご利用規約", Util.getKiyakuHtmlPath());
			}
		});
		//  「カタログアプリ」ボタン設定
		if("".equals(mViewController.getCarDataJson().getPackageCatalogApp()) ||
				"".equals(mViewController.getCarDataJson().getClassCatalogApp())){
			// Only an empty string hides the button: a null package or class name leaves it
			// visible. GONE also frees its space in the layout.
			mCatalogButton.setVisibility(View.GONE);
		}else{

			mCatalogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					catalogAppStart();
				}
			});
		}
		//  「Portalアプリ」ボタン設定
		mPortalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				portalAppStart();
			}
		});
		//  App Version設定
		mAppVersionText.setText("App Version " + mViewController.getAppVersion());
		//  Contents Version設定
		mContentsVersionText.setText("Contents Version " + mViewController.getContentsVersion());

		// Reads the URL from the car data at click time, and startUrlIntent ignores it if it is
		// null or empty.
		mOtherApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUrlIntent(mViewController.getCarDataJson().getUrlToyotaApp());
			}
		});
	}

	/**
	 * インストール済みのAppかチェックする。
	 * @param packageName 起動検索をするアプリのpackageName。
	 * @return true : インストール済み　、 false：未インストール
	 */
	private boolean isInstallApp(String packageName){
		boolean isInstalled = false;
		// A null or empty name returns false without querying the PackageManager.
		if(packageName != null && !"".equals(packageName)){
			PackageManager pm = mActivity.getPackageManager();
			List<ApplicationInfo> appInfoList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			for(ApplicationInfo appInfo : appInfoList){
				// Compares against processName, which by Android's default equals the package name
				// unless the app declares a different process.
				if(packageName.equals(appInfo.processName)){
					isInstalled = true;
					break;
				}
			}
		}
		return isInstalled;
	}

	/**
	 * ＷＥＢビュー表示
	 */
	private void showWebView(String title, String path){

		// Two layouts are inflated: popupLayout holds the title, WebView and close button, and
		// layout is the window frame that openPopUp receives together with it.
		ViewGroup popupLayout = null;

		if(Util.isTablet()){
			popupLayout = (ViewGroup)mInflater.inflate(R.layout.information_popup_layout, null);
		}else{
			popupLayout = (ViewGroup)mInflater.inflate(R.layout.information_popup_layout_phone, null);
		}

		TextView popupTitle = (TextView) popupLayout.findViewById(R.id.popupTitle);
		popupTitle.setText(title);

		final WebView webView = (WebView) popupLayout.findViewById(R.id.webView);
		ViewGroup layout = null;
		if(Util.isTablet()){
			layout = (ViewGroup)mActivity.getLayoutInflater().inflate(R.layout.popup_window_layout, null);
		}else{
			layout = (ViewGroup)mActivity.getLayoutInflater().inflate(R.layout.popup_window_layout_phone, null);
		}

		mViewController.openPopUp(layout, popupLayout);

		Button closeButton = (Button) popupLayout.findViewById(R.id.closeButton);
		// Final copy so the anonymous close listener can capture the frame.
		final ViewGroup fLayout = layout;
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mViewController.closePopUp(fLayout);

				// The WebView is destroyed when the popup closes, so it cannot be reused; every
				// showWebView inflates a new one.
				clearWebView(webView);
			}
		});

		// JavaScript is enabled before loadUrl so the loaded page runs with it from the start.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(path);
	}

	/**
	 * WebViewをクリアする。
	 */
	private void clearWebView(WebView webView){
		SLog.d("clearWebView call");
		if(webView != null){
			SLog.d("webview clear!");
	        // Loading is stopped and both clients are detached before destroy, so no callbacks
	        // reach this screen afterwards.
	        webView.stopLoading();
	        webView.setWebChromeClient(null);

	        webView.setWebViewClient(null);

	        webView.destroy();
		}
	}

	/**
	 * カタログアプリを起動する。（インストールされていれば）
	 */
	private void catalogAppStart(){
		// インストールチェックが有効かつインストール済みの場合 → 起動
		// それ以外 → カタログアプリのマーケットページを開く
		if(!Util.getResBoolean(R.bool.catalogapp_install_check_valid) ||
				(Util.getResBoolean(R.bool.catalogapp_install_check_valid) && 
						!isInstallApp(mViewController.getCarDataJson().getPackageCatalogApp()))){
			// Reached when the install check is turned off or the package is not found. Example:
			// with catalogapp_install_check_valid false, the store page opens even if the app is
			// installed.
			String catalogApUrl = "market://details?id=" + mViewController.getCarDataJson().getPackageCatalogApp();
			startUrlIntent(catalogApUrl);
		}else{
			startUrlIntent(mViewController.getCarDataJson().getPackageCatalogApp(), mViewController.getCarDataJson().getClassCatalogApp());
		}
	}

	/**
	 * トヨタポータルアプリを起動する。
	 */
	private void portalAppStart(){
		// Fixed package and entry activity; if the package is not installed, the store page for it
		// opens instead.
		final String portalAppPackageName = "jp.melneren.app.ToyotaPortalApp";
		final String portalAppIntentClassName = "jp.melneren.app.ToyotaPortalApp.SplashActivity";
		if(!isInstallApp(portalAppPackageName)){
			final String portalAppUrl = "market://details?id=" + portalAppPackageName;
			startUrlIntent(portalAppUrl);
		}else{
			startUrlIntent(portalAppPackageName, portalAppIntentClassName);
		}
	}

	/**
	 * URLを指定してActivityを起動する。
	 * @param appUrl アプリのURL
	 */
	private void startUrlIntent(String appUrl){
		// A null or empty URL, or a missing activity, makes this return without doing anything.
		// A link that no app on the device opens is logged, like a missing app below.
		if(appUrl != null && !"".equals(appUrl) && mActivity != null){
			// Uri.parse does not validate, so a malformed URL only fails at startActivity, which
			// reports it as ActivityNotFoundException if no app handles it.
			Uri uri = Uri.parse(appUrl);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			try {
				mActivity.startActivity(i);
			} catch (ActivityNotFoundException e) {
				SLog.e("リンクを開くアプリが存在しません。");
				e.printStackTrace();
			}
		}
	}

	/**
	 * パッケージ/クラスを指定してActivityを起動する。
	 * @param packageName 起動検索をするアプリのpackageName。
	 * @param intentClassName 起動するInyentに紐付けられているクラス。
	 */
	private void startUrlIntent(String packageName, String intentClassName){
		// Explicit component intent started in its own task. Every exception is caught and logged,
		// so a missing activity does not crash the screen.
		Intent intent = new Intent();
		intent.setClassName(packageName, intentClassName);
		intent.setAction(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mActivity.startActivity(intent);
		} catch (Exception e) {
			SLog.e("呼び出し先アプリのActivityが存在しません。");
			e.printStackTrace();
		}
	}
}
