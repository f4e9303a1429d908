/*
 * Mutable news category entry with a numeric ID, a display name and an unread count. The
 * constructor fills each field through its setter. Nothing bounds the count, so a negative value
 * is kept as given.
 */
package jp.melneren.carapp.item;

public class NewsCategoryItem {

	private int mCategoryID;

	private String mName;

	private int mUnread;


	public NewsCategoryItem(int categoryid,
			String name,
			int unread) {

		setmCategoryID(categoryid);
		setmName(name);
		setmUnread(unread);

	}


	public int getmCategoryID() {
		return mCategoryID;
	}

	public void setmCategoryID(int mCategoryID) {
		this.mCategoryID = mCategoryID;
	}

	public String getName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public int getmUnread() {
		return mUnread;
	}

	public void setmUnread(int mUnread) {
		this.mUnread = mUnread;
	}


}
