/*
 * Maps each kind of request sent to Unity to the method-name string put in the message. toString
 * is overridden to return that string, so printing or concatenating SHOW_CAR yields ShowCar, while
 * name() still gives the constant name.
 */
package jp.melneren.carapp.values;

/**
 * Unityへ処理の依頼を行う際に
 * メッセージにセットするメソッド名の定数群
 *
 */
public enum UnityMethodName {
	
	SHOW_CAR("ShowCar"),
	DOWNLOAD_CAR_CONTENTS("DownloadCarContents"),
	DOWNLOAD_EMANUAL("DownloadEmanual"),
	DOWNLOAD_News_list("DownloadNewsList"),
	SWITCHIING_EXTERIOR_TOUCH_POINT("SwitchingExteriorTouchPoint"),
	SWITCHIING_INTERIOR_TOUCH_POINT("SwitchingInteriorTouchPoint"),
	SWITCHIING_IN_EXTERIOR("SwitchingInExterior");

	/** メソッド名 */
	private final String param;

	/**
	 * コンストラクタ<br>
	 * @param aValue フィールド値<br>
	 */
	private UnityMethodName(final String aValue) {
		this.param = aValue;
	}

	/**
	 * メソッド名を取得する
	 * @return メソッド名
	 */
	public String toString() {
		return this.param;
	}
}
