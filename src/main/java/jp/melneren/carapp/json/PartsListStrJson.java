/*
 * Holds a data record with id, pb_id, img_t and name plus a selected string; data is allocated on
 * construction so callers fill its fields without creating it.
 */
package jp.melneren.carapp.json;

public class PartsListStrJson {
    public PartsListData data = new PartsListData();
    public String selected;

    public class PartsListData{
        public String id;
        public String pb_id;
        public String img_t;
        public String name;
    }

}
