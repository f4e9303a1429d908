/*
 * Passes callbacks from a local-storage page on to a LocalStorageOperation. A finished page load
 * whose URL ends in one of two fragments signals that an initial read is done. The JsProxy object,
 * which the caller gets through getJsProxy and registers with the WebView, receives URLs from
 * script, parses them with UrlParameter and dispatches on the method name. The two enums hold the
 * wire names of methods and parameters and return them from toString, so they compare directly
 * with the parsed values.
 */
package jp.melneren.carapp.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.UrlParameter;

/**
 * LocalStorageOperationのWebviewClient.
 *
 *
 */
public class LocalStorageOperationWebViewClient extends WebViewClient{

    // プロパティ
    LocalStorageOperation mLocalStorageOperation = null;

    /**
     * Created once per client, so every getJsProxy call returns the same bridge object.
     */
    private JsProxy jsProxy;

    /**
     * コンストラクタ
     * @param localStorageOperation LocalStorageOperationのインスタンス
     */
    public LocalStorageOperationWebViewClient(LocalStorageOperation localStorageOperation){
        jsProxy = new JsProxy();
        mLocalStorageOperation = localStorageOperation;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Only the fragment suffix counts: '...index.html#InitReadEnd' calls initReadEnd, and any
        // other finished URL does nothing.
        if(url.endsWith("#InitReadEnd")){

            mLocalStorageOperation.initReadEnd();

        }else if(url.endsWith("#InitGenerationReadEnd")){

            mLocalStorageOperation.initGenerationChengeEnd();
        }
    }

    /**
     * Its single method has the name of a WebViewClient callback but is not an override. It runs
     * only when page script calls it, on the WebView's JavaScript bridge thread, and it calls
     * LocalStorageOperation there without switching threads.
     */
    class JsProxy {
        @android.webkit.JavascriptInterface
        public void shouldOverrideUrlLoading(String url) {
            SLog.d("shouldOverrideUrlLoading call.");

            UrlParameter urlParameter = new UrlParameter();
            urlParameter.onLoadUrl(url);

            SLog.d("methodName: " + urlParameter.getMethodName());
            // 入力値チェック1
            if(!"toyotacarapplication".equals(urlParameter.getUrlSchema())){
                // A URL with any other scheme is ignored before any parameter is read.
                return;
            }

            // 処理メソッド振り分け
            if(methodName.INIT_COMPLATE.toString().equals(urlParameter.getMethodName())){
                // Each branch compares the parsed method name with an enum wire name,
                // case-sensitively; the first match wins, and an unknown name falls through with
                // no call.
                mLocalStorageOperation.endInitLocalStorage(urlParameter.getParameter(parameterName.CAR_INFO.toString()));

            }else if(methodName.INIT_FOOTER_VIEW_DATA.toString().equals(urlParameter.getMethodName())){
                // GetCarDataNative below reads the same three parameters as this branch but calls
                // updateCarDataNative instead.
                mLocalStorageOperation.initFooterViewData(urlParameter.getParameter(parameterName.GRADE_NAME.toString()),
                                            urlParameter.getParameter(parameterName.COLOR_NAME.toString()),
                                            urlParameter.getParameter(parameterName.COLOR_NAME_JSON.toString()));

            }else if (methodName.GET_CAR_DATA_NATIVE.toString().equals(urlParameter.getMethodName())) {
                SLog.d("updateCarData call");
                mLocalStorageOperation.updateCarDataNative(urlParameter.getParameter(parameterName.GRADE_NAME.toString()),
                                                urlParameter.getParameter(parameterName.COLOR_NAME.toString()),
                                                urlParameter.getParameter(parameterName.COLOR_NAME_JSON.toString()));

            }else if (methodName.GET_CAR_DATA_UNITY.toString().equals(urlParameter.getMethodName())) {
                mLocalStorageOperation.updateCarDataUnity(urlParameter.getParameter(parameterName.CAR_INFO.toString()));

            }else if(methodName.SHOW_ALERT_VIEW.toString().equals(urlParameter.getMethodName())){
                mLocalStorageOperation.showAlertView(urlParameter.getParameter(parameterName.ALERT_TYPE.toString()),
                                            urlParameter.getParameter(parameterName.ALERT_MESSAGE.toString()),
                                            urlParameter.getParameter(parameterName.OK_HANDLER.toString()),
                                            urlParameter.getParameter(parameterName.CANCEL_HANDLER.toString()));

            }else if(methodName.CHANGE_COMPLETE.toString().equals(urlParameter.getMethodName())){
                mLocalStorageOperation.changeComplete(urlParameter.getParameter(parameterName.TYPE.toString()), urlParameter.getParameter(parameterName.RESULT.toString()));

            }else if (methodName.GET_MORE_CUSTOMIZE_TOP_VIEW_DATA.toString().equals(urlParameter.getMethodName())) {
                mLocalStorageOperation.getMoreCustomizeTopViewData(urlParameter.getParameter(parameterName.GRADE_NAME.toString()),
                                                    urlParameter.getParameter(parameterName.EXTERIOR_COLOR_NAME.toString()),
                                                    urlParameter.getParameter(parameterName.INTERIOR_COLOR_NAME.toString()),
                                                    urlParameter.getParameter(parameterName.PARTS_LIST_STRINGS.toString()));

            }else if (methodName.GET_PARTS_BUNRUI_LIST_STR.toString().equals(urlParameter.getMethodName())) {
                mLocalStorageOperation.getPartsBunruiStr(urlParameter.getParameter(parameterName.PARTS_BUNRUI_STRINGS.toString()),
                                            urlParameter.getParameter(parameterName.PARTS_LIST_STRINGS.toString()));

            }else if (methodName.GET_PARTS_LIST_STR.toString().equals(urlParameter.getMethodName())) {
                mLocalStorageOperation.getPartsListStr(urlParameter.getParameter(parameterName.PARTS_LIST_STRINGS.toString()));
            }
            else if(methodName.GRADE_LIST_STRINGS.toString().equals(urlParameter.getMethodName())){
                // gradeListStrings is both a method name and a parameter name; here the same-named
                // parameter is read together with carInfo.
                mLocalStorageOperation.getGradeListStr(urlParameter.getParameter(parameterName.GRADE_LIST_STRINGS.toString()),
                                                        urlParameter.getParameter(parameterName.CAR_INFO.toString()));

            }else if (methodName.GET_E_COLOR_STR_LS.toString().equals(urlParameter.getMethodName())) {
                mLocalStorageOperation.getExteriorColorStrLs(urlParameter.getParameter(parameterName.COLOR_NAME_JSON.toString()),
                                                            urlParameter.getParameter(parameterName.CAR_INFO.toString()));
            }
            else if (methodName.GET_I_COLOR_STR_LS.toString().equals(urlParameter.getMethodName())) {
                mLocalStorageOperation.getInteriorColorStrLs(urlParameter.getParameter(parameterName.COLOR_NAME_JSON.toString()),
                                                            urlParameter.getParameter(parameterName.CAR_INFO.toString()));

            }else if(methodName.CHANGE_GENERATION_COMPLETE.toString().equals(urlParameter.getMethodName())){
                // ChangeGenerationComplete reads no parameters.
                mLocalStorageOperation.changeGenerationInitCallBack();
            }
        }
    }
    /**
     * WebViewに登録するProxyを返す
     * @return JsProxy
     */
    public JsProxy getJsProxy() {
        // Script calls reach the dispatch above only after the caller adds this object to the
        // WebView as a JavaScript interface; this class does not register it.
        return jsProxy;
    }

    /**
     * Parameter keys as they appear in the URL; toString returns the key rather than the constant
     * name, so COLOR_NAME_JSON is read as 'colorPartsJson'.
     */
    public static enum parameterName {

        CAR_INFO("carInfo"),
        GRADE_NAME("gradeName"),
        GRADE_LIST_STRINGS("gradeListStrings"),
        COLOR_NAME("colorName"),
        INTERIOR_COLOR_NAME("interior_ColorName"),
        EXTERIOR_COLOR_NAME("exterior_ColorName"),
        COLOR_NAME_JSON("colorPartsJson"),
        CAR_DATA_JSON("carDataJson"),
        TYPE("type"),
        RESULT("result"),
        ALERT_TYPE("alertType"),
        ALERT_MESSAGE("alertMessage"),
        OK_HANDLER("okHandler"),
        CANCEL_HANDLER("cancelHandler"),
        PARTS_BUNRUI_STRINGS("partsBunruiStrings"),
        PARTS_LIST_STRINGS("partsListStrings");

        private String param;

        private parameterName(String param) {
            this.param = param;
        }

        @Override
        public String toString() {
            return param;
        }
    }

    /**
     * Method names as the page sends them; they mix leading capitals, as in 'InitComplete' and
     * 'getPartsListStr', and must match exactly because the comparison is case-sensitive.
     */
    public static enum methodName{

        INIT_COMPLATE("InitComplete"),
        CHANGE_COMPLETE("ChangeComplete"),
        INIT_FOOTER_VIEW_DATA("InitFooterViewData"),
        GET_CAR_DATA_NATIVE("GetCarDataNative"),
        GET_CAR_DATA_UNITY("GetCarDataUnity"),
        SHOW_ALERT_VIEW("ShowAlertView"),
        GET_MORE_CUSTOMIZE_TOP_VIEW_DATA("GetMoreCustomizeTopViewData"),
        GET_PARTS_BUNRUI_LIST_STR("getPartsBunruiListStr"),
        GET_PARTS_LIST_STR("getPartsListStr"),
        GRADE_LIST_STRINGS("gradeListStrings"),
        GET_E_COLOR_STR_LS("getEColorStrLS"),
        GET_I_COLOR_STR_LS("getIColorStrLS"),
        CHANGE_GENERATION_COMPLETE("ChangeGenerationComplete");

        private String mParam;

        private methodName(String param) {
            this.mParam = param;
        }

        @Override
        public String toString() {
            return mParam;
        }
    }
}
