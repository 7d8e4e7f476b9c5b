/*
 * Drives the login, registration, profile and personal-centre screens under Robolectric against
 * the server held by AppHarness. Each test checks toasts, started activities, the stored userKey
 * and the member records on the server. Every test starts from a cleared ConfigValue and a fresh
 * server, and asynchronous replies are awaited with waitFor. signIn and register reuse one member
 * with fixed form values.
 */
package com.telvolio.yysfccustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolio.yysfccustomer.activity.MineActivity;
import com.telvolio.yysfccustomer.activity.UserLogin;
import com.telvolio.yysfccustomer.activity.UserRegister;
import com.telvolio.yysfccustomer.config.ConfigValue;
import com.telvolio.yysfccustomer.util.Util;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Inherits the server, the per-test setup and teardown, and the form and toast helpers from
 * AppHarness.
 */
public class AccountTest extends AppHarness {

	/** The device's media provider, as far as Android asks it for a camera intent: a scanned file keeps its uri. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The remaining provider operations return null or 0.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Returns the text of the TextView with the given id as a String.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void loginStoresKeyAndOpensMain() throws Exception {
		// signIn returns only once the login screen is finishing, so the toast and the started
		// intent are already in place.
		UserLogin login = signIn();
		assertEquals("登陆成功", toast());
		assertEquals(MainActivity.class.getName(), started(login));
		assertEquals(32, Util.getKeyValue(login, "userKey").length());
		assertEquals("lili", ConfigValue.userModel.getMember_name());
	}

	@Test
	public void loginChecksFormAndShowsRefusal() throws Exception {
		// The first two clicks are refused with a toast for the empty name and then the empty
		// password. The third click sends a wrong pair that the server refuses.
		UserLogin login = Robolectric.setupActivity(UserLogin.class);
		login.findViewById(R.id.login_Button).performClick();
		assertEquals("用户名不能为空", toast());
		fill(login, R.id.user_login_username, "nobody");
		login.findViewById(R.id.login_Button).performClick();
		assertEquals("密码不能为空", toast());
		fill(login, R.id.user_login_password, "wrong");
		login.findViewById(R.id.login_Button).performClick();
		// The server's refusal arrives asynchronously, so the test waits for it instead of
		// asserting at once.
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		login.findViewById(R.id.register).performClick();
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(UserRegister.class.getName(), register.getComponent().getClassName());
		// The register screen is opened with isLogin 0 here, while the profile edit path passes 1.
		assertEquals(0, register.getIntExtra("isLogin", -1));
	}

	@Test
	public void registerCreatesMember() throws Exception {
		register();
		assertEquals("注册成功，请登陆", toast());
		assertEquals("13800138000", server.members.get("lili").get("member_phone"));
		assertEquals("1", server.members.get("lili").get("member_sex"));
	}

	@Test
	public void registerChecksEachFieldAndShowsRefusal() throws Exception {
		UserRegister register = Robolectric.setupActivity(UserRegister.class);
		// steps[i] is filled before click i, and messages[i] is the toast expected after it. The
		// empty first step checks an untouched form. Fields accumulate, so step 3 leaves the
		// passwords different and step 4 makes them match again.
		Object[][] steps = { {}, { R.id.username, "lili" }, { R.id.password, "pw123" },
				{ R.id.repeat_password, "pw124" }, { R.id.repeat_password, "pw123" }, { R.id.real, "李丽" },
				{ R.id.phonenumber, "12345" } };
		String[] messages = { "用户名不能为空", "密码不能为空", "请再次输入密码", "两次输入的密码不一致", "请输入姓名", "请输入手机号码",
				"请输入正确的手机号码" };
		for (int i = 0; i < steps.length; i++) {
			fill(register, steps[i]);
			register.findViewById(R.id.sure).performClick();
			assertEquals(messages[i], toast());
		}
		// With the woman option and a valid phone the form is complete. register() then takes the
		// same name through a separate screen, so this click runs into a duplicate.
		register.findViewById(R.id.sex_woman).performClick();
		fill(register, R.id.phonenumber, "13900139000");
		register(); // takes the name lili first
		register.findViewById(R.id.sure).performClick();
		waitFor(() -> "用户名已存在".equals(toast()));
		assertFalse(register.isFinishing());
	}

	@Test
	public void editProfileUpdatesUser() throws Exception {
		signIn();
		// The sex is changed on the server before the screen opens, so the final assert checks
		// that saving keeps that loaded value rather than the 1 stored at registration.
		server.members.get("lili").put("member_sex", "0");
		MineActivity mine = Robolectric.setupActivity(MineActivity.class);
		waitFor(() -> "13800138000".equals(text(mine, R.id.phoneNum)));
		mine.findViewById(R.id.change_data).performClick();
		Intent edit = shadowOf(mine).getNextStartedActivity();
		assertEquals(1, edit.getIntExtra("isLogin", 0));
		// Building the activity from the captured intent hands its extras, including isLogin 1, to
		// the edit screen.
		UserRegister register = Robolectric.buildActivity(UserRegister.class, edit).setup().get();
		assertEquals("lili", text(register, R.id.username));
		assertEquals("李丽", text(register, R.id.real));
		// The password fields are filled again along with the new phone number.
		fill(register, R.id.password, "pw123", R.id.repeat_password, "pw123", R.id.phonenumber, "13700137000");
		register.findViewById(R.id.sure).performClick();
		waitFor(() -> "信息修改成功".equals(toast()));
		assertEquals("13700137000", ConfigValue.userModel.getMember_phone());
		assertEquals("13700137000", server.members.get("lili").get("member_phone"));
		assertEquals("0", server.members.get("lili").get("member_sex"));
	}

	@Test
	public void personalCentreShowsUser() throws Exception {
		signIn();
		MineActivity mine = Robolectric.setupActivity(MineActivity.class);
		// Profile data arrives asynchronously, and the phone field serves as the sign that the
		// reply has been shown.
		waitFor(() -> "13800138000".equals(text(mine, R.id.phoneNum)));
		assertEquals("lili", text(mine, R.id.userName));
		assertEquals("李丽", ConfigValue.userModel.getTrue_name());
	}

	@Test
	public void personalCentreWithStaleKeySendsUserToLogin() throws Exception {
		// Any activity serves as the preferences context. The key is stored before MineActivity
		// starts, so its first request carries a key the server rejects.
		Util.setKeyVaue(Robolectric.setupActivity(UserLogin.class), "userKey", "stale-key");
		MineActivity mine = Robolectric.setupActivity(MineActivity.class);
		waitFor(() -> "账号登录超时请重新登录".equals(toast()));
		assertEquals(UserLogin.class.getName(), started(mine));
		// The key is cleared to an empty string rather than removed.
		assertEquals("", Util.getKeyValue(mine, "userKey"));
	}

	@Test
	public void avatarFromCameraOrAlbumIsCroppedShownAndUploaded() throws Exception {
		signIn();
		// Mounting external storage and registering MediaProvider under the MediaStore authority
		// prepare what the camera branch uses.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		MineActivity mine = Robolectric.setupActivity(MineActivity.class);
		mine.findViewById(R.id.head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangji).performClick();
		Intent camera = shadowOf(mine).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A null result intent, as a camera returns after writing to EXTRA_OUTPUT; the next assert
		// checks that the crop then reads that output uri.
		shadowOf(mine).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(mine).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

		mine.findViewById(R.id.head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangce).performClick();
		Intent album = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(mine).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(mine).getNextStartedActivity();
		assertEquals(picked, crop.getData());

		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// The crop step returns its picture in the "data" extra.
		shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Bitmap shown = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.head)).getDrawable()).getBitmap();
		// A different object shows that the screen displays a bitmap derived from the crop result,
		// not the result itself.
		assertTrue(shown != cropped);
		waitFor(() -> "上传成功".equals(toast()));
		String avatar = server.members.get("lili").get("avatar");
		assertNotNull(avatar);

		MineActivity again = Robolectric.setupActivity(MineActivity.class);
		waitFor(() -> ConfigValue.userModel.getAvator() != null);
		// A fresh screen reloads the profile, and the avatar comes back with the server's upload
		// path in front of the stored value.
		assertEquals("http://203.0.113.1/data/upload/" + avatar, ConfigValue.userModel.getAvator());
		waitFor(() -> ((ImageView) again.findViewById(R.id.head)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void clearCacheQuitAndTitleButtons() throws Exception {
		signIn();
		MineActivity mine = Robolectric.setupActivity(MineActivity.class);
		mine.findViewById(R.id.clear_cache).performClick();
		assertEquals("清理完成", toast());
		mine.findViewById(R.id.quit).performClick();
		// Quitting clears the key, opens the main screen and finishes this one.
		assertEquals("", Util.getKeyValue(mine, "userKey"));
		assertEquals(MainActivity.class.getName(), started(mine));
		assertTrue(mine.isFinishing());
		// Fresh screens check the title buttons: the right one opens the main screen and the left
		// one finishes.
		MineActivity other = Robolectric.setupActivity(MineActivity.class);
		other.findViewById(R.id.title_right_ll).performClick();
		assertEquals(MainActivity.class.getName(), started(other));
		other = Robolectric.setupActivity(MineActivity.class);
		other.findViewById(R.id.title_left_ll).performClick();
		assertTrue(other.isFinishing());
	}
}
