package com.zentalin.staysafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import vijay.android.safty.systemsession.SystemSession;

public class SplashActivity extends Activity {
	
	private static String TAG = SplashActivity.class.getName();
	/**
	 * Multiplied by 2000 ms in run(): 2 × 2000 = 4000 ms of splash.
	 */
	private static long SLEEP_TIME = 2;
	SystemSession session;
	String no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		
		session = new SystemSession(this);

		//get data from session
		
		no = session.getData("no1");
			
		// start a thread
		IntentLauncher launcher = new IntentLauncher();
		launcher.start();
	}
	
	/**
	 * Sleep for some time and than start new activity.
	 */
	private class IntentLauncher extends Thread {
		@Override
		 /**
         * Sleep for some time and than start new activity.
         */
		public void run() {
			try {
				// Sleeping
				Thread.sleep(SLEEP_TIME * 2000);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

			// check whether a number is stored
			if(no.equalsIgnoreCase("null") || no.equals("")){
				Intent in = new Intent(SplashActivity.this, PhoneNoEnter.class);
				startActivity(in);
				finish();
			}else{
				
				Intent in = new Intent(SplashActivity.this, Safty_main.class);
				startActivity(in);
				finish();
				
			}	
		}
	}
}
