/*
 * Immutable pair of a prefecture code and its display name.
 */
package jp.melneren.carapp.item;

public class PrefectureItem {


	public final String prefectureCd;
	public final String prefectureName;

	public PrefectureItem(String cd, String name) {
		this.prefectureCd = cd;
		this.prefectureName = name;
	}
}
