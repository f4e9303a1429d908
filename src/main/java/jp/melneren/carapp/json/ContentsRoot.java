package jp.melneren.carapp.json;

import java.util.ArrayList;
import java.util.List;

import jp.melneren.carapp.util.ParamCheck;

public class ContentsRoot {

	public BaseContentsRoot emanual;
	public BaseContentsRoot model;
	public BaseContentsRoot news;
	public BaseContentsRoot popup;
	private List<BaseContentsRoot> ContentsRootList;

	/**
	 * Rebuilds the list first, so fields reassigned since the previous call are checked. Stops at
	 * the first failing entry.
	 */
	public boolean checkStates() {
		boolean result = false;
		this.checkInit();
		result = true;
		for (BaseContentsRoot string : ContentsRootList) {
			if (!checkBaseContentsRoot(string)) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * The fixed order emanual, model, news, popup decides which entry is checked first.
	 */
	public void checkInit() {
		ContentsRootList = new ArrayList<>();
		ContentsRootList.add(emanual);
		ContentsRootList.add(model);
		ContentsRootList.add(news);
		ContentsRootList.add(popup);
	}

	private boolean checkBaseContentsRoot(BaseContentsRoot baseContentsRoot) {
		// A section missing from the file is left null and counts as invalid.
		return baseContentsRoot != null
				&& ParamCheck.checkString(baseContentsRoot.local)
				&& ParamCheck.checkString(baseContentsRoot.server);
	}

	public class BaseContentsRoot {
		public String server;
		public String local;
	}
}
