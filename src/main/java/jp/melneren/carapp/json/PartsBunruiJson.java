/*
 * Pairs a data record of id and name with a selected string; data is allocated up front so its
 * fields can be set directly.
 */
package jp.melneren.carapp.json;

public class PartsBunruiJson {
    public PartsListData data = new PartsListData();
    public String selected;

    public class PartsListData{
        public String id;
        public String name;
    }
}
