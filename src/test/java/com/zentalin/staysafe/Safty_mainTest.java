/*
 * The main screen is tested against Robolectric's shadow telephony, audio, location and SMS
 * services, with stored numbers seeded through SystemSession. Location fixes and provider switches
 * are set on the shadow LocationManager before start(). AddressGeocoder, installed through
 * @Config, replaces Geocoder.getFromLocation, so GPSTracker's address is either the static answer
 * or an IOException. Tests that send SMS call registerSmsService first so that SmsManager finds a
 * service. lastSms then reads the parts and destination of the last multipart send that the shadow
 * recorded.
 */
package com.zentalin.staysafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.PopupMenu;

import com.android.internal.telephony.ISms;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vijay.android.safty.systemsession.SystemSession;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Safty_mainTest.AddressGeocoder.class)
public class Safty_mainTest {
	/**
	 * The application context is the one the activities run in, so session and locations see the
	 * same preferences and location state as the screen.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SystemSession session = new SystemSession(context);
	private final LocationManager locations = (LocationManager) context
			.getSystemService(Context.LOCATION_SERVICE);

	private static Safty_main start() {
		return Robolectric.buildActivity(Safty_main.class).setup().get();
	}

	private void storeSmsNumbers(String no1, String no2, String no3) {
		session.addData("no1", no1);
		session.addData("no2", no2);
		session.addData("no3", no3);
	}

	/**
	 * Builds a fix for the given provider that can be set as its last known location.
	 */
	private static Location fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	/** Stands in for the phone's SMS service, which SmsManager.divideMessage asks. */
	private static void registerSmsService() {
		// The binder is returned for asBinder, so the proxy can be registered as a binder service.
		Binder binder = new Binder();
		ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] {ISms.class}, (proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					return method.getName().equals("asBinder") ? binder
							: type == int.class ? 1 : type == boolean.class ? false : null;
				});
		// isms is the service name that SmsManager's service lookup asks for.
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
	}

	private static ShadowSmsManager.TextMultipartParams lastSms() {
		// Only the last multipart send is kept, so tests check the last destination.
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	@Test
	public void callDialsTheCallNumberOnSpeakerUntilTheCallEnds() {
		session.addData("no1call", "5550100");
		Safty_main screen = start();
		screen.findViewById(R.id.img_call).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialed URI is tel: followed by the number stored under no1call.
		assertEquals("tel:5550100", call.getDataString());

		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Changing the shadow call state notifies the screen's listener. Off-hook should switch
		// audio to in-call mode with the speaker on. Idle should restore normal mode and leave no
		// events listened to.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		assertTrue(audio.isSpeakerphoneOn());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void smsSendsAddressAndMapLinkToEachStoredNumber() {
		registerSmsService();
		// A GPS fix of 12.5, 77.25 is set before the screen starts, and GPSTracker turns it into
		// the coordinates of the map link.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(
				LocationManager.GPS_PROVIDER, 12.5, 77.25));
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, "1 Main Road");
		address.setAddressLine(1, "Bengaluru");
		// getfulladdress joins these two lines as "1 Main Road, Bengaluru".
		AddressGeocoder.answer = Collections.singletonList(address);
		// no2 is empty, so the expected sends are to 5550101 and then to 5550103. The last
		// destination should be the third number, and two toasts are expected in all.
		storeSmsNumbers("5550101", "", "5550103");
		Safty_main screen = start();
		screen.findViewById(R.id.img_sms).performClick();

		assertEquals("5550103", lastSms().getDestinationAddress());
		// The parts are joined because a long message may be split. Only the tail is checked: the
		// address, then the map link with latitude and longitude.
		assertTrue(String.join("", lastSms().getParts()).endsWith(
				"My Location is 1 Main Road, Bengaluru https://maps.google.com/?q=12.5,77.25"));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("SMS Sent!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsWithoutAddressSendsTheNetworkFixAsMapLinkAlone() {
		registerSmsService();
		// With GPS off and network on, canGetLocation stays true. GPSTracker finds no GPS fix and
		// takes the network fix of 1.5, 2.5.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(
				LocationManager.NETWORK_PROVIDER, 1.5, 2.5));
		// A null answer makes the geocoder throw, so getfulladdress returns "" and only the map
		// link follows "My Location is ".
		AddressGeocoder.answer = null;
		storeSmsNumbers("5550101", "", "");
		Safty_main screen = start();
		screen.findViewById(R.id.img_sms).performClick();

		assertEquals("5550101", lastSms().getDestinationAddress());
		assertTrue(String.join("", lastSms().getParts())
				.endsWith("My Location is https://maps.google.com/?q=1.5,2.5"));
	}

	@Test
	public void smsFailureShowsTheFailureToast() {
		// A phone without an SMS service; TelephonyManager keeps the one an earlier test registered.
		ShadowServiceManager.setServiceAvailability("isms", false);
		// TelephonyManager's cached sISms is cleared as well, or it would keep using the service
		// an earlier test registered.
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", null);
		storeSmsNumbers("5550101", "", "");
		start().findViewById(R.id.img_sms).performClick();
		// The expected text is spelled as the screen shows it.
		assertEquals("SMS faild, please try again later!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationOffOffersTheLocationSettingsAtStartAndOnSms() {
		// With GPS switched off here, the screen is expected to show the location-off alert as
		// soon as it starts. Its Settings button should open the location source settings.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		storeSmsNumbers("", "", "");
		Safty_main screen = start();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(screen).getNextStartedActivity().getAction());

		screen.findViewById(R.id.img_sms).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping SMS with location still off should show a fresh alert, which Cancel dismisses.
		assertNotSame(alert, again);
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(again.isShowing());
	}

	@Test
	public void settingsImageOpensSettingsInPlaceOfTheMainScreen() {
		Safty_main screen = start();
		screen.findViewById(R.id.img_setting).performClick();
		assertEquals(PhoneNoEnter.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The settings screen replaces the main screen, so the main screen is expected to finish.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void optionsMenuInflates() {
		Safty_main screen = start();
		// The PopupMenu serves only as an easy source of a Menu to pass to onCreateOptionsMenu.
		PopupMenu popup = new PopupMenu(screen, screen.findViewById(R.id.img_info));
		assertTrue(screen.onCreateOptionsMenu(popup.getMenu()));
	}

	/** Answers the app's own Geocoder with a set address, or fails when none is set. */
	@Implements(Geocoder.class)
	public static class AddressGeocoder {
		/**
		 * The field is static and shared by every test, so each test that relies on the address
		 * sets it before starting the screen.
		 */
		static List<Address> answer;

		/**
		 * Robolectric uses this in place of Geocoder.getFromLocation for the app. The coordinates
		 * and maxResults are ignored.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
				throws IOException {
			if (answer == null) {
				throw new IOException("no geocoder");
			}
			return answer;
		}
	}
}
