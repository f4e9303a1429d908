/*
 * Plain public-field record of a colour part with cd, div, id, img and name strings.
 */
package jp.melneren.carapp.json;

public class ColorPartsdata {

	public String cd;
	public String div;
	public String id;
	public String img;
	public String name;
}
