/*
 * Shows a placeholder image, scaled to fit the screen, where a 3D model would be, together with a
 * download button that sends a DownloadCarContents request through ViewController. The constructor
 * inflates the tablet or phone layout, finds the parts and wires the button. It then uses a
 * downloaded image file if one exists, or else a bundled drawable, adds that image to the frame
 * and hides the button area. showDownloadButton, hideDownloadButton and hide post their view
 * changes to the UI thread.
 */
package jp.melneren.carapp.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

import jp.melneren.NoahMManual.R;
import jp.melneren.carapp.unityinterface.controller.ViewController;
import jp.melneren.carapp.unityinterface.util.ContentsPathDirectory;
import jp.melneren.carapp.util.SLog;
import jp.melneren.carapp.util.Util;

public class No3dModelView extends AbstractView {
	private FrameLayout mImageFrameLayout;
	private View mNo3DmodelHiddenArea = null;

	/**
	 * Set to true, along with the path, only when the downloaded image file exists; otherwise the
	 * bundled drawable is used.
	 */
	private boolean mDl2dImageFlag = false;
	private String mDl2dImagePath;

	/**
	 * The source image size from a bounds-only decode, and the factor that scales it to fit the
	 * screen.
	 */
	private float mImageWidth;
	private float mImageHeight;
	private float mMagnificationDrowable;

	private Bitmap mBitmap;

	/**
	 * Order matters here: setupViewParts adds the image to mImageFrameLayout from findViewParts,
	 * and hideDownloadButton needs mNo3DmodelHiddenArea.
	 */
	public No3dModelView() {
		if (Util.isTablet()) {
			mLayout = (ViewGroup) mInflater.inflate(R.layout.no_3dmodel_layout,
					null);
		} else {
			mLayout = (ViewGroup) mInflater.inflate(
					R.layout.no_3dmodel_layout_phone, null);
		}
		findViewParts();
		setupViewParts();
		hideDownloadButton();
	}
	
	@Override
	protected void mainLogic() {
	}

	private void findViewParts() {
		mNo3DmodelHiddenArea = mLayout.findViewById(R.id.no3dModelHiddenArea);
		mImageFrameLayout = (FrameLayout) mLayout
				.findViewById(R.id.no3dModelImageFrameLayout);
	}

	// イベントなど色々のリスナ登録
	private void setupViewParts() {

		// ダウンロードボタンを押下 -> アプリに押下通知
		Button modelDlButton = (Button) mLayout
				.findViewById(R.id.no3dModelButton);
		// Sends the JSON message {"method" : "DownloadCarContents", "arg":{}} through
		// ViewController and does nothing else.
		modelDlButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewController
						.getInstance()
						.unitySendMessagePublic(
								"{"
										+ "\"method\" : \"DownloadCarContents\", "
										+ "\"arg\":{}" + "}");
			}
		});
		File dl2dImageFile;
		// 2Dダウンロード画像ファイル
		if (Util.isTablet()) {
			dl2dImageFile = new File(ContentsPathDirectory.getInstance()
					.GetContentsRootPath()
					+ "contents/root/img/no_3dmodel/no_3dmodel.jpg");
		} else {
			dl2dImageFile = new File(ContentsPathDirectory.getInstance()
					.GetContentsRootPath()
					+ "contents/root/img/no_3dmodel/no_3dmodel_phone.jpg");
		}
		SLog.d("ダウンロードされた2D画像のパス: + " + dl2dImageFile.getPath());
		if (dl2dImageFile.exists()) {
			SLog.d("DL2D画像ファイルある");
			mDl2dImageFlag = true;
			mDl2dImagePath = dl2dImageFile.getPath();
		} else {
			SLog.d("DL2D画像ファイルない");
		}
		setNo3dModelDrawable();
	}

	public void hide(final ViewGroup view) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.removeView(mLayout);
			}
		});
	}

	public void showDownloadButton() {
		ViewController.getInstance().getCommonActivity()
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mNo3DmodelHiddenArea.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * INVISIBLE keeps the area's layout space, so showing it again does not move other views.
	 */
	public void hideDownloadButton() {
		ViewController.getInstance().getCommonActivity()
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mNo3DmodelHiddenArea.setVisibility(View.INVISIBLE);
					}
				});
	}

	private void setNo3dModelDrawable() {
		if (mDl2dImageFlag) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			// The first decode only fills outWidth and outHeight without allocating pixels; the
			// second decodes the full bitmap.
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mDl2dImagePath, option);
			mImageHeight = option.outHeight;
			mImageWidth = option.outWidth;
			mBitmap = BitmapFactory.decodeFile(mDl2dImagePath);
		} else {
			Resources r = mActivity.getResources();
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			if (Util.isTablet()) {
				BitmapFactory.decodeResource(r,
						R.drawable.no_3dmodel, option);
			} else {
				BitmapFactory.decodeResource(r,
						R.drawable.no_3dmodel_phone, option);
			}
			mImageHeight = option.outHeight;
			mImageWidth = option.outWidth;
			if (Util.isTablet()) {
				mBitmap = BitmapFactory.decodeResource(r, R.drawable.no_3dmodel);
			} else {
				mBitmap = BitmapFactory.decodeResource(r,
						R.drawable.no_3dmodel_phone);
			}
		}
		// If decoding fails, the error is logged and no image is added to the frame.
		if (mBitmap == null) {
			SLog.e("no3dModel Image is null");
		} else {
			convertImageToScreenSize();
		}
	}

	private void convertImageToScreenSize() {
		// スクリーンの解像度を取得
		float screenHeight = Util.getDisplaySizeHeight();
		float screenWidght = Util.getDisplaySizeWidth();
		float magnificationHeigh = screenHeight
				/ mImageHeight;
		float magnificationWidght = screenWidght
				/ mImageWidth;
		// Takes the smaller ratio so the image fits both dimensions and keeps its aspect. For
		// example, a 1280x800 screen and a 640x640 image give ratios of 2.0 and 1.25, so the view
		// is 800x800.
		if (magnificationHeigh > magnificationWidght) {
			mMagnificationDrowable = magnificationWidght;
		} else {
			mMagnificationDrowable = magnificationHeigh;
		}
		int width = (int) (mImageWidth * mMagnificationDrowable);
		int height = (int) (mImageHeight * mMagnificationDrowable);
		
		ImageView imageView = new ImageView(ViewController.getInstance().getCommonActivity().getApplicationContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
		imageView.setLayoutParams(params);
		// The bitmap is shrunk only when it exceeds the screen in some dimension; a smaller one
		// keeps its pixels, and the layout params set the larger display size.
		if (screenWidght < mImageWidth || screenHeight < mImageHeight) {
			mBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);
		}
		imageView.setImageBitmap(mBitmap);
		// Index 0 places the image behind any children already in the frame.
		mImageFrameLayout.addView(imageView, 0);
	}
}
