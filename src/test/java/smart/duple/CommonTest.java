/*
 * Checks helpers of Common and two lookup classes under Robolectric: the local date text,
 * splitting a semicolon-separated access string by field number, numbered SD-card text files, the
 * area-code lookup and name matching in either case. The date test pins the default time zone to
 * chosen hours and restores the saved zone in finally, so later tests see the original one.
 */
package smart.duple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	/** The local clock in getDate's format. */
	private static String local() {
		DecimalFormat f = new DecimalFormat("00");
		Calendar c = Calendar.getInstance();
		// Hours above 11 are shown minus 12 with PM, so 15 becomes 03 PM and 12 becomes 00 PM;
		// hours 0 to 11 keep their value with AM.
		int h = c.get(Calendar.HOUR_OF_DAY);
		return f.format(c.get(Calendar.YEAR)) + "/" + f.format(c.get(Calendar.MONTH) + 1) + "/"
				+ f.format(c.get(Calendar.DATE)) + "  " + f.format(h > 11 ? h - 12 : h) + ":"
				+ f.format(c.get(Calendar.MINUTE)) + (h > 11 ? " PM" : " AM");
	}

	/** Sets the default time zone so that the local hour now is the one asked for. */
	private static void localHour(int hour) {
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is the wanted hour minus the current UTC hour, folded into 0..23: wanting 3
		// when UTC is 20 gives (3-20)%24 = -17, plus 24 is 7, so GMT+7. Offsets above 12 become
		// negative zones, so 20 gives GMT-4, keeping the zone within twelve hours of UTC.
		int offset = ((hour - utc) % 24 + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
	}

	@Test
	public void getDateGivesTheLocalTimeBeforeAndAfterNine() {
		TimeZone saved = TimeZone.getDefault();
		try {
			// Hours 3 and 15 give one AM and one PM local time.
			for (int hour : new int[] { 3, 15 }) {
				localHour(hour);
				String before = local();
				String date = new Common().getDate(9, false);
				// Reading the clock before and after the call allows for the minute rolling over
				// in between, so either text passes.
				String after = local();
				assertTrue(date + " is not " + before, date.equals(before) || date.equals(after));
			}
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void accessNoDividerGivesEachField() {
		Common common = new Common();
		// Fields are numbered from 1; asking for field 7 of these six gives the string "ERROR".
		String accessNo = "0707001001;01099998888;c;d;e;f";
		assertEquals("0707001001", common.accessNoDivider(accessNo, 1));
		assertEquals("01099998888", common.accessNoDivider(accessNo, 2));
		assertEquals("c", common.accessNoDivider(accessNo, 3));
		assertEquals("d", common.accessNoDivider(accessNo, 4));
		assertEquals("e", common.accessNoDivider(accessNo, 5));
		assertEquals("f", common.accessNoDivider(accessNo, 6));
		assertEquals("ERROR", common.accessNoDivider(accessNo, 7));
	}

	@Test
	public void sdCardFilesAppendOverwriteAndRemove() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Common common = new Common();
		// Before any write, reading file 2 yields the "FNFE_ERROR" marker instead of throwing.
		assertEquals("FNFE_ERROR", common.readSDCard(2));

		// Two appends keep both lines, while append=false replaces the content; file 2 reads back
		// without its trailing newline.
		common.writeSDCard("first\n", 2, true);
		common.writeSDCard("second\n", 2, true);
		assertEquals("first\nsecond", common.readSDCard(2));
		common.writeSDCard("only\n", 2, false);
		assertEquals("only", common.readSDCard(2));
		common.writeSDCard("a\n", 3, true);
		common.writeSDCard("b\n", 3, true);
		// File 3 reads back only its last line, with the newline kept, unlike file 2.
		assertEquals("b\n", common.readSDCard(3));

		// removeFile returns true only when a file was there to delete, so the second call returns
		// false.
		assertTrue(common.removeFile(3));
		assertEquals("FNFE_ERROR", common.readSDCard(3));
		assertFalse(common.removeFile(3));
	}

	@Test
	public void americaCodesFindsTheAreaCode() {
		AmericaCodes codes = new AmericaCodes();
		// getCode returns an index into codes: "12125551234" finds "212" at index 10, while an
		// unknown area code or a number too short to hold one gives -1.
		assertEquals(10, codes.getCode("12125551234"));
		assertEquals("212", codes.codes[codes.getCode("12125551234")]);
		assertEquals(-1, codes.getCode("19995551234"));
		assertEquals(-1, codes.getCode("121"));
	}

	@Test
	public void soundSearcherMatchesEitherCase() {
		assertTrue(SoundSearcher.matchString("Charlie", "CHAR"));
		assertTrue(SoundSearcher.matchString("Charlie", "lie"));
		assertFalse(SoundSearcher.matchString("Charlie", "bob"));
		assertFalse(SoundSearcher.matchString("Al", "ALICE"));
	}
}
