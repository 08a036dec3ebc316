/*
 * Robolectric test that opens Setting as tab4 through AppRun and checks its WebView's start page,
 * how its WebViewClient handles three kinds of link, and the back key.
 */
package smart.duple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Test
	public void guidePageLinksAndBack() {
		Setting setting = AppRun.open(Setting.class, AppRun.start(), "tab4");
		WebView web = setting.findViewById(R.id.webView1);
		assertEquals("http://dialer.example/calling/setting.asp", shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// A charge link with an empty phone is taken over (true) and reloaded over https with
		// AppRun.MY_NUMBER appended.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://dialer.example/calling/charge.asp?phone="));
		assertEquals("https://dialer.example/calling/charge.asp?phone=" + AppRun.MY_NUMBER, shadowOf(web).getLastLoadedUrl());
		// Any other http page loads in the same WebView; the return value is not checked here.
		client.shouldOverrideUrlLoading(web, "http://other.example/page");
		assertEquals("http://other.example/page", shadowOf(web).getLastLoadedUrl());
		// A tel: link leaves the WebView as an ACTION_VIEW Intent carrying the same URI.
		client.shouldOverrideUrlLoading(web, "tel:0212345678");
		Intent view = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("tel:0212345678", view.getDataString());

		// With history faked, back is consumed (true) and calls goBack exactly once.
		shadowOf(web).setCanGoBack(true);
		assertTrue(setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}
}
