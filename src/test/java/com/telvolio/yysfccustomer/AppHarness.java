package com.telvolio.yysfccustomer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.telvolio.yysfccustomer.activity.UserLogin;
import com.telvolio.yysfccustomer.activity.UserRegister;
import com.telvolio.yysfccustomer.config.ConfigValue;
import com.telvolio.yysfccustomer.http.VolleyRequest;
import com.telvolio.yysfccustomer.model.GPoint;
import com.telvolio.yysfccustomer.model.MainImageModel;
import com.telvolio.yysfccustomer.model.UserInfor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Runs each test against a fresh server stand-in, with the app's static state as at a first start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	/**
	 * A field initializer, and JUnit makes a new instance per test, so each test gets its own
	 * server.
	 */
	protected ShopServer server = new ShopServer();

	@Before
	public void startServer() throws Exception {
		server.start();
		// Static fields outlive a test within one process. Resetting them stops one test's user,
		// banners or location from leaking into the next.
		ConfigValue.imgList = new ArrayList<MainImageModel>();
		ConfigValue.userModel = new UserInfor();
		ConfigValue.gPoint = new GPoint();
	}

	/** Cancels what this test left in flight, so that no answer reaches the next one, and stops the server. */
	@After
	public void stopServer() throws Exception {
		// The queue is private and VolleyRequest has no cancel method, so it is reached by
		// reflection. The predicate accepts every request.
		Field queue = VolleyRequest.class.getDeclaredField("queue");
		queue.setAccessible(true);
		((RequestQueue) queue.get(null)).cancelAll(request -> true);
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the app's requests go to the stand-in. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 10 s. Volley hands responses to the main thread, so they
		// arrive only while the looper is idled.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			// Fails the test instead of hanging it.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Registers the member lili through UserRegister. */
	protected void register() throws Exception {
		UserRegister register = Robolectric.setupActivity(UserRegister.class);
		fill(register, R.id.username, "lili", R.id.password, "pw123", R.id.repeat_password, "pw123",
				R.id.real, "李丽", R.id.phonenumber, "13800138000");
		register.findViewById(R.id.sure).performClick();
		// A successful registration finishes the screen, so this waits for the server's reply.
		waitFor(register::isFinishing);
	}

	/** Registers lili and logs her in through UserLogin; returns the finished login screen. */
	protected UserLogin signIn() throws Exception {
		register();
		UserLogin login = Robolectric.setupActivity(UserLogin.class);
		fill(login, R.id.user_login_username, "lili", R.id.user_login_password, "pw123");
		login.findViewById(R.id.login_Button).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	/** Types into the form: view id, text, view id, text, … */
	protected static void fill(Activity activity, Object... idsAndTexts) {
		// Arguments must alternate an Integer id and a String. An odd count throws, and no
		// arguments does nothing.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	/** The class name of the activity that the given one started last. */
	protected static String started(Activity activity) {
		// getNextStartedActivity consumes the intent, so calling this again without a new start
		// throws.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The text of the latest toast, plain or from my_toast_view. */
	protected static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		// Toasts from showMyToast carry no plain text, so their content view is read instead.
		return text != null ? text
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
	}
}
