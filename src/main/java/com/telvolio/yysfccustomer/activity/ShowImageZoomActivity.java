/*
 * Shows the image whose URL arrives in the "imageUrl" extra, loaded through Universal Image
 * Loader. A loading dialog covers the load: it is shown on start and dismissed on completion or
 * failure. Only after a successful load is an ImageZoomLstn, built from the loaded bitmap,
 * attached as the view's touch listener.
 */
package com.telvolio.yysfccustomer.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvolio.yysfccustomer.R;
import com.telvolio.yysfccustomer.util.ImageZoomLstn;
import com.telvolio.yysfccustomer.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ShowImageZoomActivity extends Activity {

	private ImageView imgView;
	private String imageUrl;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_zoom);
		imgView = (ImageView) findViewById(R.id.show_zoomimage);
		// If the extra is absent this is null, and the loader shows the empty-URI placeholder.
		imageUrl = getIntent().getStringExtra("imageUrl");

		// resetViewBeforeLoading clears any earlier image, EXACTLY scales the decoded image to the
		// view's size, and the image fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.tejia_loading)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader.displayImage(imageUrl, imgView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Util.dismissLoadingDialog();
						String message = null;
						// Maps the failure type to an English message; a type not listed leaves
						// message null, which is still passed to the toast.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						default:
							break;
						}
						Toast.makeText(ShowImageZoomActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						Util.showLoadingDialog(ShowImageZoomActivity.this, "正在获取图片");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Util.dismissLoadingDialog();
						ImageZoomLstn lstn = new ImageZoomLstn(
								ShowImageZoomActivity.this, imgView,
								loadedImage);
						// Set only on success, so a failed image never gets the zoom touch
						// handling.
						imgView.setOnTouchListener(lstn);
					}
				});

	}
}
