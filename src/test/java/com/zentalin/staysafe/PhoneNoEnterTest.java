/*
 * The settings screen is tested against the real SystemSession preferences. Numbers are seeded
 * before start() and read back after clicks. KEYS and FIELDS pair each stored key with its edit
 * field by index, so the loops over i from 0 to 3 check a key and its field together. The Contacts
 * provider, registered at ContactsContract.AUTHORITY before the screen starts, answers the
 * screen's contact lookups. This lets a pick be driven with a chosen contact id, and the number it
 * fills in is known in advance.
 */
package com.zentalin.staysafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import vijay.android.safty.systemsession.SystemSession;

@RunWith(RobolectricTestRunner.class)
public class PhoneNoEnterTest {
	/**
	 * no1call belongs to the call number; no1 to no3 belong to the three SMS numbers. The order
	 * must match FIELDS.
	 */
	private static final String[] KEYS = {"no1call", "no1", "no2", "no3"};
	private static final int[] FIELDS = {R.id.ed_firstphno_call, R.id.ed_firstphno,
			R.id.ed_secondphno, R.id.ed_thirdphno};

	/**
	 * The session is built on the application context the activities also use, so it reads and
	 * writes the same "safty_session" preferences as the screen.
	 */
	private final SystemSession session = new SystemSession(RuntimeEnvironment.getApplication());

	private static PhoneNoEnter start() {
		return Robolectric.buildActivity(PhoneNoEnter.class).setup().get();
	}

	private static TextView field(Activity screen, int id) {
		return (TextView) screen.findViewById(id);
	}

	@Test
	public void settingsShowsStoredNumbersAndLeavesEmptyOrNullOnesOut() {
		// The fourth value is the text "null", which getData also returns for a missing key. The
		// expected empty field shows that the screen treats it as no number.
		String[] stored = {"5550100", "5550101", "", "null"};
		String[] shown = {"5550100", "5550101", "", ""};
		for (int i = 0; i < 4; i++) {
			session.addData(KEYS[i], stored[i]);
		}
		PhoneNoEnter screen = start();
		for (int i = 0; i < 4; i++) {
			assertEquals(shown[i], field(screen, FIELDS[i]).getText().toString());
		}
	}

	@Test
	public void doneAndHomeSaveOnlyWithACallNumberAndOneUsableSmsNumber() {
		// The same sequence runs for the Done button and for the home image.
		for (int save : new int[] {R.id.bt_done, R.id.img_home}) {
			PhoneNoEnter screen = start();
			// The first SMS field holds the text "null", so after a call number is entered the
			// screen still finds no SMS number.
			field(screen, R.id.ed_firstphno).setText("null");
			screen.findViewById(save).performClick();
			// The call number is checked first. Only once it is filled does the SMS check give the
			// second toast.
			assertEquals("Enter Phone no to make a call", ShadowToast.getTextOfLatestToast());
			field(screen, R.id.ed_firstphno_call).setText("5550100");
			screen.findViewById(save).performClick();
			assertEquals("Enter One no to send SMS", ShadowToast.getTextOfLatestToast());
			// no1call still reads "null", so neither refused click saved anything.
			assertEquals("null", session.getData("no1call"));

			// The spaces around the third number are expected to be trimmed off before the number
			// is saved, as the assertion on no3 shows.
			field(screen, R.id.ed_thirdphno).setText(" 5550103 ");
			screen.findViewById(save).performClick();
			assertEquals("5550100", session.getData("no1call"));
			// The expected values after saving are "null" for no1, kept from the field's text, and
			// "" for the empty second field.
			assertEquals("null", session.getData("no1"));
			assertEquals("", session.getData("no2"));
			assertEquals("5550103", session.getData("no3"));
			// A successful save is expected to open the main screen and finish the settings
			// screen.
			assertEquals(Safty_main.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertTrue(screen.isFinishing());
			// The keys are reset to "null" so that the second round, for the home image, starts
			// from the same stored state.
			for (String key : KEYS) {
				session.addData(key, "null");
			}
		}
	}

	@Test
	public void clearEmptiesFieldsAndStoredNumbers() {
		// Every key is seeded with a number, so clearing can be seen both in the fields and in
		// storage.
		for (String key : KEYS) {
			session.addData(key, "5550100");
		}
		PhoneNoEnter screen = start();
		screen.findViewById(R.id.bt_Clear).performClick();
		for (int i = 0; i < 4; i++) {
			assertEquals("", field(screen, FIELDS[i]).getText().toString());
			assertEquals("", session.getData(KEYS[i]));
		}
	}

	@Test
	public void pickedContactFillsTheFieldOfItsImage() {
		// The provider must be registered before the screen starts, because its queries go to
		// whatever is registered at ContactsContract.AUTHORITY.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		PhoneNoEnter screen = start();
		int[] images = {R.id.bt_contact1_call, R.id.bt_contact1, R.id.bt_contact2,
				R.id.bt_contact3};
		for (int i = 0; i < 4; i++) {
			// Image i picks contact i+1, and the provider answers 555000n for contact n. For
			// example, bt_contact2 (i=2) picks contact 3 and should put 5550003 into
			// ed_secondphno.
			pick(screen, images[i], i + 1);
			assertEquals("555000" + (i + 1), field(screen, FIELDS[i]).getText().toString());
		}
		// Contact 9 reports no phone number, so ed_firstphno should keep 5550002 from the earlier
		// pick.
		pick(screen, R.id.bt_contact1, Contacts.WITHOUT_NUMBER);
		assertEquals("5550002", field(screen, R.id.ed_firstphno).getText().toString());
	}

	@Test
	public void pickStillFillsItsFieldWhenTheScreenIsRecreatedMeanwhile() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ActivityController<PhoneNoEnter> controller =
				Robolectric.buildActivity(PhoneNoEnter.class).setup();
		// The pick is started on the first instance, but the result is delivered to the recreated
		// one. The screen must therefore remember across recreation which field the pick was for.
		controller.get().findViewById(R.id.bt_contact2).performClick();
		PhoneNoEnter screen = controller.recreate().get();
		// The result is handed straight to the new instance's onActivityResult with the screen's
		// own request code PICK_CONTACT.
		screen.onActivityResult(PhoneNoEnter.PICK_CONTACT, Activity.RESULT_OK, new Intent().setData(
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 3)));
		assertEquals("5550003", field(screen, R.id.ed_secondphno).getText().toString());
	}

	private static void pick(PhoneNoEnter screen, int image, long contactId) {
		screen.findViewById(image).performClick();
		// The click should start a contact picker for result. Its recorded intent is checked and
		// then passed to receiveResult, which matches the result to that request.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
		// The result carries a contact URI with the id appended, in the form a real contact picker
		// returns.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
	}

	/** Stands in for the phone's contacts: contact n has the number 555000n, but for one without. */
	public static class Contacts extends ContentProvider {
		/**
		 * This id is answered with has_phone_number "0"; every other id has a number.
		 */
		static final long WITHOUT_NUMBER = 9;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			// URIs whose first path segment is "data" are the phone lookups. The number is
			// "555000" plus the digits in the selection, so a selection of "contact_id = 3" gives
			// 5550003.
			if (uri.getPathSegments().get(0).equals("data")) {
				// data1 is the column name that ContactsContract uses for a phone number.
				MatrixCursor phones = new MatrixCursor(new String[] {"data1"});
				phones.addRow(new Object[] {"555000" + selection.replaceAll("\\D", "")});
				return phones;
			}
			// Any other URI is taken as the picked contact's URI, and parseId reads the id
			// appended to its end.
			long id = ContentUris.parseId(uri);
			MatrixCursor contact = new MatrixCursor(
					new String[] {"_id", "has_phone_number", "display_name"});
			contact.addRow(new Object[] {id, id == WITHOUT_NUMBER ? "0" : "1", "Contact " + id});
			return contact;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded so that Robolectric can serve queries
			// from it.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The provider is read-only: inserts, deletes and updates change nothing and report no
		 * rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
