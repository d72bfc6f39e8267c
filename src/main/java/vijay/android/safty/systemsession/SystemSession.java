package vijay.android.safty.systemsession;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the stored numbers in the app's private preferences, between screens and launches.
 */
public class SystemSession {
	private static final String PREFS_NAME = "safty_session";

	private SharedPreferences preferences;

	public SystemSession(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored value, or the text "null" when nothing was stored under the key.
	 */
	public String getData(String key) {
		return preferences.getString(key, "null");
	}

	public void addData(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
