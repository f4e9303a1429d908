/*
 * Drives a hidden WebView whose page scripts keep car configuration data in localStorage, and
 * passes their answers back to native callers. Each request becomes a javascript: URL pushed onto
 * a shared queue guarded by mLockObject; only the head entry runs, and the bridge's
 * endJavascriptCallBack removes it and starts the next one. Data requests first store the caller's
 * callback interface in a field, then run a script that builds a query-string URL and hands it to
 * window.JsProxy.shouldOverrideUrlLoading, and the matching result method below passes the values
 * to the stored interface. init must run before any request so that mWebView exists. A generation
 * switch builds a second WebView and keeps the previous one in mTempWebView until agreeGeneration
 * or cancelGeneration decides which to keep.
 */
package jp.melneren.carapp.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;
import jp.melneren.carapp.unityinterface.view.AlertView;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.webview.IF.AlertViewInterface;
import jp.melneren.carapp.webview.IF.ChangeCompleteInterface;
import jp.melneren.carapp.webview.IF.InitCarDataInterface;
import jp.melneren.carapp.webview.IF.InitLocalStorageInterface;
import jp.melneren.carapp.webview.IF.JavascriptCallBackInterface;
import jp.melneren.carapp.webview.IF.MoreCustomizeInterface;
import jp.melneren.carapp.webview.IF.UpdateCarInfoNativeInterface;
import jp.melneren.carapp.webview.IF.UpdateCarInfoUnityInterface;

/**
 * WebViewのlocalStorageにアクセスするためのクラス
 */
public class LocalStorageOperation implements AlertViewInterface, JavascriptCallBackInterface {

	/** localstorageのファイル名 */
	public static final String LOCAL_STORAGE_NAME = "localstorage";

	/** ゲームオブジェクト名 */
	private String mGameObjectName = null;

	/** シングルトン */
	private static LocalStorageOperation mInstance = new LocalStorageOperation();

	/** 最後のjavascriptメソッドを保持 */
	private ChangeCompleteInterface.parameterValue mLastCallJavascriptMethod;

	/** アクティビティ */
	private Activity mActivity = null;

	/** JavaScript実行用WebView */
	private WebView mWebView = null;

	/** 一時WebView */
	private WebView mTempWebView = null;

	/** javascriptパス：初期化 */
	private final String INIT_LOCAL_STORAGE_HTML_PATH = "contents/root/html/init.html";

	/** JSファイルにバインドするオブジェクト名 */
	private final String JSPROXY_NAME = "JsProxy";

	/** InitInterface */
	private InitLocalStorageInterface mInitLocalStorageInterface = null;

	/** UpdateCarInfoNativeInterface */
	private UpdateCarInfoNativeInterface mUpdateCarInfoNativeInterface = null;

	/** UpdateCarInfoUnityInterface */
	private UpdateCarInfoUnityInterface mUpdateCarInfoUnityInterface = null;

	/** UpdateCarInfoInterface */
	private InitCarDataInterface mInitCarDataInterface = null;

	/** ChangeCompleteInterface */
	private ChangeCompleteInterface mChangeCompleteInterface = null;

	/** ok処理を保持する */
	private String mOkHandler = null;

	/** キャンセル処理を保持する */
	private String mCancelHandler = null;

	/** ロックオブジェクト */
	private Object mLockObject = new Object();

	/** MoreCustomizeInterface */
	private MoreCustomizeInterface mMoreCustomizeInterface = null;

	/**
     * コンストラクタ.
     */
	private LocalStorageOperation() {
		// The singleton is built when the class is initialized, so
		// ViewController.getCommonActivity must already return the activity on first access of
		// this class; every later runOnUiThread call goes through this activity.
		ViewController viewCnt = ViewController.getInstance();
		mActivity = viewCnt.getCommonActivity();
	}

	/**
     * インスタンス生成
     *
     * @return thisインスタンス.
     */
    public static LocalStorageOperation getInstance() {
		// Always the same eagerly created instance, so all callers share one queue, one WebView
		// and one set of stored callback interfaces.
		return mInstance;
	}

    /**
     * 初期化を行う。
     */
    @SuppressLint("SetJavaScriptEnabled")
	public void init(String gameObjectName) {
    	// Kept so that showAlertView can hand the game object name to each AlertView it creates.
    	mGameObjectName = gameObjectName;

    	// WebView生成
    	final LocalStorageOperationWebViewClient localStorageOperationWebViewClient =
    			new LocalStorageOperationWebViewClient(this);

		// A single bridge object registered under JAVASCRIPT_INTERFACE_STRING; its
		// endJavascriptCallBack is what advances the script queue, so without it only the first
		// queued script would ever run.
		final JavascriptInterface javascriptInterface =
				new JavascriptInterface(this);

		// The WebView has to be created and configured on the UI thread, so mWebView stays null
		// until this runnable has run; a request queued before then has no WebView to load into.
		mActivity.runOnUiThread(new Runnable() {
            public void run() {

            	mWebView = createCommonWebView();

        		SLog.d("JavaScriptインターフェースを設定");
        		// Exposes the client's proxy to page scripts as window.JsProxy, which every data
        		// request script calls with its result URL.
        		mWebView.addJavascriptInterface(localStorageOperationWebViewClient.getJsProxy(), JSPROXY_NAME);
				mWebView.addJavascriptInterface(javascriptInterface, JAVASCRIPT_INTERFACE_STRING);
				// The same client object supplies the JsProxy above and receives the page-load
				// events of this WebView.
				mWebView.setWebViewClient(localStorageOperationWebViewClient);
            }
        });
	}

	/**
	 * 引数のJavaScriptの処理をキューに追加し、実行キューにある処理がない場合、実行する。
	 * キューの最大数は設けない。
	 *
	 * @param javascript 追加するJavaScriptの処理内容
	 */
	private void javascriptAddQueueExecute(String javascript) {
		SLog.d("-----javascript start-----");
		SLog.d(javascript);
		SLog.d("-----javascript end-----");

		// Adding and the size check hold the lock together, so a script that ends in between
		// cannot start the new entry a second time.
		synchronized (mLockObject) {
			javascriptExecuteQueueAdd(javascript);
			// Runs inside the caller's lock: with an empty queue, adding A gives size 1 and A
			// starts at once; adding B while A runs gives size 2, so B waits for A's end callback.
			javascriptExecutForJava();
		}
	}

	/**
	 * 引数のメッセージをキューに追加する。
	 * @param javascriptString 引数のJavaScriptキュー
	 */
	private void javascriptExecuteQueueAdd(String javascriptString) {
		SLog.d("javascriptExecuteQueueAdd call.");
		synchronized (mLockObject) {
			mJavascriptExecuteQueue.add(javascriptString);
		}
	}

	/**
	 * 実行キューの実行数が１件の場合、実行する
	 */
	private void javascriptExecutForJava() {
		// A size of exactly 1 means the queue was empty before this add, so nothing is in flight
		// and the new head must be started here; any larger size means a running script will start
		// it later.
		if (mJavascriptExecuteQueue.size() == 1) {
			javascriptExecute();
		}
	}

	/**
	 * javascriptを実行する。キュー単位毎に処理済を通達する。
	 */
	@Override
	public void javascriptExecute() {
		synchronized (mLockObject) {
			// mLockObject is reentrant for the same thread, so this is safe when called from
			// javascriptAddQueueExecute or from endJavascriptCallBack, which already hold the
			// lock.
			javascriptExec();
		}
	}

	/**
	 * javascriptのキューの処理を行う
	 */
	private void javascriptExec() {
		// Only reads the head without removing it; the entry stays at index 0 until
		// endJavascriptCallBack removes it, which is what blocks new entries from starting in the
		// meantime.
		final StringBuffer javascript = new StringBuffer();
		javascript.append(mJavascriptExecuteQueue.get(0));
		// 末尾が「;」で終わっていない場合、 「;」を追加
		if(!javascript.toString().endsWith(";")) {
			javascript.append(";");
		}
		
		SLog.d("javascript exec" + mJavascriptExecuteQueue.size() + ": " + javascript + JAVASCRIPT_INTERFACE_STRING + "." + JAVASCRIPT_EXEC_END_CALLBACK_METHOD_NAME);
		
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The end callback is appended after the script, e.g.
				// "javascript:selectGrade('G1')" becomes "javascript:selectGrade('G1');" followed
				// by the bridge call, so the bridge is told once the script's statements have run;
				// the loadUrl itself is posted to the UI thread because WebView calls must happen
				// there.
				mWebView.loadUrl(javascript + JAVASCRIPT_INTERFACE_STRING + "." + JAVASCRIPT_EXEC_END_CALLBACK_METHOD_NAME);
			}
		});
	}

	/**
	 * 共通Webviewを作成する。
	 * @return JavaScriptとlocalStorageを有効にしたWebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private WebView createCommonWebView() {
		// Built on the application context, so the WebView does not hold a reference to the
		// activity itself.
		final WebView webView = new WebView(mActivity.getApplicationContext());

		// ローカルストレージを有効にする。
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// DOM storage is what gives the page scripts localStorage; without it every read and write
		// of car data in the scripts would have nowhere to go.
		webSettings.setDomStorageEnabled(true);

		// localStorageディレクトリ設定
		String databasePath =
				mActivity.getApplicationContext().getDir(LOCAL_STORAGE_NAME, Context.MODE_PRIVATE).getPath();
		// getDir creates the private "localstorage" directory if it is missing, and its path is
		// given to the WebView as its database location.
		webSettings.setDatabasePath(databasePath);

		return webView;
	}

	/**
	 * localStorage内に初期データがない場合、初期化処理を行う。
	 * @param callBackInterface
	 */
	public void initLocalStorage(InitLocalStorageInterface callBackInterface) {
		// A null callback only logs, and the init page is not loaded at all.
		if (callBackInterface == null) {
			SLog.e("callBackInterface is null");
		} else {
			// Stored so that endInitLocalStorage and changeGenerationInitCallBack can report back
			// later; a second call replaces the earlier interface.
			mInitLocalStorageInterface = callBackInterface;
	        mActivity.runOnUiThread(new Runnable() {
	            public void run() {
	            	// initメソッドを読込
            		ContentsPathDirectory instance = ContentsPathDirectory.getInstance();
            		// Loads init.html from the current contents root; the "#InitReadEnd" fragment
            		// marks this as the first-time load, unlike the "#InitGenerationReadEnd" load
            		// in newGenerationInitCallback.
            		mWebView.loadUrl("file://" + instance.GetContentsRootPath() + INIT_LOCAL_STORAGE_HTML_PATH + "#InitReadEnd");
	            }
			});
		}
	}

	/**
	 * WebViewによる初期化処理が完了した時に呼び出される。
	 */
	protected void initReadEnd() {

		// jsonファイルの読込
		ContentsPathDirectory instance = ContentsPathDirectory.getInstance();
		// Path is the contents root plus the fixed relative path of the web JSON, the same
		// relative path used for generation switches.
		String webJson = Util.readLocalFile(instance.GetContentsRootPath() + "contents/root/jsonData/tcv_web.json");

		// If the file cannot be read, nothing is sent to the page and no further step follows from
		// here.
		if (webJson != null) {
			// This loadUrl goes straight to the WebView, outside the queue, so no end callback is
			// appended and the queue is not advanced by it; the JSON goes through
			// Util.escapeDoubleQuotation before it is placed inside the double-quoted second
			// argument.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// javascriptを実行し、CodeとJsonファイルをlocalstrageに保存
					mWebView.loadUrl("javascript:" + javascriptFunctionName.INIT_LOCAL_STORAGE.toString()
							+ "(\"" + ViewController.getInstance().getGenerationCode() + "\", \""
							+ Util.escapeDoubleQuotation(webJson)
							+ "\");");
				}
				});
		}
	}

	/**
	 * initLocalStorage処理終了時の動作
	 * @param carInfo 車種情報
	 */
	protected void endInitLocalStorage(String carInfo) {
		// Relays the result to the interface stored by initLocalStorage.
		mInitLocalStorageInterface.endInitLocalStorage(carInfo);
	}

	/**
	 * フッターのデータを取得するコール
	 * @param initCarDataInterface
	 */
	public void initFooterViewData(InitCarDataInterface initCarDataInterface) {
		if (initCarDataInterface == null) {
			SLog.e("UpdateCarInfoInterface is null");
		} else {
			// The script builds, in the page, url = scheme + methodName + "?GRADE=" + gradeName +
			// "&COLOR=" + colorName + "&JSON=" + colorPartsJson (names shown schematically); each
			// fragment ends in an open "+" so the next fragment continues the same JavaScript
			// expression.
			mInitCarDataInterface = initCarDataInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.INIT_FOOTER_VIEW_DATA.toString() + "\";";
			// gradeName
			String getGradeNameLine = "var gradeName = " + javascriptFunctionName.GET_NOW_GRADE_NAME.toString() + "();";
			// カラーE名称
			String getColorEName = "var colorName = " + javascriptFunctionName.GET_NOW_COLOR_E_NAME.toString() + "();";
			// カラーJSON
			String getColorPartsJson = "var colorPartsJson = " + javascriptFunctionName.GET_E_COLOR_STR_LS.toString() + "();";
			// gradeName
			String paramGradeName = LocalStorageOperationWebViewClient.parameterName.GRADE_NAME.toString() + "=\" + gradeName + ";
			// カラーE名称
			String paramColorEName = "\"&" + LocalStorageOperationWebViewClient.parameterName.COLOR_NAME.toString() + "=\" + colorName + ";
			// カラーJSON
			String paramColorJson = "\"&" + LocalStorageOperationWebViewClient.parameterName.COLOR_NAME_JSON.toString() + "=\" + colorPartsJson;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getGradeNameLine
					+ getColorEName
					+ getColorPartsJson
					+ "var url = schemaName + methodName + \"?"
					+ paramGradeName
					+ paramColorEName
					+ paramColorJson
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}

	/**
	 * フッターのデータを取得する成功時のコール
	 * @param gradeName Unity/native
	 * @param colorName Unity/native
	 * @param colorPartsJson Unity
	 */
	protected void initFooterViewData(String gradeName, String colorName, String colorPartsJson) {
		// Uses the interface stored by the public initFooterViewData; the field is not cleared
		// afterwards.
		mInitCarDataInterface.getInitCarDataCallBack(gradeName, colorName, colorPartsJson);
	}

	/**
	 * 車種切り替え時、Unityに必要な車種データを取得するコール
	 * @param updateCarInfoInterface
	 */
	public void updateCarDataUnity(UpdateCarInfoUnityInterface updateCarInfoInterface) {
		SLog.d("updateCarDataUnity call.");

		if (updateCarInfoInterface == null) {
			SLog.e("UpdateCarInfoInterface is null");
		} else {
			// Stored for updateCarDataUnity(String); a later call replaces it, so the answer goes
			// to whichever interface was stored last.
			mUpdateCarInfoUnityInterface = updateCarInfoInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.GET_CAR_DATA_UNITY.toString() + "\";";
			// CARデータ
			String getCarDataJson = "var carDataJson = " + javascriptFunctionName.GET_SELECTED_CAR_JSON_STR_LS.toString() + "();";
			// CARデータ
			String paramCarInfo = LocalStorageOperationWebViewClient.parameterName.CAR_INFO.toString() + "=\" + carDataJson;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getCarDataJson
					+ "var url = schemaName + methodName + \"?"
					+ paramCarInfo
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}

	/**
	 * 外装カメラ時、NativeScriptに必要な車種データを取得するコール
	 * @param updateCarInfoInterface
	 */
	public void updateExteriorCarDataNative(UpdateCarInfoNativeInterface updateCarInfoInterface) {
		if (updateCarInfoInterface == null) {
			SLog.e("UpdateCarInfoInterface is null");
		} else {
			// Shares mUpdateCarInfoNativeInterface with the other native requests below; each of
			// them overwrites it, and updateCarDataNative clears it after one answer.
			mUpdateCarInfoNativeInterface = updateCarInfoInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.GET_CAR_DATA_NATIVE.toString() + "\";";
			// gradeName
			String getGradeNameLine = "var gradeName = " + javascriptFunctionName.GET_NOW_GRADE_NAME.toString() + "();";
			String getColorEName = "var colorName = " + javascriptFunctionName.GET_NOW_COLOR_E_NAME.toString() + "();";
			String getColorPartsJson = "var colorPartsJson = " + javascriptFunctionName.GET_E_COLOR_STR_LS.toString() + "();";
			// The trailing "+" after gradeName joins this fragment to the next one inside the
			// generated JavaScript expression.
			String paramGradeName = LocalStorageOperationWebViewClient.parameterName.GRADE_NAME.toString() + "=\" + gradeName +";
			String paramColorEName = "\"&" + LocalStorageOperationWebViewClient.parameterName.COLOR_NAME.toString() + "=\" + colorName +";
			String paramColorJson = "\"&" + LocalStorageOperationWebViewClient.parameterName.COLOR_NAME_JSON.toString() + "=\" + colorPartsJson;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getGradeNameLine
					+ getColorEName
					+ getColorPartsJson
					+ "var url = schemaName + methodName + \"?"
					+ paramGradeName
					+ paramColorEName
					+ paramColorJson
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}

	/**
	 * 内装カメラ時、NativeScriptに必要な車種データを取得するコール
	 * @param updateCarInfoInterface
	 */
	public void updateInteriorCarDataNative(UpdateCarInfoNativeInterface updateCarInfoInterface) {
		if (updateCarInfoInterface == null) {
			SLog.e("UpdateCarInfoInterface is null");
		} else {
			// Same method name in the URL as the exterior request, so updateCarDataNative cannot
			// tell the two apart; only the color functions differ.
			mUpdateCarInfoNativeInterface = updateCarInfoInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.GET_CAR_DATA_NATIVE.toString() + "\";";
			// gradeName
			String getGradeNameLine = "var gradeName = " + javascriptFunctionName.GET_NOW_GRADE_NAME.toString() + "();";
			// Interior color name and interior color parts JSON are read instead of the exterior
			// ones.
			String getColorIName = "var colorName = " + javascriptFunctionName.GET_NOW_COLOR_I_NAME.toString() + "();";
			String getColorPartsJson = "var colorPartsJson = " + javascriptFunctionName.GET_I_COLOR_STR_LS.toString() + "();";
			String paramGradeName = LocalStorageOperationWebViewClient.parameterName.GRADE_NAME.toString() + "=\" + gradeName +";
			String paramColorIName = "\"&" + LocalStorageOperationWebViewClient.parameterName.COLOR_NAME.toString() + "=\" + colorName +";
			String paramColorJson = "\"&" + LocalStorageOperationWebViewClient.parameterName.COLOR_NAME_JSON.toString() + "=\" + colorPartsJson;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getGradeNameLine
					+ getColorIName
					+ getColorPartsJson
					+ "var url = schemaName + methodName + \"?"
					+ paramGradeName
					+ paramColorIName
					+ paramColorJson
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}

	/**
	 * 内装カメラ時、NativeScriptに必要な車種データを取得するコール
	 * @param updateCarInfoInterface
	 */
	public void switchInteriorViewData(UpdateCarInfoNativeInterface updateCarInfoInterface) {
		if (updateCarInfoInterface == null) {
			SLog.e("UpdateCarInfoInterface is null");
		} else {
			// Unlike updateInteriorCarDataNative, no grade name is requested here.
			mUpdateCarInfoNativeInterface = updateCarInfoInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.GET_CAR_DATA_NATIVE.toString() + "\";";
			// カラー名
			String getColorIName = "var colorName = " + javascriptFunctionName.GET_NOW_COLOR_I_NAME.toString() + "();";
			String getColorPartsJson = "var colorPartsJson = " + javascriptFunctionName.GET_I_COLOR_STR_LS.toString() + "();";
			// No leading "&" because this is the first parameter after "?", e.g. "?COLOR=" +
			// colorName + "&JSON=" + colorPartsJson.
			String paramColorIName = LocalStorageOperationWebViewClient.parameterName.COLOR_NAME.toString() + "=\" + colorName +";
			String paramColorJson = "\"&" + LocalStorageOperationWebViewClient.parameterName.COLOR_NAME_JSON.toString() + "=\" + colorPartsJson;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getColorIName
					+ getColorPartsJson
					+ "var url = schemaName + methodName + \"?"
					+ paramColorIName
					+ paramColorJson
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}

	/**
	 * 外装カメラ時、NativeScriptに必要な車種データを取得するコール
	 * @param updateCarInfoInterface
	 */
	public void switchExteriorViewData(UpdateCarInfoNativeInterface updateCarInfoInterface) {
		if (updateCarInfoInterface == null) {
			SLog.e("UpdateCarInfoInterface is null");
		} else {
			// Exterior counterpart of switchInteriorViewData: same URL shape, exterior color
			// functions.
			mUpdateCarInfoNativeInterface = updateCarInfoInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.GET_CAR_DATA_NATIVE.toString() + "\";";
			// カラー名
			String getColorEName = "var colorName = " + javascriptFunctionName.GET_NOW_COLOR_E_NAME.toString() + "();";
			String getColorPartsJson = "var colorPartsJson = " + javascriptFunctionName.GET_E_COLOR_STR_LS.toString() + "();";
			// First query parameter, so it starts without "&".
			String paramColorEName = LocalStorageOperationWebViewClient.parameterName.COLOR_NAME.toString() + "=\" + colorName +";
			String paramColorJson = "\"&" + LocalStorageOperationWebViewClient.parameterName.COLOR_NAME_JSON.toString() + "=\" + colorPartsJson;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getColorEName
					+ getColorPartsJson
					+ "var url = schemaName + methodName + \"?"
					+ paramColorEName
					+ paramColorJson
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}


	/**
	 * 外装色更新時、javascriptからカラーパラメータを受け取る処理
	 *
	 * @param updateCarInfoInterface UpdateCarInfoインターフェース
	 */
	public void updateExteriorColor(UpdateCarInfoNativeInterface updateCarInfoInterface) {
		// Only the color name is sent, so updateCarDataNative gets no grade name and no color
		// parts JSON for this request.
		SLog.d("updateExteriorColor call.");

		if (updateCarInfoInterface == null) {
			SLog.e("UpdateCarInfoInterface is null");
		} else {
			// The URL carries a single parameter, ending the expression with ";" right after
			// colorName.
			mUpdateCarInfoNativeInterface = updateCarInfoInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.GET_CAR_DATA_NATIVE.toString() + "\";";
			// カラー名
			String getColorNameLine = "var colorName = " + javascriptFunctionName.GET_NOW_COLOR_E_NAME.toString() + "();";
			// カラー名
			String paramColorName = LocalStorageOperationWebViewClient.parameterName.COLOR_NAME.toString() + "=\" + colorName;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getColorNameLine
					+ "var url = schemaName + methodName + \"?"
					+ paramColorName
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}

	/**
	 * 内装色更新時、javascriptからカラーパラメータを受け取る処理
	 *
	 * @param updateCarInfoInterface UpdateCarInfoインターフェース
	 */
	public void updateInteriorColor(UpdateCarInfoNativeInterface updateCarInfoInterface	) {
		if (updateCarInfoInterface == null) {
			SLog.e("UpdateCarInfoInterface is null");
		} else {
			// Interior counterpart of updateExteriorColor, with only the current interior color
			// name in the URL.
			mUpdateCarInfoNativeInterface = updateCarInfoInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.GET_CAR_DATA_NATIVE.toString() + "\";";
			// カラー名
			String getColorNameLine = "var colorName = " + javascriptFunctionName.GET_NOW_COLOR_I_NAME.toString() + "();";
			// カラー名
			String paramColorName = LocalStorageOperationWebViewClient.parameterName.COLOR_NAME.toString() + "=\" + colorName;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getColorNameLine
					+ "var url = schemaName + methodName + \"?"
					+ paramColorName
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}

	/**
	 * Records E_COLOR as the last selection, so changeComplete forwards only a completion of that
	 * type, then queues selectBodycolor with the code in single quotes; with code "X1" the entry
	 * is "javascript:selectBodycolor('X1');". A null interface only logs and queues nothing.
	 */
	public void selectBodycolor(String exteriorColorCode
			, ChangeCompleteInterface changeCompleteInterface) {
		SLog.d("selectBodycolor");
		if (changeCompleteInterface == null) {
			SLog.e("SelectCarDataInterface is null");
		} else {
			mChangeCompleteInterface = changeCompleteInterface;
			// 最後に呼び出したメソッド
			mLastCallJavascriptMethod = ChangeCompleteInterface.parameterValue.E_COLOR;

			// javascriptを作成
			String javascript = javascriptFunctionName.SELECT_BODYCOLOR
					+ "('" + exteriorColorCode + "');";
			// The same interface field is shared with selectInteriorcolor, selectOption and
			// selectGrade, so the most recent selection decides who receives changeComplete.
			javascriptAddQueueExecute("javascript:" + javascript);
		}
	}

	/**
	 * Same flow as selectBodycolor but records I_COLOR and calls selectInteriorcolor.
	 */
	public void selectInteriorcolor(String interiorColorCode
			, ChangeCompleteInterface changeCompleteInterface) {
		SLog.d("selectInteriorcolor");
		if (changeCompleteInterface == null) {
			SLog.e("SelectCarDataInterface is null");
		} else {
			mChangeCompleteInterface = changeCompleteInterface;
			// 最後に呼び出したメソッド
			mLastCallJavascriptMethod = ChangeCompleteInterface.parameterValue.I_COLOR;

			// javascriptを作成
			String javascript = javascriptFunctionName.SELECT_INTERIORCOLOR
					+ "('" + interiorColorCode + "');";
			// A completion that still reports E_COLOR after this call no longer matches
			// mLastCallJavascriptMethod and is dropped by changeComplete.
			javascriptAddQueueExecute("javascript:" + javascript);
		}
	}

	/**
	 * もっとカスタマイズするのカーデータを取得する
	 *
	 * @param moreCustomizeInterface MoreCustomizeインターフェース
	 */
	public void getMoreCustomizeData(MoreCustomizeInterface moreCustomizeInterface) {
		if (moreCustomizeInterface == null) {
			SLog.e("moreCustomizeInterface is null");
		} else {
			// The parts list goes through encodeURIComponent before entering the URL, while the
			// grade and color names are concatenated as they are.
			mMoreCustomizeInterface = moreCustomizeInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.GET_MORE_CUSTOMIZE_TOP_VIEW_DATA.toString() + "\";";
			// gradeName
			String getGradeNameLine = "var gradeName = " + javascriptFunctionName.GET_NOW_GRADE_NAME.toString() + "();";
			// EカラーName
			String getExteriorColorName = "var exteriorColorName = " + javascriptFunctionName.GET_NOW_COLOR_E_NAME.toString() + "();";
			// IカラーName
			String getInteriorColorName = "var interiorColorName = " + javascriptFunctionName.GET_NOW_COLOR_I_NAME.toString() + "();";
			// パーツリスト
			String getPartsListStr = "var partsListStrings = encodeURIComponent(" + javascriptFunctionName.GET_PARTS_LIST_STR.toString() + "());";
			// gradeName
			String paramGradeName = LocalStorageOperationWebViewClient.parameterName.GRADE_NAME.toString() + "=\" + gradeName +";
			// EカラーName
			String paramExteriorColorName = "\"&" + LocalStorageOperationWebViewClient.parameterName.EXTERIOR_COLOR_NAME.toString() + "=\" + exteriorColorName +";
			// IカラーName
			String paramInteriorColorName = "\"&" + LocalStorageOperationWebViewClient.parameterName.INTERIOR_COLOR_NAME.toString() + "=\" + interiorColorName +";
			// パーツリスト
			String paramPartsListStr = "\"&" + LocalStorageOperationWebViewClient.parameterName.PARTS_LIST_STRINGS.toString() + "=\" + partsListStrings;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getGradeNameLine
					+ getExteriorColorName
					+ getInteriorColorName
					+ getPartsListStr
					+ "var url = schemaName + methodName + \"?"
					+ paramGradeName
					+ paramExteriorColorName
					+ paramInteriorColorName
					+ paramPartsListStr
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}

	/**
	 * もっとカスタマイズするのカーデータを取得するコール成功時の動作
	 * @param gradeName Unity/native
	 * @param exteriorColorName Unity/native
	 * @param interiorColorName Unity/native
	 * @param partsListJson Unity
	 */
	protected void getMoreCustomizeTopViewData(String gradeName, String exteriorColorName, String interiorColorName, String partsListJson) {
		// All four values must be non-null; if any is missing only an error is logged and the
		// stored interface stays registered.
		if (gradeName == null || exteriorColorName == null || interiorColorName == null || partsListJson == null) {
			SLog.e("param is error");
		} else {
			if (mMoreCustomizeInterface == null) {
				SLog.e("mMoreCustomizeInterface is null");
			} else {
				// The four callbacks are called in this fixed order on the same interface.
				mMoreCustomizeInterface.getGradeNameCallBack(gradeName);
				mMoreCustomizeInterface.getExteriorColorNameCallBack(exteriorColorName);
				mMoreCustomizeInterface.getInteriorColorNameCallBack(interiorColorName);
				mMoreCustomizeInterface.getIndexViewPartsListStr(partsListJson);

				// Cleared after one delivery, so a second answer without a new request is only
				// logged as a null interface.
				mMoreCustomizeInterface = null;
			}
		}
	}

	/**
	 * パーツ分類リストの取得指示
	 *
	 * @param moreCustomizeInterface MoreCustomizeインターフェース
	 */
	public void getPartsBunruiListStr(MoreCustomizeInterface moreCustomizeInterface) {
		if (moreCustomizeInterface == null) {
			SLog.e("moreCustomizeInterface is null");
		} else {
			// Shares mMoreCustomizeInterface with the other more-customize requests; whichever
			// request stored last receives the next answer.
			mMoreCustomizeInterface = moreCustomizeInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.GET_PARTS_BUNRUI_LIST_STR.toString() + "\";";
			// パーツ分類リスト
			String getPartsBunruiListStr = "var partsBunruiStrings = " + javascriptFunctionName.GET_PARTS_BUNRUI_LIST_STR.toString() + "();";
			// パーツリスト
			String getPartsListStr = "var partsListStrings = encodeURIComponent(" + javascriptFunctionName.GET_PARTS_LIST_STR.toString() + "());";
			// パーツ分類リスト
			String paramPartsBunruiListStr = LocalStorageOperationWebViewClient.parameterName.PARTS_BUNRUI_STRINGS.toString() + "=\" + partsBunruiStrings +";
			// パーツリスト
			String paramPartsListStr = "\"&" + LocalStorageOperationWebViewClient.parameterName.PARTS_LIST_STRINGS.toString() + "=\" + partsListStrings;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getPartsBunruiListStr
					+ getPartsListStr
					+ "var url = schemaName + methodName + \"?"
					+ paramPartsBunruiListStr
					+ paramPartsListStr
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}

	/**
	 * パーツ分類リストを取得するコール成功時の動作
	 * @param partsBunruiJson パーツ分類リストのJSON
	 * @param partsListJson パーツリストのJSON
	 */
	protected void getPartsBunruiStr(String partsBunruiJson, String partsListJson) {
		// Unlike getPartsListStr(String), a null JSON value is passed on without a check.
		if (mMoreCustomizeInterface == null) {
			SLog.e("mMoreCustomizeInterface is null");
		} else {
			mMoreCustomizeInterface.getOptionBunruiViewPartsBunruiStr(partsBunruiJson, partsListJson);

			// One-shot: the interface has to be stored again by a new request before another
			// answer is delivered.
			mMoreCustomizeInterface = null;
		}
	}

	/**
	 * オプション分類パーツリストの取得指示
	 *
	 * @param moreCustomizeInterface MoreCustomizeインターフェース
	 */
	public void getPartsListStr(MoreCustomizeInterface moreCustomizeInterface) {
		if (moreCustomizeInterface == null) {
			SLog.e("moreCustomizeInterface is null");
		} else {
			// The generated script assigns partsListStrings twice; the second, encoded assignment
			// replaces the first, so only the URI-encoded list goes into the URL.
			mMoreCustomizeInterface = moreCustomizeInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.GET_PARTS_LIST_STR.toString() + "\";";
			// パーツリスト
			String getPartsListStr = "var partsListStrings = " + javascriptFunctionName.GET_PARTS_LIST_STR.toString() + "();";
			// 文字列のエスケープ対応
			String encordePartsListStr = "var partsListStrings = encodeURIComponent(" + javascriptFunctionName.GET_PARTS_LIST_STR.toString() + "());";
			// パーツリスト
			String paramPartsListStr = LocalStorageOperationWebViewClient.parameterName.PARTS_LIST_STRINGS.toString() + "=\" + partsListStrings;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getPartsListStr
					+ encordePartsListStr
					+ "var url = schemaName + methodName + \"?"
					+ paramPartsListStr
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}

	/**
	 * オプション分類パーツリストを取得するコール成功時の動作
	 * @param partsListJson パーツリストのJSON
	 */
	protected void getPartsListStr(String partsListJson) {
		// Both the stored interface and the JSON must be non-null; otherwise only an error is
		// logged and the interface stays stored.
		if (mMoreCustomizeInterface == null) {
			SLog.e("mMoreCustomizeInterface is null");
		} else if (partsListJson == null) {
			SLog.e("partsListJson is null");
		} else {
			mMoreCustomizeInterface.getOptionViewPartsListStr(partsListJson);

			mMoreCustomizeInterface = null;
		}
	}

	/**
	 * オプション分類画面でオプションを選択する
	 *
	 * @param partsId パーツID
	 * @param changeCompleteInterface 変更完了処理インターフェース
	 */
	public void selectOption(String partsId, ChangeCompleteInterface changeCompleteInterface) {
		// A null interface is checked before a null parts ID, so the first applicable error is the
		// only one logged.
		if (changeCompleteInterface == null) {
			SLog.e("changeCompleteInterface is null");
		} else if (partsId == null) {
			SLog.e("gradeId is null");
		} else {
			mChangeCompleteInterface = changeCompleteInterface;
			// 最後に呼び出したメソッド
			mLastCallJavascriptMethod = ChangeCompleteInterface.parameterValue.OPTION;

			// javascriptを作成
			String javascript = javascriptFunctionName.SELECT_OPTION
					+ "('" + partsId + "');";
			// Records OPTION beforehand, so only an OPTION completion is passed to
			// changeOptionComplete.
			javascriptAddQueueExecute("javascript:" + javascript);
		}
	}

	/**
	 * グレード一覧の取得指示
	 *
	 * @param moreCustomizeInterface MoreCustomizeインターフェース
	 */
	public void getGradeListStr(MoreCustomizeInterface moreCustomizeInterface) {
		if (moreCustomizeInterface == null) {
			SLog.e("moreCustomizeInterface is null");
		} else {
			// Requests the grade list together with the selected car JSON in a single URL.
			mMoreCustomizeInterface = moreCustomizeInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.GRADE_LIST_STRINGS.toString() + "\";";
			// グレードリースト
			String getGradeListStr = "var gradeListStrings = " + javascriptFunctionName.GET_GRADE_LIST_STR.toString() + "();";
			// グレードリースト
			String paramGradeListStr = LocalStorageOperationWebViewClient.parameterName.GRADE_LIST_STRINGS.toString() + "=\" + gradeListStrings +";

			// 車種JSON取得
			String getCarInfoStr = "var carDataJson = " + javascriptFunctionName.GET_SELECTED_CAR_JSON_STR_LS.toString() + "();";
			// 車種JSON
			String paramCarInfoStr = "\"&" + LocalStorageOperationWebViewClient.parameterName.CAR_INFO.toString() + "=\" + carDataJson;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getGradeListStr
					+ getCarInfoStr
					+ "var url = schemaName + methodName + \"?"
					+ paramGradeListStr
					+ paramCarInfoStr
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}

	/**
	 * グレード一覧を取得するコール成功時の動作
	 * @param gradeListJson グレードリストのJSON
	 * @param carInfoJson 車種JSON
	 */
	public void getGradeListStr(String gradeListJson, String carInfoJson) {
		if (mMoreCustomizeInterface == null) {
			SLog.e("mMoreCustomizeInterface is null");
		} else if (gradeListJson == null) {
			SLog.e("gradeListJson is null");
		} else {

			// carInfoJson is passed on without a null check; only gradeListJson is required.
			mMoreCustomizeInterface.getGradeListCallBack(gradeListJson, carInfoJson);

			mMoreCustomizeInterface = null;
		}
	}
	
	/**
	 * グレードを選択する
	 *
	 * @param changeCompleteInterface 変更完了処理インターフェース
	 * @param gradeId グレードID
	 */
	public void selectGrade(ChangeCompleteInterface changeCompleteInterface, String gradeId) {
		if (changeCompleteInterface == null) {
			SLog.e("changeCompleteInterface is null");
		} else if (gradeId == null) {
			SLog.e("gradeId is null");
		} else {
			// Records GRADE so that changeComplete routes the matching completion to
			// changeGradeComplete.
			mChangeCompleteInterface = changeCompleteInterface;
			// 最後に呼び出したメソッド
			mLastCallJavascriptMethod = ChangeCompleteInterface.parameterValue.GRADE;

			// javascriptを作成
			String javascript = javascriptFunctionName.SELECT_GRADE
					+ "('" + gradeId + "');";
			// With gradeId "G1" the queued entry is "javascript:selectGrade('G1');".
			javascriptAddQueueExecute("javascript:" + javascript);
		}
	}

	/**
	 * Eカラーリストの取得指示
	 *
	 * @param moreCustomizeInterface MoreCustomizeインターフェース
	 */
	public void getExteriorColorStrLs(MoreCustomizeInterface moreCustomizeInterface) {
		if (moreCustomizeInterface == null) {
			SLog.e("moreCustomizeInterface is null");
		} else {
			// Requests the exterior color list under COLOR_NAME_JSON plus the selected car JSON.
			mMoreCustomizeInterface = moreCustomizeInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.GET_E_COLOR_STR_LS.toString() + "\";";
			// Eカラーリースト
			String getExteriorColorStr = "var colorPartsJson = " + javascriptFunctionName.GET_E_COLOR_STR_LS.toString() + "();";
			// Eカラーリースト
			String paramExteriorColorStr = LocalStorageOperationWebViewClient.parameterName.COLOR_NAME_JSON.toString() + "=\" + colorPartsJson +";

			// 車種JSON取得
			String getCarInfoStr = "var carDataJson = " + javascriptFunctionName.GET_SELECTED_CAR_JSON_STR_LS.toString() + "();";
			// 車種JSON
			String paramCarInfoStr = "\"&" + LocalStorageOperationWebViewClient.parameterName.CAR_INFO.toString() + "=\" + carDataJson;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getExteriorColorStr
					+ getCarInfoStr
					+ "var url = schemaName + methodName + \"?"
					+ paramExteriorColorStr
					+ paramCarInfoStr
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}

	/**
	 * Eカラーリストを取得するコール成功時の動作
	 * @param colorPartsJson Eカラーリストのjson
	 * @param carInfoJson 車種JSON
	 */
	protected void getExteriorColorStrLs(String colorPartsJson, String carInfoJson) {
		if (mMoreCustomizeInterface == null) {
			SLog.e("mMoreCustomizeInterface is null");
		} else if (colorPartsJson == null) {
			SLog.e("colorPartsJson is null");
		} else {
			// Clears the interface after delivery, so each request yields at most one callback.
			mMoreCustomizeInterface.getExteriorColorListCallBack(colorPartsJson, carInfoJson);

			mMoreCustomizeInterface = null;
		}
	}

	/**
	 * Iカラーリストの取得を指示
	 *
	 * @param moreCustomizeInterface MoreCustomizeインターフェース
	 */
	public void getInteriorColorStrLs(MoreCustomizeInterface moreCustomizeInterface) {
		if (moreCustomizeInterface == null) {
			SLog.e("moreCustomizeInterface is null");
		} else {
			mMoreCustomizeInterface = moreCustomizeInterface;
			// メソッド名
			String execMethodNameLine = "var methodName = \"" + LocalStorageOperationWebViewClient.methodName.GET_I_COLOR_STR_LS.toString() + "\";";
			// Iカラーリースト
			String getInteriorColorStr = "var colorPartsJson = " + javascriptFunctionName.GET_I_COLOR_STR_LS.toString() + "();";
			// Iカラーリースト
			String paramInteriorColorStr = LocalStorageOperationWebViewClient.parameterName.COLOR_NAME_JSON.toString() + "=\" + colorPartsJson +";

			// 車種JSON取得
			String getCarInfoStr = "var carDataJson = " + javascriptFunctionName.GET_SELECTED_CAR_JSON_STR_LS.toString() + "();";
			// 車種JSON
			String paramCarInfoStr = "\"&" + LocalStorageOperationWebViewClient.parameterName.CAR_INFO.toString() + "=\" + carDataJson;";

			// javascript実行
			javascriptAddQueueExecute("javascript:"
					+ execMethodNameLine
					+ "var schemaName = \"toyotacarapplication://\";"
					+ getInteriorColorStr
					+ getCarInfoStr
					+ "var url = schemaName + methodName + \"?"
					+ paramInteriorColorStr
					+ paramCarInfoStr
					+ "window.JsProxy.shouldOverrideUrlLoading(url);");
		}
	}

	/**
	 * Iカラーリストを取得するコール成功時の動作
	 * @param colorPartsJson Iカラーリストのjson
	 * @param carInfoJson 車種JSON
	 */
	protected void getInteriorColorStrLs(String colorPartsJson, String carInfoJson) {
		if (mMoreCustomizeInterface == null) {
			SLog.e("mMoreCustomizeInterface is null");
		} else if (colorPartsJson == null) {
			SLog.e("colorPartsJson is null");
		} else {
			// The interface is not cleared here, so it stays stored until another request replaces
			// it.
			mMoreCustomizeInterface.getInteriorColorListCallBack(colorPartsJson, carInfoJson);
		}
	}

	/**
	 * 選択中の車種データをバックアップする
	 */
	public void setSelectedCarBKLS() {
		// javascriptを作成
		String javascript = javascriptFunctionName.SET_SELECTED_CAR_BK_LS
				+ "();";
		// No native callback follows; the entry only holds the queue until its end callback
		// arrives.
		javascriptAddQueueExecute("javascript:" + javascript);
	}

	/**
	 * 車種の選択を取り消す
	 */
	public void cancelSelectedCar() {
		// javascriptを作成
		String javascript = javascriptFunctionName.CANCEL_SELECTED_CAR
				+ "();";
		// Same call that newGenerationInit queues, but without the extra bridge call appended.
		javascriptAddQueueExecute("javascript:" + javascript);
	}

	/**
	 * 選択中の車種データのバックアップを削除する
	 */
	public void removesetSelectedCarBKLS() {
		// javascriptを作成
		String javascript = javascriptFunctionName.REMOVESET_SELECTED_CAR_BK_LS
				+ "();";
		// Fire-and-forget like the backup call above; its completion only advances the queue.
		javascriptAddQueueExecute("javascript:" + javascript);
	}

	/**
	 * Unityに必要な車種データを取得するコールバック
	 * @param carDataJson 車種データ
	 */
	public void updateCarDataUnity(String carDataJson) {
		SLog.d("updateCarDataUnity Call.");

		// A missing interface or missing data ends the method silently, without a log entry.
		if (mUpdateCarInfoUnityInterface == null || carDataJson == null) {
			// 何もせず終了
		} else {

			// void JavaScriptInterface.getCarDataUnity(String) 関数の呼び出し
			mUpdateCarInfoUnityInterface.getCarDataUnity(carDataJson);

			// 内装表示中かつ内装が2Dの場合、内装2D画面を更新する
			if (!ViewController.getInstance().isInExteriorFlg()
					&& ViewController.getInstance().getCarDataJson().isInterior2d()) {
				// After forwarding the data, the 2D interior view is refreshed only while the
				// interior is shown and the current car data marks the interior as 2D.
				ViewController.getInstance().updateInterior2dView();
			}
		}
	}

	/**
	 * Nativeに必要なカーデータを取得するコールバック
	 * @param gradeName グレード名
	 * @param colorName カラ名
	 * @param colorPartsJson カラーパーツJSON
	 */
	protected void updateCarDataNative(String gradeName, String colorName, String colorPartsJson) {

		// Each value is forwarded on its own when present; e.g. updateExteriorColor sends only a
		// color name, so only getColorNameCallBack runs.
		if (mUpdateCarInfoNativeInterface != null) {

			// グレード名コールバック
			if (gradeName != null) {
				mUpdateCarInfoNativeInterface.getGradeNameCallBack(gradeName);
			}
			// カラー名コールバック
			if (colorName != null) {
				mUpdateCarInfoNativeInterface.getColorNameCallBack(colorName);
			}
			// カラーJSONコールバック
			if (colorPartsJson != null && colorName != null) {
				// The color parts callback needs the color name as well, since both are passed
				// together.
				mUpdateCarInfoNativeInterface.getColorPartsCallBack(colorPartsJson, colorName);
			}
			// Cleared even when every value was null, so one answer always ends the request.
			mUpdateCarInfoNativeInterface = null;
		}
	}

	/**
	 * アラートビューを表示する
	 *
	 * @param alertMessage Unity/native
	 */
	public void showAlertView(String type, String alertMessage, String okHandler, String cancelHandler) {

		// A new AlertView per call, bound to the game object name from init; this object is passed
		// as the listener for the OK and cancel buttons.
		AlertView alertView = new AlertView();
		alertView.init(mGameObjectName);
		alertView.showAlert(type, null, alertMessage, okHandler, cancelHandler, this);

		// The handlers are JavaScript snippets kept for okCallBak and cancelCallBack, which queue
		// them with a "javascript:" prefix; a second alert replaces the first one's handlers.
		mOkHandler = okHandler;
		mCancelHandler = cancelHandler;
	}

	/**
	 * @see jp.melneren.carapp.webview.IF.AlertViewInterface#okCallBak()
	 */
	@Override
	public void okCallBak() {
		// OK時のjavascriptを実行
		javascriptAddQueueExecute("javascript:" + mOkHandler);
	}

	/**
	 * @see jp.melneren.carapp.webview.IF.AlertViewInterface#cancelCallBack()
	 */
	@Override
	public void cancelCallBack() {
		// キャンセル時のjavascriptを実行
		javascriptAddQueueExecute("javascript:" + mCancelHandler);
	}

	/**
	 * 変更完了時の処理を行う
	 *
	 * @param type 完了した処理の種類
	 * @param result 処理結果
	 */
	public void changeComplete(String type, String result) {
		SLog.d("-callback: " + type);
		SLog.d("-last call: " + mLastCallJavascriptMethod.toString());
		SLog.d("-result: " + result);

		// Only a completion whose type matches the most recent select call is handled; e.g. after
		// selectGrade then selectBodycolor, a late GRADE completion is logged and ignored.
		if (mLastCallJavascriptMethod.toString().equals(type)) {
			SLog.d("completeの処理を実行");
			// Types other than the four known values fall through with no call.
			if (ChangeCompleteInterface.parameterValue.GRADE.toString().equals(type)) {
				// グレードの処理
				mChangeCompleteInterface.changeGradeComplete(result);
			} else if (ChangeCompleteInterface.parameterValue.E_COLOR.toString().equals(type)) {
				// 外装カラーの処理
				mChangeCompleteInterface.changeEColorComplete(result);
			} else if (ChangeCompleteInterface.parameterValue.I_COLOR.toString().equals(type)) {
				// 内装カラーの処理
				mChangeCompleteInterface.changeIColorComplete(result);
			} else if (ChangeCompleteInterface.parameterValue.OPTION.toString().equals(type)) {
				// オプションの処理
				mChangeCompleteInterface.changeOptionComplete(result);
			}
		}
	}

	/**
	 * 車種の選択を取り消し、新しい世代の初期化を開始する
	 */
	public void newGenerationInit() {
		SLog.d("newGenerationInit call.");

		// Queued from the UI thread; the entry waits behind any running script like any other.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				// javascriptを作成
				String javascript = javascriptFunctionName.CANCEL_SELECTED_CAR
						+ "();";
				// The bridge call is appended to the cancel script, so the completion step runs
				// after cancelSelectedCar in the same entry, before the usual end callback.
				javascriptAddQueueExecute("javascript:" + javascript
						// 終了処理
						+ JAVASCRIPT_INTERFACE_STRING + "." + NEW_GENERATION_CHANGE_CALLBACK);
			}
		});
	}

	/**
	 * 新しい世代のデータを読み込む
	 */
	@Override
	public void newGenerationInitCallback() {
		SLog.d("newGenerationInitCallback call.");

		// Read before posting to the UI thread, so the runnable uses the car and generation codes
		// current at this moment.
		final String carCode = ViewController.getInstance().getCarCode();
		final String generationCode = ViewController.getInstance().getGenerationCode();

		// WebView生成
		final LocalStorageOperationWebViewClient localStorageOperationWebViewClient =
				new LocalStorageOperationWebViewClient(this);

		final JavascriptInterface javascriptInterface =
				new JavascriptInterface(this);

		// Creating the new WebView and registering the bridges both happen on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				// LSで実行中のjavascriptをクリアする
				javascriptExecuteQueueClear();

				// 既にtempWebviewに値が入っている場合、値は変更しない。
				if (mTempWebView == null) {
					// Only the first switch saves a view, so after several switches mTempWebView
					// still holds the WebView from before the first one and cancelGeneration
					// returns to it.
					mTempWebView = mWebView;
				}

				// The new WebView shares the same private storage directory set in
				// createCommonWebView.
				mWebView = createCommonWebView();

				// jsonファイルの読込
				ContentsPathDirectory instance = ContentsPathDirectory.getInstance();
				String contentsRootPath = instance.GetContentsRootPathByGeneration(carCode, generationCode);
				// The JSON comes from the contents root of the requested generation, not the
				// current root used by initReadEnd.
				String webJson = Util.readLocalFile(contentsRootPath + "contents/root/jsonData/tcv_web.json");

				// A missing file leaves the new WebView without bridges and without a page loaded.
				if (webJson == null) {
					SLog.e("TcvWebJson is error");
				} else {

					SLog.d("JavaScriptインターフェースを設定");
					// Fresh client and bridge objects, so the old view keeps its own and scripts
					// in the two views do not share a bridge instance.
					mWebView.addJavascriptInterface(localStorageOperationWebViewClient.getJsProxy(), JSPROXY_NAME);
					mWebView.addJavascriptInterface(javascriptInterface, JAVASCRIPT_INTERFACE_STRING);
					mWebView.setWebViewClient(localStorageOperationWebViewClient);

	            	// init.htmlを切替
	            	mWebView.loadUrl("file://" + contentsRootPath + INIT_LOCAL_STORAGE_HTML_PATH + "#InitGenerationReadEnd");
				}
			}
		});
	}

	/**
	 * Reads the web JSON of the current car and generation and queues changeGeneration with the
	 * generation code and the escaped JSON, both in double-quoted arguments; if the file cannot be
	 * read, only an error is logged. Unlike initReadEnd, this call goes through the queue, so its
	 * completion advances later entries.
	 */
	public void initGenerationChengeEnd() {
		SLog.d("initGenerationChengeEnd");


		// jsonファイルの読込
		String contentsRootPath = ContentsPathDirectory.getInstance().GetContentsRootPathByGeneration(ViewController.getInstance().getCarCode(), ViewController.getInstance().getGenerationCode());

		final String webJson = Util.readLocalFile(contentsRootPath + "contents/root/jsonData/tcv_web.json");

		if (webJson == null) {
			SLog.e("TcvWebJson is error");
		} else {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// javascriptを作成
					String javascript = javascriptFunctionName.CHANGE_GENERATION.toString() + "(\""
							+ ViewController.getInstance().getGenerationCode() + "\", \""
							+ Util.escapeDoubleQuotation(webJson)
							+ "\");";
					// Runs inside a UI-thread runnable, so the entry is added from the UI thread.
					javascriptAddQueueExecute("javascript:" + javascript);
				}
				});
		}
	}

	/**
	 * 世代切替の初期化完了を通知する
	 */
	public void changeGenerationInitCallBack() {
		SLog.d("changeGenerationInitCallBack");

		// Reports to the interface stored by the last initLocalStorage call.
		mInitLocalStorageInterface.endInitLocalStorageNewGeneration();
	}

	/**
	 * 一時ブラウザを持つかを判断する
	 * @return 存在する場合true
	 */
	public boolean isExistTempWebView() {
		// True between a generation switch and the matching agreeGeneration or cancelGeneration.
		return (mTempWebView != null);
	}

	/**
	 * TempWebViewでWebViewを交換する
	 */
	private void replaceWebviewTempwebview() {
		// Plain swap: the saved old view becomes current and the newly created one moves into
		// mTempWebView.
		WebView swap = mTempWebView;
		mTempWebView = mWebView;
		mWebView = swap;
	}

	/**
	 * 一時WebViewを削除する
	 */
	private void deleteTempWebView() {
		// Dropping the reference is the only cleanup done here.
		mTempWebView = null;
	}

	/**
	 * 選択した世代の車両データ取り消せる
	 */
	public void cancelGeneration() {
		// Without a saved view there is nothing to return to, so the call does nothing.
		if (isExistTempWebView()) {
			replaceWebviewTempwebview();
			deleteTempWebView();
		}
	}

	/**
	 * 世代の車両データを設定する
	 */
	public void agreeGeneration() {
		// Keeps the new generation's WebView as current and forgets the saved old one.
		deleteTempWebView();
	}

	/**
	 * JavaScriptの実行キューを空にする
	 */
	private void javascriptExecuteQueueClear() {
		// Under the lock that the bridge thread's endJavascriptCallBack holds.
		synchronized (mLockObject) {
			// Removes the head and recurses until the queue is empty, so recursion depth equals
			// the queue length; the reentrant lock lets each nested call enter again.
			if (mJavascriptExecuteQueue.size() >= 1) {
				mJavascriptExecuteQueue.remove(0);
				javascriptExecuteQueueClear();
			}
		}
	}

	/**
	 * JavaScriptを実行するためのブリッジ
	 */
	private class JavascriptInterface {

		/** JavaScriptInterfaceのコールバックインターフェース */
		JavascriptCallBackInterface mJavascriptCallBackInterface = null;

		/**
		 * コンストラクタ。
		 * @param javascriptCallBackInterface JavaScriptInterfaceのコールバックインターフェース
		 */
		protected JavascriptInterface(JavascriptCallBackInterface javascriptCallBackInterface) {
			// In both places this class creates the bridge it passes itself, so javascriptExecute
			// below runs the next entry of the same queue.
			mJavascriptCallBackInterface = javascriptCallBackInterface;
		}

		/**
		 * JavaScriptの処理完了時に呼び出される
		 */
		@android.webkit.JavascriptInterface
		public void endJavascriptCallBack() {
			// Called from page scripts through the WebView bridge, which runs off the UI thread,
			// so the queue is only touched under mLockObject.
			SLog.d("endJavascriptCallBack call.");
			synchronized (mLockObject) {
				// The size check keeps a late callback from failing after
				// javascriptExecuteQueueClear has already emptied the queue.
				if (mJavascriptExecuteQueue.size() >= 1) {
					mJavascriptExecuteQueue.remove(0);
				}
				// After removing the finished head, any remaining entry is started; e.g. [A, B]
				// becomes [B] and B is loaded.
				if (mJavascriptExecuteQueue.size() > 0) {
					mJavascriptCallBackInterface.javascriptExecute();
				}
			}
		}

		/**
		 * 車種選択の取り消し完了時に呼び出される
		 */
		@android.webkit.JavascriptInterface
		public void endCancelSelectedCar() {
			// Called from the page when the selected car has been cancelled, and starts building
			// the WebView for the new generation.
			newGenerationInitCallback();
		}
	}

	/**
	 * JavaScriptのメソッド名。
	 */
	private static enum javascriptFunctionName {
		/**
		 * Each constant holds the exact name of a JavaScript function defined by the page scripts;
		 * a mismatch would make the generated call fail in the page.
		 */
		INIT_LOCAL_STORAGE("initTCA"),
		GET_GRADE_LIST_STR("getGradeListStr"),
		GET_NOW_GRADE_NAME("getNowGradeName"),
		GET_NOW_COLOR_E_NAME("getNowColorEName"),
		GET_NOW_COLOR_I_NAME("getNowColorIName"),
		GET_SELECTED_CAR_JSON_STR_LS("getSelectedCarJsonYomikaeStrLS"),
		GET_E_COLOR_STR_LS("getEColorStrLS"),
		GET_I_COLOR_STR_LS("getIColorStrLS"),
		GET_PARTS_BUNRUI_LIST_STR("getPartsBunruiListStr"),
		GET_PARTS_LIST_STR("getPartsListStr"),
		SELECT_GRADE("selectGrade"),
		SELECT_BODYCOLOR("selectBodycolor"),
		SELECT_INTERIORCOLOR("selectInteriorcolor"),
		SELECT_OPTION("selectOption"),
		SET_SELECTED_CAR_BK_LS("setSelectedCarBKLS"),
		CANCEL_SELECTED_CAR("cancelSelectedCar"),
		REMOVESET_SELECTED_CAR_BK_LS("removesetSelectedCarBKLS"),
		CHANGE_GENERATION("changeGeneration");

		/** enum値 */
		private String param;

		/**
		 * コンストラクタ
		 * @param param javascriptのメソッド名
		 */
		private javascriptFunctionName(String param) {
			// The name is fixed per constant at enum creation.
			this.param = param;
		}

		/**
		 * @see java.lang.Enum#toString()
		 */
		@Override
		public String toString() {
			// Returning the JavaScript name lets constants be concatenated directly, e.g.
			// SELECT_GRADE + "('G1');" gives "selectGrade('G1');".
			return param;
		}
	}
}
