package com.telvolio.yysfccustomer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.telvolio.yysfccustomer.config.ConfigValue;
import com.telvolio.yysfccustomer.model.GPoint;
import com.telvolio.yysfccustomer.model.MainImageModel;
import com.telvolio.yysfccustomer.model.UserInfor;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Runs each test against a fresh server stand-in, with the app's static state as at a first start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected ShopServer server = new ShopServer();

	@Before
	public void startServer() throws Exception {
		server.start();
		ConfigValue.imgList = new ArrayList<MainImageModel>();
		ConfigValue.userModel = new UserInfor();
		ConfigValue.gPoint = new GPoint();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the app's requests go to the stand-in. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The text of the latest toast, plain or from my_toast_view. */
	protected static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
	}
}
