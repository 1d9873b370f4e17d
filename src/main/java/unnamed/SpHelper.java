/*
 * Thin wrapper over one private SharedPreferences file named by the constructor's key. Each write
 * opens an editor, sets one value and commits synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {

	private SharedPreferences
			preferences;

	public SpHelper(Context applicationContext, String key) {
		preferences = applicationContext.getSharedPreferences(key, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
		// commit finishes writing before it returns. Its success flag is dropped here, and only
		// remove returns it to the caller.
		edit.commit();
	}

	public String getString(String key) {
		// A missing key reads as an empty string here, and as false, 0, 0f or 0L in the other
		// getters. Use contains to tell an absent key from a stored default.
		return preferences.getString(key, "");
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public boolean remove(String key) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove(key);
		return edit.commit();
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	/**
	 * Lets the caller pick what an absent key reads as, for example true.
	 */
	public boolean getBooleanWithDefault(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

	public void putInt(String key, int value) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}
	
	
	public void putFloat(String key,float value){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putFloat(key, value);
		edit.commit();
	}

	public float getFloat(String key){
		return preferences.getFloat(key, 0f);
	}
	
	public void putLong(String key,long value){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	public long getLong(String key){
		return preferences.getLong(key, 0L);
	}
}
