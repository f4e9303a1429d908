/*
 * Holds a car's code, model year and version strings for contents, glossary and how-to-use data.
 * checkStatus passes only when ParamCheck.checkString accepts both car and generation, and the
 * version fields play no part in it.
 */
package jp.melneren.carapp.json;

import jp.melneren.carapp.util.ParamCheck;

public class CarStatusJson {

	private String car;				// 車型コード
	private String generation;		// 年式
	private String contentsVersion;	// コンテンツ バージョン
	private String termVersion;		// 用語集バージョン
	private String howtouseVersion;

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getGeneration() {
		return generation;
	}

	public void setGeneration(String generation) {
		this.generation = generation;
	}

	public String getContentsVersion() {
		return contentsVersion;
	}

	public void setContentsVersion(String contentsVersion) {
		this.contentsVersion = contentsVersion;
	}

	public String getTermVersion() {
		// "".endsWith(x) is true only when x is empty, so a null or empty glossary version reads
		// as "0"; for example "" gives "0" and "3" gives "3".
		if (termVersion == null || "".endsWith(termVersion)) {
			return "0";
		} else {
			return termVersion;
		}
	}

	public void setTermVersion(String termVersion) {
		this.termVersion = termVersion;
	}

	public String getHowtouseVersion() {
		return howtouseVersion;
	}

	public void setHowtouseVersion(String howtouseVersion) {
		this.howtouseVersion = howtouseVersion;
	}

	public boolean checkStatus() {
		return ParamCheck.checkString(this.getCar())
				&& ParamCheck.checkString(this.getGeneration());
	}
}
