/*
 * Posts form data to a URL on a background thread and streams a 200 response body into a new temp
 * file. Progress and the outcome go to an optional ProgressDialog and AsyncHttpClientCallback.
 * OriginalAsyncTask drives it: onPreExecute shows the dialog, doInBackground downloads and returns
 * a result or null, and onPostExecute dismisses the dialog and calls the callback. The temp file
 * is deleted in finalize, so it may vanish once this client is no longer reachable.
 */
package jp.melneren.carapp.util.http;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.melneren.carapp.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncHttpClient extends OriginalAsyncTask<HttpParam, Integer, AsyncHttpClientResult> {
	private static final int BUFFER_SIZE = 10240;
	private Context mContext;
	private int contentLength;
	private File mFile;
	private String mFilePath;
	/**
	 * Prefix and suffix handed to File.createTempFile for the download file.
	 */
	public String tmpFilePrefix = "AsyncHttpClient";
	public String tmpFileSuffix = ".tmp";
	/**
	 * Passed to Util.getSaveRootDirPath along with the content length to pick the save root.
	 */
	public boolean precedenceSDMode = false;
	/**
	 * Milliseconds for the connection timeout (15000 = 15 s). It covers only connecting, not
	 * reading the body.
	 */
	public int timeOutInterval = 15000;
	public String encodedFormEntity = "utf-8";
	AsyncHttpClientCallback mCallback = null;
	ProgressDialog mProgressDlg = null;
	public AsyncHttpClient(Context context, AsyncHttpClientCallback callback, ProgressDialog pDlg){
		mCallback = callback;
		mProgressDlg = pDlg;
		mContext = context;
	}

	@Override
	public void onPreExecute(){
		if(mProgressDlg != null)
			mProgressDlg.show();
	}

	@Override
	protected void finalize() throws Throwable{
		super.finalize();
		if(mFile != null){
			try{
				mFile.delete();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected AsyncHttpClientResult doInBackground(HttpParam... params) {
		try{
			// Only the first HttpParam is used; any further ones are ignored.
			HttpParam p = params[0];//引数受け継ぐ
			String url = p.url;
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost post = new  HttpPost(url); 
			try{
				httpClient.getParams().setParameter("http.connection.timeout", timeOutInterval);
				// Only the POST list is sent, form-encoded in the encodedFormEntity charset. The
				// URL is used as given.
				post.setEntity(new UrlEncodedFormEntity(p.getPostParams(), encodedFormEntity)); 
				HttpResponse res = httpClient.execute(post);
				int responseCode = res.getStatusLine().getStatusCode();
				// HttpEntity reports -1 when the length is unknown. That value then becomes the
				// dialog maximum and the size given to the save-root lookup.
				contentLength = (int)res.getEntity().getContentLength();
				if (responseCode == 200) {
					if(mProgressDlg != null){
						mProgressDlg.setMax(contentLength);
						mProgressDlg.setProgress(0);
					}
					mFilePath = Util.getSaveRootDirPath(mContext, contentLength, precedenceSDMode) + "/tmp/asynchttpclient/";
					// mkdirs returns false when the directory already exists; the result is
					// ignored because createTempFile only needs the directory to be there.
					new File(mFilePath).mkdirs();
					mFile = File.createTempFile(tmpFilePrefix, tmpFileSuffix, new File(mFilePath));
					InputStream inputStream = res.getEntity().getContent();
					BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 10240);
					BufferedOutputStream bufferedOutputStream = 
						new BufferedOutputStream(new FileOutputStream(mFile, false), 10240);

					byte[] buffer = new byte[BUFFER_SIZE];
					int size = -999999;
					// read returns -1 at end of stream. Each chunk's byte count is published, so a
					// 25000-byte body read as 10240, 10240 and 4520 drives the dialog from 0 to
					// 25000.
					while(-1 != (size = bufferedInputStream.read(buffer))){
						bufferedOutputStream.write(buffer, 0, size);
						publishProgress(size);
					}
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
					bufferedInputStream.close();
					AsyncHttpClientResult result = new AsyncHttpClientResult(); 
					result.statusCode = res.getStatusLine().getStatusCode();
					result.response = res;
					result.downloadFile = mFile;
					return result;
				}
				else{//Errer
					// The null result makes onPostExecute report the error, once, on the UI thread.
				}
			}
			catch(IOException e){//Errer
				e.printStackTrace();
			}
		} catch (Exception e){//Errer
			e.printStackTrace();
		}
		// Reached for a non-200 status, an IOException or any other exception.
		return null;
	} 

	@Override
	protected void onPostExecute(AsyncHttpClientResult result) {
		
		if(mProgressDlg != null)
			mProgressDlg.dismiss();
		if(mCallback != null){
			// On failure onError receives null, not a result object.
			if(result == null || result.isError()){
				mCallback.onError(result);
			}else{
				mCallback.onSuccess(result);
			}


			// onComplete runs after onSuccess or onError and always gets a non-null object, which
			// is empty on failure.
			mCallback.onComplete(result == null ? new AsyncHttpClientResult() : result);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if(mProgressDlg != null){
			// Progress accumulates, because each update carries the size of one chunk rather than
			// a running total.
			mProgressDlg.setProgress(mProgressDlg.getProgress() + values[0]);
		}
		if(mCallback != null){
			mCallback.onProgressUpdate(values[0]);
		}
	}	
}
