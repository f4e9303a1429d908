/*
 * Fetches a store's demo and display cars through OnetimeKeyManager.callApi. A key must therefore
 * be fetched with getOnetimeKey before each executeRpc, and Gson maps the reply onto
 * GetDemoCarResult and DemoCar.
 */
package jp.melneren.carapp.api.democar;

import java.util.List;

import jp.melneren.carapp.api.proxy.OnetimeKeyManager;

/**
 * 店舗の試乗車・展示車を店舗検索サーバーから取得する。
 */
public class GetDemoCar {

	/**
	 * @return 店舗の試乗車・展示車。失敗時はnull
	 */
	public static GetDemoCarResult executeRpc(String saleOfficeCd, String storeCdTcom) {
		// Sends saleOfficeCD and storeCdTcom as the query; any failure, including a missing key,
		// yields null.
		return OnetimeKeyManager.getInstance().callApi("democars", GetDemoCarResult.class,
				"saleOfficeCD", saleOfficeCd, "storeCdTcom", storeCdTcom);
	}

	public static class GetDemoCarResult {
		public List<DemoCar> demoCarList;
	}

	public static class DemoCar {
		/** 1:試乗車 それ以外:展示車 */
		public int democarDiv;
		public String carNameEn;
		public String carName;
		public String gradeName;
		public String driveSystem;
		public String colorName;
		public String totalDisplacement;
	}
}
