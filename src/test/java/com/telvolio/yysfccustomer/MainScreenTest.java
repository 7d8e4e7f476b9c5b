/*
 * Drives MainActivity under Robolectric and checks its main screen: the advert banner with its
 * dots, timed rolling and link opening; the taxi call along its login, destination, stale-key and
 * network-failure paths; the hotline; the personal-centre entry; and the double-back exit.
 * Location fixes go in through the shadowed LocationManager and are checked against
 * ConfigValue.gPoint. Taxi calls are checked against what the harness's server records. Time moves
 * only when a test idles the main looper, so delayed work such as banner rolls runs when a test
 * idles it that long.
 */
package com.telvolio.yysfccustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.telvolio.yysfccustomer.activity.MineActivity;
import com.telvolio.yysfccustomer.activity.UserLogin;
import com.telvolio.yysfccustomer.activity.WebViewActivity;
import com.telvolio.yysfccustomer.config.ConfigValue;
import com.telvolio.yysfccustomer.util.Util;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppHarness {

	/**
	 * Reads which drawable resource the i-th dot's background was created from, so a test can tell
	 * the white dot of the current page from the gray ones.
	 */
	private static int dot(ViewGroup dots, int i) {
		return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	/**
	 * Moves the looper clock ten seconds on before each fix, so consecutive fixes are well apart
	 * in time.
	 */
	private static void locate(LocationManager lm, double latitude, double longitude) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Stamps the fix with the current elapsed realtime, so it is not older than the clock it
		// is delivered on.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(fix);
		// Idles again, so listener work posted to the main looper has run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bannerShowsAdvertsWithDotsRollsAndOpensLink() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_tabpager);
		waitFor(() -> pager.getAdapter() != null);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.viewGroup);
		// One dot per banner page, two here. The first page's dot is white and the other is gray.
		assertEquals(2, dots.getChildCount());
		assertEquals(R.drawable.dot_white, dot(dots, 0));
		assertEquals(R.drawable.dot_gray, dot(dots, 1));
		// Five seconds of looper time roll the banner one page and the dots swap colour to follow
		// it. Another five seconds wrap it from the last page back to page 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.dot_white, dot(dots, 1));
		assertEquals(R.drawable.dot_gray, dot(dots, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, pager.getCurrentItem());
		// Clicking the current page opens WebViewActivity with that advert's link in the imageUrl
		// extra.
		pager.getChildAt(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://203.0.113.10/wap/adv1.html", web.getStringExtra("imageUrl"));
	}

	@Test
	public void taxiCallSendsLocationAndPlace() throws Exception {
		// The key from signIn must belong to member lili, as the recorded call's member_name
		// shows.
		signIn();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// Two fixes in turn. gPoint holds the latest one as "latitude,longitude", which shows that
		// updates keep arriving after the first fix.
		locate(lm, 39.9, 116.4);
		assertEquals("39.9,116.4", ConfigValue.gPoint.getLocation());
		locate(lm, 39.91, 116.5);
		assertEquals("39.91,116.5", ConfigValue.gPoint.getLocation());

		fill(main, R.id.from_location, "火车站");
		main.findViewById(R.id.taxi).performClick();
		waitFor(() -> "呼叫成功请等待".equals(toast()));
		// The call carries the second fix, not the first.
		assertEquals("39.91,116.5", server.taxiCalls.get(0).get("location"));
		assertEquals("火车站", server.taxiCalls.get(0).get("place"));
		assertEquals("lili", server.taxiCalls.get(0).get("member_name"));

		// After pause and stop, a fix at 40.0 no longer reaches gPoint, so location updates have
		// ended by the time the activity is stopped.
		controller.pause().stop();
		locate(lm, 40.0, 116.4);
		assertEquals("39.91,116.5", ConfigValue.gPoint.getLocation());
	}

	@Test
	public void taxiCallChecksLoginAndDestination() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// With no userKey the button opens login. With any key but an empty destination it only
		// toasts and sends nothing, so the place check comes before any request.
		main.findViewById(R.id.taxi).performClick();
		assertEquals(UserLogin.class.getName(), started(main));
		Util.setKeyVaue(main, "userKey", "some-key");
		main.findViewById(R.id.taxi).performClick();
		assertEquals("请输入您要去的地点", toast());
		assertTrue(server.taxiCalls.isEmpty());
	}

	@Test
	public void taxiCallWithStaleKeySendsUserToLogin() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The server knows no such key and answers with its login error. The app then clears
		// userKey to the empty string and opens login.
		Util.setKeyVaue(main, "userKey", "stale-key");
		fill(main, R.id.from_location, "火车站");
		main.findViewById(R.id.taxi).performClick();
		waitFor(() -> "账号登录超时请重新登录".equals(toast()));
		assertEquals("", Util.getKeyValue(main, "userKey"));
		assertEquals(UserLogin.class.getName(), started(main));
	}

	@Test
	public void taxiCallWithoutServerToastsNetworkError() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// With the server stopped the request cannot connect, and the app reports this as a
		// network error toast.
		server.stop();
		Util.setKeyVaue(main, "userKey", "some-key");
		fill(main, R.id.from_location, "火车站");
		main.findViewById(R.id.taxi).performClick();
		waitFor(() -> "网络异常".equals(toast()));
	}

	@Test
	public void hotlineDials() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.call).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in, unlike the about screen's
		// direct call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}

	@Test
	public void personalCentreEntryNeedsLogin() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.title_left_ll).performClick();
		assertEquals(UserLogin.class.getName(), started(main));
		Util.setKeyVaue(main, "userKey", "some-key");
		main.findViewById(R.id.title_left_ll).performClick();
		assertEquals(MineActivity.class.getName(), started(main));
	}

	@Test
	public void secondBackWithinThreeSecondsClosesEveryActivity() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// MineActivity is also set up so the test can see the second press finish other live
		// activities, not just the main one. The clock does not move between the two presses, so
		// both fall within three seconds.
		MineActivity mine = Robolectric.setupActivity(MineActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertTrue(mine.isFinishing());
	}
}
