package com.obraro.cotte;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.splash_slide).getVisibility());
		System.out.println("screen: " + screenshot(a, "start.png"));
	}

	static String screenshot(MainTabsActivity a, String name) throws IOException {
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}
}
