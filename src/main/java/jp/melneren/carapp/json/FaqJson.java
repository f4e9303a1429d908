/*
 * Maps a FAQ document whose "faq" array holds categories, each with a "contents" array of name and
 * link pairs, and looks those entries up by category name.
 */
package jp.melneren.carapp.json;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

public class FaqJson {

	@SerializedName("faq")
	public List<Category> categoryList;

	/**
	 * Returns the first matching category's own list, not a copy, or a fresh empty list when no
	 * name matches.
	 */
	public LinkedList<Category.Contents> getContentsList(String categoryName) {
		for (Category category : categoryList) {
			if (categoryName.equals(category.categoryName)) {
				return category.contentsList;
			}
		}
		return new LinkedList<>();
	}

	public Category.Contents getContents(String categoryName, int location) {
		// For an unknown category the list is empty, so any location throws
		// IndexOutOfBoundsException.
		return getContentsList(categoryName).get(location);
	}

	public class Category {

		public String categoryName;

		@SerializedName("contents")
		public LinkedList<Contents> contentsList = new LinkedList<>();

		public class Contents {

			public String name;
			public String link;
		}
	}
}
