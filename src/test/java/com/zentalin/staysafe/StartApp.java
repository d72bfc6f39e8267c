/*
 * Launches the app the way the launcher does and follows the splash screen to the next screen. It
 * then prints the text of each TextView on that screen and draws its decor view into a PNG under
 * target/. The native graphics mode lets the draw produce real pixels. nextStarted is also used by
 * SplashActivityTest.
 */
package com.zentalin.staysafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric, which stands in for the phone: mvn test -Dtest=StartApp. It
 * launches the launcher activity, starts the screen the splash opens, prints that screen's texts
 * and saves it as target/<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = launch(context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName()));
		Activity screen = launch(nextStarted(splash));
		String name = screen.getClass().getSimpleName();
		System.out.println("Screen: " + name);
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		// The bitmap takes the decor view's size after setup laid it out. Bitmap.createBitmap
		// throws if either side is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/" + name + ".png");
	}

	/** Waits, running the main looper, until the activity starts another; returns that intent. */
	static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent next;
		// There is no time limit: an activity that never starts another keeps this loop running.
		while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
			// Between checks it sleeps 100 ms and idles the main looper, so a start posted later
			// is picked up.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return next;
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The intent must name its component, since the class is loaded by that name. asSubclass
		// fails if the class isn't an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printTexts(View view) {
		// TextView is tested before ViewGroup. Texts print depth first, in child order.
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
