package jp.melneren.carapp.values;

public enum UnityParamValue {

	/**
	 * TRUE and FALSE turn into the strings "true" and "false" through toString.
	 */
	TRUE("true"),
	FALSE("false"),
	EXTERIOR("exterior"),
	INTERIOR("interior");
	
	/** パラメータ名 */
	private final String param;

	/**
	 * コンストラクタ<br>
	 * @param aValue フィールド値<br>
	 */
	private UnityParamValue(final String aValue) {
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
