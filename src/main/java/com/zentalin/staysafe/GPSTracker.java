package com.zentalin.staysafe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the phone's last known location when created, turns it into an address and offers the
 * location settings when location is off.
 */
public class GPSTracker {
	private Context context;
	private boolean canGetLocation;
	double latitude;
	double longitude;

	public GPSTracker(Context _context) {
		context = _context;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		canGetLocation = gpsEnabled || networkEnabled;

		// GPS is preferred; the network provider's fix is used when GPS has none.
		Location location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	/**
	 * Returns the address lines of the first geocoder result joined with ", ", or "" when there is
	 * no result or the geocoder fails.
	 */
	public String getfulladdress(Context context) {
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault())
					.getFromLocation(latitude, longitude, 1);
			if (addresses == null || addresses.isEmpty()) {
				return "";
			}
			Address address = addresses.get(0);
			List<String> lines = new ArrayList<String>();
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				lines.add(address.getAddressLine(i));
			}
			return TextUtils.join(", ", lines);
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Tells that location is off and offers the location settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Location is off")
				.setMessage("Location is not enabled. Do you want to go to settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}
}
