/*
 * Builds the rows of a news list, picking the tablet or phone row layout and filling title, date
 * and comment from NewsItem objects. Each row's detail area is shown or hidden from the item's
 * open flag; newsOpenClose flips that flag and marks the item read, and the next getView call for
 * that row draws the new state. The New icon shows only for unread items whose date, plus a
 * configured number of days, is still after today. When the item has a URL, a PC site button swaps
 * its image while pressed and opens that URL in an external viewer on release.
 */
package jp.melneren.carapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.item.NewsItem;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

/**
 * Newsリストアダプタークラス
 * タブレット機とスマホで分岐
 *
 */
public class NewsDetailAdapter extends BaseAdapter  {

    /*
     * ビュー上の要素を直接取り扱う場合に使用
     */
	LinearLayout linearLayout; // row自体のレイアウトデータ　文字列代入に使用
	/**
	 * These view fields are shared by all rows and reassigned on every getView call, so at any
	 * moment they only point at the row built most recently.
	 */
	View newsSeparator; // 区切り線
    ImageView newsCloseIcon; //アイコン閉じる
    ImageView newsOpenIcon; // アイコン開く
    View newsHiddenArea; // 開閉で表示を切り替えるエリア
    ImageView newsNewIcon; // Newアイコン
    Button newsPCSiteButton; // PCサイトボタン
    TextView textView;
    View view;

	ViewGroup newsSelectedArea;

	private Activity mActivity = null;
	/**
	 * The caller's list is held by reference, not copied, so open and read flags set here change
	 * the caller's NewsItem objects.
	 */
	private List<NewsItem> newsItemList = new ArrayList<NewsItem>();
	private int[] toList;

	LayoutInflater mInflater;

	/**
	 * The context is cast to Activity, so it must be one; to must hold at least three view ids,
	 * used in order for the title, date and comment text views.
	 */
	public NewsDetailAdapter(Context context, List<NewsItem> objects, int resource, String[] from,
			int[] to) {
		mActivity = (Activity) context;
		newsItemList = objects;

		toList = to;
		mInflater = mActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return newsItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the NewsItem at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int num, View view, ViewGroup viewGroup) {

		//ビューコンテンツレイアウトの作成
		// 画面サイズで読込処理を振り分け
		if (Util.isTablet()){
			// A fresh row is inflated on every call and the recycled view argument is not used, so
			// no visibility set on an earlier row carries over; that is why the code below only
			// hides the separator and PC button and never resets them.
			linearLayout = (LinearLayout) mInflater.inflate(R.layout.news_detail_row, null);
		}else{
			linearLayout = (LinearLayout) mInflater.inflate(R.layout.news_detail_row_phone, null);
		}

        //ビューコンテンツアクセス用データの組み込み
        newsCloseIcon = (ImageView) linearLayout.findViewById(R.id.newsCloseIcon);
        newsOpenIcon = (ImageView) linearLayout.findViewById(R.id.newsOpenIcon);
        newsHiddenArea = linearLayout.findViewById(R.id.newsHiddenArea);
        newsNewIcon = (ImageView) linearLayout.findViewById(R.id.newsNewIcon);
        newsPCSiteButton = (Button) linearLayout.findViewById(R.id.newsPCSiteButton);
        newsSeparator = linearLayout.findViewById(R.id.newsDetailSeparator);
        newsSelectedArea = (ViewGroup) linearLayout.findViewById(R.id.newsDetailSelectedArea);

        //データの挿入
        textView = (TextView) linearLayout.findViewById(toList[0]);
		textView.setText(this.newsItemList.get(num).getmTitle());
		textView = (TextView) linearLayout.findViewById(toList[1]);
		textView.setText(this.newsItemList.get(num).getmDate());
		textView = (TextView) linearLayout.findViewById(toList[2]);
		textView.setText(this.newsItemList.get(num).getmComment());

		// １番目のリストの区切り線を削除
		if (num == 0){
			// Only the first row loses its separator; every other row keeps the layout's own
			// visibility.
			this.newsSeparator.setVisibility(View.GONE);
		}

        // 開閉状態によって非表示と表示を切り替えるエリア
		// setOpenプロパティがtrueの場合は表示・falseの場合は非表示
        if(this.newsItemList.get(num).ismOpen()){
        	this.newsHiddenArea.setVisibility(View.VISIBLE);
        	this.newsOpenIcon.setVisibility(View.GONE);
        	this.newsCloseIcon.setVisibility(View.VISIBLE);

        	// 選択中リストの背景色変更
        	if (Util.isTablet()){
        		this.newsSelectedArea.setBackgroundColor(Color.rgb(248, 248, 248));
        	}else{
        		this.newsSelectedArea.setBackgroundColor(Color.rgb(255, 255, 255));
        	}

        	//新着アイコンの非表示処理
        	this.newsItemList.get(num).setmRead(true);

        }else{
        	this.newsHiddenArea.setVisibility(View.GONE);
        	this.newsOpenIcon.setVisibility(View.VISIBLE);
        	this.newsCloseIcon.setVisibility(View.GONE);
        }

        // newsの日付と現在の日付を比較し閾値以内ならアイコンを表示する
        if (this.newsItemList.get(num).ismRead() || isNewIconDateOver(this.newsItemList.get(num).getmDate())) {
        	newsNewIcon.setVisibility(View.GONE);
        }else {
        	newsNewIcon.setVisibility(View.VISIBLE);
        }

        // NEWSピーシーサイトのURLが設定されているかチェックする
        if("".equals(this.newsItemList.get(num).getmPC_Url())){
        	// Only an exact empty string hides the button.
        	this.newsPCSiteButton.setVisibility(View.GONE);
        }

        // A local copy is captured because the newsPCSiteButton field is reassigned by later
        // getView calls, and the listener must keep pointing at this row's button.
        final Button button = this.newsPCSiteButton;
        button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only DOWN, CANCEL and UP are consumed; any other action, such as a move, returns
				// false.
				boolean consume = false;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// スレッド内の処理をUIスレッドで行う
		    		mActivity.runOnUiThread(new Runnable() {
		    			public void run() {
		        	        if (Util.isTablet()){
		        	    		Util.setDrawable(button, mActivity.getResources().getDrawable(
		        	    				R.drawable.btn_pc01_on_pad));
		        	        }else{
		        	        	Util.setDrawable(button, mActivity.getResources().getDrawable(
		        	        			R.drawable.btn_pc01_on_phone));
		        	        }
		    		}});
					consume = true;
					break;
				case MotionEvent.ACTION_CANCEL:
					// スレッド内の処理をUIスレッドで行う
		    		mActivity.runOnUiThread(new Runnable() {
		    			public void run() {
		        	        if (Util.isTablet()){
		        	    		Util.setDrawable(button, mActivity.getResources().getDrawable(
		        	    				R.drawable.btn_pc01_off_pad));
		        	        }else{
		        	        	Util.setDrawable(button, mActivity.getResources().getDrawable(
		        	        			R.drawable.btn_pc01_off_phone));
		        	        }
		    		}});
					consume = true;
					break;
				case MotionEvent.ACTION_UP:
					// num is the row position captured when this row was built, so the URL is read
					// from that item at the moment of release.
					String url = newsItemList.get(num).getmPC_Url();
					SLog.d("news PCsite button click :" + url);
					// スレッド内の処理をUIスレッドで行う
		    		mActivity.runOnUiThread(new Runnable() {
		    			public void run() {
		        	        if (Util.isTablet()){
		        	    		Util.setDrawable(button, mActivity.getResources().getDrawable(
		        	    				R.drawable.btn_pc01_off_pad));
		        	        }else{
		        	        	Util.setDrawable(button, mActivity.getResources().getDrawable(
		        	        			R.drawable.btn_pc01_off_phone));
		        	        }
		    		}});

					// URL文字列が無い場合は処理無し
					if (!"".equals(url)){
						// URL文字列をUriに変換
						Uri uri = Uri.parse(url);
						// Intentを使って外部ブラウザを指定
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// 外部ブラウザの遷移を起動
						mActivity.startActivity(intent);
					}
					consume = true;
					break;
				}

				return consume;
			}
		});

		return linearLayout;
	}

	 /**
     * News新着アイコン表示用比較処理
     * @param newsDate リストのNews日付文字列
     * @return 表示判定結果　true:表示期限を過ぎている false:表示期限内
     */
	private boolean isNewIconDateOver(String newsDate) {

    	// 文字列 → 日付型へ変換
    	SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日", Locale.JAPAN);
    	Date date;
        try {
			date = df.parse(newsDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure the method reports the date as still in range, which leaves the
			// icon visible for unread items.
			return false;
		}

        // 判定文字日付に閾値を追加
        Calendar cal = Calendar.getInstance();
        // NEWS有効日を取得
        cal.setTime(date);
        Resources res = mActivity.getResources();
    	// Example: with a setting of 7 and news dated the 1st, the threshold day becomes the 8th;
    	// the icon shows through the 7th and hides from the 8th on.
    	cal.add(Calendar.DAY_OF_MONTH, res.getInteger(R.integer.news_icon_check_date));
    	int calY = cal.get(Calendar.YEAR);
    	int calM = cal.get(Calendar.MONTH);
    	int calD = cal.get(Calendar.DAY_OF_MONTH);
    	// 時刻部分を切り捨てて日付のみにする
    	cal.clear();
    	cal.set(calY, calM, calD, 0, 0, 0);

    	// 判定時間データ作成 日で判定を行う
    	Calendar nowCal = Calendar.getInstance();
    	// 現在時刻でNEWS有効判定
    	int nowCalY = nowCal.get(Calendar.YEAR);
    	int nowCalM = nowCal.get(Calendar.MONTH);
    	int nowCalD = nowCal.get(Calendar.DAY_OF_MONTH);
    	nowCal.clear();
    	nowCal.set(nowCalY, nowCalM, nowCalD, 0, 0, 0);

    	// Positive means the threshold day is still after today, so the icon period has not ended;
    	// zero or negative means it has.
    	int judege = cal.compareTo(nowCal);

    	// 判定結果 0 or マイナスなら表示を閉じる
    	if(judege > 0 ) return false;
    	else return true;

    }


    /**
     * 開閉処理
     * 開閉状態の切り替えと既読フラグの設定
     */
    public void newsOpenClose(int selected_list_num){
    	SLog.d("newsOpenClose call. :" + selected_list_num);

    	// The flag is toggled rather than set, so two calls on the same position restore the first
    	// state; the read flag stays true either way.
    	boolean open = this.newsItemList.get(selected_list_num).ismOpen();

    	this.newsItemList.get(selected_list_num).setmOpen(!open);
    	// 既読フラグ変更
		this.newsItemList.get(selected_list_num).setmRead(true);
	}
}
