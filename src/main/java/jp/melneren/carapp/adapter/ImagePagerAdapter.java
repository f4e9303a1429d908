/*
 * Serves the pages of a viewer that shows two-image spreads read from a password-protected zip
 * archive. Image paths go into mList through add, and the page count is taken from
 * ViewerView.getMaxPage when the adapter is built. instantiateItem maps a page to its left and
 * right paths and decodes each from the zip at half size. It then draws the two images side by
 * side onto a new bitmap and puts that bitmap into a zoomable ImageViewTouch. The last page also
 * gets a button that goes back to page 0.
 */
package jp.melneren.carapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;
import jp.melneren.carapp.view.ViewerView;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

public class ImagePagerAdapter extends PagerAdapter {

	private ViewerView mViewerView;
	
	/**
	 * Fixed at construction; it should match the number of spreads mList can fill.
	 */
	private int mMaxPage = 0;
	
	/**
	 * Resolved when the field is initialised, before the constructor body runs, so
	 * ViewController's common activity must already exist.
	 */
	private Activity mActivity =  ViewController.getInstance().getCommonActivity();
	private ArrayList<String> mList = new ArrayList<String>();

	public ImagePagerAdapter(Context context, ViewerView viewerView) {

		// ViewerView設定
		setViewerView(viewerView);
		
		// setViewerView must run first because getMaxPage needs mViewerView.
		mMaxPage = mViewerView.getMaxPage();
		
	}
	
	@Override
	public int getCount() {
		return mMaxPage;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// The page key is the inflated layout itself, so the identity check is enough.
		return (view == (View) obj);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int page) {

		Bitmap bmL = null;
		Bitmap bmR = null;
		int widthL = 0;
		int heightL = 0;
		int widthR = 0;
		int heightR = 0;
		int pageWidth = 0;
		int pageHeight = 0;
		Canvas canvasTemp;
		
		LinearLayout linearLayout;
		if ( Util.isTablet() ) {
			linearLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.library_viewer_parts, null);
		} else {
			linearLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.library_viewer_parts_phone, null);
		}

		  ImageViewTouch imageView = (ImageViewTouch) (linearLayout.findViewById(R.id.viewerPagerImage));
		if(!"".equals(getLeftImagePath(page))){
			bmL = loadBitmapFromZip(getLeftImagePath(page));
		}
		
		if(!"".equals(getRightImagePath(page))){
			bmR = loadBitmapFromZip(getRightImagePath(page));
		}
		
		// The spread is twice as wide as the side that decoded and as tall as it. A side that is
		// missing or failed to decode is drawn black; with neither, the page stays empty.
		if(bmL == null && bmR == null){
			container.addView(linearLayout);
			return linearLayout;
		}
		// With a decoded left image of 600x800, the spread is 1200x800.
		if(bmL != null){
			widthL = bmL.getWidth();
			heightL = bmL.getHeight();
			pageWidth = widthL * 2;
			pageHeight = heightL;
		}
		else //左が空なら右のサイズ
		{
			widthR = bmR.getWidth();
			heightR = bmR.getHeight();
			pageWidth = widthR * 2;
			pageHeight = heightR;
		}
		
		if(bmL == null){
			// The black filler is as large as the whole spread; any part wider than half is
			// covered by the right image or clipped.
			bmL = Bitmap.createBitmap(pageWidth,pageHeight,Bitmap.Config.ARGB_8888);
			canvasTemp = new Canvas(bmL);
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			canvasTemp.drawRect(0, 0, pageWidth, pageHeight, p);
		}
		
		if(bmR == null){
			bmR = Bitmap.createBitmap(pageWidth,pageHeight,Bitmap.Config.ARGB_8888);
			canvasTemp = new Canvas(bmR);
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			canvasTemp.drawRect(0, 0, pageWidth, pageHeight, p);
		}
		
		Bitmap tmp = Bitmap.createBitmap(pageWidth,pageHeight,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tmp);
		// Left is drawn at x 0, then right at half the width, so with a width of 1200 the right
		// image starts at x 600 and covers anything of the left image beyond it.
		canvas.drawBitmap(bmL, 0, 0, null);
		canvas = new Canvas(tmp);
		canvas.drawBitmap(bmR, pageWidth/2, 0, null);
		
		
		// 最終ページ（背表紙）場合
		if (page == (getCount() - 1)) {
			Button button = (Button) linearLayout.findViewById(R.id.viewerPagerFirstLink);
			button.setVisibility(View.VISIBLE);
			
			button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						SLog.d("first page link click!!");
						
						// 先頭ページへ遷移
						mViewerView.setViewerPage(0);
					}
			});
		}
		
		imageView.resetDisplay();
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		
		// Zoom is limited to between 1x and 5x.
		imageView.setImageBitmap(tmp, null, 1f , 5.0f);
		
		container.addView(linearLayout);

		return linearLayout;
	}

	/**
	 * The order of the calls fixes the layout: entry 0 is the right side of page 0, then pairs
	 * follow.
	 */
	public void add(String item) {
		mList.add(item);
	}


	/**
	 * Page 0 has only a right image, mList[0], and page p uses left mList[2p-1] and right
	 * mList[2p]. The right image is blank past the end of mList: with 4 entries page 2 has only
	 * a left image, 3; with 5 entries page 2 uses 3 and 4.
	 */
	private String getLeftImagePath(int page) {
		if(page == 0){
			return "";
		}
		return mList.get((page * 2) - 1);
	}

	private String getRightImagePath(int page) {
		if(page * 2 >= mList.size()){
			return "";
		}
		return mList.get(page * 2);
	}
	
	

	/**
	 * 画像の読み込みするメソッド。Bitmapを取得します。
	 * 
	 * @param fileName
	 *            Zipを含めたファイル名
	 * @return Zipファイル内に格納された画像ファイルのBitmap
	 */
	public Bitmap loadBitmapFromZip(String fileName) {

		ZipInputStream input = null;
		Bitmap bmp = null;
		
		SLog.d("zip read file name: " + fileName);
		
		try {

			// The zip is opened again for every image, so each page opens it up to twice.
			ZipFile zip = new ZipFile(mViewerView.getZipPath());
			// ZipFileのパスワードを設定する
			zip.setPassword("password");

			FileHeader fileHeader = zip.getFileHeader(fileName);

			if (fileHeader != null) {
				input = zip.getInputStream(fileHeader);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// inSampleSize 2 halves both dimensions, so a 2000x1500 image decodes as 1000x750,
				// which is a quarter of the memory.
				options.inSampleSize = 2;
				bmp = BitmapFactory.decodeStream(input, null, options);
			} else {
				SLog.e("file header error.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception gives null, and a missing entry also ends with a null bitmap; the page
			// builder draws that side black.
			return null;
		} finally {
			if (input != null) {
				try {
					input.close(true);
				} catch (Exception e) {
				}
			}
		}

		SLog.d("zip read end");
		
		return bmp;
	}
	/**
	 * The constructor calls this before reading getMaxPage; calling it later does not change
	 * mMaxPage.
	 */
	public void setViewerView(ViewerView viewerView) {
		mViewerView = viewerView;
	}
}
