/*
 * Records the feedback given on one content item: the content ID, a rating code and whether the
 * feedback has been sent. The int constants give the rating codes and the string constants give
 * the send-flag codes. Nothing here checks that a stored rating or flag is one of those values, so
 * any int or string is kept as given.
 */
package jp.melneren.carapp.item;

public class FeedbackHistoryItem {
	// 評価
	public static final int RATING_TYPE_HELPFUL = 1;
	public static final int RATING_TYPE_INSUFFICIENT = 2;
	public static final int RATING_TYPE_USELESS = 3;

	// 送信フラグ
	public static final String SEND_FLG_SENT = "1";
	public static final String SEND_FLG_UNSENT = "2";

	private String mContentsId;	// コンテンツID
	private int mRating;		// 評価
	private String mSendFlg;	// 送信フラグ

	public FeedbackHistoryItem(String contentsId,
	                           int rating,
	                           String sendFlg) {
		mContentsId = contentsId;
		mRating = rating;
		mSendFlg = sendFlg;
	}

	public String getmContentsId() {
		return mContentsId;
	}

	public void setmContentsId(String mContentsId) {
		this.mContentsId = mContentsId;
	}

	public int getmRating() {
		return mRating;
	}

	public void setmRating(int mRating) {
		this.mRating = mRating;
	}

	public String getmSendFlg() {
		return mSendFlg;
	}

	public void setmSendFlg(String mSendFlg) {
		this.mSendFlg = mSendFlg;
	}
}
