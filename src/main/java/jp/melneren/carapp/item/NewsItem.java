/*
 * Mutable record for one news article: category ID, article ID, title, date and comment text, a PC
 * URL, and read and open flags. The date is stored as the string it was given, with no parsing.
 * The constructor assigns each value through its setter, so any behaviour added to a setter also
 * applies at construction.
 */
package jp.melneren.carapp.item;

public class NewsItem {

	private int mCategoryID;

	private int mNewsID;

	private String mTitle;

	private String mDate;

	private String mComment;

	private String mPC_Url;

	private boolean mRead;

	/**
	 * This flag is independent of mRead, and no code here ties the two together, so an item can be
	 * open but unread or read but not open.
	 */
	private boolean mOpen;

	public NewsItem(int categoryid,
			int newsid,
			String title,
			String date,
			String comment,
			String pcUrl,
			boolean read,
			boolean open) {
		setmCategoryID(categoryid);
		setmNewsID(newsid);
		setmTitle(title);
		setmDate(date);
		setmComment(comment);
		setmPC_Url(pcUrl);
		setmRead(read);
		setmOpen(open);

	}


	public int getmCategoryID() {
		return mCategoryID;
	}

	public void setmCategoryID(int mCategoryID) {
		this.mCategoryID = mCategoryID;
	}

	public int getmNewsID() {
		return mNewsID;
	}

	public void setmNewsID(int mNewsID) {
		this.mNewsID = mNewsID;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public String getmComment() {
		return mComment;
	}

	public void setmComment(String mComment) {
		this.mComment = mComment;
	}


	public String getmPC_Url() {
		return mPC_Url;
	}


	public void setmPC_Url(String mPC_Url) {
		this.mPC_Url = mPC_Url;
	}


	public boolean ismRead() {
		return mRead;
	}


	public void setmRead(boolean mRead) {
		this.mRead = mRead;
	}


	public boolean ismOpen() {
		return mOpen;
	}


	public void setmOpen(boolean isOpen) {
		this.mOpen = isOpen;
	}


}
