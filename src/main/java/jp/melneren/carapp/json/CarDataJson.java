/*
 * Wraps a list of car records and answers lookups keyed by each record's carNameEn. Each ...ByCar
 * method finds the first record whose carNameEn equals the given string. The methods without an
 * argument use the car code currently held by the ViewController singleton as that key. A string
 * lookup returns an empty string when no record is found, but a matching record's null field is
 * still returned as null, and isInterior2d returns false when no record is found.
 */
package jp.melneren.carapp.json;

import java.util.List;

import jp.melneren.carapp.unityinterface.controller.ViewController;

public class CarDataJson {

	/**
	 * No setter or constructor fills this list here, and while it is null every lookup below finds
	 * nothing.
	 */
	List<CarData> carData;

	public List<CarData> getCarData() {
		return carData;
	}

	/**
	 * Reads the current car code on each call, so results follow whichever car code is held at
	 * that moment; that code is compared against carNameEn, not carTypeCd.
	 */
	private CarData getSelectedCarData() {
		return getCarDataByCar(ViewController.getInstance().getCarCode());
	}

	/**
	 * Linear scan that stops at the first match, so with duplicate names later records are never
	 * returned; for key "abc" and names ["xyz","abc","abc"], the record at index 1 is returned.
	 */
	private CarData getCarDataByCar(String car) {
		CarData result = null;

		if (carData != null && car != null) {
			for (int i = 0; i < carData.size(); i++) {
				if (car.equals(carData.get(i).getCarNameEn())) {
					result = carData.get(i);
					break;
				}
			}
		}

		return result;
	}

	public String getCarNameEnByCar(String car) {
		// The scan runs twice per call, once for the null test and once to read the field.
		return getCarDataByCar(car) == null ? "" : getCarDataByCar(car).getCarNameEn();
	}

	public String getCarNameByCar(String car) {
		return getCarDataByCar(car) == null ? "" : getCarDataByCar(car).getCarName();
	}

	public String getCarTypeCdByCar(String car) {
		return getCarDataByCar(car) == null ? "" : getCarDataByCar(car).getCarTypeCd();
	}

	public String getCarChannelCdByCar(String car) {
		return getCarDataByCar(car) == null ? "" : getCarDataByCar(car).getCarChannelCd();
	}

	public String getPackageCatalogAppByCar(String car) {
		// Reads the public field directly instead of calling the getter, which returns the same
		// value.
		return getCarDataByCar(car) == null ? "" : getCarDataByCar(car).packageCatalogApp;
	}

	public String getClassCatalogAppByCar(String car) {
		return getCarDataByCar(car) == null ? "" : getCarDataByCar(car).classCatalogApp;
	}

	public String getUrlToyotaAppByCar(String car) {
		return getCarDataByCar(car) == null ? "" : getCarDataByCar(car).getUrlToyotaApp();
	}

	public String getUrlEstimateByCar(String car) {
		return getCarDataByCar(car) == null ? "" : getCarDataByCar(car).getUrlEstimate();
	}

	public String getFileNameKeyByCar(String car) {
		return getCarDataByCar(car) == null ? "" : getCarDataByCar(car).getFileNameKey();
	}

	public String getCarNameEn() {
		return getSelectedCarData() == null ? "" : getSelectedCarData().getCarNameEn();
	}

	public String getCarName() {
		return getSelectedCarData() == null ? "" : getSelectedCarData().getCarName();
	}

	public String getCarTypeCd() {
		return getSelectedCarData() == null ? "" : getSelectedCarData().getCarTypeCd();
	}

	public String getCarChannelCd() {
		return getSelectedCarData() == null ? "" : getSelectedCarData().getCarChannelCd();
	}

	public String getPackageCatalogApp() {
		return getSelectedCarData() == null ? "" : getSelectedCarData().packageCatalogApp;
	}

	public String getClassCatalogApp() {
		return getSelectedCarData() == null ? "" : getSelectedCarData().classCatalogApp;
	}

	public String getUrlToyotaApp() {
		return getSelectedCarData() == null ? "" : getSelectedCarData().getUrlToyotaApp();
	}

	public String getUrlEstimate() {
		return getSelectedCarData() == null ? "" : getSelectedCarData().getUrlEstimate();
	}

	public String getFileNameKey() {
		return getSelectedCarData() == null ? "" : getSelectedCarData().getFileNameKey();
	}

	public String getInteriorDisplay() {
		return getSelectedCarData() == null ? "" : getSelectedCarData().getInteriorDisplay();
	}

	/**
	 * Only the exact, case-sensitive text "2D" gives true; "2d", "3D", a null value or no matching
	 * car all give false.
	 */
	public boolean isInterior2d() {
		return getSelectedCarData() == null ? false : "2D".equals(getSelectedCarData().getInteriorDisplay());
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing CarDataJson; its fields
	 * are public and are read both directly and through the getters.
	 */
	public class CarData {

		public String carNameEn;					// 車名ローマ字
		public String carName;					// 車名
		public String carTypeCd;					// 車型コード
		public String carChannelCd;				// 仕向地コード
		public String packageCatalogApp;			// パッケージカタログアプリURL
		public String classCatalogApp;			// クラス別カタログアプリURL
		public String urlToyotaApp;				// トヨタ自動車アプリランディングページ
		public String urlEstimate;				// お見積依頼ページ
		public String fileNameKey;				// カタログダウンロードファイル名key
		public String interiorDisplay;			// 内外装の表示タイプ(2D/3D)

		public String getCarNameEn() {
			return carNameEn;
		}

		public String getCarName() {
			return carName;
		}

		public String getCarTypeCd() {
			return carTypeCd;
		}

		public String getCarChannelCd() {
			return carChannelCd;
		}

		public String getPackageCatalogApp() {
			return packageCatalogApp;
		}

		public String getClassCatalogApp() {
			return classCatalogApp;
		}

		public String getUrlToyotaApp() {
			return urlToyotaApp;
		}

		public String getUrlEstimate() {
			return urlEstimate;
		}

		public String getFileNameKey() {
			return fileNameKey;
		}

		public String getInteriorDisplay() {
			return interiorDisplay;
		}
	}
}
