/*
 * Receives an AsyncHttpClient's outcome: onSuccess or onError, then onComplete, plus per-chunk
 * progress.
 */
package jp.melneren.carapp.util.http;

public interface AsyncHttpClientCallback {
	public void onSuccess(AsyncHttpClientResult result);
	public void onError(AsyncHttpClientResult result);
	public void onProgressUpdate(Integer value);
	public void onComplete(AsyncHttpClientResult result); 
}
