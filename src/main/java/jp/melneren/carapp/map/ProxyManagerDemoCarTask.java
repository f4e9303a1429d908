/*
 * Loads the demo cars for a store detail off the UI thread. The store image is set first, a
 * one-time key is fetched next, and then GetDemoCar runs with the first two string parameters. The
 * result is handed to StoreDetailShow on the UI thread.
 */
package jp.melneren.carapp.map;

import android.os.AsyncTask;

import jp.melneren.carapp.api.democar.GetDemoCar;
import jp.melneren.carapp.api.proxy.OnetimeKeyManager;

/**
 * 試乗車取得用AsyncTask
 * 
 */
public class ProxyManagerDemoCarTask extends AsyncTask<String, Integer, GetDemoCar.GetDemoCarResult> {
	/** 店舗詳細 */
	private StoreDetailShow mStoreDetail = null;

	/**
	 * コンストラクタ
	 */
	public ProxyManagerDemoCarTask(StoreDetailShow aStoreDetail) {
		mStoreDetail = aStoreDetail;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected GetDemoCar.GetDemoCarResult doInBackground(String... codes) {
		// 商談店舗画像の設定
		mStoreDetail.setStoreImage();
		// ワンタイムキーを事前取得
		OnetimeKeyManager.getInstance().getOnetimeKey();

		// execute must be given at least two strings; with fewer, the index access fails in the
		// background.
		return GetDemoCar.executeRpc(codes[0], codes[1]);
	}

	@Override
	protected void onPostExecute(GetDemoCar.GetDemoCarResult aResult) {
		mStoreDetail.setDemoCarResult(aResult);
	}

	@Override
	protected void onCancelled() {
	}
}
