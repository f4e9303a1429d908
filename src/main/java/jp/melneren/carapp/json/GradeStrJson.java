/*
 * Holds a selected string and an id/name pair whose holder object starts non-null.
 */
package jp.melneren.carapp.json;

public class GradeStrJson {

	public String selected;
	public PartsListData data = new PartsListData();

	public class PartsListData {

		public String id;
		public String name;

	}
}
