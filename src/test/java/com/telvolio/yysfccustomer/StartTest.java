/*
 * Checks the splash screen. With a network it fetches the advert list into ConfigValue.imgList and
 * then opens MainActivity, whose banner has one page per advert. Without a network it toasts and
 * still opens MainActivity after the same delay.
 */
package com.telvolio.yysfccustomer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.telvolio.yysfccustomer.config.ConfigValue;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppHarness {

	@Test
	public void splashFetchesAdvertsThenOpensMainWithBanner() throws Exception {
		Splash splash = Robolectric.setupActivity(Splash.class);
		waitFor(() -> ConfigValue.imgList.size() == 2);
		// 2900 ms of looper time is enough for the splash delay to pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_tabpager)).getAdapter().getCount());
	}

	@Test
	public void withoutNetworkSplashToastsAndStillOpensMain() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app sees having no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Splash splash = Robolectric.setupActivity(Splash.class);
		assertEquals("请检查网络", toast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
