package smart.duple;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	/** The local clock in getDate's format. */
	private static String local() {
		DecimalFormat f = new DecimalFormat("00");
		Calendar c = Calendar.getInstance();
		int h = c.get(Calendar.HOUR_OF_DAY);
		return f.format(c.get(Calendar.YEAR)) + "/" + f.format(c.get(Calendar.MONTH) + 1) + "/"
				+ f.format(c.get(Calendar.DATE)) + "  " + f.format(h > 11 ? h - 12 : h) + ":"
				+ f.format(c.get(Calendar.MINUTE)) + (h > 11 ? " PM" : " AM");
	}

	/** Sets the default time zone so that the local hour now is the one asked for. */
	private static void localHour(int hour) {
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		int offset = ((hour - utc) % 24 + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
	}

	@Test
	public void getDateGivesTheLocalTimeBeforeAndAfterNine() {
		TimeZone saved = TimeZone.getDefault();
		try {
			for (int hour : new int[] { 3, 15 }) {
				localHour(hour);
				String before = local();
				String date = new Common().getDate(9, false);
				String after = local();
				assertTrue(date + " is not " + before, date.equals(before) || date.equals(after));
			}
		} finally {
			TimeZone.setDefault(saved);
		}
	}
}
