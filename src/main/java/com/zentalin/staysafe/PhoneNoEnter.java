/*
 * Lets the user set one number to call and up to three numbers to text, filled from stored
 * SystemSession values on create or from the contacts picker. Each pick button records its target
 * field in settono and starts the picker, and onActivityResult writes the picked contact's first
 * phone number into that field. The Done button and the home image run the same check, save all
 * four values under no1call, no1, no2 and no3, and move on to Safty_main. Clear empties both the
 * fields and the stored values, and the back key asks before closing.
 */
package com.zentalin.staysafe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import vijay.android.safty.systemsession.SystemSession;

public class PhoneNoEnter extends Activity {
	/**
	 * ed_firstphno_call holds the number to dial; the other three hold SMS recipients and map to
	 * the session keys no1, no2 and no3.
	 */
	EditText ed_firstphno, ed_secondphno, ed_thirdphno,ed_firstphno_call;

	// define attrbutes
	ImageView bt_contact1, bt_contact2, bt_contact3, bt_contact1_call;
	Button bt_done, bt_Clear;
	SystemSession session;
	/**
	 * Marks which field the next picked contact fills: "one", "two", "three" or "onecall". Each
	 * pick button sets it before starting the picker, and it is kept in the saved instance state
	 * so that a screen recreated while the picker is open still knows it.
	 */
	String settono;
	private ImageView img_home;
	private TextView tv_callheader,tv_smsheader,tv_hint1,tv_hint2,tv_hint3,tv_note,tv_heading_setting;
	private ImageView img_infobutton;
	
	/**
	 * All four pick buttons share this request code, so the result alone cannot tell which field
	 * it is for; settono carries that.
	 */
	static final int PICK_CONTACT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_phone_no_enter);
		// Restores the pick target saved in onSaveInstanceState, so a result that arrives after
		// the screen is recreated still reaches the right field.
		if (savedInstanceState != null) {
			settono = savedInstanceState.getString("settono");
		}

		// call session
		session = new SystemSession(this);

		// Must run before the fields are filled below, because it is what assigns the EditText
		// fields.
		definecomponents();

		// get the number from session
		String fromsession1 = session.getData("no1");
		// A stored value is shown only if it is neither empty nor the text null in any letter
		// case, so for example NULL leaves the field blank.
		if (!fromsession1.equalsIgnoreCase("null")
				&& !fromsession1.equals("")) {
			ed_firstphno.setText(fromsession1);
		}
		String fromsession2 = session.getData("no2");
		if (!fromsession2.equalsIgnoreCase("null")
				&& !fromsession2.equals("")) {
			ed_secondphno.setText(fromsession2);
		}
		String fromsession3 = session.getData("no3");
		if (!fromsession3.equalsIgnoreCase("null")
				&& !fromsession3.equals("")) {
			ed_thirdphno.setText(fromsession3);
		}
		String fromsession1call = session.getData("no1call");
		if (!fromsession1call.equalsIgnoreCase("null")
				&& !fromsession1call.equals("")) {
			ed_firstphno_call.setText(fromsession1call);
		}
		System.out.println("From Session all contacts" + fromsession1
				+ fromsession2 + fromsession3);

	}

	/**
	 * This Method will define all componets
	 */
	private void definecomponents() {
		bt_contact1_call = (ImageView) findViewById(R.id.bt_contact1_call);
		bt_contact1 = (ImageView) findViewById(R.id.bt_contact1);
		bt_contact2 = (ImageView) findViewById(R.id.bt_contact2);
		bt_contact3 = (ImageView) findViewById(R.id.bt_contact3);
		bt_done = (Button) findViewById(R.id.bt_done);
		bt_Clear = (Button) findViewById(R.id.bt_Clear);
		
		tv_heading_setting = (TextView) findViewById(R.id.tv_heading_setting);
		tv_callheader	= (TextView) findViewById(R.id.tv_callheader);
		tv_smsheader = (TextView) findViewById(R.id.tv_smsheader);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_hint1 = (TextView) findViewById(R.id.tv_hint1);
		tv_hint2 = (TextView) findViewById(R.id.tv_hint2);
		tv_hint3 = (TextView) findViewById(R.id.tv_hint3);
		
		// define Advertise
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		
		// img_home
		img_home = (ImageView) findViewById(R.id.img_home);
		
		img_infobutton = (ImageView) findViewById(R.id.img_infobutton);
		// Dialoginfo shows itself in its constructor, so creating it is enough.
		img_infobutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Open Dialog
				new Dialoginfo(PhoneNoEnter.this, PhoneNoEnter.this);
				
			}
		});

		
		
	
		// we can load font here
		Typeface type = Typeface.createFromAsset(getAssets(), "font.ttf");
		// One typeface from the asset font.ttf is loaded and set on all seven labels.
		tv_heading_setting.setTypeface(type);
		tv_callheader.setTypeface(type);
		tv_smsheader.setTypeface(type);
		tv_note.setTypeface(type);
		tv_hint1.setTypeface(type);
		tv_hint2.setTypeface(type);
		tv_hint3.setTypeface(type);
		
		// All EditTexts
		ed_firstphno_call = (EditText) findViewById(R.id.ed_firstphno_call);
		ed_firstphno = (EditText) findViewById(R.id.ed_firstphno);
		ed_secondphno = (EditText) findViewById(R.id.ed_secondphno);
		ed_thirdphno = (EditText) findViewById(R.id.ed_thirdphno);

		// Event on home image
		img_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The home image does exactly what Done does: read and trim all four fields,
				// validate them, save them and move on.
				String no1call= ed_firstphno_call.getText().toString().trim();
				String no1 = ed_firstphno.getText().toString().trim();
				String no2 = ed_secondphno.getText().toString().trim();
				String no3 = ed_thirdphno.getText().toString().trim();
				// The call number must be non-empty, and at least one SMS number must be non-empty
				// and not the text null. Example: call 123, no1 empty, no2 null and no3 456 passes
				// because of no3; with no3 also empty, the SMS toast shows and nothing is saved.
				if(!no1call.equals("")) {
				if((!no1.equals("") && !no1.equalsIgnoreCase("null")) || (!no2.equals("") && !no2
						.equalsIgnoreCase("null"))
						|| (!no3.equals("") && !no3.equalsIgnoreCase("null")))
				{
					// All four values are written, empty SMS fields included, so each one replaces
					// any earlier stored number.
					session.addData("no1call", no1call);
					session.addData("no1", no1);
					session.addData("no2", no2);
					session.addData("no3", no3);
					System.out.println("All no to session" + no1 + no2 + no3);
					Intent i = new Intent(PhoneNoEnter.this, Safty_main.class);
					startActivity(i);
					// Finishing removes this screen from the back stack, so Back on the main
					// screen does not return here.
					finish();
				}else {
					Toast.makeText(PhoneNoEnter.this, "Enter One no to send SMS", Toast.LENGTH_LONG).show();
				}
				}else
				{
					Toast.makeText(PhoneNoEnter.this, "Enter Phone no to make a call", Toast.LENGTH_LONG).show();
					
				}
			}
		});

		// event on pick contact
		bt_contact1_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The target must be set before the picker starts, because onActivityResult reads
				// it to choose the field.
				settono = "onecall";
	
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT);
			}
		});
		
		
		
		// event on pick contact
				bt_contact1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						settono = "one";
			
						Intent intent = new Intent(Intent.ACTION_PICK,
								ContactsContract.Contacts.CONTENT_URI);
						startActivityForResult(intent, PICK_CONTACT);
					}
				});

		// event on pick contact
		bt_contact2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settono = "two";
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT);
			}
		});

		// event on pick contact
		bt_contact3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settono = "three";
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT);
			}
		});

		// event on Done button
		bt_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String no1call= ed_firstphno_call.getText().toString().trim();
				String no1 = ed_firstphno.getText().toString().trim();
				String no2 = ed_secondphno.getText().toString().trim();
				String no3 = ed_thirdphno.getText().toString().trim();
				// Same rule as the home image: a call number plus at least one usable SMS number,
				// otherwise a toast and nothing is saved.
				if(!no1call.equals("")) {
				if((!no1.equals("") && !no1.equalsIgnoreCase("null")) || (!no2.equals("") && !no2
						.equalsIgnoreCase("null"))
						|| (!no3.equals("") && !no3.equalsIgnoreCase("null")))
				{
					session.addData("no1call", no1call);
					session.addData("no1", no1);
					session.addData("no2", no2);
					session.addData("no3", no3);
					System.out.println("All no to session" + no1 + no2 + no3);
					Intent i = new Intent(PhoneNoEnter.this, Safty_main.class);
					startActivity(i);
					finish();
				}else {
					Toast.makeText(PhoneNoEnter.this, "Enter One no to send SMS", Toast.LENGTH_LONG).show();
				}
				}else
				{
					Toast.makeText(PhoneNoEnter.this, "Enter Phone no to make a call", Toast.LENGTH_LONG).show();
					
				}
			}
		});

		// event on Clear button
		bt_Clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing also writes empty strings to the session; with no1 empty, the splash
				// screen opens this screen again on the next start.
				ed_firstphno_call.setText("");
				ed_firstphno.setText("");
				ed_secondphno.setText("");
				ed_thirdphno.setText("");
				session.addData("no1call", "");
				session.addData("no1", "");
				session.addData("no2", "");
				session.addData("no3", "");

			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pick target across recreation; onCreate reads it back.
		outState.putString("settono", settono);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case PICK_CONTACT:
			// A cancelled pick returns a different code and changes nothing.
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				// managedQuery hands the cursor's lifetime to the activity, so only the phones
				// cursor is closed by hand.
				Cursor c = managedQuery(contactData, null, null, null, null);
				if (c.moveToFirst()) {
					// The contact's _id links it to its rows in the phone table queried below.
					String id = c.getString(c.getColumnIndexOrThrow("_id"));
					String hasPhone = c.getString(c.getColumnIndex("has_phone_number"));
					// Only contacts with has_phone_number equal to 1 fill a field; any other
					// contact leaves every field as it was.
					if (hasPhone.equalsIgnoreCase("1")) {
						// Phone rows are filtered by CONTACT_ID and only the first row is read, so
						// a contact with several numbers yields whichever one the query returns
						// first. The column data1 holds the number.
						Cursor phones = getContentResolver().query(
								Phone.CONTENT_URI,
								null,
								Phone.CONTACT_ID + " = " + id, null, null);
						phones.moveToFirst();
						String cNumber = phones.getString(phones.getColumnIndex("data1"));
						phones.close();
						System.out.println("number is:"+cNumber);
						// settono chooses the field; a value that matches none of the four names
						// sets nothing.
						if (settono.equals("one")) {
							ed_firstphno.setText(cNumber);
						} else if (settono.equals("two")) {
							ed_secondphno.setText(cNumber);
						} else if (settono.equals("three")) {
							ed_thirdphno.setText(cNumber);
						}else if (settono.equals("onecall")) {
							ed_firstphno_call.setText(cNumber);
						}
					}
					String name = c.getString(c.getColumnIndex("display_name"));
				}
			}
			break;
		}
	}

	/**
	 * This Method will be call when we press Phone back button.
	 */
	@Override
	public void onBackPressed() {
		// Yes finishes this screen and No cancels the dialog; with cancel turned off, Back does
		// not close the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to Exit Application")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int id) {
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
}
