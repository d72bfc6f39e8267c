/*
 * Both the settings screen (PhoneNoEnter) and the main screen (Safty_main) are run under
 * Robolectric through the same checks, in a loop over the two activities. One test opens the info
 * dialog and expects back to leave it open and only the close image to dismiss it. The other uses
 * answerExitQuestion to press back and answer the exit question, first with Cancel and then with
 * the positive button.
 */
package com.zentalin.staysafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The info dialog and the exit question, on both screens. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	@Test
	public void infoDialogClosesOnlyByItsCloseImage() {
		Activity settings = Robolectric.buildActivity(PhoneNoEnter.class).setup().get();
		Activity main = Robolectric.buildActivity(Safty_main.class).setup().get();
		for (Activity screen : new Activity[] {settings, main}) {
			// The two screens use different ids for their info image: img_info on the main screen
			// and img_infobutton on settings.
			int info = screen == main ? R.id.img_info : R.id.img_infobutton;
			screen.findViewById(info).performClick();
			// getLatestDialog returns the dialog that the click just showed, so each round checks
			// the dialog of the current screen.
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.onBackPressed();
			assertTrue(dialog.isShowing());
			dialog.findViewById(R.id.img_close).performClick();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void backAsksBeforeExit() {
		Activity settings = Robolectric.buildActivity(PhoneNoEnter.class).setup().get();
		Activity main = Robolectric.buildActivity(Safty_main.class).setup().get();
		for (Activity screen : new Activity[] {settings, main}) {
			// Cancel is answered first because the positive answer leaves the screen finishing,
			// and a finishing screen can't show the cancel case.
			answerExitQuestion(screen, DialogInterface.BUTTON_NEGATIVE);
			assertFalse(screen.isFinishing());
			answerExitQuestion(screen, DialogInterface.BUTTON_POSITIVE);
			assertTrue(screen.isFinishing());
		}
	}

	private static void answerExitQuestion(Activity screen, int button) {
		screen.onBackPressed();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to Exit Application", shadowOf(alert).getMessage());
		alert.getButton(button).performClick();
		// A button click posts the dialog's dismissal to the main looper, so the looper is idled
		// before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
	}
}
