/*
 * Shows the setting web page in a WebView with JavaScript enabled and keeps navigation inside that
 * view. CustomScheme routes each link: http and https links load in the same view, and links on
 * the setting page's host are switched to https with LogoDisplay.myNumber appended. Links with any
 * other scheme go to whichever app handles ACTION_VIEW. The back key and the left and right keys
 * step through the WebView history before normal key handling applies.
 */
package smart.duple;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Setting extends Activity {

	private static final String SETTING_URL = "http://dialer.example/calling/setting.asp";

	WebView web;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.setting);

		String url;
		web = (WebView) findViewById(R.id.webView1);
		web.setWebViewClient(new CustomScheme());
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);

		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String myNumber = mTelephonyMgr.getLine1Number();
		if (myNumber != null && myNumber.startsWith("+82")) {
			myNumber = myNumber.substring(3);
			myNumber = "0" + myNumber;
		}
		url = SETTING_URL;
		
		web.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String url;
		
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String myNumber = mTelephonyMgr.getLine1Number();
		if (myNumber != null && myNumber.startsWith("+82")) {
			myNumber = myNumber.substring(3);
			myNumber = "0" + myNumber;
		}
		url = SETTING_URL;

		// Only after the user has navigated away does resuming reload the start page and clear the
		// history, so a later back press leaves the screen instead of returning to old pages.
		if (web.canGoBack()) {
			web.loadUrl(url);
			web.clearHistory();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class CustomScheme extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every URL means the WebView never loads a link by itself; each
			// branch loads or dispatches the link explicitly.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				if (isSettingHost(url)) {
					// 내 번호가 붙는 링크는 암호화된 https 로 연다.
					view.loadUrl(url.replaceFirst("^http:", "https:")+LogoDisplay.myNumber);
				} else {
					view.loadUrl(url);
				}
			} else {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// 이 링크를 열 앱이 없으면 지금 페이지에 그대로 머문다.
				}
			}

			return true;
		}

		private boolean isSettingHost(String url) {
			String host = Uri.parse(url).getHost();
			String settingHost = Uri.parse(SETTING_URL).getHost();
			// Compares hosts without regard to case; a URL with no host never matches.
			return host != null && host.equalsIgnoreCase(settingHost);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			int keyCode = event.getKeyCode();
			boolean ret = false;

			// A key is consumed only when there is history in that direction; otherwise false
			// leaves the key to the WebView.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					&& web.canGoBack()) {
				web.goBack();
				ret = true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					&& web.canGoForward()) {
				web.goForward();
				ret = true;
			}

			return ret;
		}
	}
}
