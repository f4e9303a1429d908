/*
 * Wraps a parsed list of car and generation entries and derives from it the sorted distinct car
 * names, the sorted distinct generations for one car, and per-pair lookups of display model year
 * and installed flag. The derived lists are rebuilt on every getter call and cached in fields, so
 * each call replaces the previous result with a new list. Every lookup returns the first matching
 * entry. versionList must be set before any method other than getVersionList, since each loop
 * reads its size.
 */
package jp.melneren.carapp.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.melneren.carapp.util.SLog;

public class VersionListJson {
    List<VersionList> versionList;

    /**
     * Hold only the most recent result; lists handed out earlier are not changed by later calls
     * because each rebuild creates a new list.
     */
    List<String> mCarList;
    List<String> mGenerationList;

    public List<VersionList> getVersionList() {
        return versionList;
    }

    public List<String> getCarList() {
        makeCarList();
        return mCarList;
    }

    public List<String> getGenerationList(String car) {
        makeGenerationList(car);
        return mGenerationList;
    }

    /**
     * Returns 0 for a null or empty car, since makeGenerationList then leaves an empty list.
     */
    public int getGenerationListCount(String car) {
        makeGenerationList(car);
        return (null == mGenerationList) ? 0 : mGenerationList.size();
    }

    /**
     * indexOf keeps each car once in first-seen order before sorting, so entries ["B", "A", "B"]
     * give ["A", "B"].
     */
    private void makeCarList() {
        mCarList = new ArrayList<String>();
        for (int i = 0, max = versionList.size();i < max;i++) {
            if (mCarList.indexOf(versionList.get(i).getCar()) < 0) {
                mCarList.add(versionList.get(i).getCar());
                SLog.d("addCarList: " + versionList.get(i).getCar());
            }
        }
        Collections.sort(mCarList);
    }

    private void makeGenerationList(String car) {
        mGenerationList = new ArrayList<String>();
        // A null or empty car yields an empty list rather than null.
        if (null == car || "".equals(car)) {
            return;
        }

        for (int i = 0, max = versionList.size();i < max;i++) {
            if (car.equals(versionList.get(i).getCar())) {
                if (mGenerationList.indexOf(versionList.get(i).getGeneration()) < 0) {
                    mGenerationList.add(versionList.get(i).getGeneration());
                    SLog.d("addGenerationList: " + versionList.get(i).getGeneration());
                }
            }
        }
        // Sorting compares strings, so a generation "10" comes before "9".
        Collections.sort(mGenerationList);
    }

    /**
     * Returns "" when either argument is missing, no entry matches, or the matching entry has no
     * year.
     */
    public String getDisplayModelYear(String car, String generation) {
        if (null == car || "".equals(car) || null == generation || "".equals(generation)) {
            return "";
        }

        for (int i = 0, max = versionList.size();i < max;i++) {
            if (car.equals(versionList.get(i).getCar()) &&
                    generation.equals(versionList.get(i).getGeneration())) {
                return ((null == versionList.get(i).getDisplayModelYear()) ? "" : versionList.get(i).getDisplayModelYear());
            }
        }
        return "";
    }

    /**
     * Returns false when either argument is missing or no entry matches.
     */
    public boolean isInstalled(String car, String generation) {
        if (null == car || "".equals(car) || null == generation || "".equals(generation)) {
            return false;
        }

        for (int i = 0, max = versionList.size();i < max;i++) {
            if (car.equals(versionList.get(i).getCar()) &&
                    generation.equals(versionList.get(i).getGeneration())) {
                return versionList.get(i).isInstalled();
            }
        }
        return false;
    }

    /**
     * One version entry; Installed defaults to false and the strings to null when not set.
     */
    public class VersionList {
        public String Car;
        public String Generation;
        public String DisplayModelYear;
        public boolean Installed;

        public String getCar() { return  Car; };
        public String getGeneration() { return Generation; }
        public String getDisplayModelYear() { return DisplayModelYear; }
        public boolean isInstalled() { return Installed; }
    }
}
