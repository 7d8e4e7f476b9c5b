/*
 * Loads the logged-in member's profile from the server, copies it into the shared
 * ConfigValue.userModel and shows name, phone and a circular avatar. Tapping the avatar opens a
 * bottom dialog for camera or gallery, and the chosen image goes through a system crop activity.
 * The crop returns a bitmap to onActivityResult, which shows it rounded and uploads it as a string
 * field. Request codes join the steps: 1 is the camera capture written to filePath, 2 is the
 * gallery pick and 3 is the cropped result. Logout clears the stored userKey and resets userModel,
 * and onResume refreshes the text fields from userModel.
 */
package com.telvolio.yysfccustomer.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolio.yysfccustomer.MainActivity;
import com.telvolio.yysfccustomer.R;
import com.telvolio.yysfccustomer.base.BaseActivity;
import com.telvolio.yysfccustomer.base.TitleView;
import com.telvolio.yysfccustomer.config.ConfigValue;
import com.telvolio.yysfccustomer.http.StringRequestByPost;
import com.telvolio.yysfccustomer.http.VolleyRequest;
import com.telvolio.yysfccustomer.model.OutPutParamer;
import com.telvolio.yysfccustomer.model.UserInfor;
import com.telvolio.yysfccustomer.util.BitmapUtil;
import com.telvolio.yysfccustomer.util.CircleBitmapDisplayer;
import com.telvolio.yysfccustomer.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout mine;
	LinearLayout back;
	TextView userName;
	TextView phoneNum;

	RelativeLayout changeData;
	RelativeLayout clearCache;
	RelativeLayout aboutUs;
	TextView quit;
	ImageView head;
	private Context context;
	private Dialog dialog;
	Gson gson = new Gson();
	/**
	 * Holds whichever POST was built last; getInfor and uploadAvatar both overwrite it before
	 * queueing.
	 */
	private StringRequestByPost request = null;
	private DisplayImageOptions options;
	/**
	 * The camera's output path, set when the camera is launched, read back for request code 1 and
	 * cleared after request code 3.
	 */
	private String filePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_activity_view);
		// Must be set before initView and getInfor, which both pass it to Util helpers and
		// listeners.
		context = this;
		initView();
		getInfor();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		TitleView title = (TitleView) findViewById(R.id.title);
		mine = (LinearLayout) title.findViewById(R.id.title_left_ll);
		back = (LinearLayout) title.findViewById(R.id.title_right_ll);
		// Made visible here; in onClick its tap logs out, the same as the quit text.
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		mine.setOnClickListener(this);
		title.setTitleLeftText("返回");
		title.setTitleLeftImg(R.drawable.title_back);
		title.setTitleText("个人中心");

		changeData = (RelativeLayout) findViewById(R.id.change_data);
		clearCache = (RelativeLayout) findViewById(R.id.clear_cache);
		aboutUs = (RelativeLayout) findViewById(R.id.about_us);
		quit = (TextView) findViewById(R.id.quit);
		head = (ImageView) findViewById(R.id.head);
		userName = (TextView) findViewById(R.id.userName);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		head.setOnClickListener(this);
		changeData.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		quit.setOnClickListener(this);
	}

	/**
	 * 获取个人信息
	 */
	private void getInfor() {
		Util.showLoadingDialog(context, "请稍等···");
		HashMap<String, String> map = new HashMap<String, String>();
		// The session key saved under "userKey"; after quit() it is an empty string, so this
		// request is sent with an empty key.
		map.put("key", Util.getKeyValue(context, "userKey"));
		request = new StringRequestByPost("http://203.0.113.1/mobile/index.php?act=member_index&op=index",
				map, new StringRequestByPost.OnHaveResultLinstener() {

					@Override
					public void onNetErro(VolleyError erro) {
						Util.dismissLoadingDialog();
						Util.showToast(context, "网络异常");
					}

					@Override
					public void onGetOutPutParames(OutPutParamer out) {
						Util.dismissLoadingDialog();
						// An empty E means the request itself succeeded; any other E text is shown
						// as the error.
						if (out.getE().equals("")) {
							String json = out.getDatas();
							// Server errors arrive inside datas as JSON containing "error", and
							// Util.error extracts the message; "请登陆" means the session expired, so
							// the login is cleared and the login screen opened.
							if (json.contains("error")) {
								if (Util.error(json).equals("请登陆")) {
									Util.showMyToast(context, "账号登录超时请重新登录");
									backLogin();
									Util.toIntent(context, UserLogin.class);
								} else
									Util.showToast(context, Util.error(json));
							} else {
								// The profile sits under member_info; if this extraction throws,
								// json keeps the whole datas string and that is what Gson parses.
								try {
									json = new JSONObject(json)
											.getString("member_info");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								UserInfor model = gson.fromJson(json,
										new TypeToken<UserInfor>() {
										}.getType());
								// Only these five fields are copied into the shared userModel, so
								// any other fields it already holds are kept.
								ConfigValue.userModel.setMember_name(model
										.getMember_name());
								ConfigValue.userModel.setAvator(model
										.getAvator());
								ConfigValue.userModel.setMember_phone(model
										.getMember_phone());
								ConfigValue.userModel.setMember_sex(model
										.getMember_sex());
								ConfigValue.userModel.setTrue_name(model
										.getTrue_name());
								show(model);
							}
						} else {
							Util.showToast(context, out.getE());
						}
					}
				});
		// Nothing is sent until the request is queued; both callbacks run later and dismiss the
		// loading dialog shown above.
		VolleyRequest.addRequest(request);
	}

	/**
	 * 退出登录
	 */
	private void quit() {
		Util.showToast(context, "成功退出");
		// userModel ends up as a fresh empty UserInfor rather than null, so readers such as
		// onResume get empty values instead of a null reference.
		ConfigValue.userModel = null;
		ConfigValue.userModel = new UserInfor();
		// Clearing the key logs the user out for later requests, which read it through
		// Util.getKeyValue.
		Util.setKeyVaue(context, "userKey", "");
		Util.toIntent(context, MainActivity.class);
		finish();
	}

	/**
	 * 用户信息展示
	 */
	private void show(UserInfor model) {

		userName.setText(model.getMember_name());
		phoneNum.setText(model.getMember_phone());
		// The header drawable stands in for an empty URL, while loading and on failure; RGB_565
		// uses 2 bytes per pixel instead of 4, and CircleBitmapDisplayer draws the avatar round.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.header)
				.showImageOnLoading(R.drawable.header)
				.showImageOnFail(R.drawable.header)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.displayer(new CircleBitmapDisplayer()).cacheOnDisc(true)
				.build();
		String url = model.getAvator();
		ImageLoader.getInstance().displayImage(url, head, options);
	}

	/**
	 * 弹出头像选择
	 */
	private void photoPop() {
		dialog = new Dialog(this, R.style.my_dialog);
		dialog.setContentView(R.layout.photo_popupwindow);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.popuStyle);

		dialog.findViewById(R.id.xiangji).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						File dir = new File("/sdcard/TZBYCar/avatar/");
						if (!dir.exists()) {
							dir.mkdirs();
						}
						// The name is the capture time formatted as two-digit year down to
						// seconds, with no extension.
						File file = new File(dir, (new SimpleDateFormat(
								"yyMMddHHmmss")).format(new Date()));
						// Kept in a field because the camera's result intent does not carry the
						// path; request code 1 reads it back.
						filePath = file.getAbsolutePath(); // 得到图片的全路径
						Uri imageUri = Uri.fromFile(file);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT makes the camera write the full image to this file instead
						// of returning a thumbnail.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, 1);
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.xiangce).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
						getAlbum.setType("image/*");
						startActivityForResult(getAlbum, 2);
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;
		switch (requestCode) {
		case 1:
			// The camera branch checks only resultCode, because with EXTRA_OUTPUT the image is
			// taken from filePath rather than from data; it is then cropped to 200x200 under
			// request code 3.
			if (resultCode == RESULT_OK) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File file = new File(filePath);
					uri = Uri.fromFile(file);
					startImageAction(uri, 200, 200, 3, true); // 截取图片
				} else {
					Util.showToast(context, "SD不可用");
				}
			}
			break;
		case 2:
			// The gallery branch needs data, since the picked image's URI arrives in it; a
			// cancelled pick with null data does nothing.
			if (data != null) {

				if (resultCode == RESULT_OK) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						uri = data.getData();
						startPhotoZoom(uri); // 开始对图片进行裁剪处理
					} else {
						Util.showToast(context, "SD不可用");
					}
				} else {
					Util.showToast(context, "照片获取失败");
				}
			}
			break;
		case 3:
			// The crop returns its bitmap in the extras under "data" because both crop intents set
			// return-data to true.
			if (data != null) {
				saveCropAvator(data);
				filePath = "";
			}
			break;
		}
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {
		// Gallery images are cropped square at 320x320, while camera images go through
		// startImageAction at 200x200; both report back under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

	/**
	 * Only called with isCrop true here; with false it would send ACTION_GET_CONTENT carrying the
	 * same crop extras.
	 */
	private void startImageAction(Uri uri, int outputX, int outputY,
			int requestCode, boolean isCrop) {
		Intent intent = null;
		if (isCrop) {
			intent = new Intent("com.android.camera.action.CROP");
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		}
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// The crop result is also written back over the source URI as JPEG, besides being returned
		// in the intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 将裁剪后的图片显示在头像控件中并上传
	 */
	private void saveCropAvator(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			if (bitmap != null) {
				// The rounded copy with radius 200 is for display, and comp(bitmap, 200, 240)
				// produces the upload copy; the original is recycled only after both are made,
				// because both read from it.
				Bitmap showBmp = BitmapUtil
						.getRoundedCornerBitmap(bitmap, 200);
				head.setImageBitmap(showBmp);
				Bitmap bm = BitmapUtil.comp(bitmap, 200, 240);
				uploadAvatar(bm);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * 上传头像
	 */
	private void uploadAvatar(Bitmap bm) {
		Util.showLoadingDialog(context, "正在上传···");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", Util.getKeyValue(context, "userKey"));
		// The compressed bitmap travels as a string form field, next to the session key.
		map.put("member_avatar", BitmapUtil.convertBitmapToString(bm));
		request = new StringRequestByPost("http://203.0.113.1/mobile/index.php?act=member_index&op=add_avatar",
				map, new StringRequestByPost.OnHaveResultLinstener() {

					@Override
					public void onNetErro(VolleyError erro) {
						Util.dismissLoadingDialog();
						Util.showToast(context, "网络错误");
					}

					@Override
					public void onGetOutPutParames(OutPutParamer out) {
						Util.dismissLoadingDialog();
						// Same convention as getInfor: an empty E means delivered, and an "error"
						// inside datas is a server-side refusal.
						if (out.getE().equals("")) {
							String json = out.getDatas();
							if (json.contains("error")) {
								Util.showToast(context, Util.error(json));
							} else {
								Util.showToast(context, "上传成功");
							}
						} else {
							Util.showToast(context, out.getE());
						}
					}
				});
		VolleyRequest.addRequest(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_ll:
			finish();
			break;
		case R.id.title_right_ll:
		// The title's right area and the quit text share the same logout.
		case R.id.quit:
			quit();
			break;
		case R.id.head:
			photoPop();
			break;
		case R.id.change_data:
			// Opens UserRegister with the extra isLogin set to 1.
			Util.toIntent(context, UserRegister.class, "isLogin", 1);
			break;
		case R.id.clear_cache:
			// Clears only ImageLoader's disk cache; bitmaps already in the memory cache stay.
			ImageLoader.getInstance().clearDiscCache();
			Util.showToast(context, "清理完成");
			break;
		case R.id.about_us:
			Util.toIntent(context, AboutActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Reads from the shared userModel, so changes made elsewhere show on return; on first
		// start this runs before getInfor's response, so it shows whatever userModel already held.
		userName.setText(ConfigValue.userModel.getMember_name());
		phoneNum.setText(ConfigValue.userModel.getMember_phone());
		super.onResume();
	}
}
