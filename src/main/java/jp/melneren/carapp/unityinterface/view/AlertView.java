/*
 * Shows native Android alert, confirm and progress dialogs and reports which button was pressed.
 * Report goes either to Unity, through UnityPlayer.UnitySendMessage to the game object given to
 * init, or to an AlertViewInterface when one is supplied. Each public entry point posts its work
 * to the activity's UI thread and then picks a dialog by matching a type string against the enums'
 * toString values. Progress dialogs are built by the activity itself from settings stored on it
 * before showDialog. mType remembers which kind is open so CloseAlertProgresView can close it and
 * clear the keep-screen-on flag added when it was shown.
 */
package jp.melneren.carapp.unityinterface.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import jp.melneren.carapp.UnityPlayerCommonActivity;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.ParamCheck;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.webview.IF.AlertViewInterface;

public class AlertView {

    /**
     * Taken from ViewController when the object is built, so ViewController must already hold the
     * common activity by then; every dialog is built on it and every UI step is posted to its
     * thread.
     */
    private UnityPlayerCommonActivity mActivity = null;

    /**
     * Stays null until init is called, and every Unity callback from the string-handler dialogs is
     * addressed to it.
     */
    private String mGameObjectName = null;
    /**
     * The method invoked on the game object for every button; the handler string given to
     * showAlert is passed as its argument, which is how Unity tells the buttons apart.
     */
    private final String UNITY_CALLBACK_METHOD_NAME = "Callback";
    private ViewController mViewController = null;
    /**
     * Kind of progress dialog last shown, "bar" or "indicator", or "" when none is open; it is
     * written and read only inside runnables posted to the UI thread.
     */
    String mType = "";

    /**
     * Values a caller passes as the type of showAlert; matching uses equals on toString, so it is
     * case-sensitive and "Alert" matches nothing.
     */
    public enum alertType {
        ALERT("alert"), CONFIRM("confirm");

        private String param;

        private alertType(String param) {
            this.param = param;
        }

        public String toString() {
            return param;
        }
    }

    /**
     * Values a caller passes as the type of ShowAlertProgresView, matched the same case-sensitive
     * way.
     */
    public enum progresType {
        BAR("bar"), INDICATOR("indicator");

        private String param;

        private progresType(String param) {
            this.param = param;
        }

        public String toString() {
            return param;
        }
    }

    /**
     * Both fields come from the same ViewController singleton.
     */
    public AlertView() {
        ViewController vc = ViewController.getInstance();
        mActivity = (UnityPlayerCommonActivity) vc.getCommonActivity();
        mViewController = ViewController.getInstance();
    }

    /**
     * Must run before a Unity-reported dialog is answered, since the callback target is read at
     * click time.
     */
    public void init(String gameObjectName) {
        mGameObjectName = gameObjectName;
    }

    /**
     * Passes a null interface, so button presses of the resulting dialog are reported to Unity.
     */
    public void showAlert(final String type, final String title, final String message, final String okHandler,
            final String cancelHandler) {
        showAlert(type, title, message, okHandler, cancelHandler, null);
    }

    /**
     * "alert" gives a single-button dialog that reports okHandler; "confirm" gives two buttons
     * reporting okHandler or cancelHandler; any other type, null included, only logs. When
     * alertViewInterface is non-null the handler strings are ignored.
     */
    public void showAlert(final String type, final String title, final String message, final String okHandler,
            final String cancelHandler, final AlertViewInterface alertViewInterface) {
        SLog.d("showAlert call : " + type + " " + title + " " + message);

        // AlertDialog must be built and shown on the UI thread; runOnUiThread runs the block at
        // once when already there and queues it otherwise.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (alertType.ALERT.toString().equals(type)) {
                    showAlertDialog(title, message, okHandler, alertViewInterface);
                } else if (alertType.CONFIRM.toString().equals(type)) {
                    showConfirm(title, message, okHandler, cancelHandler, alertViewInterface);
                } else {
                    SLog.e("Alert type is error");
                }
            }
        });
    }

    /**
     * Always shows a two-button confirm whatever type holds; type is only logged.
     */
    public void showAlert(final String type, final String title, final String message, final Handler okHandler,
            final Runnable okRunnable, final Handler cancelHandler, final Runnable cancelRunnable) {
        SLog.d("showAlert call : " + type + " " + title + " " + message);

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                showConfirm(title, message, okHandler, okRunnable, cancelHandler, cancelRunnable);
            }
        });
    }

    /**
     * A null message shows nothing and fires no callback. A null title sets none; an empty title
     * is set and then its title area removed further down.
     */
    private void showConfirm(String title, String message, final String okHandler, final String cancelHandler,
            final AlertViewInterface alertViewInterface) {
        if (message == null) {
            SLog.e("message is null");
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            if (title != null) {
                alertDialogBuilder.setTitle(title);
            }
            alertDialogBuilder.setMessage(message);
            // OK
            alertDialogBuilder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SLog.d("OK button push");

                    // Unity and the interface are exclusive: with an interface present, nothing is
                    // sent to Unity.
                    if (alertViewInterface == null) {
                        unitySendMessage(okHandler);
                    } else {
                        alertViewInterface.okCallBak();
                    }

                    // Both buttons end by calling clickEnd on the library view, but only when
                    // ViewController currently has one.
                    if (mViewController.getLibraryView() != null) {
                        mViewController.getLibraryView().clickEnd();
                    }
                }
            });
            // NG
            alertDialogBuilder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SLog.d("NG button push");

                    if (alertViewInterface == null) {
                        unitySendMessage(cancelHandler);
                    } else {
                        alertViewInterface.cancelCallBack();
                    }

                    if (mViewController.getLibraryView() != null) {
                        mViewController.getLibraryView().clickEnd();
                    }
                }
            });

            // With back key and outside touch disabled the dialog closes only through its buttons,
            // so the caller always receives exactly one of the two callbacks.
            alertDialogBuilder.setCancelable(false);

            AlertDialog alertDialog = alertDialogBuilder.create();

            // Must come after create and before show, since a window feature cannot be requested
            // once content has been added.
            if (title == null || "".equals(title)) {
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            alertDialog.show();
        }
    }

    /**
     * message, okHandler and okRunnable are required; if either cancel argument is null the
     * negative button just closes the dialog.
     */
    private void showConfirm(String title, String message, final Handler okHandler, final Runnable okRunnable,
            final Handler cancelHandler, final Runnable cancelRunnable) {
        if (message == null || okHandler == null || okRunnable == null) {
            SLog.e("parameter error.");
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            if (title != null) {
                alertDialogBuilder.setTitle(title);
            }
            alertDialogBuilder.setMessage(message);
            // OK
            alertDialogBuilder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SLog.d("OK button push");

                    if (okHandler != null && okRunnable != null) {
                        // The new thread only posts; okRunnable itself runs on the thread that
                        // owns okHandler's looper.
                        new Thread(new Runnable() {
                            public void run() {
                                okHandler.post(okRunnable);
                            }
                        }).start();
                    }
                }
            });
            // NG
            alertDialogBuilder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SLog.d("NG button push");

                    if (cancelHandler != null && cancelRunnable != null) {
                        new Thread(new Runnable() {
                            public void run() {
                                cancelHandler.post(cancelRunnable);
                            }
                        }).start();
                    }
                }
            });

            alertDialogBuilder.setCancelable(false);

            AlertDialog alertDialog = alertDialogBuilder.create();

            if (title == null || "".equals(title)) {
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            alertDialog.show();
        }
    }

    /**
     * Single OK button; unlike the confirm dialogs it makes no clickEnd call on the library view.
     */
    private void showAlertDialog(String title, String message, final String okHandler,
            final AlertViewInterface alertViewInterface) {
        if (message == null) {
            SLog.e("message is null");
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            if (title != null) {
                alertDialogBuilder.setTitle(title);
            }
            alertDialogBuilder.setMessage(message);
            // OK
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (alertViewInterface == null) {
                        unitySendMessage(okHandler);
                    } else {
                        alertViewInterface.okCallBak();
                    }
                }
            });

            alertDialogBuilder.setCancelable(false);

            AlertDialog alertDialog = alertDialogBuilder.create();
            if (title == null || "".equals(title)) {
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            alertDialog.show();
        }
    }

    /**
     * プログレスバー表示メソッド
     * @param type　プログレスの種類(bar or indicator)
     * @param title タイトル
     * @param message メッセージ
     * @param startCount 表示開始カウント
     * @param maximum 表示最大カウント
     * @param cancelHandler キャンセルボタンのハンドラ
     */

    public void ShowAlertProgresView(final String type, final String title, final String message,
            final String startCount, final String maximum, final String cancelHandler) {
        // Passes a null interface through to the full overload.
        ShowAlertProgresView(type, title, message, startCount, maximum, cancelHandler, null);
    }

    /**
     * The keep-screen-on flag is added before the type is checked. For a bad bar request it is
     * cleared again in showBarProgresDialog.
     */
    public void ShowAlertProgresView(final String type, final String title, final String message,
            final String startCount, final String maximum, final String cancelHandler,
            final AlertViewInterface alertViewInterface) {

        // プログレス表示中は画面が自動消灯しないようにする。
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Recorded before the type is checked, so an unknown type is stored too; a later
                // close finds no match and returns.
                mType = type;
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (progresType.BAR.toString().equals(type)) {
                    showBarProgresDialog(title, message, startCount, maximum, cancelHandler, alertViewInterface);
                } else if (progresType.INDICATOR.toString().equals(type)) {
                    showIndicatorProgresDialog(title, message, alertViewInterface);
                } else {
                    SLog.e("Alert type is error");
                }
            }
        });
    }

    /**
     * Both counts must be non-empty and match an optional minus followed by digits: "0" and "100"
     * pass, "" or "1.5" fail. The values are set on the activity first because the activity builds
     * the BAR_PROGRESS dialog from them.
     */
    private void showBarProgresDialog(String title, String message, String startCount, String maximum,
            String cancelHandler, AlertViewInterface alertViewInterface) {

        // ダイアログの設定内容はActivityに渡してから表示する
        if (ParamCheck.checkString(startCount) && ParamCheck.checkInteger(startCount) && ParamCheck.checkString(maximum)
                && ParamCheck.checkInteger(maximum)) {
            mActivity.setTitle(title);
            mActivity.setMessage(message);
            mActivity.setStartCount(startCount);
            mActivity.setMaximum(maximum);
            mActivity.setCancelHandler(cancelHandler);
            mActivity.setAlertViewinterface(alertViewInterface);
            mActivity.showDialog(UnityPlayerCommonActivity.BAR_PROGRESS);
        } else {
            SLog.e("param is error");
            // Resetting mType makes a following CloseAlertProgresView find nothing to close.
            mType = "";
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Only title and message are handed to the activity; the indicator takes no counts or cancel
     * handler.
     */
    private void showIndicatorProgresDialog(String title, String message, AlertViewInterface alertViewInterface) {
        mActivity.setTitle(title);
        mActivity.setMessage(message);
        mActivity.showDialog(UnityPlayerCommonActivity.INDICATOR_PROGRESS);
    }

    /**
     * The activity updates the open progress dialog with the new message and count string.
     */
    public void UpdateAlertProgresView(String message, String updateCount) {
        if (message == null || updateCount == null) {
            SLog.e("param error");
        }
        mActivity.UpdateAlertProgres(message, updateCount);
    }

    /**
     * Ids 0 and 1 match those used by showBarProgresDialog and showIndicatorProgresDialog. When no
     * progress is recorded it returns without touching the screen-on flag. It runs on the UI
     * thread like the show, so a close that follows a show at once finds the show's type.
     */
    public void CloseAlertProgresView() {
        // Runs on the UI thread after any earlier posted show, so mType already reflects it.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                SLog.d("CloseAlertProgresView call. type: " + mType);
                if (progresType.BAR.toString().equals(mType)) {
                    mActivity.CloseAlertProgres(UnityPlayerCommonActivity.BAR_PROGRESS);
                } else if (progresType.INDICATOR.toString().equals(mType)) {
                    mActivity.CloseAlertProgres(UnityPlayerCommonActivity.INDICATOR_PROGRESS);
                } else {
                    return;
                }

                // 自動消灯しないようにする設定をクリア
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (mViewController.getFooterView() != null) {
                }
                // Cleared after the close, so a second close call does nothing.
                mType = "";
            }
        });
    }

    /**
     * Delivers message, a handler string given by the caller, to the Callback method of the object
     * named in init.
     */
    private void unitySendMessage(String message) {
        UnityPlayer.UnitySendMessage(mGameObjectName, UNITY_CALLBACK_METHOD_NAME, message);
    }
}
