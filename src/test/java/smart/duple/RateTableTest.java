/*
 * Checks RateTable's parsing of server rate records, lookups and updates in its database, and that
 * registration returns false when no server answers. Records are separated by pipes, each holding
 * semicolon-separated fields.
 */
package smart.duple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RateTableTest {

	@Test
	public void dividerSplitsRecordsAndMarksCanadaAndKazakhstan() {
		RateTable rt = new RateTable();
		// Canada and Kazakhstan, whose codes 1 and 7 are shared with others, get a "_1" suffix on
		// the prefix, and Kazakhstan's zero rate shows as the free label; Japan keeps its plain
		// code.
		ArrayList<RateTable.Nation> n = rt.divider("1;R01;CA;Canada;캐나다;1;-5;1;0;1;0.03;35;0.02|"
				+ "2;R02;KZ;Kazakhstan;카자흐스탄;7;6;0;0;2;0.21;240;0|3;R01;JP;Japan;일본;81;9;1;0;1;0.05;55;0.04|");
		assertEquals(3, n.size());
		assertEquals("1_1", n.get(0).getPrefix());
		assertEquals("0.02", n.get(0).getUsd());
		assertEquals("7_1", n.get(1).getPrefix());
		assertEquals("무료", n.get(1).getUsd());
		assertEquals("81", n.get(2).getPrefix());
		assertEquals("일본", n.get(2).getCountryKOR());
		assertEquals("9", n.get(2).getGmt());
		// An empty input gives null, not an empty list.
		assertNull(rt.divider(""));
	}

	@Test
	public void readCodeInDBAndUpdateDB() throws Exception {
		// Running start-up once with the server up fills the rate table, then the server is
		// stopped because this class does not keep it running.
		AppRun.startServer();
		try {
			AppRun.start();
		} finally {
			AppRun.stopServer();
		}
		RateTable rt = new RateTable();
		SQLiteDatabase db = new RateTable.DBHelper(AppRun.app()).getWritableDatabase();
		RateTable.Nation japan = rt.readCodeInDB(db, "81");
		assertEquals("Japan", japan.getCountryUSA());
		// An unknown prefix gives null.
		assertNull(rt.readCodeInDB(db, "999"));

		// Updating Japan's rate changes only that row; Canada's rate stays as stored.
		japan.setUsd("0.03");
		rt.updateDB(db, japan);
		assertEquals("0.03", rt.readCodeInDB(db, "81").getUsd());
		assertEquals("0.02", rt.readCodeInDB(db, "1").getUsd());

		// Changing only China's time zone leaves its other columns as stored, which the raw SQL
		// query reads back directly.
		RateTable.Nation china = rt.readCodeInDB(db, "86");
		china.setGmt("9");
		rt.updateDB(db, china);
		Cursor c = db.rawQuery("select kwn, usd, gmt from rate where prefix=?", new String[] { "86" });
		c.moveToFirst();
		assertEquals("0 0 9", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
		c.close();
		db.close();
	}

	@Test
	public void registRateTableIsFalseWhenTheServerGivesNothing() {
		// With no server running, registRateTable returns false and leaves the table empty, so
		// readDB gives null.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RateTable rt = new RateTable();
		assertFalse(rt.registRateTable(activity));
		SQLiteDatabase db = new RateTable.DBHelper(activity).getReadableDatabase();
		assertNull(rt.readDB(db));
		db.close();
	}
}
