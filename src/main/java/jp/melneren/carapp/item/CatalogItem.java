/*
 * Mutable holder for one catalog entry's metadata, with every value kept as a string: ID, display
 * name, display order, version, publish date, file size and the server path of its ZIP file. The
 * seven-argument constructor passes each value through its setter, so any logic later added to a
 * setter also runs at construction. The empty constructor leaves every field null until the
 * setters are called.
 */
package jp.melneren.carapp.item;

public class CatalogItem {

	private String catalogId; // カテゴリID
	private String displayName; // カテゴリ名称
	/**
	 * Held as text, so a plain string comparison would put "10" before "9".
	 */
	private String displayOrder;//表示順
	private String version;//バージョン
	private String publishDate; // 作成日
	private String dataSize;// ファイルサイズ
	private String zipPath;//サーバー上のZIPファイルのパス

	public CatalogItem() {
	}

	public CatalogItem(String catalogId, String displayName, String displayOrder, String version, String publishDate, String dataSize, String zipPath) {
		setmCatalogID(catalogId);
		setmName(displayName);
		setmDisplayOrder(displayOrder);
		setmVersion(version);
		setmDate(publishDate);
		setFileSize(dataSize);
		setmZipPath(zipPath);
	}

	public String getmCatalogID() {
		return this.catalogId;
	}

	public void setmCatalogID(String mCategoryID) {
		this.catalogId = mCategoryID;
	}

	public String getName() {
		return displayName;
	}

	public void setmName(String mName) {
		this.displayName = mName;
	}

	public String getDate() {
		return publishDate;
	}

	public void setmDate(String mDate) {
		this.publishDate = mDate;
	}

	public String getFileSize() {
		return dataSize;
	}

	public void setFileSize(String mSize) {
		this.dataSize = mSize;
	}

	public String getmVersion() {
		return version;
	}

	public void setmVersion(String mVersion) {
		this.version = mVersion;
	}

	public String getmDisplayOrder() {
		return displayOrder;
	}

	public void setmDisplayOrder(String mDisplayOrder) {
		this.displayOrder = mDisplayOrder;
	}

	public String getmZipPath() {
		return zipPath;
	}

	public void setmZipPath(String mZipPath) {
		this.zipPath = mZipPath;
	}
}
