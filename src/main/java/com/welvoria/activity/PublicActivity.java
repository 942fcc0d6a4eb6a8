/*
 * Shows one web page in a WebView, loading the "open_url" extra or, when that is missing, the
 * login page. Pages on the app's own https hosts get the saved session token added as a query
 * parameter and the WebAppInterface bridge named "WebviewAPI"; links to other hosts go to an
 * outside viewer. The chrome client posts load progress through the handler to the progress bar,
 * while the page client shows a dialog from page start until page finish. The back key walks the
 * WebView's history before it leaves the activity.
 */
package com.welvoria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welvoria.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

public class PublicActivity extends Activity{
	// the app's own page hosts: only their https pages get the session token and the WebviewAPI bridge
	private static final String[] OWN_HOSTS = {"www.app-host.example", "www.doorhub.example"};
	/**
	 * Starts as the intent extra or the default login address, and may have the token appended
	 * before it is loaded.
	 */
	private String url;
	// a web view for showing web page
	private WebView webView;
	// used when loading a web page
	private ProgressDialog progDlg;
	// flag of loginPage
	private boolean isloginPage = false;
	private ProgressBar progressBar;
	
	@SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set by WebAppInterface.open and openKeyboardActivity when they start a new instance of
		// this activity.
		url = getIntent().getStringExtra("open_url");
		// A missing or empty extra means this is the login screen, as after
		// WebAppInterface.logout, which starts this activity without one.
		if (TextUtils.isEmpty(url)) {
			url = "https://www.app-host.example/mobile/mobile/home/login?platform=android-native";
			isloginPage = true;
		}
		setContentView(R.layout.public_activity);
		webView = (WebView) findViewById(R.id.webview_public);
		progressBar = (ProgressBar)findViewById(R.id.webview_progressbar);
		// Same preference file and key that WebAppInterface.setToken writes; gives "" if nothing
		// was saved, so "token=" with an empty value is appended.
		SharedPreferences sharedata = getSharedPreferences("TOKEN_STR", Context.MODE_PRIVATE);
		String token = sharedata.getString("token", "");

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 设置缓存模式,不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 开启DOM storage API功能
		webSettings.setDomStorageEnabled(true);
		// 开启database storage API功能
		webSettings.setDatabaseEnabled(true);
		// 启用Application Caches
		webSettings.setAppCacheEnabled(true);
		//允许在WebView中access File      
        webSettings.setAllowFileAccess(true);  

		// Progress is sent as message 200 to the handler, which updates the bar on the main
		// thread.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Message msg =new Message();
				msg.what = 200;
				msg.obj =newProgress;
				handler.sendMessage(msg);
				super.onProgressChanged(view, newProgress);
			}
		});

		WebViewClient wvc = new WebViewClient() {

			// show loading
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					// Reuses a dialog that is still showing, so repeated page starts do not stack
					// dialogs; any exception is printed and ignored.
					if (progDlg == null || !progDlg.isShowing()) {
						progDlg = new ProgressDialog(PublicActivity.this);
						progDlg.setMessage("正在加载，请稍候。。。");
					}
					progDlg.show();
					super.onPageStarted(view, url, favicon);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			// hide loading dialog

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					// progDlg is normally set because onPageStarted ran first; the catch also
					// covers a null dialog.
					progDlg.dismiss();
					super.onPageFinished(view, url);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			// pages off the app's own hosts open in the browser, out of reach of the bridge
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the page itself. The host check matches
				// the one that decides on the bridge, so an http link to an own host, or a link to
				// any other host, opens in an outside app.
				if (isOwnPage(url)) {
					return false;
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}

			// show an error message when loading fails
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page with a red message in the same view.
				view.loadDataWithBaseURL(null,
						"<span style=\"color:#FF0000\">加载失败</span>",
						"text/html", "utf-8", null);
			}

		};

		// 监听键盘事件，作用＝》按返回键，返回上一页而不是退出Activity
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Consumes only the key-down of back, and only when there is history, so the up
				// event and other keys pass on.
				boolean ret = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& webView.canGoBack()) {
					webView.goBack();
					ret = true;
				}
				return ret;
			}
		});

		// The token is added only if "token" appears nowhere in the URL. Example: ".../home?id=3"
		// becomes ".../home?id=3&token=abc", and a URL without "?" gets "?token=abc".
		if (url.indexOf("token") == -1 && isOwnPage(url)) {
			if (url.indexOf("?") > -1) {
				url = url + "&token=" + token;
			} else {
				url = url + "?" + "token=" + token;
			}
		}

		// Decided once, from the first URL; appending the token leaves the host unchanged, so the
		// result is the same as before.
		if (isOwnPage(url)) {
			webView.addJavascriptInterface(new WebAppInterface(this), "WebviewAPI");
		}
		// Set before loadUrl, so the first page start already shows the loading dialog.
		webView.setWebViewClient(wvc);

		webView.loadUrl(url);
		webView.requestFocus();
	}

	/**
	 * True only for the https scheme and an exact match with one of OWN_HOSTS, so subdomains or a
	 * different letter case do not count.
	 */
	private static boolean isOwnPage(String url) {
		Uri uri = Uri.parse(url);
		return "https".equals(uri.getScheme()) && Arrays.asList(OWN_HOSTS).contains(uri.getHost());
	}
	

	/**
	 * 返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Catches back presses that reach the activity; the repeat count of 0 means a held key
		// steps back only once.
		if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
     
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog may still be showing if the activity closes during a load.
		if (progDlg != null) {
			progDlg.dismiss();
		}
		webView.destroy();
	}
	//hanlder progress update
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				
				int progress =(Integer) msg.obj;
				// At 100 the bar is hidden; any other value shows it with that progress.
				if(progress ==100){
					progressBar.setVisibility(View.GONE);
				}
				else{
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
				break;
			default:
				break;
			}
		}
		
	};
	
}
