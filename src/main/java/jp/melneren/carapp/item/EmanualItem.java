/*
 * Holds one entry of the e-manual contents list: its list ID, unique contents ID, folder name,
 * title, hierarchy level and parent list ID, plus links to caution, warning-light and knowledge
 * entries, a next-level flag, a display type and two image names. Each entry names its parent by
 * list ID. The constructor takes all thirteen values in field order, and every field has a getter
 * and a setter. Only the 'on' image getter substitutes a default. The string constants list
 * display-type codes for phone, tablet, improved tablet and common manuals, and terminal-type
 * codes for phone, tablet and common.
 */
package jp.melneren.carapp.item;

public class EmanualItem {

	private String mListId;//ID
	private String mContentsId;//ユニークID
	private String mContentsFileName;//取扱説明書コンテンツのファイル(フォルダ)名
	private String mTitle;//タイトル
	private String mHerachy;//階層
	private String mParentListId;//親のListID
	private String mCautionsId;//注意情報ユニークID
	private String mWarningId;//警告灯ユニークID
	private String mKnowlageId;//知識欄ユニークID
	private String mNextFlg;//次の階層
	private String mDisplayType;// 収録先
	/**
	 * There is no default for this image, so getmImageOff returns null when none was given, unlike
	 * getmImageOn.
	 */
	private String mImageOff;
	private String mImageOn;


	// タブレット向けマニュアル表示用
	public static final String EMANUAL_DISPLAY_TYPE_PHONE = "0";		// スマートフォン向けマニュアル
	public static final String EMANUAL_DISPLAY_TYPE_TAB = "1";		// タブレット向けマニュアル
	public static final String EMANUAL_DISPLAY_TYPE_SEARCH = "2";	// 最新のタブレット向けマニュアル（改善あり）
	public static final String EMANUAL_DISPLAY_TYPE_COMMON = "3";		// 共通マニュアル

	// タブレット向けマニュアル表示用
	public static final String TERMINAL_TYPE_PHONE = "0";		// スマートフォン
	/**
	 * Terminal codes do not line up with display-type codes: "2" means common here but the
	 * improved tablet manual in EMANUAL_DISPLAY_TYPE_SEARCH, so each value must be compared
	 * against its own set of constants.
	 */
	public static final String TERMINAL_TYPE_TAB = "1";		// タブレット
	public static final String TERMINAL_TYPE_COMMON = "2";		// 共通


	/**
	 * All arguments are positional strings, so swapping two IDs still compiles; the order must
	 * stay in step with the field list above.
	 */
	public EmanualItem(String listid,
			String contentsId,
			String contentsFileName,
			String title,
			String herachy,
			String parentlistid,
			String cautionsid,
			String warningid,
			String knowlageid,
			String nextflg,
			String displaytype,
			String imageoff,
			String imageon) {

		mListId = listid;
		mContentsId = contentsId;
		mContentsFileName = contentsFileName;
		mTitle = title;
		mHerachy = herachy;
		mParentListId = parentlistid;
		mCautionsId = cautionsid;
		mWarningId = warningid;
		mKnowlageId = knowlageid;
		mNextFlg = nextflg;
		mDisplayType = displaytype;
		mImageOff = imageoff;
		mImageOn = imageon;
	}

	public String getmListId() {
		return mListId;
	}

	public void setmListId(String mListId) {
		this.mListId = mListId;
	}

	public String getmContentsId() {
		return mContentsId;
	}

	public void setmContentsId(String mContentsId) {
		this.mContentsId = mContentsId;
	}

	public String getmContentsFileName() {
		return mContentsFileName;
	}

	public void setmContentsFileName(String mContentsFileName) {
		this.mContentsFileName = mContentsFileName;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmHerachy() {
		return mHerachy;
	}

	public void setmHerachy(String mHerachy) {
		this.mHerachy = mHerachy;
	}

	public String getmParentListId() {
		return mParentListId;
	}

	public void setmParentListId(String mParentListId) {
		this.mParentListId = mParentListId;
	}

	public String getmCautionsId() {
		return mCautionsId;
	}

	public void setmCautionsId(String mCautionsId) {
		this.mCautionsId = mCautionsId;
	}

	public String getmWarningId() {
		return mWarningId;
	}

	public void setmWarningId(String mWarningId) {
		this.mWarningId = mWarningId;
	}

	public String getmKnowlageId() {
		return mKnowlageId;
	}

	public void setmKnowlageId(String mKnowlageId) {
		this.mKnowlageId = mKnowlageId;
	}

	public String getmNextFlg() {
		return mNextFlg;
	}

	public void setmNextFlg(String mNextFlg) {
		this.mNextFlg = mNextFlg;
	}

	public String getmDisplayType() {
		return mDisplayType;
	}

	public void setmDisplayType(String mDisplayType) {
		this.mDisplayType = mDisplayType;
	}

	public String getmImageOff() {
		return mImageOff;
	}


	public void setmImageOff(String mImageOff) {
		this.mImageOff = mImageOff;
	}


	public String getmImageOn() {
		// A missing 'on' image comes back as an empty string so callers can use it without a null
		// check, while the stored field itself stays null.
		if (mImageOn == null) {
			return "";
		}
		else {
			return mImageOn;
		}
	}


	public void setmImageOn(String mImageOn) {
		this.mImageOn = mImageOn;
	}


}
