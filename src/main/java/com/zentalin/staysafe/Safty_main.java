/*
 * Main screen with a call button, an SMS button and a link back to the number screen, all working
 * from numbers stored in SystemSession. The call button dials the stored call number and registers
 * StatePhoneReceiver, which turns the speakerphone on when that call goes off-hook, then restores
 * normal audio and unregisters once the line is idle again. The flags callFromApp and
 * callFromOffHook carry that sequence between the click handler and the listener. The SMS button
 * reads a fresh location from GPSTracker, builds a help message with the address and a map link,
 * and sends it to each non-empty stored SMS number.
 */
package com.zentalin.staysafe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import vijay.android.safty.systemsession.SystemSession;

public class Safty_main extends Activity {
	ImageView img_help;
	/**
	 * A new tracker replaces this on every SMS press, so the coordinates used there are read at
	 * press time.
	 */
	GPSTracker gpsTracker;
	SystemSession session;
	List<Address> addresses;
	Geocoder geocoder;
	/**
	 * Starts empty, so if no address is ever read the message takes the form without an address.
	 */
	String fulladdress = "";
	String fullmessage;
	private TextView tv_heading;
	private ImageView img_setting;
	private ImageView img_info;
	private ImageView img_call;
	private ImageView img_sms;
	/**
	 * Set by the call button; tells the listener that the next off-hook state belongs to a call
	 * this screen started.
	 */
	boolean callFromApp = false;
	/**
	 * Set when that call went off-hook, so the later idle state restores the audio and stops
	 * listening.
	 */
	boolean callFromOffHook = false;
	TelephonyManager manager;
	/**
	 * Created once; it is registered with the telephony service on each call press and removed
	 * when the call ends or the screen is destroyed.
	 */
	StatePhoneReceiver myPhoneStateListener;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_safty_main);

		// call session
		session = new SystemSession(this);

		//call telephonymanager
		myPhoneStateListener = new StatePhoneReceiver(this);
		manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// define id's
		tv_heading = (TextView) findViewById(R.id.tv_heading);
		img_setting = (ImageView) findViewById(R.id.img_setting);
		img_info = (ImageView) findViewById(R.id.img_info);
		
		
				AdView mAdView = (AdView) findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);

		// help when we clip on information button
		img_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Open Dialog
				new Dialoginfo(Safty_main.this, Safty_main.this);

			}
		});

		// Location is read once at start; when the tracker cannot get it, the tracker's settings
		// alert is shown instead.
		gpsTracker = new GPSTracker(this);
		if (gpsTracker.canGetLocation()) {
			// get full address
			fulladdress = gpsTracker.getfulladdress(this);
			System.out.println("city name" + fulladdress);
		} else {
			gpsTracker.showSettingsAlert();
		}

		// define image called
		// event to call first number
		img_call = (ImageView) findViewById(R.id.img_call);
		// Call
		img_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String no = session.getData("no1call");
				// Registered before the call starts so the off-hook change is seen; it is removed
				// again once the call goes idle, or when this screen is destroyed.
				manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
				// Must be true before the off-hook state arrives, or the listener ignores the call
				// and the speakerphone stays off.
				callFromApp=true;
				// The stored number is trimmed before it goes into the tel: URI, so " 555 " gives
				// tel:555; ACTION_CALL dials directly rather than opening the dialer.
				String uri = "tel:" + no.trim();
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(uri));
				startActivity(intent);
			}
		});

		// img_sms
		img_sms = (ImageView) findViewById(R.id.img_sms);
		img_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// get User current location
				gpsTracker = new GPSTracker(Safty_main.this);
				if (gpsTracker.canGetLocation()) {
					// get full address
					fulladdress = gpsTracker.getfulladdress(Safty_main.this);
					System.out.println("city name" + fulladdress);
				} else {
					gpsTracker.showSettingsAlert();
				}

				// get number from session.
				String no1 = session.getData("no1");
				String no2 = session.getData("no2");
				String no3 = session.getData("no3");

				// get latitude and longitude.
				double lat = gpsTracker.latitude;
				double lon = gpsTracker.longitude;

				String latitude = "" + lat;
				String longitude = "" + lon;

				System.out.println("main latitude" + latitude);
				System.out.println("main longitude" + longitude);
				// attach map url to send as a sms

				if (fulladdress != null
						&& !fulladdress.trim().equals("")) {

					// With an address, it sits between the help text and the map link; otherwise
					// the link follows the help text directly.
					fullmessage = "Help me! I\ufffdm in DANGER. My Location is "
							+ fulladdress.trim()
							+ " https://maps.google.com/?q=" + latitude + ","
							+ longitude;
				} else {

					fullmessage = "Help me! I\ufffdm in DANGER. My Location is https://maps.google.com/?q="
							+ latitude
							+ ","
							+ longitude;
				}

				System.out.println("c" + fullmessage);
				// send sms
				if (!no1.equals("")) {
					// Each of the three numbers is tried on its own, so an exception for one shows
					// the failure toast while the others are still sent. divideMessage splits the
					// text into SMS-sized parts that go out as one multipart message; with no sent
					// or delivery intents, SMS Sent! only means the call did not throw.
					try {

						SmsManager smsManager = SmsManager.getDefault();
						ArrayList<String> parts = smsManager
								.divideMessage(fullmessage);
						smsManager.sendMultipartTextMessage(no1, null, parts,
								null, null);
						Toast.makeText(getApplicationContext(), "SMS Sent!",
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"SMS faild, please try again later!",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
				// send sms
				if (!no2.equals("")) {
					// Same send for the second number, skipped when it is empty.
					try {

						SmsManager smsManager = SmsManager.getDefault();
						ArrayList<String> parts = smsManager
								.divideMessage(fullmessage);
						smsManager.sendMultipartTextMessage(no2, null, parts,
								null, null);
						Toast.makeText(getApplicationContext(), "SMS Sent!",
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"SMS faild, please try again later!",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
				// send sms
				if (!no3.equals("")) {
					try {

						SmsManager smsManager = SmsManager.getDefault();
						ArrayList<String> parts = smsManager
								.divideMessage(fullmessage);
						smsManager.sendMultipartTextMessage(no3, null, parts,
								null, null);
						Toast.makeText(getApplicationContext(), "SMS Sent!",
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"SMS faild, please try again later!",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}
		});

		// setting
		img_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the number screen and finishes this one, so Done there starts a new main
				// screen.
				Intent i = new Intent(Safty_main.this, PhoneNoEnter.class);
				startActivity(i);
				finish();
			}
		});

		// load font here
		Typeface type = Typeface.createFromAsset(getAssets(), "font.ttf");
		tv_heading.setTypeface(type);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.safty_main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener so that a call still running after this screen closes no longer
		// reaches it.
		manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Sends one single-part text with no sent or delivery callbacks; any failure propagates to the
	 * caller.
	 */
	private void sendSmsMessage(String address, String message)
			throws Exception {
		SmsManager smsMgr = SmsManager.getDefault();
		smsMgr.sendTextMessage(address, null, message, null, null);
	}

	/**
	 * This Method will be call when we press Phone back button.
	 */
	@Override
	public void onBackPressed() {
		// Same exit confirmation as on the number screen: Yes finishes, No only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to Exit Application")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}
	
	/**
	 * Inner class, so it reads and writes the outer flags and manager directly.
	 */
	public class StatePhoneReceiver extends PhoneStateListener {
		Context context;

		public StatePhoneReceiver(Context context) {
			this.context = context;
		}

		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// Acts only for a call this screen started: it swaps callFromApp for callFromOffHook,
			// waits 500 ms on the callback thread, then sets in-call mode with the speakerphone
			// on. An interrupted wait is ignored and the switch still happens.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (callFromApp) {
					callFromApp = false;
					callFromOffHook = true;

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {

					}
					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					audioManager.setSpeakerphoneOn(true);
				}
				break;

			// Acts only after this screen's call went off-hook: it returns the audio mode to
			// normal and stops listening, so the next call press registers the listener again.
			case TelephonyManager.CALL_STATE_IDLE:
				if (callFromOffHook) {
					callFromOffHook = false;
					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audioManager.setMode(AudioManager.MODE_NORMAL);
					manager
							.listen(
									myPhoneStateListener,
									PhoneStateListener.LISTEN_NONE);
				}
				break;
			}
		}
	}
}
