/*
 * Builds the news screen from a local SQLite store, and refreshes that store from a JSON feed list
 * and the RSS feeds it names. mainLogic reads every category and its articles into two parallel
 * lists. It then attaches a category list fragment, plus a detail fragment on tablets, and list
 * clicks arrive through onFragmentListClick. newsReaded marks an article read and recounts the
 * unread totals. readNewsRSS starts a background task that syncs feeds from the JSON file, deletes
 * unlisted feeds and upserts parsed articles, without touching the in-memory lists.
 */
package jp.melneren.carapp.view;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.db.NewsDB;
import jp.melneren.carapp.fragment.NewsCategoryListFragment;
import jp.melneren.carapp.fragment.NewsDetailListFragment;
import jp.melneren.carapp.item.NewsCategoryItem;
import jp.melneren.carapp.item.NewsItem;
import jp.melneren.carapp.json.NewsJson;
import jp.melneren.carapp.sitecatalyst.SiteCatalystHolder;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;
import jp.melneren.carapp.unityinterface.util.DeviceStatus;
import jp.melneren.carapp.util.RssParse;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.values.PageNames;

public class NewsView extends AbstractView implements
		NewsCategoryListFragment.onFragmentListClickedListener {

	/**
	 * Fragment references are kept so clearNews can remove them and newsReaded can redraw the
	 * list; every method that begins a transaction overwrites mFragmentTransaction.
	 */
	private NewsCategoryListFragment mListFragment;
	private NewsDetailListFragment mDetailFragment;
	private FragmentTransaction mFragmentTransaction;

	/**
	 * The UI-thread methods and the background sync task share one helper and one writable
	 * database handle.
	 */
	private NewsDB newsDB = new NewsDB(mActivity, "carapp.db");
	private SQLiteDatabase db = newsDB.getWritableDatabase();

	/**
	 * These are parallel lists filled by makeNewsData: entry i of mNewsItemList holds the articles
	 * of category i of mNewsCategoryItemList, and mNewsDetailItemList is only the list being
	 * filled for the current category.
	 */
	private List<NewsCategoryItem> mNewsCategoryItemList = new ArrayList<NewsCategoryItem>();
	private List<List<NewsItem>> mNewsItemList = new ArrayList<List<NewsItem>>();
	private List<NewsItem> mNewsDetailItemList = new ArrayList<NewsItem>();

	private Cursor c;
	private Cursor unreadCursor;
	private Cursor articleCursor;

	/**
	 * Feed rows are stored as maps with the keys id, name and url; jsonRssList comes from the JSON
	 * file and dbRssList from the feed table after the sync.
	 */
	ArrayList<Map<String, String>> jsonRssList = new ArrayList<Map<String, String>>();
	ArrayList<Map<String, String>> dbRssList = new ArrayList<Map<String, String>>();

	ContentsPathDirectory mContentsPathDirectory;

	public NewsView() {
		mContentsPathDirectory = ContentsPathDirectory.getInstance();
		// Tablet and phone layouts have different fragment containers, and mainLogic and
		// onFragmentListClick choose between them with the same Util.isTablet() test.
		if (Util.isTablet()) {
			mLayout = (ViewGroup) mInflater.inflate(R.layout.news_layout, null);
		} else {
			mLayout = (ViewGroup) mInflater.inflate(R.layout.news_phone_layout,
					null);
		}
	}

	public void clearNews() {
		// Posted to the UI thread; fragments never created are skipped, and the transaction is
		// committed even when nothing was removed.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFragmentTransaction = mActivity.getFragmentManager()
						.beginTransaction();
				if (mListFragment != null) {
					SLog.d("remove(mListFragment)");
					mFragmentTransaction.remove(mListFragment);
				}
				if (mDetailFragment != null) {
					SLog.d("remove(mDetailFragment)");
					mFragmentTransaction.remove(mDetailFragment);
				}
				mFragmentTransaction.commit();
			}
		});
	}

	/**
	 * Reloads all news data and shows the first category: both fragments get categoryNum 0 and the
	 * first category's name, or an empty name when the table has no categories.
	 */
	@SuppressLint({ "UseValueOf", "NewApi" })
	@Override
	protected void mainLogic() {
		// サイトカタリスト送信
		mViewController.sendSiteCatalyst(SiteCatalystHolder.Trigger.NEWS);
		// The lists are rebuilt here because makeNewsData only appends to them.
		mNewsCategoryItemList = new ArrayList<NewsCategoryItem>();
		mNewsItemList = new ArrayList<List<NewsItem>>();
		makeNewsData();
		mListFragment = new NewsCategoryListFragment();
		mDetailFragment = new NewsDetailListFragment();
		mFragmentTransaction = mActivity.getFragmentManager()
				.beginTransaction();
		Bundle b_list = new Bundle();
		b_list.putInt("categoryNum", 0);
		if (mNewsCategoryItemList.size() > 0) {
			b_list.putString("categoryName", mNewsCategoryItemList.get(0)
					.getName());
		} else {
			b_list.putString("categoryName", "");
		}
		mListFragment.setArguments(b_list);
		mDetailFragment.setArguments(b_list);
		SLog.d("フラグメントを追加");
		// Tablets show the list and detail side by side; phones show only the list, and on a click
		// the detail replaces it in the same container.
		if (Util.isTablet()) {
			mFragmentTransaction.add(R.id.NewsCategoryList, mListFragment);
			mFragmentTransaction.add(R.id.NewsDetailList, mDetailFragment);
		} else {
			mFragmentTransaction.add(R.id.newsFragmentArea, mListFragment);
		}
		mFragmentTransaction.commit();
	}

	// リストビューがクリックされた場合（フラグメント間通信）
	@SuppressLint("NewApi")
	@Override
	public void onFragmentListClick(int position) {
		// On phones the menu button is hidden and the back button shown, and each click sets a new
		// back listener in place of the previous one.
		if (!Util.isTablet()) {// スマートフォン
			ViewGroup mHeaderLayout = ViewController.getInstance()
					.getHeaderLayout();
			Button mMenuButton = (Button) mHeaderLayout
					.findViewById(R.id.headerMenuButton);
			Button mBackButton = (Button) mHeaderLayout
					.findViewById(R.id.headerBackButton);
			mMenuButton.setVisibility(View.GONE);
			mBackButton.setVisibility(View.VISIBLE);
			mBackButton.setOnClickListener(new View.OnClickListener() {
				// 戻るボタンがクリックされた場合
				@Override
				@SuppressLint("NewApi")
				public void onClick(View arg0) {
					SLog.d("back button click");
					mFragmentTransaction = mActivity.getFragmentManager()
							.beginTransaction();

					// Back puts the same list fragment instance back with category 0 arguments,
					// then restores the menu button and the page title.
					NewsCategoryListFragment list = mListFragment;
					Bundle b_list = new Bundle();
					b_list.putInt("categoryNum", 0);
					b_list.putString("categoryName",
							mNewsCategoryItemList.get(0).getName());
					list.setArguments(b_list);
					mFragmentTransaction.replace(R.id.newsFragmentArea, list);
					mFragmentTransaction.commit();

					mMenuButton.setVisibility(View.VISIBLE);
					mBackButton.setVisibility(View.GONE);
					ViewController.getInstance().setHeaderTitle(
							PageNames.NEWS.getPageName());
				}
			});
		}
		// A fresh detail fragment is built for each click so its arguments carry the clicked
		// position and that category's name; position must index mNewsCategoryItemList.
		mDetailFragment = new NewsDetailListFragment();
		Bundle b = new Bundle();
		b.putInt("categoryNum", position);
		b.putString("categoryName", mNewsCategoryItemList.get(position)
				.getName());
		mDetailFragment.setArguments(b);
		mFragmentTransaction = mActivity.getFragmentManager()
				.beginTransaction();
		if (Util.isTablet()) {
			mFragmentTransaction.replace(R.id.NewsDetailList, mDetailFragment);
		} else {
			mFragmentTransaction.replace(R.id.newsFragmentArea, mDetailFragment);
		}
		mFragmentTransaction.commit();
	}

	public List<NewsCategoryItem> getNewsCategoryItemlList() {
		return mNewsCategoryItemList;
	}

	/**
	 * Returns an empty list before any data is loaded; otherwise position indexes the per-category
	 * article lists, which keep the order of getNewsCategoryItemlList().
	 */
	public List<NewsItem> getNewsDetailItemList(int position) {
		return (mNewsItemList.size() > 0) ? mNewsItemList.get(position)
				: new ArrayList<NewsItem>();
	}

	private void makeNewsData() {
		c = newsDB.selectNewsCategory(db);
		makeNewsData(c);
		c.close();
	}

	@SuppressLint("UseValueOf")
	private void makeNewsData(Cursor c) {
		// For each category row, this reads the unread count and adds a NewsCategoryItem, then
		// collects the articles into a new list. One list is appended per category, which keeps
		// both lists aligned by index.
		while (c.moveToNext()) {
			// 未読数の集計
			unreadCursor = newsDB.selectNewsCategoryUnReadCntByID(db,
					c.getInt(c.getColumnIndex("FEED_ID")));
			unreadCursor.moveToFirst();
			mNewsCategoryItemList.add(new NewsCategoryItem(c.getInt(c
					.getColumnIndex("FEED_ID")), c.getString(c
					.getColumnIndex("FEED_NAME")), unreadCursor.getInt(unreadCursor
					.getColumnIndex("UNREAD"))));
			unreadCursor.close();
			mNewsDetailItemList = new ArrayList<NewsItem>();
			// カテゴリ内記事の取得
			articleCursor = newsDB.selectNewsArticleByCategoryID(db,
					c.getInt(c.getColumnIndex("FEED_ID")));
			while (articleCursor.moveToNext()) {
				// Stored dates are longs converted to display strings, READ_FLG 1 means read, and
				// the last constructor argument is always false here.
				mNewsDetailItemList
						.add(new NewsItem(articleCursor.getInt(articleCursor
								.getColumnIndex("FEED_ID")),
								articleCursor.getInt(articleCursor
										.getColumnIndex("ARTICLE_ID")),
								articleCursor.getString(articleCursor
										.getColumnIndex("ARTICLE_TITLE")),
								Util.long2DateString(articleCursor.getLong(articleCursor
										.getColumnIndex("ARTICLE_DATE"))),
								articleCursor.getString(articleCursor
										.getColumnIndex("ARTICLE_BODY")),
								articleCursor.getString(articleCursor
										.getColumnIndex("ARTICLE_URL")),
								int2Boolen(articleCursor.getInt(articleCursor
										.getColumnIndex("READ_FLG"))), false));
			}
			articleCursor.close();
			mNewsItemList.add(mNewsDetailItemList);
		}
	}

	/**
	 * Persists the read flag, recounts every category's unread total from the database and redraws
	 * the list; mainLogic must already have created mListFragment.
	 */
	public void newsReaded(NewsItem item) {
		SLog.d("Click CategoryID: " + item.getmCategoryID());
		SLog.d("Click ArticleID: " + item.getmNewsID());
		newsDB.updateNewsReadFlgByID(db, item.getmCategoryID(),
				item.getmNewsID());
		updateNewsCategoryUnReadCnt();
		mListFragment.reDraw();
	}

	/**
	 * Updates the existing NewsCategoryItem objects in place, so the list returned by
	 * getNewsCategoryItemlList() shows the new counts.
	 */
	private void updateNewsCategoryUnReadCnt() {
		for (int i = 0; i < mNewsCategoryItemList.size(); i++) {
			// 未読数の集計
			Cursor c = newsDB.selectNewsCategoryUnReadCntByID(db,
					mNewsCategoryItemList.get(i).getmCategoryID());
			c.moveToFirst();
			mNewsCategoryItemList.get(i).setmUnread(
					c.getInt(c.getColumnIndex("UNREAD")));
			c.close();
		}
	}

	/**
	 * Only 1 maps to true; 0 and every other value map to false.
	 */
	private boolean int2Boolen(int i) {
		return i == 1;
	}

	/**
	 * Extracts the number between "eid=" and the next "&" in an article URL, which serves as the
	 * article ID. For example, "...?eid=4521&p=1" gives 4521.
	 */
	private int parseEID(String url) {
		// A null or empty URL, a URL without "eid=", or one with no "&" after it gives 0.
		// Non-numeric text between the two makes Integer.parseInt throw NumberFormatException.
		if (url == null || "".equals(url)) {
			return 0;
		}
		int result = 0;
		String key = "eid=";
		int iStart = url.indexOf(key);
		if (iStart >= 0) {
			int iEnd = url.indexOf("&", iStart);
			if (iEnd >= 0) {
				String tmp = url.substring(iStart + key.length(), iEnd);
				result = Integer.parseInt(tmp);
			}
		}
		return result;
	}
	
	

	 /**
	   * DBのURLの有無によってJsonファイルの取り込みを行う
	   * AsyncTaskを起動するメソッド
	   */
	  public void readNewsRSS() {
	    
	    // Without a network the sync is skipped, and the database keeps its last contents.
	    if (DeviceStatus.isNetWork()) {
	      //AsyncTask実行メソッド
	      taskExecute();
	    }
	  }
	
	 /**
	   * jsonからURl・カテゴリ名の値を取得する
	   */
	  private void getJsonValue() {
	    //jsonパス
	    String jsonFolderPath = "contents/root/jsonData/";
	    String jsonFileName = "news_list.json";
	    
	    //読み込むデータが入っているフォルダを指定
	    File root = new File(mContentsPathDirectory.GetContentsRootPath());
	    //ディレクトリを指定
	    File jsonDir = new File(root, jsonFolderPath);
	    //ファイル名を指定
	    File jsonFile = new File(jsonDir, jsonFileName);
	    
	    // A missing file is only logged, and jsonRssList is left unchanged.
	    if (!jsonFile.exists()) {
	      SLog.d("file not exists");
	    } else {
	      try {
	        //Json文字列読み込み
	        FileInputStream fis = new FileInputStream(jsonFile);
	        InputStreamReader isr = new InputStreamReader(fis);
	        JsonReader jsonReader = new JsonReader(isr);
	        Gson gson = new Gson();
	        //jsonをNewsJsonリストに代入する
	        Type collectionType = new TypeToken<Collection<NewsJson>>() {
	        }.getType();
	        // The file must hold an array of NewsJson objects, and the resulting list is walked in
	        // file order.
	        List<NewsJson> info = gson.fromJson(jsonReader, collectionType);
	        jsonReader.close();
	        for (int i = 0; i < info.size(); i++) {
	          // Each entry's id is its 1-based position in the file, so the third entry gets "3";
	          // the sync stores this number with the feed.
	          HashMap<String, String> map = new HashMap<String, String>();
	          //IDはFEEDJsonの位置
	          map.put("id", Integer.toString(i + 1));
	          map.put("name", info.get(i).getName());
	          map.put("url", info.get(i).getUrl());
	          jsonRssList.add(map);
	        }
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }
	  }

	  /**
	   * NewsAsyncTaskを実行するメソッド
	   */
	  private void taskExecute() {
	    // These empty local classes serve only as the task's type parameters: no params are read,
	    // and the result is always null.
	    class Result {
	    }
	    class Params {
	    }
	    AsyncTask<Params, Void, Result> task = new AsyncTask<Params, Void, Result>() {
	      String[] jsonUrlList;
	      ArrayList<String> dbUrlList;
	      List<List<NewsItem>> newslist = new ArrayList<List<NewsItem>>();
	      NewsItem newsItem;
	      
	      // Runs off the UI thread in this order: load the JSON list, upsert feeds by URL, delete
	      // feeds missing from the JSON, read the remaining feeds, then parse them and upsert
	      // their articles. The article step takes its feed IDs from the feed table as it stands
	      // after the earlier steps.
	      @Override
	      protected Result doInBackground(Params... arg0) {
	        //Json情報取得
	        getJsonValue();
	        //NoahのURL
	        jsonUrlList = new String[jsonRssList.size()];
	        //jsonのNoahのURLを取得
	        for (int i = 0; i < jsonRssList.size(); i++) {
	          // Each URL is wrapped in single quotes for jsonNotExistsFeedDelete. A feed whose URL
	          // already has a row (CNT of at least 1) is updated; otherwise it is inserted. Either
	          // way it gets its trimmed name, its trimmed URL and its 1-based JSON position.
	          jsonUrlList[i] = "'" + jsonRssList.get(i).get("url") +"'";
	          //FEEDのURLがDBに存在するかチェック
	          Cursor jsonExist = newsDB.isExistNewsCategoryByURL(db, jsonRssList.get(i).get("url"));
	          // Cursor から件数を取得 （0 ならレコード無し 1 以上ならレコード有り）
	          if ((jsonExist.moveToFirst() && (1 <= jsonExist.getInt(jsonExist.getColumnIndex("CNT"))))) {
	            //URLがある場合はDBのURLと照らし合わせアップデートを行う
	            newsDB.updateNewsFeedByURL(db, jsonRssList.get(i).get("name").trim(),
	                    jsonRssList.get(i).get("url").trim(), i + 1);
	          } else {
	            //URLが無い場合はインサートを行う
	            newsDB.insertNewsFeed(db, jsonRssList.get(i).get("name").trim(),
	                    jsonRssList.get(i).get("url").trim(), i + 1);
	          }
	          jsonExist.close();
	        }
	        //DBでJsonに存在しないURLを除外
	        newsDB.jsonNotExistsFeedDelete(db, jsonUrlList);
	        //DBのFEEDを所得
	        Cursor dbFeed = newsDB.selectNewsFeed(db);
	        //DBのURLカラムを取得
	        dbUrlList = new ArrayList<String>();
	        // dbUrlList and dbRssList are filled from the same rows in the same order, so index i
	        // means the same feed in both.
	        while (dbFeed.moveToNext()) {
	          dbUrlList.add(dbFeed.getString(dbFeed.getColumnIndex("FEED_URL")));
	          HashMap<String, String> dbMap = new HashMap<String, String>();
	          dbMap.put("id", dbFeed.getString(dbFeed.getColumnIndex("FEED_ID")));
	          dbMap.put("name", dbFeed.getString(dbFeed.getColumnIndex("FEED_NAME")));
	          dbMap.put("url", dbFeed.getString(dbFeed.getColumnIndex("FEED_URL")));
	          dbRssList.add(dbMap);
	        }
	        dbFeed.close();
	        RssParse rss = new RssParse(dbUrlList);
	        // Relies on parse() returning one inner list per URL, in dbUrlList's order, because
	        // outer index i takes its feed ID from dbRssList.get(i).
	        newslist = rss.parse();
	        for (int i = 0; i < newslist.size(); i++) {
	          for (int j = 0; j < newslist.get(i).size(); j++) {
	            newsItem = newslist.get(i).get(j);
	            if (newsItem != null) {
	              // Articles are keyed by the eid parsed from the URL plus the feed ID. An
	              // existing key is updated and a new one inserted, with the date string converted
	              // to a long.
	              Cursor cur = 
	                newsDB.isExistNewsArticleByID(db,
	                                              parseEID(newsItem.getmPC_Url()),
	                                              Integer.valueOf(dbRssList.get(i).get("id")));

	              // Cursor から件数を取得 （0 ならレコード無し 1 以上ならレコード有り）
	              if ((cur.moveToFirst() && (1 <= cur.getInt(cur.getColumnIndex("CNT"))))) {
	                //記事があればアップデートを行う
	                newsDB.updateNewsArticleByID(
	                  db,
	                  parseEID(newsItem.getmPC_Url()),
	                  Integer.valueOf(dbRssList.get(i).get("id")),
	                  Util.dateString2Long(newsItem.getmDate()),
	                  newsItem.getmTitle(),
	                  newsItem.getmComment(),
	                  newsItem.getmPC_Url().trim());
	              } else {
	                //記事がなければインサートを行う
	                newsDB.insertNewsArticle(
	                  db,
	                  parseEID(newsItem.getmPC_Url()),
	                  Integer.valueOf(dbRssList.get(i).get("id")),
	                  Util.dateString2Long(newsItem.getmDate()),
	                  newsItem.getmTitle(),
	                  newsItem.getmComment(),
	                  newsItem.getmPC_Url().trim());
	              }
	              cur.close();
	            }
	          }
	        }
	        // Only the database changes; with no onPostExecute, the on-screen lists stay as they
	        // are until mainLogic reloads them.
	        return null;
	      }
	    };
	    task.execute(new Params());
	  }

	
	@Override
	public ViewGroup getLayout() {
		return mLayout;
	}
}
