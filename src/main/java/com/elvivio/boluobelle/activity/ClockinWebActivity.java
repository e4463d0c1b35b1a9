/*
 * Daily check-in screen. It loads the check-in page in a WebView with the saved token put into its
 * address, and sends the check-in request in the same init step.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.Prefs;

import org.json.JSONObject;

/**
 * The daily check-in: shows the check-in calendar page ("url", token filled in) and checks the
 * user in (user/signin). BaseActivity handles the reply as F_DAILY_GOLD_TASK: the gold won is
 * shown and the user's balance updated; a second check-in the same day is refused by the server.
 */
public class ClockinWebActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clockin_web);
		initTitle(getString(R.string.clockin_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.web_view);
	}

	@Override
	protected void initEvents() {
		// JavaScript is turned on for the page, and the plain WebViewClient keeps link navigation
		// inside this WebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void init() {
		String url = getIntent().getStringExtra("url");
		// Every _token_ in the url extra is replaced with the stored user_token, or removed when
		// none is stored.
		webView.loadUrl(url.replace("_token_", Prefs.getString("user_token", "")));
		sendDataNoBlock("user/signin", "appsecret=YOUR_APP_SECRET", F_DAILY_GOLD_TASK);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown.
		webView.destroy();
		super.onDestroy();
	}
}
