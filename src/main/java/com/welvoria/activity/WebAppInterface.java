/*
 * JavaScript bridge that PublicActivity exposes as "WebviewAPI" to pages on its own hosts. Most
 * methods read or write the "TOKEN_STR" preference file, which is where PublicActivity reads the
 * token it appends to URLs, and return plain strings or JSON text to the page. Navigation methods
 * start a new PublicActivity with an "open_url" extra, and some finish the current one. JavaScript
 * calls arrive off the UI thread, so go and back post their WebView work with runOnUiThread.
 */
package com.welvoria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.welvoria.R;
import com.welvoria.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("CommitPrefEdits")
public class WebAppInterface {
	/**
	 * The hosting activity, used for preferences, starting activities and finding the WebView by
	 * id.
	 */
	Activity activity;

	public WebAppInterface(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 显示是Toast
	 * 
	 * @param toast
	 */
	@JavascriptInterface
	public void showToast(String toast) {
		Toast tt = Toast.makeText(activity, toast, Toast.LENGTH_SHORT);
		tt.show();
	}

	/**
	 * 打开主界面
	 */
	@JavascriptInterface
	public void showMain() {
		// Finishing afterwards keeps the back key from returning to this page.
		Intent intent = new Intent(activity, MainTabActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	@JavascriptInterface
	public void setRegister() {
		System.out.println();
	}

	/**
	 * 退出登录
	 */
	@JavascriptInterface
	public void logout() {
		SharedPreferences sharedata = activity.getSharedPreferences(
				"TOKEN_STR", Context.MODE_PRIVATE);
		Editor editor = sharedata.edit();

		// Values are overwritten with "" rather than removed; readers here default to "", so both
		// give the same result. The default_* entries are kept.
		editor.putString("token", "");
		editor.putString("expireTime", "");
		editor.putString("current_cityid", "");
		editor.putString("current_cityname", "");
		editor.putString("current_areaid", "");
		editor.putString("current_areaname", "");
		editor.putString("current_entId", "");
		editor.putString("current_entName", "");
		editor.putString("access_ids", "");
		editor.putString("loginId", "");

		// commit writes synchronously, so the new login page reads the cleared token.
		editor.commit();

		// No "open_url" extra, so PublicActivity falls back to the login page.
		Intent intent = new Intent(activity, PublicActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 打开指定url(用系统键盘的activity)
	 * 
	 * @param url
	 *            要打开的地址
	 */
	@JavascriptInterface
	public void openKeyboardActivity(String url) {
		// Same URL building as open, but the current window always stays open. Example: "a/b?x=1"
		// becomes "a/b?x=1&platform=android-native".
		String requestUrl, platform = "platform=android-native";
		if (url.indexOf("?") > -1) {
			requestUrl = url + "&" + platform;
		} else {
			requestUrl = url + "?" + platform;
		}
		Intent intent = new Intent(activity, PublicActivity.class);
		intent.putExtra("open_url", requestUrl);
		activity.startActivity(intent);
	}

	/**
	 * 打开指定url
	 * 
	 * @param url
	 *            要打开的地址
	 * @param flag
	 *            1:关闭当前窗口 其他:不关闭当前窗口
	 */
	@JavascriptInterface
	public void open(String url, String flag) {
		String requestUrl, platform = "platform=android-native";
		if (url.indexOf("?") > -1) {
			requestUrl = url + "&" + platform;
		} else {
			requestUrl = url + "?" + platform;
		}
		Intent intent = new Intent(activity, PublicActivity.class);
		intent.putExtra("open_url", requestUrl);
		activity.startActivity(intent);
		// Only the exact string "1" closes the current window.
		if (flag.equals("1")) {
			activity.finish();
		}
	}

	/**
	 * 前进
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String go() {
		// WebView work must run on the UI thread; "" is returned at once, before navigation
		// happens.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebView webView = (WebView) activity.findViewById(R.id.webview_public);
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
		return "";
	}

	/**
	 * 后退
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String back() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same pattern as go: posted to the UI thread, and it does nothing when there is
				// no history.
				WebView webView = (WebView) activity.findViewById(R.id.webview_public);
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		return "";
	}

	/**
	 * 设置默认地址（城市/楼盘、城市/区域）
	 * 
	 * @param cityid
	 * @param cityName
	 * @param areaid
	 * @param areaName
	 * @param entId
	 * @param entName
	 * @param isArea
	 * @return 0:保存失败 1:保存成功
	 */
	@JavascriptInterface
	public int setDefaultCityArea(String cityid, String cityName,
			String areaid, String areaName, String entId, String entName,
			String isArea) {
		// Stays 0 unless isArea is exactly "false" or "true" and that branch's required fields are
		// non-empty.
		int result = 0;
		SharedPreferences sharedata = activity.getSharedPreferences(
				"TOKEN_STR", Context.MODE_PRIVATE);
		// The building branch needs city and entity values; area values are saved as given, even
		// when empty.
		if (!TextUtils.isEmpty(isArea) && isArea.equals("false")) {// 默认楼盘
			if (!TextUtils.isEmpty(cityid) && !TextUtils.isEmpty(cityName)
					&& !TextUtils.isEmpty(entId) && !TextUtils.isEmpty(entName)) {
				Editor editor = sharedata.edit();

				editor.putString("default_cityid", cityid);
				editor.putString("default_cityname", cityName);
				editor.putString("default_areaid", areaid);
				editor.putString("default_areaname", areaName);
				editor.putString("default_entid", entId);
				editor.putString("default_entname", entName);
				editor.putString("default_isarea", isArea);

				editor.commit();
				result = 1;
			}
		} else if (!TextUtils.isEmpty(isArea) && isArea.equals("true")) {// 默认区域
			if (!TextUtils.isEmpty(cityid) && !TextUtils.isEmpty(cityName)
					&& !TextUtils.isEmpty(areaid) && !TextUtils.isEmpty(areaName)) {
				Editor editor = sharedata.edit();

				editor.putString("default_cityid", cityid);
				editor.putString("default_cityname", cityName);
				editor.putString("default_areaid", areaid);
				editor.putString("default_areaname", areaName);

				editor.putString("default_entid", "");
				editor.putString("default_entname", "");
				editor.putString("default_isarea", isArea);

				editor.commit();
				result = 1;
			}
		}
		return result;
	}

	/**
	 * 获取默认地址先
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getDefaultCityArea() {
		SharedPreferences sharedata = activity.getSharedPreferences(
				"TOKEN_STR", Context.MODE_PRIVATE);

		String cityid = sharedata.getString("default_cityid", "");
		String cityName = sharedata.getString("default_cityname", "");
		String areaid = sharedata.getString("default_areaid", "");
		String areaName = sharedata.getString("default_areaname", "");
		String entid = sharedata.getString("default_entid", "");
		String entname = sharedata.getString("default_entname", "");
		String isArea = sharedata.getString("default_isarea", "");

		// Built by hand with JSONObject.quote, which adds quotes and escapes; unset keys appear as
		// "", for example {"defaultAreaId":"",...}.
		StringBuilder json = new StringBuilder();

		json.append("{");
		json.append("\"defaultAreaId\":").append(JSONObject.quote(areaid));
		json.append(",\"defaultAreaName\":").append(JSONObject.quote(areaName));
		json.append(",\"defaultCityId\":").append(JSONObject.quote(cityid));
		json.append(",\"defaultCityName\":").append(JSONObject.quote(cityName));
		json.append(",\"defaultEntId\":").append(JSONObject.quote(entid));
		json.append(",\"defaultEntName\":").append(JSONObject.quote(entname));
		json.append(",\"defaultIsArea\":").append(JSONObject.quote(isArea));
		json.append("}");

		return json.toString();
	}

	/**
	 * 设置当前地址
	 * 
	 * @param cityid
	 * @param cityName
	 * @param areaid
	 * @param areaName
	 * @return
	 */
	@JavascriptInterface
	public int setCurrentCityArea(String cityid, String cityName,
			String areaid, String areaName, String entId, String entName) {
		LogUtil.e("setCurrentCityArea",
				cityid + "][" + cityName + "][" + areaid + "][" + areaName);
		int result = 0;
		// Requires city id, city name and area id, plus either entName or areaName; entId is not
		// checked. Example: "1","X","2","","","E" passes and returns 1.
		if (!TextUtils.isEmpty(cityid) && !TextUtils.isEmpty(cityName)
				&& !TextUtils.isEmpty(areaid)
				&& (!TextUtils.isEmpty(entName) || !TextUtils
						.isEmpty(areaName))) {
			SharedPreferences sharedata = activity.getSharedPreferences(
					"TOKEN_STR", Context.MODE_PRIVATE);
			Editor editor = sharedata.edit();

			editor.putString("current_cityid", cityid);
			editor.putString("current_cityname", cityName);
			editor.putString("current_areaid", areaid);
			editor.putString("current_areaname", areaName);
			editor.putString("current_entId", entId);
			editor.putString("current_entName", entName);

			editor.commit();
			result = 1;
		}
		return result;
	}

	/**
	 * 获取当前地址
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getCurrentCityArea() {
		String result = "";

		SharedPreferences sharedata = activity.getSharedPreferences(
				"TOKEN_STR", Context.MODE_PRIVATE);

		String cityid = sharedata.getString("current_cityid", "");
		String cityName = sharedata.getString("current_cityname", "");
		String areaid = sharedata.getString("current_areaid", "");
		String areaName = sharedata.getString("current_areaname", "");
		String entId = sharedata.getString("current_entId", "");
		String entName = sharedata.getString("current_entName", "");

		// Returns the literal string "false" only when both ids are empty; otherwise JSON whose
		// key order follows the HashMap.
		if ("".equals(cityid) && "".equals(areaid)) {
			result = "false";
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("curAreaId", areaid);
			map.put("curAreaName", areaName);
			map.put("curCityId", cityid);
			map.put("curCityName", cityName);
			map.put("curEntId", entId);
			map.put("curEntName", entName);
			JSONObject jsonObject = new JSONObject(map);
			result = jsonObject.toString();
		}
		return result;
	}

	/**
	 * set token
	 * 
	 * @param token
	 * @param expireTime
	 */
	@JavascriptInterface
	public void setToken(String token, String expireTime) {
		// Nothing is saved unless both values are non-empty, so the token and its expiry are
		// written together. PublicActivity picks the token up the next time it is created.
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expireTime)) {
			LogUtil.e("settoken", String.valueOf(expireTime));
			SharedPreferences sharedata = activity.getSharedPreferences(
					"TOKEN_STR", Context.MODE_PRIVATE);
			Editor editor = sharedata.edit();

			editor.putString("token", token);
			editor.putString("expireTime", expireTime);

			editor.commit();
		}
	}

	/**
	 * 保存access_ids
	 * 
	 * @param ids
	 */
	@JavascriptInterface
	public void setAccessIds(String ids) {
		SharedPreferences sharedata = activity.getSharedPreferences(
				"TOKEN_STR", Context.MODE_PRIVATE);
		Editor editor = sharedata.edit();

		// Stored without any check, unlike the other setters.
		editor.putString("access_ids", ids);

		editor.commit();
	}

	/**
	 * 设置扫描二维码超时时间
	 * 
	 * @param timeout
	 */
	@JavascriptInterface
	public void setQrcodeTimeOut(String timeout) {
		if (!TextUtils.isEmpty(timeout)) {
			SharedPreferences sharedata = activity.getSharedPreferences(
					"TOKEN_STR", Context.MODE_PRIVATE);
			Editor editor = sharedata.edit();
			editor.putString("timeout", timeout);

			editor.commit();
		}
	}

	/**
	 * 设置登陆的用户id
	 * 
	 * @param loginId
	 */
	@JavascriptInterface
	public void setUserId(String loginId) {
		if (!TextUtils.isEmpty(loginId)) {
			SharedPreferences sharedata = activity.getSharedPreferences(
					"TOKEN_STR", Context.MODE_PRIVATE);
			Editor editor = sharedata.edit();
			editor.putString("loginId", loginId);

			editor.commit();
		}
	}

	/**
	 * return token
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getToken() {
		SharedPreferences sharedata = activity.getSharedPreferences(
				"TOKEN_STR", Context.MODE_PRIVATE);
		return sharedata.getString("token", "");
	}

	/**
	 * 关闭当前窗口
	 */
	@JavascriptInterface
	public void close() {
		activity.finish();
	}

	@JavascriptInterface
	public String doGetUrl() {
		// Returns a fixed base address, not the current page's URL.
		return "https://www.app-host.example/mobile/";
	}

	/**
	 * Filled only by setBadge or by the Java-side setters below; the getters are not annotated, so
	 * JavaScript cannot read them back.
	 */
	private String first;
	private String second;
	private String third;
	private String forth;

	/**
	 * 设置底部导航条上图标显示
	 * 
	 * @param first
	 * @param second
	 * @param third
	 * @param forth
	 */
	@JavascriptInterface
	public void setBadge(String first, String second, String third, String forth) {
		// Values are kept only in this bridge instance, with no check, and are not saved to
		// preferences.
		this.first = first;
		this.second = second;
		this.third = third;
		this.forth = forth;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}

	public String getForth() {
		return forth;
	}

	public void setForth(String forth) {
		this.forth = forth;
	}

	/**
	 * Opens an image picker with request code 2, and the result goes to the activity's
	 * onActivityResult; without the annotation, pages cannot call it.
	 */
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 2);
	}
}
