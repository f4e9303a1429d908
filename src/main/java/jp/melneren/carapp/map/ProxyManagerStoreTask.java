/*
 * Runs the store search for the area computed by MapControl.reloadStoreRpc off the UI thread,
 * fetching a one-time key first. The result goes back to setStoreResult on the UI thread. On
 * cancellation, null is passed, which only closes the alert view.
 */
package jp.melneren.carapp.map;

import android.os.AsyncTask;

import jp.melneren.carapp.api.proxy.OnetimeKeyManager;
import jp.melneren.carapp.api.store.GetStore;

/**
 * 店舗検索用AsyncTask
 * 
 */
public class ProxyManagerStoreTask extends AsyncTask<Double, Integer, GetStore.GetStoreResult> {
	/** マップ */
	private MapControl mControl = null;

	/**
	 * コンストラクタ
	 */
	public ProxyManagerStoreTask(MapControl aControl) {
		mControl = aControl;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected GetStore.GetStoreResult doInBackground(Double... positions) {
		// ワンタイムキーを事前取得
		OnetimeKeyManager.getInstance().getOnetimeKey();

		// Six values are required: top latitude, bottom latitude, left longitude, right longitude,
		// centre latitude, centre longitude.
		return GetStore.executeRpc(positions[0], positions[1], positions[2], positions[3], positions[4], positions[5]);
	}

	@Override
	protected void onPostExecute(GetStore.GetStoreResult aResult) {
		mControl.setStoreResult(aResult);
	}

	@Override
	protected void onCancelled() {
		mControl.setStoreResult(null);
	}
}
