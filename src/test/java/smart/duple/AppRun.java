package smart.duple;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import api.ApiServer;

/** Starts the app as a phone would: LogoDisplay first, then the tabs it opens. */
final class AppRun {
	/**
	 * start() makes the phone report LINE_NUMBER, and the tests expect LogoDisplay to keep it as
	 * MY_NUMBER, with +82 turned into a leading 0.
	 */
	static final String LINE_NUMBER = "+821012345678";
	static final String MY_NUMBER = "01012345678";

	static ApiServer api;

	private AppRun() {
	}

	static void startServer() throws Exception {
		api = new ApiServer();
		api.start();
	}

	static void stopServer() {
		api.stop();
	}

	/** The device's contacts, as pairs of name and number. */
	static void contacts(String... nameAndNumber) {
		// Arguments are read in pairs; an odd last name is dropped by the integer division, e.g.
		// five arguments give two rows.
		Object[][] rows = new Object[nameAndNumber.length / 2][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Object[] { nameAndNumber[2 * i], nameAndNumber[2 * i + 1] };
		}
		RoboCursor cursor = new RoboCursor();
		// These are the column names behind Phone.DISPLAY_NAME and Phone.NUMBER. The same cursor
		// answers every query on the phone URI.
		cursor.setColumnNames(Arrays.asList("display_name", "data1"));
		cursor.setResults(rows);
		shadowOf(app().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor);
	}

	/** Starts the activity of a tab the way TabClass records it. */
	static <T extends Activity> T open(Class<T> type, TabClass tabs, String tag) {
		return Robolectric.buildActivity(type, tab(tabs, tag)).setup().get();
	}

	/** The text of one view of an activity. */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of one view in every row of a list, joined by spaces. */
	static String column(ListView list, int id) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so every row is read even if
			// the list was never laid out.
			View v = list.getAdapter().getView(i, null, list);
			sb.append(((TextView) v.findViewById(id)).getText()).append(' ');
		}
		// The trim drops the last space; an empty list gives "".
		return sb.toString().trim();
	}

	/** The history table, newest first. */
	static ArrayList<HistoryLog> history() {
		// Reading through the app's own helper means the test sees the same database file the app
		// writes.
		SQLiteDatabase db = new HistoryDB.DBHelper(app()).getReadableDatabase();
		ArrayList<HistoryLog> rows = new HistoryDB().readDB(db);
		db.close();
		return rows;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs LogoDisplay and returns the TabClass it opens. */
	static TabClass start() {
		// The line number is set before LogoDisplay is built, so it is there when LogoDisplay
		// reads it.
		shadowOf(app().getSystemService(TelephonyManager.class)).setLine1Number(LINE_NUMBER);
		Activity logo = Robolectric.buildActivity(LogoDisplay.class).setup().get();
		Intent tabs = nextStarted(logo);
		assertNotNull("LogoDisplay opened nothing", tabs);
		return Robolectric.buildActivity(TabClass.class, tabs).setup().get();
	}

	/** The intent of a recorded tab ("tab1" … "tab4"). */
	static Intent tab(TabClass tabs, String tag) {
		TabHost host = tabs.getTabHost();
		return shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
	}

	/** Waits for a thread of the app to start an activity, running the main looper meanwhile. */
	static Intent nextStarted(Activity a) {
		// The wait is capped at ten seconds, and null comes back on timeout for the caller to
		// assert on.
		long end = System.currentTimeMillis() + 10000;
		Intent i;
		while ((i = shadowOf(a).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			sleep(20);
		}
		// A last idle runs whatever the thread posted along with the start.
		ShadowLooper.idleMainLooper();
		return i;
	}

	/** Waits for an activity's own thread to finish it. */
	static void waitFinished(Activity a) {
		long end = System.currentTimeMillis() + 10000;
		// On timeout this returns quietly; callers assert isFinishing themselves.
		while (!a.isFinishing() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			sleep(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt is rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
