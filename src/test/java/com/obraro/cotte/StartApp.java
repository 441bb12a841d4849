/*
 * Launches the app under native graphics and forces the splash animation to finish. It then checks
 * that the splash view is gone and the guide pager shown, and saves the drawn window as a PNG
 * whose path is printed. splashEnds and screenshot are static and package-visible, so other tests
 * in this package can call them.
 */
package com.obraro.cotte;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.obraro.cotte.activity.MainTabsActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The start command: launches the app, lets the splash end on its first screen, and writes a PNG of the window. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void firstScreen() throws IOException {
		MainTabsActivity a = launch();
		splashEnds(a);
		assertEquals(View.GONE, a.findViewById(R.id.splash).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.splash_slide).getVisibility());
		System.out.println("screen: " + screenshot(a, "start.png"));
	}

	/** The splash animation runs its frames (as the window's drawing would) until it ends. */
	static void splashEnds(MainTabsActivity a) {
		// The splash view must still carry its animation here, or getAnimation returns null and
		// the next call fails.
		View view = a.findViewById(R.id.splash);
		Animation splash = view.getAnimation();
		long t = SystemClock.uptimeMillis();
		// The first getTransformation call fixes the animation's start time at t.
		splash.getTransformation(t, new Transformation());
		// Runs the main looper's queued work over four seconds of clock time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// A frame 4000 ms after the start lies past the end of any animation of up to four
		// seconds, so the animation completes; clearAnimation then detaches it.
		splash.getTransformation(t + 4000, new Transformation());
		view.clearAnimation();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap draw(MainTabsActivity a) {
		View root = a.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so the window must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	static String screenshot(MainTabsActivity a, String name) throws IOException {
		Bitmap bitmap = draw(a);
		// The path is relative to the working directory, and mkdirs creates target if it is
		// absent. PNG is lossless, so the quality of 100 has no effect.
		File file = new File("target", name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}
}
