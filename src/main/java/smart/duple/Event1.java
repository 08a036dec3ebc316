/*
 * Shows the event web page in portrait with no title bar, loading a fixed address into the
 * layout's WebView with JavaScript enabled.
 */
package smart.duple;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

/**
 * 이벤트 페이지: 이용안내와 같은 서버의 이벤트 화면을 보여준다.
 */
public class Event1 extends Activity {

	private static final String EVENT_URL = "http://dialer.example/calling/event1.asp";

	WebView web;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which comes later, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.event1);

		web = (WebView) findViewById(R.id.event_webview1);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(EVENT_URL);
	}
}
