/*
 * Runs a task in an AsyncTask-like order. execute calls onPreExecute on the calling thread, runs
 * doInBackground on a new minimum-priority thread, then hands the result to onPostExecute.
 * Subclasses override the no-op hooks.
 */
package jp.melneren.carapp.util.http;

import android.os.Handler;

public class OriginalAsyncTask<S, T, U> {
	Handler handler;

	public void execute(final S... params) {

		try{
			// new Handler() throws when the calling thread has no Looper. Then handler stays null
			// and onPostExecute runs on the worker thread instead of being posted back.
			handler = new Handler();
		}catch(Exception e){
			handler = null;
		}

		onPreExecute();
		
		Thread t = new Thread(new Runnable(){
			public void run(){
				U result = doInBackground(params);
				if(handler == null){
					onPostExecute(result);
				}else{
					handler.post(new Runnable(){
						public void run() {
							onPostExecute(result);
							//Asynctaskのpostexecute相当
						}
					});
				}
			}
		});
		
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();

	}

	public void onPreExecute(){}

	protected void finalize() throws Throwable {}

	protected U doInBackground(S... params) {return null;}

	protected void onPostExecute(U result) {}

	protected void onProgressUpdate(T... values) {}

	/**
	 * onProgressUpdate runs synchronously on whichever thread calls this, which is normally the
	 * worker thread inside doInBackground.
	 */
	protected void publishProgress(final T... values) {
		//UIThreadを止めないインターフェイスメソッド
		onProgressUpdate(values);
	}
}
