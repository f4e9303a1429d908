/*
 * Holds a car's grade id and grade name as two public strings.
 */
package jp.melneren.carapp.json;

public class NowCarData {

    public String gradeId;
    public String gradeName;

}
