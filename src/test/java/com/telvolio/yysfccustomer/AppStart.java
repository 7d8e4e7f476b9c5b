package com.telvolio.yysfccustomer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, against the server stand-in: TZBYApplication, the launcher
 * Splash, its delay, then the activity it opens. Saves a picture of that screen to
 * target/main.png. Run with: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHarness {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.setupActivity(Splash.class);
		// Advancing the clock 2900 ms lets Splash's delay pass so it starts the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		// Built from Splash's own intent so MainActivity receives whatever Splash put in it.
		Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
				.setup().get();
		// 50 rounds of 20 ms give about one second of real time.
		for (int i = 0; i < 50; i++) { // the banner's pictures load in the background
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View screen = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// FileOutputStream fails if the target directory does not exist. A Maven build creates it.
		try (OutputStream out = new FileOutputStream("target/main.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing: " + main.getClass().getSimpleName() + " (picture in target/main.png)");
	}
}
