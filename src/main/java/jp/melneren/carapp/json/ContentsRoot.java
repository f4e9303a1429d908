/*
 * Holds a server and a local location for each of the emanual, model, news and popup sections and
 * validates the four as a set. checkStates first rebuilds the list of the four sections. It then
 * stops at the first section that is null or whose local or server value fails
 * ParamCheck.checkString.
 */
package jp.melneren.carapp.json;

import java.util.ArrayList;
import java.util.List;

import jp.melneren.carapp.util.ParamCheck;

public class ContentsRoot {

	public BaseContentsRoot emanual;
	public BaseContentsRoot model;
	public BaseContentsRoot news;
	public BaseContentsRoot popup;
	private List<BaseContentsRoot> contentsRootList;

	public boolean checkStates() {
		this.checkInit();
		boolean result = true;
		for (BaseContentsRoot contentsRoot : contentsRootList) {
			if (!checkBaseContentsRoot(contentsRoot)) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * The list is rebuilt on every call, so sections reassigned after an earlier check are picked
	 * up; checkStates relies on this running before its loop.
	 */
	public void checkInit() {
		contentsRootList = new ArrayList<>();
		contentsRootList.add(emanual);
		contentsRootList.add(model);
		contentsRootList.add(news);
		contentsRootList.add(popup);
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
