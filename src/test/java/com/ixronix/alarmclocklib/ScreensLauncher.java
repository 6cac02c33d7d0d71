/*
 * Screenshots the app under Robolectric. The splash is built and drawn, then the main looper is
 * advanced until it starts the home screen. The home activity is built from that intent and drawn
 * once per action-bar tab, and save writes each drawing to a PNG.
 */
package com.ixronix.alarmclocklib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on the host: the launcher activity through the manifest's Application, the
 * splash's hand-over to the home screen, then each tab, saved as a PNG under target/screens/.
 * Run: mvn -B -q test -Dtest=ScreensLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensLauncher {

	@Test
	public void launch() throws Exception {
		Activity splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
		save(splash, "0-splash");
		// A second of looper time lets the splash run its delayed work; getNextStartedActivity
		// then returns the intent that work started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();

		// Building from the captured intent passes on whatever extras the splash put in it.
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class, next).setup().get();
		String[] tabs = { "1-clock", "2-alarms", "3-tools" };
		for (int i = 0; i < tabs.length; i++) {
			home.getActionBar().setSelectedNavigationItem(i);
			// Three seconds of looper time let the tab switch and its posted work finish before
			// the frame is drawn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			save(home, tabs[i]);
		}
	}

	private static void save(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor view has its size from the layout pass in setup(). NATIVE graphics mode is
		// what makes draw produce real pixels in this bitmap.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The screens.dir system property overrides the folder. mkdirs does nothing when the
		// folder already exists.
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
