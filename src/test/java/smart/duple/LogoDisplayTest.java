/*
 * Checks the start-up screen: with a line number set it stores the caller's own number, fills the
 * rate table from the server with six nations, and opens the tab screen with four tabs in order.
 * Without a line number it still opens the tabs and stores an empty own number.
 */
package smart.duple;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LogoDisplayTest extends ServerTest {
	@Test
	public void startReadsMyNumberFillsRateTableAndOpensTheTabs() {
		TabClass tabs = AppRun.start();

		assertEquals(AppRun.MY_NUMBER, LogoDisplay.myNumber);
		SQLiteDatabase db = new RateTable.DBHelper(AppRun.app()).getReadableDatabase();
		ArrayList<RateTable.Nation> nations = new RateTable().readDB(db);
		// Entry 1 is Canada, whose prefix carries the "_1" suffix that divider gives it.
		assertEquals(6, nations.size());
		assertEquals("캐나다", nations.get(1).getCountryKOR());
		assertEquals("1_1", nations.get(1).getPrefix());
		db.close();

		// The tabs are recorded as tab1 to tab4 for the keypad, history, contacts and settings
		// screens.
		assertEquals(Dialer.class.getName(), AppRun.tab(tabs, "tab1").getComponent().getClassName());
		assertEquals(History.class.getName(), AppRun.tab(tabs, "tab2").getComponent().getClassName());
		assertEquals(GetContact.class.getName(), AppRun.tab(tabs, "tab3").getComponent().getClassName());
		assertEquals(Setting.class.getName(), AppRun.tab(tabs, "tab4").getComponent().getClassName());
	}

	@Test
	public void startWithoutALineNumberStillOpensTheTabs() {
		// A null line number must not stop start-up.
		shadowOf(AppRun.app().getSystemService(TelephonyManager.class)).setLine1Number(null);
		Activity logo = Robolectric.buildActivity(LogoDisplay.class).setup().get();
		assertEquals(TabClass.class.getName(), AppRun.nextStarted(logo).getComponent().getClassName());
		assertEquals("", LogoDisplay.myNumber);
	}
}
