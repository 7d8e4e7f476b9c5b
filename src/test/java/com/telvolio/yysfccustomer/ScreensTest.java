/*
 * Checks the app's secondary screens under Robolectric: the advert web page, the about screen's
 * call button, the zoomable picture viewer with its drag, pinch and load-failure handling, the
 * taxi booking popup's form checks, and the share sheet. Screens that take a link get it in the
 * imageUrl extra, through open. Touches are built as multi-pointer MotionEvents, and their effect
 * is read back from the ImageView's image matrix.
 */
package com.telvolio.yysfccustomer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvolio.yysfccustomer.activity.AboutActivity;
import com.telvolio.yysfccustomer.activity.ShowImageZoomActivity;
import com.telvolio.yysfccustomer.activity.TaxiPopWindow;
import com.telvolio.yysfccustomer.activity.WebViewActivity;
import com.telvolio.yysfccustomer.share.Share;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends AppHarness {

	private static <T extends Activity> T open(Class<T> activity, String url) {
		// Builds the activity and runs it up to resumed, with the link in the same imageUrl extra
		// that a banner click sends.
		return Robolectric.buildActivity(activity, new Intent().putExtra("imageUrl", url)).setup().get();
	}

	/** A touch with one pointer per x, y pair. */
	private static MotionEvent touch(int action, float... xy) {
		// xy holds x, y pairs, so the pointer count is half its length, and an odd trailing value
		// is dropped by the integer division.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < coords.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their index, so a pointer-down at index 1 refers to the pointer
			// with id 1.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event time are zero, with no meta or button state, precision 1 on both axes,
		// and device, edge flags, source and flags all 0.
		return MotionEvent.obtain(0, 0, action, coords.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void webPageLoadsLinkWithProgressAndGoesBack() {
		WebViewActivity page = open(WebViewActivity.class, "http://203.0.113.10/wap/adv1.html");
		WebView web = (WebView) page.findViewById(R.id.web);
		assertEquals("http://203.0.113.10/wap/adv1.html", shadowOf(web).getLastLoadedUrl());
		// Reporting 100 percent hides the progress bar.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, page.findViewById(R.id.mProgress).getVisibility());
		page.findViewById(R.id.title_left_ll).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aboutCallsThePhoneLineAndGoesBack() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		about.findViewById(R.id.dianhua).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		// This button issues ACTION_CALL, which places the call at once, rather than opening the
		// dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:55501234", call.getDataString());
		about.findViewById(R.id.title_left_ll).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void pictureLoadsThenDragsAndZooms() throws Exception {
		ShowImageZoomActivity zoom = open(ShowImageZoomActivity.class, "http://203.0.113.10/data/upload/adv1.png");
		ImageView picture = (ImageView) zoom.findViewById(R.id.show_zoomimage);
		// Waits for the touch listener to be set, which the test takes as the picture having
		// loaded.
		waitFor(() -> shadowOf(picture).getOnTouchListener() != null);
		// A drag from (10,10) to (30,40) should move the matrix by (20,30) and leave the scale at
		// 1.
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 40));
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 40));
		float[] values = new float[9];
		picture.getImageMatrix().getValues(values);
		assertArrayEquals(new float[] { 1, 20, 30 }, new float[] { values[Matrix.MSCALE_X], values[Matrix.MTRANS_X],
				values[Matrix.MTRANS_Y] }, 0.01f);
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// A second pointer goes down at (200,100) while the first is at (100,100), 100 px apart.
		// Moving them to 50 and 250 puts them 200 px apart, so the scale doubles to 2.
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				100, 100, 200, 100));
		picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		picture.getImageMatrix().getValues(values);
		assertEquals(2, values[Matrix.MSCALE_X], 0.01f);
	}

	@Test
	public void pictureThatFailsToLoadIsToasted() throws Exception {
		// missing.png is not among the server's resources, so the server answers 404.
		open(ShowImageZoomActivity.class, "http://203.0.113.10/data/upload/missing.png");
		waitFor(() -> "Input/Output error".equals(toast()));
		// The latest dialog shown must be dismissed once the failure is reported.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void taxiPopupChecksFormThenHandsItOn() {
		String[] got = new String[3];
		TaxiPopWindow popup = new TaxiPopWindow(Robolectric.setupActivity(MainActivity.class), "", "", "");
		popup.getTCall((address, name, phone) -> {
			got[0] = address;
			got[1] = name;
			got[2] = phone;
		});
		View form = popup.getContentView();
		// The first step is empty and presses sure on an untouched form. Each later step fills one
		// more field. The toast names the first check still failing, in the order destination,
		// phone given, phone valid, name; 12345 fails as a mobile number and 13800138000 passes.
		Object[][] steps = { {}, { R.id.from_location, "火车站" }, { R.id.phone, "12345" }, { R.id.phone, "13800138000" } };
		String[] messages = { "请输入您要去的地点", "请输入您的联系电话", "请输入正确的手机号", "请输入您的姓名" };
		for (int i = 0; i < steps.length; i++) {
			if (steps[i].length > 0) {
				((EditText) form.findViewById((Integer) steps[i][0])).setText((String) steps[i][1]);
			}
			form.findViewById(R.id.sure).performClick();
			assertEquals(messages[i], toast());
		}
		((EditText) form.findViewById(R.id.name)).setText("李丽");
		form.findViewById(R.id.sure).performClick();
		// Only after every check passes does the popup call back, with address, name and phone in
		// that order.
		assertArrayEquals(new String[] { "火车站", "李丽", "13800138000" }, got);
	}

	@Test
	public void shareOpensShareSheet() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Constructing Share starts the chooser at once. The wrapped SEND intent carries
		// share_details as its text.
		new Share(main);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(main.getString(R.string.share_details), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
