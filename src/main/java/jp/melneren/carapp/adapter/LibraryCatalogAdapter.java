package jp.melneren.carapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.item.CatalogItem;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.view.LibraryView;
import jp.melneren.carapp.view.ViewerView;

/**
 * ライブラリ 一覧アダプタ
 *
 * ライブラリ一覧を表示させる為のアダプタクラスを定義する。
 */
public class LibraryCatalogAdapter extends BaseAdapter{
    private Activity mActivity = null;
    private List<CatalogItem> catalogItemList = new ArrayList<CatalogItem>();
    private List<CatalogItem> tempCatalogItemList = new ArrayList<CatalogItem>();
    private List<List<CatalogItem>> catalogItemListRow = new ArrayList<List<CatalogItem>>();
    private ViewGroup layoutFile;
    private ViewController mViewController = null;
    private TextView libraryCatalogDate;
    private TextView libraryCatalogName;
    private TextView libraryCatalogFileSize;
    Map<String, String> mInstallCatalogVersion;
    ContentsPathDirectory mContentsPathDirectory;
    private ViewerView mViewer = new ViewerView();
    private int[] toList;
    private static final int BOOKSHELF_CATALOG_CNT_TABLET = 3;
    private static final int BOOKSHELF_CATALOG_CNT_PHONE = 2;
    LibraryView mLibraryView = null;

    /**
     * コンストラクタ
     *
     * @param context アクティビティコンテキスト
     * @param data ライブラリアイテムリスト
     * @param resource リソースID
     * @param from 未使用
     * @param to 日付・名前・ファイルサイズ表示用のビューID
     */
    public LibraryCatalogAdapter(Context context, List<CatalogItem> data, int resource, String[] from, int[] to) {
        mActivity = (Activity)context;
        tempCatalogItemList = data;
        makeBookshelfData();
        tempCatalogItemList = null;
        toList = to;
        mViewController = ViewController.getInstance();
        mContentsPathDirectory = ContentsPathDirectory.getInstance();
        mLibraryView = mViewController.getLibraryView();
    }

    /**
     * 本棚の1段ごとにアイテムをまとめる。最低2段分の行を用意する。
     */
    private void makeBookshelfData(){
    	int boocShelfCnt = 0;
    	if(Util.isTablet()){
    		boocShelfCnt = BOOKSHELF_CATALOG_CNT_TABLET;
    	}
    	else{
    		boocShelfCnt = BOOKSHELF_CATALOG_CNT_PHONE;
    	}
    	ArrayList<CatalogItem> tempList = new ArrayList<CatalogItem>();
    	for(int i=0; i<tempCatalogItemList.size(); i++){
    		tempList.add(tempCatalogItemList.get(i));
    		if(tempList.size() >= boocShelfCnt){
        		catalogItemListRow.add(tempList);
        		tempList = new ArrayList<CatalogItem>();
        	}
    	}
		if(tempList.size() > 0){
			catalogItemListRow.add(tempList);
		}
		if(catalogItemListRow.size() < 2){
			do{
				catalogItemListRow.add(null);
			}while(catalogItemListRow.size() < 2);
		}
    }

    @Override
    public int getCount() {
        return catalogItemListRow.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("UseValueOf")
    @Override
    public View getView(int num, View view, ViewGroup viewGroup) {
        mInstallCatalogVersion = mLibraryView.getInstallVersionList();

    	LinearLayout linearLayoutView;
        catalogItemList = catalogItemListRow.get(num);
        if(Util.isTablet()){
        	linearLayoutView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.library_catalog_linearlayout, null);
        }
        else{
        	linearLayoutView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.library_catalog_linearlayout_phone, null);
        }
        LinearLayout linearLayout = (LinearLayout) linearLayoutView.findViewById(R.id.LibraryCatalogLinearLayout);
		if(num == 0){
			if(Util.isTablet()){
				Util.setDrawable(linearLayout, mActivity.getResources().getDrawable(R.drawable.bg_bookshelf_pad));
			}
			else{
				Util.setDrawable(linearLayout, mActivity.getResources().getDrawable(R.drawable.bg_bookshelf_phone));
			}
		}
		else{
			if(Util.isTablet()){
				Util.setDrawable(linearLayout, mActivity.getResources().getDrawable(R.drawable.bg_bookshelf02_pad));
			}
			else{
				Util.setDrawable(linearLayout, mActivity.getResources().getDrawable(R.drawable.bg_bookshelf02_pad));
			}
		}
		if(catalogItemList != null){
			int cnt = 0;
        	for(int i=0; i<catalogItemList.size(); i++){
        		if(i == 0){
        			if(Util.isTablet()){
        				layoutFile = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.library_catalog_parts, null);
        			}
        			else{
        				layoutFile = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.library_catalog_parts_phone, null);
        			}
        		}
        		else{
        			if(Util.isTablet()){
        				layoutFile = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.library_catalog_parts_margin, null);
        			}
        			else{
        				layoutFile = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.library_catalog_parts_margin_phone, null);
        			}
        		}
        		libraryCatalogDate = (TextView) layoutFile.findViewById(toList[0]);
        		libraryCatalogDate.setText(Util.long2DateCatalogString(Util.dateString2Long(catalogItemList.get(i).getDate())));
        		libraryCatalogName = (TextView) layoutFile.findViewById(toList[1]);
        		libraryCatalogName.setText(catalogItemList.get(i).getName());
        		libraryCatalogFileSize = (TextView) layoutFile.findViewById(toList[2]);
        		libraryCatalogFileSize.setText(catalogItemList.get(i).getFileSize() + "MB");
        		final CatalogItem tempCatalogItem = catalogItemList.get(i);
        		final Button finalDownloadButton = (Button) layoutFile.findViewById(R.id.LibraryCatalogDownloadButton);
        		finalDownloadButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean handled = false;
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: // 押された時
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                	if(Util.isTablet()){
                                		Util.setDrawable(finalDownloadButton, mActivity.getResources().getDrawable(R.drawable.btn_download_on_pad));
                                	}
                                	else{
                                		Util.setDrawable(finalDownloadButton, mActivity.getResources().getDrawable(R.drawable.btn_download_on_phone));
                                	}
                                }
                            });
                            handled = true;
                            break;
                        case MotionEvent.ACTION_UP: // 離された時
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                	if(Util.isTablet()){
                                		Util.setDrawable(finalDownloadButton, mActivity.getResources().getDrawable(R.drawable.btn_download_off_pad));
                                	}
                                	else{
                                		Util.setDrawable(finalDownloadButton, mActivity.getResources().getDrawable(R.drawable.btn_download_off_phone));
                                	}
                                }
                            });
                            if(!mLibraryView.isClick()){
                            	String message = "{\"method\" : \"DownloadCatalog\", \"arg\":{\"catalogId\":\""+ tempCatalogItem.getmCatalogID() +"\", \"url\":\""+ tempCatalogItem.getmZipPath() +"\", \"size\":"+ tempCatalogItem.getFileSize() +"}}";
                    			SLog.d("message: " + message);
                        		mViewController.unitySendMessagePublic(message);
                        		mLibraryView.clickStart();
                            }
                            handled = true;
                            break;
                        case MotionEvent.ACTION_CANCEL: // イベントがキャンセルされた時
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                	if(Util.isTablet()){
                                		Util.setDrawable(finalDownloadButton, mActivity.getResources().getDrawable(R.drawable.btn_download_off_pad));
                                	}
                                	else{
                                		Util.setDrawable(finalDownloadButton, mActivity.getResources().getDrawable(R.drawable.btn_download_off_phone));
                                	}
                                }
                            });
                            handled = true;
                            break;
                        default:
                            break;
                        }
                        return handled;
                    }
        		});
        		final Button finalUpdateButton = (Button) layoutFile.findViewById(R.id.LibraryCatalogUpdateButton);
        		finalUpdateButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean handled = false;
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: // 押された時
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                	if(Util.isTablet()){
                                		Util.setDrawable(finalUpdateButton, mActivity.getResources().getDrawable(R.drawable.btn_update_on_pad));
                                	}
                                	else{
                                		Util.setDrawable(finalUpdateButton, mActivity.getResources().getDrawable(R.drawable.btn_update_on_phone));
                                	}
                                }
                            });
                            handled = true;
                            break;
                        case MotionEvent.ACTION_UP: // 離された時
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                	if(Util.isTablet()){
                                		Util.setDrawable(finalUpdateButton, mActivity.getResources().getDrawable(R.drawable.btn_update_off_pad));
                                	}
                                	else{
                                		Util.setDrawable(finalUpdateButton, mActivity.getResources().getDrawable(R.drawable.btn_update_off_phone));
                                	}
                                }
                            });
                            if(!mLibraryView.isClick()){
                            	String message = "{\"method\" : \"DownloadCatalog\", \"arg\":{\"catalogId\":\""+ tempCatalogItem.getmCatalogID() +"\", \"url\":\""+ tempCatalogItem.getmZipPath() +"\", \"size\":"+ tempCatalogItem.getFileSize() +"}}";
                    			SLog.d("message: " + message);
                        		mViewController.unitySendMessagePublic(message);
                        		mLibraryView.clickStart();
                            }
                            handled = true;
                            break;
                        case MotionEvent.ACTION_CANCEL: // イベントがキャンセルされた時
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                	if(Util.isTablet()){
                                		Util.setDrawable(finalUpdateButton, mActivity.getResources().getDrawable(R.drawable.btn_update_off_pad));
                                	}
                                	else{
                                		Util.setDrawable(finalUpdateButton, mActivity.getResources().getDrawable(R.drawable.btn_update_off_phone));
                                	}
                                }
                            });
                            handled = true;
                            break;
                        default:
                            break;
                        }
                        return handled;
                    }
        		});
        		ImageView imageView = (ImageView) layoutFile.findViewById(R.id.LibraryCatalogImage);
        		imageView.setImageBitmap(getBitmapByFilePath(mContentsPathDirectory.GetContentsRootPath() + "contents/library_cnt/thumbnail/"+catalogItemList.get(i).getmCatalogID()+".jpg"));
        		SLog.d("num: " + i);
        		SLog.d("CatalogID: " + catalogItemList.get(i).getmCatalogID());
        		if(mInstallCatalogVersion.containsKey(catalogItemList.get(i).getmCatalogID())){
        			SLog.d("install version: " + mInstallCatalogVersion.get(catalogItemList.get(i).getmCatalogID()));
        			SLog.d("json version: " + catalogItemList.get(i).getmVersion());
        			if(!catalogItemList.get(i).getmVersion().equals(mInstallCatalogVersion.get(catalogItemList.get(i).getmCatalogID()))){
        				finalDownloadButton.setVisibility(View.GONE);
        				finalUpdateButton.setVisibility(View.VISIBLE);
                    	imageView.setOnClickListener(new View.OnClickListener() {
                			@Override
                			public void onClick(View v) {
                				SLog.d("catalog image click");
                                if(!mLibraryView.isClick()){
                            		mLibraryView.clickStart();
                            		mViewer.showViewer(tempCatalogItem);
                                }
                			}
        					});

        			}
        			else{
        				finalDownloadButton.setVisibility(View.GONE);
        				finalUpdateButton.setVisibility(View.GONE);
                    	imageView.setOnClickListener(new View.OnClickListener() {
                			@Override
                			public void onClick(View v) {
                				SLog.d("catalog image click");
                				if(!mLibraryView.isClick()){
                            		mLibraryView.clickStart();
                            		mViewer.showViewer(tempCatalogItem);
                                }
                			}
        					});
        			}
        		}
        		else{
    				finalDownloadButton.setVisibility(View.VISIBLE);
    				finalUpdateButton.setVisibility(View.GONE);
        		}
        		linearLayout.addView(layoutFile);
        		cnt = i;
        	}
        	int boocShelfCnt = 0;
        	if(Util.isTablet()){
        		boocShelfCnt = BOOKSHELF_CATALOG_CNT_TABLET;
        	}
        	else{
        		boocShelfCnt = BOOKSHELF_CATALOG_CNT_PHONE;
        	}
        	// 段の空き枠を空のレイアウトで埋める
        	for(int j=cnt + 1; j<boocShelfCnt; j++){
            	if(Util.isTablet()){
            		linearLayout.addView(
                			new LinearLayout(mActivity.getApplicationContext()),
    						new ViewGroup.LayoutParams(Util.dipToPx(306.0F),100)
                			);
            	}
            	else{
            		linearLayout.addView(
                			new LinearLayout(mActivity.getApplicationContext()),
    						new ViewGroup.LayoutParams(Util.dipToPx(263.0F),100)
                			);
            	}
        	}
        }
		else{
			linearLayout.addView(new LinearLayout(mActivity.getApplicationContext()));
        }
        return linearLayoutView;
	}

    /**
     * 画像を取得する
     *
     * @param path ファイルのパス
     * @return 成功時：画像データ、失敗時:Null
     */
	private Bitmap getBitmapByFilePath(String path){
		Bitmap bitmap = null;
        if (path != null && !path.equals("")) {
	    	bitmap = BitmapFactory.decodeFile(path);
	    }
	    return bitmap;
	}

	public ViewerView getViewer() {
    	return mViewer;
    }
}
