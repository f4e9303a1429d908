/*
 * Immutable city record holding its code, its display name and the code of the prefecture it
 * belongs to.
 */
package jp.melneren.carapp.item;

public class CityItem {

	public final String cityCd;
	public final String cityName;
	public final String prefectureCd;

	public CityItem(String cd, String name, String prefectureCd) {
		this.cityCd = cd;
		this.cityName = name;
		this.prefectureCd = prefectureCd;
	}
}
