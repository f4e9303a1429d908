/*
 * Builds the catalog list screen for the current car. On the first mainLogic call it reads
 * car_library.json from the application root and keeps the catalogs whose series and generation
 * codes match the controller's codes. It sorts them by display order and loads the installed
 * catalog-ID-to-version map from the database. Every mainLogic call then makes a new adapter over
 * that one shared list and attaches it to the ListView. When a download finishes,
 * catalogDownloadCallback stores the catalog's version, rebuilds the installed map and refreshes
 * the adapter, so mainLogic must have run first.
 */
package jp.melneren.carapp.view;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.adapter.LibraryCatalogAdapter;
import jp.melneren.carapp.db.NewsDB;
import jp.melneren.carapp.item.CatalogItem;
import jp.melneren.carapp.json.LibraryJson;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

public class LibraryView extends AbstractView{

	private Cursor cursor;

	private ListView mCatalogList;
	/**
	 * Field initializers run before the constructor body, so the activity is taken from the
	 * controller and a writable database is opened as soon as the view is created; the same db
	 * handle is used for every query here.
	 */
	private Activity mActivity = ViewController.getInstance().getCommonActivity();
	private LibraryCatalogAdapter adapter = null;
	private List<CatalogItem> catalogItemList = new ArrayList<CatalogItem>();
	//読み込みが多重にならないようにするためのフラグ
	private boolean initFlag = false;
	private NewsDB carappDB = new NewsDB(mActivity.getApplicationContext());
	private SQLiteDatabase db = carappDB.getWritableDatabase();
	
	//インストール済みのカタログのリストバージョンリスト
	private Map<String, String> mInstallCatalogVersion;

	private boolean mClickFlag = false;

	ContentsPathDirectory mContentsPathDirectory = ContentsPathDirectory.getInstance();

	/*
	 * コンストラクタ
	 */
	public LibraryView() {
		if (Util.isTablet()) {
			mLayout = (ViewGroup) mInflater.inflate(R.layout.library_layout, null);
		} else {
			mLayout = (ViewGroup) mInflater.inflate(R.layout.library_layout_phone, null);
		}
	}

	@Override
	protected void mainLogic() {
		// The flag is set even when readJsonValue returned early on a bad code or a missing file,
		// so later calls never retry the read and the list stays empty.
		if (!initFlag) {
			readJsonValue();
			makeInstallVersion();
			initFlag = true;
		}

		mCatalogList = (ListView) mLayout.findViewById(R.id.catalogList);
		int layout;
		if (Util.isTablet()) {
			layout = R.layout.library_catalog_parts;
		} else {
			layout = R.layout.library_catalog_parts_phone;
		}
		// The adapter wraps catalogItemList itself, so changes to the list show up after
		// notifyDataSetChanged.
		adapter = new LibraryCatalogAdapter(mActivity, catalogItemList, layout, new String[] { "" }, new int[] { R.id.LibraryCatalogDate, 
				R.id.LibraryCatalogName, R.id.LibraryCatalogFilesize });

		mCatalogList.setScrollingCacheEnabled(false);
		mCatalogList.setAdapter(adapter);
	}

	/*
	 * json読み込み処理
	 */
	private void readJsonValue() {
		String carCode = mViewController.getCarCode();
		String generationCode = mViewController.getGenerationCode();

		// A null or empty code only logs and returns. Nothing is added, so the screen shows no
		// catalogs.
		if (carCode == null || "".equals(carCode)) {
			SLog.e("carCode error.");
			return;
		}
		if (generationCode == null || "".equals(generationCode)) {
			SLog.e("generationCode error.");
			return;
		}

		String fileName = "car_library.json";
		File fileDir = new File(mContentsPathDirectory.GetApplicationRoot());
		File file = new File(fileDir, fileName);
		// A missing file is only logged; the list stays empty.
		if (!file.exists()) {
			SLog.e("file not exists");
		} else {
			try {
				FileInputStream inputStream = new FileInputStream(file);
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				JsonReader jsonReader = new JsonReader(inputStreamReader);
				Gson gson = new Gson();
				LibraryJson libraryJson = gson.fromJson(jsonReader, LibraryJson.class);
				// Closing the JsonReader also closes the wrapped reader and file stream.
				jsonReader.close();

				// SeriesCodeとGenerationCodeをキーにしてカタログのリストを作る
				for (int i = 0; libraryJson.getResponseData().getCatalog().size() > i; i++) {
					LibraryJson.ResponseData.Catalog tempCatalog = libraryJson.getResponseData().getCatalog().get(i);
					// Both codes must match. If several catalog entries match, all their items are
					// appended in file order before sorting.
					if (carCode.equals(tempCatalog.getSeriesCode()) && generationCode.equals(tempCatalog.getGenerationCode())) {
						for (int j = 0; libraryJson.getResponseData().getCatalog().get(i).getCatalogList().size() > j; j++) {
							catalogItemList.add(libraryJson.getResponseData().getCatalog().get(i).getCatalogList().get(j));
						}
					}
				}

				// Sorts ascending by display order. Collections.sort is stable, so items with the
				// same order keep their file order.
				Collections.sort(catalogItemList, new LibraryCatalogSortComparator());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	class LibraryCatalogSortComparator implements Comparator<CatalogItem> {

		public int compare(CatalogItem c1, CatalogItem c2) {
			// Display orders are strings and must parse as decimal integers, or Integer.parseInt
			// throws NumberFormatException, which the IOException catch does not handle. For
			// example, "3" against "10" gives -7, so 3 sorts first.
			int a = Integer.parseInt(c1.getmDisplayOrder());
			int b = Integer.parseInt(c2.getmDisplayOrder());
			return a - b;
		}
	}

	/*
	 * インストール済みカタログバージョンリストを作る
	 */
	private void makeInstallVersion() {
		// A new map replaces the old one on each call, so a map fetched earlier through
		// getInstallVersionList does not see later rebuilds.
		mInstallCatalogVersion = new HashMap<String, String>();

		cursor = carappDB.selectLibraryInstallCatalog(db);

		while (cursor.moveToNext()) {
			SLog.d("CATALOG_ID: " + cursor.getString(cursor.getColumnIndex("CATALOG_ID")));
			SLog.d("VERSION: " + cursor.getString(cursor.getColumnIndex("VERSION")));
			// If two rows share a CATALOG_ID, the later row's version overwrites the earlier one.
			mInstallCatalogVersion.put(cursor.getString(cursor.getColumnIndex("CATALOG_ID")), cursor.getString(cursor.getColumnIndex("VERSION")));

		}
		cursor.close();
	}

	/*
	 * ダウンロード完了時コールバック DB登録用
	 */
	public void catalogDownloadCallback(String id) {
		// id は カタログID
		// CNTにカウントさせる
		// 0件だったら新規 1件以上だったら更新
		SLog.d("catalog id: " + id);
		Cursor c = carappDB.isExistLibraryCatalogByID(db, id);
		// With no result row, or a count of 0, the ID is treated as new and inserted. Otherwise
		// the stored version is updated.
		if (c.moveToFirst() && 1 <= c.getInt(c.getColumnIndex("CNT"))) {
			SLog.d("カタログID存在する");
			// The version comes from the loaded JSON list; it is an empty string if the ID is not
			// in that list.
			carappDB.updateLibraryCatalogByID(db, id, getCatalogVersionByID(id));
		} else {
			SLog.d("カタログID存在しない");
			carappDB.insertLibraryCatalog(db, id, getCatalogVersionByID(id));

		}
		c.close();
		makeInstallVersion();
		// Needs adapter to be set, which happens only in mainLogic.
		adapter.notifyDataSetChanged();
	}

	/*
	 * インストール済みカタログのバージョンリストを返す
	 */
	public Map<String, String> getInstallVersionList() {

		return mInstallCatalogVersion;
	}

	/*
	 * ダウンロード完了時にバージョンを返すメソッド
	 */
	private String getCatalogVersionByID(String id) {
		// Returns the version of the first item with this ID, or the empty string when no item
		// matches.
		String version = "";

		for (int i = 0; i < catalogItemList.size(); i++) {
			if (id.equals(catalogItemList.get(i).getmCatalogID())) {
				version = catalogItemList.get(i).getmVersion();
				break;
			}
		}

		return version;
	}

	public void clickStart() {
		// Only toggles a flag read through isClick; nothing in this class acts on it.
		mClickFlag = true;
	}

	public void clickEnd() {
		mClickFlag = false;
	}

	public boolean isClick() {
		return mClickFlag;
	}

	public LibraryCatalogAdapter getAdapter() {
		return adapter;
	}
}
