/*
 * Persists the user's access token and open id in the private "sdk_cache" shared preferences, with
 * a setter and a getter for each value.
 */
package com.welvoria.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoCache {

	private SharedPreferences cache;
	
	private static final String APP_KEY = "app_key";
	private static final String KEY_OPEN_ID = "user_open_id";
	private static final String KEY_USER_TOKEN = "user_token";
	private static final String KEY_USER_INFO = "user_info";
	
	/**
	 * Every instance opens the same named file, so a value written through one instance is read by
	 * any other.
	 */
	public UserInfoCache(Context context) {
		cache = context.getSharedPreferences("sdk_cache", Context.MODE_PRIVATE);
	}

	public void setKeyUserAccessToken(String token) {
		SharedPreferences.Editor editor = cache.edit();
		// Writing null removes the key, so the getter then falls back to the empty string.
		if (token == null)
			editor.putString(KEY_USER_TOKEN, null);
		else
			editor.putString(KEY_USER_TOKEN, token);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public String getKeyUserAccessToken() {
		return cache.getString(KEY_USER_TOKEN, "");
	}

	public void setKeyUserOpenId(String openId) {
		SharedPreferences.Editor editor = cache.edit();
		if (openId == null)
			editor.putString(KEY_OPEN_ID, null);
		else
			editor.putString(KEY_OPEN_ID, openId);
		editor.commit();
	}

	public String getKeyUserOpenId() {
		return cache.getString(KEY_OPEN_ID, "");
	}
}
