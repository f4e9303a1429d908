/*
 * Base activity that keeps one progress dialog alive across pause and resume. Callers first store
 * the title, message, maximum and start count, then call showDialog with BAR_PROGRESS or
 * INDICATOR_PROGRESS, and onCreateDialog builds a ProgressDialog from the stored values and keeps
 * it in m_progressDialog. onPause dismisses that dialog and onResume shows it again after a 500 ms
 * wait on a worker thread. UpdateAlertProgres posts message and progress changes to the UI thread,
 * and CloseAlertProgres dismisses and removes the dialog and clears all stored state.
 */
package jp.melneren.carapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.webview.IF.AlertViewInterface;

/**
 * WebViewとUnityActivityにて使用される共通クラス
 */
public class UnityPlayerCommonActivity extends Activity {
	/**
	 * Ids passed to showDialog; onCreateDialog switches on them to pick a horizontal bar or a
	 * spinner.
	 */
	static public final int BAR_PROGRESS = 0;	static public final int INDICATOR_PROGRESS = 1;
	/**
	 * Non-null from the moment onCreateDialog builds a dialog until CloseAlertProgres; pause,
	 * resume and update all do nothing while it is null.
	 */
	Dialog m_progressDialog;
	String mMessage;
	/**
	 * mProgressID is the id last seen by onCreateDialog and is reused to dismiss and re-show that
	 * same dialog; mStartCount holds a numeric string parsed with Integer.valueOf.
	 */
	int mProgressID;		String mStartCount;
	// 後ほどnativeから表示する為の処理
	String mTitle;
	/**
	 * mMaximum must also be a numeric string set before showDialog(BAR_PROGRESS), because
	 * Integer.valueOf throws NumberFormatException on null or non-digits.
	 */
	String mMaximum;		String mCancelHandler;
	
	/**
	 * Wait in milliseconds before the dialog is shown again after resume.
	 */
	protected static final int RESUME_DIALOG_WAIT_MSEC = 500;
	
	AlertViewInterface mAlertViewInterface;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		// プログレスダイアログが表示されている場合、ポーズのタイミングでは一度ダイアログを閉じる
		pouseDialog();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// プログレスダイアログが表示されている場合、再度ダイアログを表示させる。但し、暫くの間Sleepを行う
		resumeDialog();
	}
	
	/**
	 * プログレスダイアログに一度非表示にする
	 */
	protected void pouseDialog() {
		if ( m_progressDialog != null ) {
			
			SLog.d("ダイアログを一度閉じます");
			// dismissDialog keeps the managed dialog and leaves m_progressDialog set, so
			// resumeDialog can show the same instance again.
			dismissDialog(mProgressID);
			
		}
	}
	
	/**
	 * ダイアログを再度表示させる
	 * ※Sleepを用いるため非同期処理が必要
	 */
	protected synchronized void resumeDialog() {
		
		if ( m_progressDialog != null ) {
			SLog.d("ダイアログを再開します");

			// The sleep runs on a worker thread so onResume does not block the UI thread;
			// showDialog must run on the UI thread, hence runOnUiThread.
			Thread t = new Thread(new Runnable() {

				public void run() {
					try {
						Thread.sleep(RESUME_DIALOG_WAIT_MSEC);
						SLog.d("sleep end.");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					runOnUiThread(new Runnable() {
						public void run() {
							// A dialog closed during the wait stays closed.
							if ( m_progressDialog != null ) {
								showDialog(mProgressID);
							}
					}
				});
			}
			});
			t.start();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Recorded so pause, resume and update refer to the dialog built here.
		mProgressID = id;
		ProgressDialog pDialog = new ProgressDialog(this);
		
	    switch ( id ) {
	    case BAR_PROGRESS:
	    	if ( mTitle == null ) {
	    		pDialog.setTitle("");
	    	} else {
	    		pDialog.setTitle(mTitle);
	    	}
	    	pDialog.setMessage("");
	        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        // With mMaximum "100" and mStartCount "20", the bar has a maximum of 100 and starts at
	        // 20.
	        pDialog.setMax(Integer.valueOf(mMaximum));
	        pDialog.incrementProgressBy(Integer.valueOf(mStartCount));
	        pDialog.setCancelable(false);
	        break;
	    case INDICATOR_PROGRESS:
	    	if ( mTitle == null ) {
	    		pDialog.setTitle("");
	    	} else {
	    		pDialog.setTitle(mTitle);
	    	}
	    	// Only the spinner shows the stored message; the bar starts with an empty message.
	    	pDialog.setMessage(mMessage);
	        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        pDialog.setCancelable(false);
	        break;
	    }

	    // An id other than the two constants still yields a stored, unstyled ProgressDialog.
	    m_progressDialog = pDialog;
	    return pDialog;
	}
	
	
	/**
	 * ダイアログにタイトル表示させる
	 * @param title	表示文字列
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	
	/**
	 * ダイアログにメッセージ表示させる
	 * @param message 表示文字列
	 */
	public void setMessage(String message) {
		this.mMessage = message;
	}
	
	/**
	 * ダイアログにプログレスバーの開始位置を設定する
	 * @param startCount プログレスバー開始タイミング
	 */
	public void setStartCount(String startCount) {
		this.mStartCount = startCount;
	}
	
	/**
	 * ダイアログにプログレスバーの最大数を設定する
	 * @param maximum 最大値
	 */
	public void setMaximum(String maximum) {
		this.mMaximum = maximum;
	}
	
	/**
	 * ダイアログにキャンセルボタンを出す場合のコールバック関数名を設定
	 * @param handler コールバック関数名
	 */
	public void setCancelHandler(String handler) {
		this.mCancelHandler = handler;
	}
	
	/**
	 * WebView用インターフェイス設定を行う
	 * @param alertViewinterface
	 */
	public void setAlertViewinterface(AlertViewInterface alertViewinterface)
	{
		this.mAlertViewInterface = alertViewinterface;
	}
	
	/**
	 * ダイアログを更新する（表示用）
	 * @param message
	 * @param updateCount プログレスバー更新数
	 */
	public void UpdateAlertProgres( String message, final String updateCount ) {
		
		// Stored before the null check, so the message is kept even when no dialog exists yet.
		this.mMessage = message;  // ダイアログを再レイアウトする場合に使用する
		final ProgressDialog pDialog = (ProgressDialog) m_progressDialog;
		
		if (pDialog != null) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Only the spinner gets the message, but both styles get the progress; updateCount
				// is parsed on the UI thread, so a non-numeric value throws there.
				if( mProgressID == INDICATOR_PROGRESS ) {
			    	pDialog.setMessage(UnityPlayerCommonActivity.this.mMessage);
			    }
			    pDialog.setProgress(Integer.valueOf(updateCount));
			}
		});
		}
	}

	/**
	 * ダイアログを閉じる
	 * @param dialogID
	 */
	public void CloseAlertProgres(final int dialogID) {

				// removeDialog discards the managed instance, so the next showDialog calls
				// onCreateDialog again with fresh settings; clearing m_progressDialog stops resume
				// from showing it again.
				dismissDialog( dialogID );
				removeDialog( dialogID );
				m_progressDialog = null;
				mTitle = null;
				mMessage = null;
				mStartCount = null;
				mMaximum = null;
				mCancelHandler = null;
				mAlertViewInterface = null;
	}
	
}
