/*
 * Home screen that shows a swipeable banner of advertisement images, lets a signed-in user request
 * a taxi to a typed destination, and opens the phone dialer with a fixed number. Banner entries
 * live in the static ConfigValue.imgList, which Splash also fills: onCreate builds the banner from
 * that list when it already has entries, and onResume requests it over POST while it is still
 * empty. ready turns each entry into an ImageView, and showBannerImage attaches those views to the
 * pager along with one dot indicator per image. onResume also configures and starts the shared
 * location client and starts a Handler loop that advances the pager every five seconds; onStop
 * halts both.
 */
package com.telvolio.yysfccustomer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.telvolio.yysfccustomer.activity.MineActivity;
import com.telvolio.yysfccustomer.activity.TaxiPopWindow;
import com.telvolio.yysfccustomer.activity.UserLogin;
import com.telvolio.yysfccustomer.activity.WebViewActivity;
import com.telvolio.yysfccustomer.adapter.SlideImageAdapter;
import com.telvolio.yysfccustomer.application.TZBYApplication;
import com.telvolio.yysfccustomer.base.BaseActivity;
import com.telvolio.yysfccustomer.base.TitleView;
import com.telvolio.yysfccustomer.config.ConfigValue;
import com.telvolio.yysfccustomer.http.StringRequestByPost;
import com.telvolio.yysfccustomer.http.VolleyRequest;
import com.telvolio.yysfccustomer.model.MainImageListModel;
import com.telvolio.yysfccustomer.model.MainImageModel;
import com.telvolio.yysfccustomer.model.OutPutParamer;
import com.telvolio.yysfccustomer.share.Share;
import com.telvolio.yysfccustomer.util.AppManager;
import com.telvolio.yysfccustomer.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, TaxiPopWindow.taxiCall {

	private LocationClient mLocationClient;
	private Context context;
	LinearLayout mine, set;
	private EditText locationText;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint instead of exiting.
	 */
	private long myExitTime;
	private ViewPager viewPager;
	/**
	 * One dot per banner image, indexed like imageViewList; it stays null until showBannerImage
	 * has run with at least one image.
	 */
	private ImageView[] points;
	private DisplayImageOptions options;
	private String imageUrl;
	/**
	 * Created lazily by SetrollBanner, so it is null until the first onResume, which is why
	 * stopBanner checks it.
	 */
	Handler handler;
	private StringRequestByPost request;
	private ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	/**
	 * width and pagerH are replaced in ready by the screen width and width / 1.2; pageIndexImage
	 * holds the last index computed by nextPage.
	 */
	private int pagerH = 120, width = 320, pageIndexImage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		context = this;
		// Application-wide location client; options are set and it is started in onResume, and it
		// is stopped in onStop and on exit.
		mLocationClient = TZBYApplication.mLocationClient;
		initView();
		// Builds the banner right away when the shared list is already filled; otherwise onResume
		// starts the fetch.
		if(ConfigValue.imgList!=null&&ConfigValue.imgList.size()>0){
			ready(ConfigValue.imgList);
		}
	}

	// 初始化组件
	private void initView() {
		TitleView title = (TitleView) findViewById(R.id.title);

		mine = (LinearLayout) title.findViewById(R.id.title_left_ll);
		set = (LinearLayout) title.findViewById(R.id.title_right_ll);
		set.setVisibility(View.VISIBLE);
		ImageView back = (ImageView) title.findViewById(R.id.title_right_back);
		back.setVisibility(View.GONE);
		TextView tv = (TextView) title.findViewById(R.id.title_right);
		tv.setText("分享");
		tv.setOnClickListener(this);
		tv.setVisibility(View.GONE);
		locationText = (EditText) findViewById(R.id.from_location);
		viewPager = (ViewPager) findViewById(R.id.main_tabpager);// 用来放置图片的ViewPager

		findViewById(R.id.taxi).setOnClickListener(this);
		findViewById(R.id.call).setOnClickListener(this);
		mine.setOnClickListener(this);
		// The same placeholder drawable covers loading, an empty URI and failure; RGB_565 uses 2
		// bytes per pixel, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.null_image_bg)
				.showImageOnLoading(R.drawable.null_image_bg)
				.showImageOnFail(R.drawable.null_image_bg)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	private void getImage() {
		request = new StringRequestByPost("http://203.0.113.10/mobile/index.php?act=index&op=index", null,
				new StringRequestByPost.OnHaveResultLinstener() {

					@Override
					public void onNetErro(VolleyError erro) {
						Util.showToast(context, "网络异常");
					}

					@Override
					public void onGetOutPutParames(OutPutParamer out) {
						// An empty getE() means the payload is read; any other value is shown as a
						// toast.
						if (out.getE().equals("")) {

							String json = out.getDatas();
							// A payload that contains "error" anywhere is treated as a server
							// message, and Util.error extracts the text to show.
							if (json.contains("error")) {
								Util.showToast(context, Util.error(json));
							} else if (ConfigValue.imgList.isEmpty()) {
								
								// Parsing happens only while the shared list is empty, so entries
								// already stored there are not added a second time.
								MainImageListModel list = gson.fromJson(json,
										new TypeToken<MainImageListModel>() {
										}.getType());
								ConfigValue.imgList.addAll(list.getAdv_list());
								ready(list.getAdv_list());
							}
						} else {
							Util.showToast(context, out.getE());
						}

					}
				});

		VolleyRequest.addRequest(request);
	}

	private void ready(List<MainImageModel> list) {

		// Index 0 of getDisplay is used as the width; e.g. 720 px gives a 600 px banner height,
		// and the cast drops any fraction.
		width = Util.getDisplay(MainActivity.this)[0];
		pagerH = (int) (width / 1.2);
		for (MainImageModel m : list) {
			imageUrl = m.getImage();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					width, pagerH);
			ImageView imageview = new ImageView(MainActivity.this);
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setLayoutParams(layoutParams);
			ImageLoader.getInstance().displayImage(imageUrl, imageview, options);
			// The link URL is kept as the view tag so ImageClickListener can pass it to
			// WebViewActivity.
			imageview.setTag(m.getLink_url());
			imageview.setOnClickListener(new ImageClickListener());
			imageViewList.add(imageview);

		}

		showBannerImage();
	}

	private void showBannerImage() {

		if (imageViewList != null && imageViewList.size() > 0) {
			// ConfigValue.first becomes 2 once a banner is shown, and the exit branch of onKeyDown
			// sets it back to 1.
			ConfigValue.first=2;
			final int arrayLength = imageViewList.size();
			points = new ImageView[arrayLength];
			ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
			for (int i = 0; i < arrayLength; i++) {
				ImageView imageView = new ImageView(context);
				// Dots are 18 by 18 px; only the first starts white, matching page 0 selected
				// below.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(18, 18));
				imageView.setPadding(30, 0, 30, 0);
				points[i] = imageView;
				if (i == 0) {
					points[i].setBackgroundResource(R.drawable.dot_white);
				} else {
					points[i].setBackgroundResource(R.drawable.dot_gray);
				}
				group.addView(points[i]);
			}

			viewPager.setAdapter(new SlideImageAdapter(MainActivity.this,
					imageViewList));

			RelativeLayout.LayoutParams ra = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pagerH);

			viewPager.setLayoutParams(ra);
			viewPager
					.setOnPageChangeListener(new ImagePageChangeListener());
			viewPager.setCurrentItem(0);

		}
		// The loading dialog is dismissed even when there are no images to show.
		Util.dismissLoadingDialog();

	}

	/**
	 * Reposts itself every 5000 ms, so the loop runs until stopBanner removes it.
	 */
	public Runnable rollBanner = new Runnable() {

		@Override
		public void run() {
			nextPage();
			handler.postDelayed(rollBanner, 5000);

		}
	};

	private void SetrollBanner() {
		if (handler == null) {
			handler = new Handler();
		}
		// Removing any pending copy first keeps repeated onResume calls from running two loops at
		// once.
		handler.removeCallbacks(rollBanner);
		// Posting with no delay means the pager moves one page as soon as the screen resumes.
		handler.post(rollBanner);
	}

	private void stopBanner() {
		if (handler != null) {
			handler.removeCallbacks(rollBanner);
		}
	}

	/**
	 * Moves to the next page and wraps; with 3 images, index 2 becomes 3, which exceeds 2, so it
	 * returns to 0.
	 */
	private void nextPage() {
		// Nothing happens while the banner has not been loaded.
		if (imageViewList != null && imageViewList.size() > 0) {
			pageIndexImage = viewPager.getCurrentItem();
			pageIndexImage++;
			if (pageIndexImage > imageViewList.size() - 1) {
				pageIndexImage = 0;
			}
			viewPager.setCurrentItem(pageIndexImage);

		}
	}

	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {

			viewPager.setCurrentItem(index);
			for (int i = 0; i < points.length; i++) {
				points[index].setBackgroundResource(R.drawable.dot_white);
				if (index != i) {
					points[i].setBackgroundResource(R.drawable.dot_gray);
				}
			}

		}

	}

	private class ImageClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Util.toIntent(context, WebViewActivity.class, "imageUrl",
					(String) v.getTag());
		}

	}

	@Override
	protected void onStop() {
		stopBanner();
		// Location updates stop while the screen is not visible and restart in onResume.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Options are applied again before every start.
		InitLocation();
		mLocationClient.start();
		super.onResume();
		// Covers the case where Splash did not fill the shared list, for example when its request
		// failed.
		if(ConfigValue.imgList==null||ConfigValue.imgList.size()<1){
			getImage();
		}
		SetrollBanner();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_ll:
			// A missing or empty userKey counts as signed out, for both this button and the taxi
			// button.
			if (Util.getKeyValue(context, "userKey") == null
					|| Util.getKeyValue(context, "userKey").equals("")) {
				Util.toIntent(this, UserLogin.class);
			} else {
				Util.toIntent(this, MineActivity.class);
			}

			break;
		case R.id.title_right:
			// Constructing Share is the whole action here; the object is not kept.
			Share share = new Share(context);
			break;
		case R.id.taxi:
			if (Util.getKeyValue(context, "userKey") == null
					|| Util.getKeyValue(context, "userKey").equals("")) {
				Util.toIntent(this, UserLogin.class);
			} else {
				setTaxi();
			}

			break;
		case R.id.call:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:4001234567"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 对定位服务进行设置
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10000); // 每隔10秒钟定位一次
		// Asks the location library to include an address with each result.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	private void setTaxi() {
		// Trimming makes a destination of only spaces count as empty.
		String place = locationText.getText().toString().trim();
		if (place == null || place.equals("")) {
			Util.showToast(context, "请输入您要去的地点");
		} else {
			Util.showLoadingDialog(context, "正在发送请求···");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("key", Util.getKeyValue(context, "userKey"));
			// The current position comes from the shared ConfigValue.gPoint, not from this class.
			map.put("location", ConfigValue.gPoint.getLocation());
			map.put("place", place);
			Log.e("log", "当前位置：" + ConfigValue.gPoint.getLocation());
			request = new StringRequestByPost("http://203.0.113.10/mobile/index.php?act=member_buy&op=taxi", map,
					new StringRequestByPost.OnHaveResultLinstener() {

						@Override
						public void onNetErro(VolleyError erro) {
							// The dialog shown before sending is closed on both the failure and
							// the result path.
							Util.dismissLoadingDialog();
							Util.showToast(context, "网络异常");
						}

						@Override
						public void onGetOutPutParames(OutPutParamer out) {
							Util.dismissLoadingDialog();
							if (out.getE().equals("")) {

								String json = out.getDatas();
								if (json.contains("error")) {
									// The server text "请登陆" is treated as an expired session: the
									// user is told, backLogin runs, and UserLogin opens.
									if (Util.error(json).equals("请登陆")) {
										Util.showMyToast(context, "账号登录超时请重新登录");
										backLogin();
										Util.toIntent(context, UserLogin.class);
									} else {
										Util.showToast(context,
												Util.error(json));
									}
								} else {
									Util.showMyToast(context, "呼叫成功请等待");
								}
							} else {
								Util.showToast(context, out.getE());
							}

						}
					});
			VolleyRequest.addRequest(request);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 3000 ms of the hint exits; a later press shows the hint
			// again and restarts the window.
			if ((System.currentTimeMillis() - myExitTime) > 3000) {
				Util.showToast(MainActivity.this, "再按一次退出程序");
				myExitTime = System.currentTimeMillis();
			} else {
				// Resetting the shared list makes the next launch fetch the banner again.
				ConfigValue.imgList=new ArrayList<MainImageModel>();
				ConfigValue.first=1;
				//关闭定位
				mLocationClient.stop();
				AppManager.getAppManager().appExit(MainActivity.this);
			}
		} else {
			// Every other key gets the default handling and its result.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	/**
	 * The address, name and phone arguments are ignored; setTaxi reads the destination from the
	 * text field.
	 */
	@Override
	public void taxiInfor(String addr, String name, String phone) {
		setTaxi();
	}
}
