/*
 * One news category, its name and feed URL, exposed only through read-only getters.
 */
package jp.melneren.carapp.json;

/**
 * news_list.jsonの1件。ニュースカテゴリ名とRSSのURL。
 */
public class NewsJson {
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
