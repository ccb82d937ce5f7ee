/*
 * Runs the app once under Robolectric with native graphics, waits until the interest images have
 * loaded, then draws the activity's decor view into a bitmap and writes it as a PNG, printing
 * where it went.
 */
package com.lormetro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stub server (unless -Dlormetro.server names another one),
 * launches LormetroUIbuilder under Robolectric and writes what shows to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void start() throws Exception {
		// When the property is set, no local server is started.
		if (System.getProperty("lormetro.server") == null) {
			TestServer.start();
		}
		LormetroUIbuilder activity = Robolectric.buildActivity(LormetroUIbuilder.class).setup().get();
		// Waits for the interest images so that the screenshot shows the loaded start page rather
		// than an empty one.
		TestServer.waitFor(() -> !LormetroUIbuilder.interestimages.isEmpty());
		View decor = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size; NATIVE graphics mode is what makes
		// draw() produce real pixels.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File out = new File("target/screenshot.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}
}
