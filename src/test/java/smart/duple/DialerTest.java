/*
 * Drives the keypad tab opened through the real start-up path with two device contacts loaded,
 * checking number entry, contact matching, calls through the local server, the fallback when it is
 * down, input checks and the links to favourites and the event page. Each call is seen as an
 * ACTION_CALL intent whose tel: number is an access number that the server maps back to the
 * caller's own number and the dialled number.
 */
package smart.duple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DialerTest extends ServerTest {
	Dialer dialer;

	@Before
	public void openKeypad() {
		// The redial number is static, so it is cleared before each test to keep an earlier call
		// from leaking into the next one.
		Dialer.redialPhoneNumber = "";
		AppRun.contacts("김철수", "010-5555-1234", "홍길동", "010-9999-8888");
		dialer = AppRun.open(Dialer.class, AppRun.start(), "tab1");
	}

	private void press(int... ids) {
		for (int id : ids) {
			dialer.findViewById(id).performClick();
		}
	}

	private String text(int id) {
		return AppRun.text(dialer, id);
	}

	@Test
	public void keypadBuildsTheNumberAndMatchesAContact() {
		press(R.id.pad1, R.id.pad2, R.id.pad3, R.id.pad4, R.id.pad5, R.id.pad6, R.id.pad7, R.id.pad8,
				R.id.pad9, R.id.pad0, R.id.padStar, R.id.padSharp);
		assertEquals("1234567890*#", text(R.id.phoneNum));
		press(R.id.padback);
		assertEquals("1234567890*", text(R.id.phoneNum));
		// A long press on back clears the whole number, while a click removes one character.
		dialer.findViewById(R.id.padback).performLongClick();
		assertEquals("", text(R.id.phoneNum));

		press(R.id.pad0, R.id.pad1, R.id.pad0);
		// With "010" no contact is shown; the next digit 9 makes the typed number match the second
		// contact, whose number is shown without dashes.
		assertEquals("", text(R.id.selected_nations_name));
		press(R.id.pad9);
		assertEquals("홍길동", text(R.id.selected_nations_name));
		assertEquals("01099998888", text(R.id.selected_nations_time));
		press(R.id.padback);
		assertEquals("010", text(R.id.phoneNum));
		assertEquals("", text(R.id.selected_nations_name));

		press(R.id.pad5);
		assertEquals("김철수", text(R.id.selected_nations_name));
		// Tapping the match area copies the matched contact's full number into the field.
		press(R.id.dialer_nation_lo);
		assertEquals("01055551234", text(R.id.phoneNum));
	}

	@Test
	public void callAsksTheServerLogsAndDialsTheAccessNumber() {
		press(R.id.pad0, R.id.pad1, R.id.pad0, R.id.pad9, R.id.pad9, R.id.pad9, R.id.pad9, R.id.pad8,
				R.id.pad8, R.id.pad8, R.id.pad8, R.id.padCall);
		// The call intent is started from another thread after the server answers, so nextStarted
		// polls for it while running the main looper.
		Intent call = AppRun.nextStarted(dialer);

		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The scheme-specific part of the tel: URI is the access number; the server reports it as
		// "own number;dialled number".
		String access = call.getData().getSchemeSpecificPart();
		assertEquals(AppRun.MY_NUMBER + ";01099998888", AppRun.api.serving(access));
		ArrayList<HistoryLog> history = AppRun.history();
		assertEquals(1, history.size());
		assertEquals("홍길동", history.get(0).getName());
		assertEquals("01099998888", history.get(0).getPhone());
		// The dialer finishes itself from its own thread after the call, so the test waits for
		// that.
		AppRun.waitFinished(dialer);
		assertTrue(dialer.isFinishing());
	}

	@Test
	public void unreachableServerDialsMyDnNumber() throws Exception {
		// With the server stopped, the call goes to a fixed number instead and nothing is written
		// to the history.
		AppRun.stopServer();
		try {
			press(R.id.pad0, R.id.pad2, R.id.pad1, R.id.pad2, R.id.padCall);
			Intent call = AppRun.nextStarted(dialer);
			assertEquals("tel:0800000000", call.getDataString());
			assertEquals(0, AppRun.history().size());
		} finally {
			// Restarting in finally leaves the server running for the tests that follow.
			AppRun.startServer();
		}
	}

	@Test
	public void emptyAndShortNumbersAreNotCalledAndAnEmptyPressRedials() {
		// An empty press and a two-digit number only raise toasts; after a short wait no activity
		// has been started.
		press(R.id.padCall);
		assertEquals("전화번호를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		press(R.id.pad0, R.id.pad1, R.id.padCall);
		assertEquals("번호가 너무 짧습니다.", ShadowToast.getTextOfLatestToast());
		AppRun.sleep(200);
		assertNull(shadowOf(dialer).getNextStartedActivity());

		// Three digits are enough to call, and the field is cleared once the call is placed.
		press(R.id.pad0, R.id.padCall);
		Intent first = AppRun.nextStarted(dialer);
		assertEquals("", text(R.id.phoneNum));

		// A new Dialer with an empty field fills it with the last called number on the first press
		// instead of calling; only the second press places the call.
		Dialer again = Robolectric.buildActivity(Dialer.class).setup().get();
		again.findViewById(R.id.padCall).performClick();
		assertEquals("010", AppRun.text(again, R.id.phoneNum));
		AppRun.sleep(200);
		assertNull(shadowOf(again).getNextStartedActivity());
		again.findViewById(R.id.padCall).performClick();
		Intent second = AppRun.nextStarted(again);
		assertEquals(Intent.ACTION_CALL, first.getAction());
		assertEquals(Intent.ACTION_CALL, second.getAction());
		assertEquals(AppRun.MY_NUMBER + ";010", AppRun.api.serving(second.getData().getSchemeSpecificPart()));
	}

	@Test
	public void keypadLinksOpenFavouritesAndTheEventPage() {
		press(R.id.padaddfavorite);
		assertEquals("전화번호를 입력해주세요.", ShadowToast.getTextOfLatestToast());
		// With a number typed, the add-favourite button passes it to PhoneBookAdd under the
		// "dialer2add" extra.
		press(R.id.pad0, R.id.pad2, R.id.padaddfavorite);
		Intent add = shadowOf(dialer).getNextStartedActivity();
		assertEquals(PhoneBookAdd.class.getName(), add.getComponent().getClassName());
		assertEquals("02", add.getStringExtra("dialer2add"));

		press(R.id.padadd);
		assertEquals(PhoneBook.class.getName(), shadowOf(dialer).getNextStartedActivity().getComponent().getClassName());

		press(R.id.event_btn1);
		Intent event = shadowOf(dialer).getNextStartedActivity();
		assertEquals(Event1.class.getName(), event.getComponent().getClassName());
		// Building Event1 from the recorded intent confirms that its WebView loaded the event
		// page.
		Event1 page = Robolectric.buildActivity(Event1.class, event).setup().get();
		WebView web = page.findViewById(R.id.event_webview1);
		assertEquals("http://dialer.example/calling/event1.asp", shadowOf(web).getLastLoadedUrl());
	}
}
