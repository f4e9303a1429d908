/*
 * Builds, from a parsed touch-point JSON, per-view lists of 2D interior touch markers, each
 * carrying the display names and links of the guide details its point ids refer to. The
 * constructor first reads the grade id and the e-manual flag, because every detail lookup filters
 * by grade and prefers e-manual details when present. init then picks the tablet or phone point
 * list, and initData groups points by their z value into one slot per view index, up to the
 * controller's interior 2D maximum. getViewInfo reads a slot by index. Validation removes bad
 * points, ids and details from the JSON's own lists in place, so the passed object is changed.
 */
package jp.melneren.carapp.json;

import java.util.ArrayList;
import java.util.List;

import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

public class InteriorTouchPointInfo {
    /**
     * Outer index is the view index (a point's z), inner list is that view's markers; a slot is
     * null when the view has no marker, and the whole field stays null when the constructor
     * rejects the JSON.
     */
    private List<List<ViewInfo>> mViewInfo;
    /**
     * Index into each detail's grd list; stays 0 when there is no car info, the grade is empty, or
     * it does not parse as an integer.
     */
    private int mGradeId = 0;
    /**
     * When true, emanualPointDetail is searched before pointDetail for every point id.
     */
    private boolean mIsEmanual;

    public class ViewInfo {
        public float x;
        public float y;
        public List<TouchGuideInfo> pointInfoList;

    }

    public class TouchGuideInfo {
        public String displayName;
        public String link;
    }

    public InteriorTouchPointInfo(TouchPointJson json) {
        // Both device lists and both detail lists must be non-null even though only one device
        // list is used; otherwise init never runs and getViewInfo returns null for every id.
        if (null != json && null != json.touchpoint &&
                null != json.touchpoint.interiorPointInfo2DAndroidTablet &&
                null != json.touchpoint.interiorPointInfo2DAndroidPhone &&
                null != json.touchpoint.pointDetail &&
                null != json.touchpoint.emanualPointDetail){

            if (null != ViewController.getInstance().getCarInfo()) {
                String grade = ViewController.getInstance().getCarInfo().arg.gradeId;
                if (!Util.isEmpty(grade)) {
                    try {
                        // For example a grade of "2" makes lookups read grd.get(2) of each detail.
                        mGradeId = Integer.parseInt(grade);
                    }
                    catch (Exception e) {
                        mGradeId = 0;
                    }
                }
            }

            mIsEmanual = Util.isEmanualExists();

            init(json);
        } else {
            SLog.e("TouchPointJson is error");
        }
    }

    private void init(TouchPointJson json){
        mViewInfo = new ArrayList<>();
        if (Util.isTablet()) {
            initTablet(json);
        }
        else {
            initPhone(json);
        }
    }

    private void initTablet(TouchPointJson json) {
        List<TouchPointJson.InteriorPointInfo2D> tabletViewInfoArray = json.getTouchpoint().getInteriorPointInfo2DAndroidTablet();
        initData(json, tabletViewInfoArray);
    }

    private void initPhone(TouchPointJson json) {
        List<TouchPointJson.InteriorPointInfo2D> phoneViewInfoArray = json.getTouchpoint().getInteriorPointInfo2DAndroidPhone();
        initData(json, phoneViewInfoArray);
    }

    private void initData(TouchPointJson json, List<TouchPointJson.InteriorPointInfo2D> jsonViewInfoList) {
        // An empty or null list leaves mViewInfo as an empty list, so getViewInfo returns null for
        // any id.
        if (null == jsonViewInfoList || jsonViewInfoList.size() < 1) {
            return;
        }
        int interior2DMax = ViewController.getInstance().getInterior2DMax();
        // One pass per view index; with interior2DMax 3 and points at z 0 and 2 the result is
        // [list, null, list], and points with z of 3 or more are never placed.
        for (int count = 0; interior2DMax > count; count++) {
            List<ViewInfo> tmpViewInfoList = new ArrayList<ViewInfo>();
            for (int viewInfocount = 0; jsonViewInfoList.size() > viewInfocount; viewInfocount++) {
                // The index steps back after each removal so the element shifted into this
                // position is not skipped.
                if (!checkViewInfo(jsonViewInfoList.get(viewInfocount))) {
                    jsonViewInfoList.remove(viewInfocount);
                    viewInfocount--;
                    SLog.e("touchpoint.json/interiorPoint2D data error");
                    continue;
                }
                if (jsonViewInfoList.get(viewInfocount).z == count) {
                    ViewInfo viewInfo = setViewInfo(json, jsonViewInfoList.get(viewInfocount));
                    if (null != viewInfo) {
                        tmpViewInfoList.add(viewInfo);
                        // Placed points leave the list so later passes scan fewer items; points
                        // whose ids resolve to no guide stay and are checked again in each later
                        // pass.
                        jsonViewInfoList.remove(viewInfocount);
                        viewInfocount--;
                    }
                }
            }
            if (!tmpViewInfoList.isEmpty()) {
                mViewInfo.add(tmpViewInfoList);
            }
            else {
                mViewInfo.add(null);
            }
        }
    }

    /**
     * Needs non-negative x, y and z and at least one id; null or empty ids are removed, and the
     * result is true once any non-empty id is seen, e.g. ["", "a"] becomes ["a"] and returns true.
     */
    private boolean checkViewInfo(TouchPointJson.InteriorPointInfo2D pointInfo) {
        boolean ret = false; // false:error

        if (null != pointInfo && !(pointInfo.x < 0) && !(pointInfo.y < 0) &&
                !(pointInfo.z < 0) &&
                null != pointInfo.pointIds && pointInfo.pointIds.size() >= 1) {
            ret = false; // false:error
            for (int i = 0; pointInfo.pointIds.size() > i; i++) {
                if (null == pointInfo.pointIds.get(i) || pointInfo.pointIds.get(i).isEmpty()) {
                    pointInfo.pointIds.remove(i);
                    i--;
                    SLog.e("PointInfo/PointId is error");
                    continue;
                }
                ret = true; // true:no error
            }
        }
        return ret;
    }

    /**
     * Returns null when none of the point's ids resolve to a guide, which keeps the point out of
     * every view.
     */
    private ViewInfo setViewInfo(TouchPointJson json, TouchPointJson.InteriorPointInfo2D interiorPointInfo2D) {
        ViewInfo viewInfo = null;

        List<TouchGuideInfo> touchGuideInfoList = new ArrayList<TouchGuideInfo>();
        TouchGuideInfo touchGuideInfo = null;
        for (int i = 0; interiorPointInfo2D.pointIds.size() > i; i++) {
            touchGuideInfo = getTouchGuideInfoList(json, interiorPointInfo2D.pointIds.get(i));
            if (null != touchGuideInfo) {
                touchGuideInfoList.add(touchGuideInfo);
            }
        }
        if (!touchGuideInfoList.isEmpty()) {
            viewInfo = new ViewInfo();
            viewInfo.x = interiorPointInfo2D.x;
            viewInfo.y = interiorPointInfo2D.y;
            viewInfo.pointInfoList = touchGuideInfoList;
        }

        return viewInfo;
    }

    /**
     * The e-manual list is tried first only when mIsEmanual is set; pointDetail is the fallback
     * for ids it does not resolve.
     */
    private TouchGuideInfo getTouchGuideInfoList(TouchPointJson json, String pointIds) {
        TouchGuideInfo info = null;

        if (mIsEmanual) {
            info = getTouchGuideInfoList(pointIds, json.touchpoint.emanualPointDetail);
            if (null != info) {
                return info;
            }
        }

        if (null == info) {
            info = getTouchGuideInfoList(pointIds, json.touchpoint.pointDetail);
        }

        return info;
    }

    /**
     * Linear search in which the first detail with a matching id whose grd entry at mGradeId is
     * "1" wins; a grd list too short for mGradeId counts as not available.
     */
    private TouchGuideInfo getTouchGuideInfoList(String pointIds, List<TouchPointJson.PointDetail> pointDetailList) {
        TouchGuideInfo info = null;

        if (null == pointDetailList || null == pointIds || pointIds.isEmpty()) {
            return info;
        }

        for (int i = 0; pointDetailList.size() > i; i++) {
            if (!checkPointDitail(pointDetailList.get(i))) {
                // Invalid details are removed from the JSON list itself, so later lookups skip
                // them without checking again.
                pointDetailList.remove(i);
                i--;
                SLog.e("PointDetail data error");
                continue;
            }

            if (pointDetailList.get(i).id.equals(pointIds) &&
                    pointDetailList.get(i).grd.size() > mGradeId &&
                    pointDetailList.get(i).grd.get(mGradeId).equals("1")) {
                info = new TouchGuideInfo();
                info.displayName = pointDetailList.get(i).displayName;
                info.link = pointDetailList.get(i).link;
                break;
            }
        }
        return info;
    }

    /**
     * Every grd entry must be "0" or "1"; the loop stops with false at the first bad one, so ["1",
     * "2"] fails.
     */
    private boolean checkPointDitail(TouchPointJson.PointDetail pointDitail){
        boolean ret = false; // false:error
        if (null != pointDitail &&
                null != pointDitail.id && !pointDitail.id.isEmpty() &&
                null != pointDitail.displayName && !pointDitail.displayName.isEmpty() &&
                null != pointDitail.link && !pointDitail.link.isEmpty() &&
                null != pointDitail.grd && pointDitail.grd.size() >= 1) {
            for(String grd : pointDitail.grd){
                ret = false; // false:error
                if(null == grd || grd.isEmpty() || (!grd.equals("0") && !grd.equals("1"))){
                    break;
                }
                ret = true; // true:no error
            }
        }
        return ret;
    }

    /**
     * viewId must not be negative; an id at or past the slot count yields null, as does a view
     * with no markers.
     */
    public List<ViewInfo> getViewInfo(int viewId) {
        return (null != mViewInfo && !mViewInfo.isEmpty() && mViewInfo.size() > viewId) ? mViewInfo.get(viewId) : null;
    }
}
