/*
 * Mirrors a city-list response: a head block of file metadata, and a body whose appCategory list
 * holds one entry per city with its code, name and prefecture code.
 */
package jp.melneren.carapp.json;

import java.util.LinkedList;
import java.util.List;

public class CityJson {
	public Head head;
	public ResponceData responceData;

	public class Head {
		String ownerName;
		String fileName;
		String fileUpdateDate;
		String fileId;
	}

	public class ResponceData {
		public List<AppCategory> appCategory = new LinkedList<>();

		public class AppCategory {
			public String cityCd;
			public String cityName;
			public String prefectureCd;
		}
	}

}
