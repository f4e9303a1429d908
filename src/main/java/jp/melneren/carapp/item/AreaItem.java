/*
 * Immutable pair of an area code and its display name, fixed at construction.
 */
package jp.melneren.carapp.item;

public class AreaItem {
	public final String areaCd;
	public final String areaName;

	public AreaItem(String cd, String name) {
		areaCd = cd;
		areaName = name;
	}
}
