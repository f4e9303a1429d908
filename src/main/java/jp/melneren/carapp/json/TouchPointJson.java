/*
 * Object tree for touchpoint.json: a root touchpoint holding the 2D interior point lists for
 * tablet and phone plus the point details for contents and the manual. No field has a setter.
 * Outside this package only the touchpoint and its tablet and phone point lists are reachable,
 * through getters; the two detail lists are read only by same-package code.
 */
package jp.melneren.carapp.json;

import java.util.List;

/**
 * touchpoint.jsonの形式。2Dインテリアのタッチポイント配置(端末別)と、その詳細。
 */
public class TouchPointJson {
	Touchpoint touchpoint;

	public Touchpoint getTouchpoint() {
		return touchpoint;
	}

	public static class Touchpoint {
		List<InteriorPointInfo2D> interiorPointInfo2DAndroidTablet;
		List<InteriorPointInfo2D> interiorPointInfo2DAndroidPhone;
		List<PointDetail> pointDetail;
		List<PointDetail> emanualPointDetail;

		public List<InteriorPointInfo2D> getInteriorPointInfo2DAndroidTablet() {
			return interiorPointInfo2DAndroidTablet;
		}

		public List<InteriorPointInfo2D> getInteriorPointInfo2DAndroidPhone() {
			return interiorPointInfo2DAndroidPhone;
		}
	}

	/** 画面上の位置(x, y)とレイヤー(z)、そこに置くポイントID */
	public static class InteriorPointInfo2D {
		float x;
		float y;
		int z;
		List<String> pointIds;
	}

	/** ポイントの表示名とリンク、グレードごとの表示可否("0"/"1") */
	public static class PointDetail {
		String id;
		String displayName;
		String link;
		List<String> grd;
	}
}
