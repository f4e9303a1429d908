package jp.melneren.carapp.values;

public enum UnityParamName {
	
	/**
	 * toString gives the lowercase parameter key, not the constant name.
	 */
	VISIBLE("visible"),
	VIEW_POINT("viewpoint");

	/** パラメータ名 */
	private final String param;

	/**
	 * コンストラクタ<br>
	 * @param aValue フィールド値<br>
	 */
	private UnityParamName(final String aValue) {
		this.param = aValue;
	}

	/**
	 * パラメータ名を取得する
	 * @return パラメータ名
	 */
	public String toString() {
		return this.param;
	}
}
