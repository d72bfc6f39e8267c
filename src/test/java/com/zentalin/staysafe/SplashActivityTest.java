/*
 * Each run builds the splash screen with the launcher's own intent and waits through
 * StartApp.nextStarted for the screen it opens. Because the same session is written between runs,
 * each run sees the no1 value stored before it.
 */
package com.zentalin.staysafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vijay.android.safty.systemsession.SystemSession;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SystemSession session = new SystemSession(context);

	/** Launches the app as the launcher does and returns the screen the splash opens. */
	private String screenAfterSplash() throws Exception {
		// This is the intent the launcher would send, so the test also checks the manifest's
		// launcher entry.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// nextStarted keeps running the main looper until the splash starts its next screen.
		Intent next = StartApp.nextStarted(splash);
		assertTrue(splash.isFinishing());
		return next.getComponent().getClassName();
	}

	@Test
	public void splashOpensSettingsUntilAnSmsNumberIsStored() throws Exception {
		assertEquals(PhoneNoEnter.class.getName(), screenAfterSplash());
		// An empty no1 still counts as no stored number; only a real number leads to the main
		// screen.
		session.addData("no1", "");
		assertEquals(PhoneNoEnter.class.getName(), screenAfterSplash());
		session.addData("no1", "5550101");
		assertEquals(Safty_main.class.getName(), screenAfterSplash());
	}
}
