/*
 * Robolectric tests of the country list screen, with ServerTest starting AppRun's server before
 * the class and stopping it after. One test renders rows and a flag, then clicks a row and follows
 * the Intent into TabClass; the other skips AppRun.start() and expects no adapter.
 */
package smart.duple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectCountryTest extends ServerTest {
	/**
	 * Inflates a fresh row (null convertView) and joins its three texts with single spaces, e.g.
	 * row 1 gives "캐나다(Canada) 1 0.02".
	 */
	private static String row(ListView list, int row) {
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(R.id.crow_country_name_tv)).getText() + " "
				+ ((TextView) v.findViewById(R.id.crow_wire_tv)).getText() + " "
				+ ((TextView) v.findViewById(R.id.crow_wireless_tv)).getText();
	}

	@Test
	public void listsTheRateTableAndHandsTheChoiceToTheTabs() {
		AppRun.start();
		SelectCountry countries = Robolectric.buildActivity(SelectCountry.class).setup().get();
		ListView list = countries.getListView();
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("캐나다(Canada) 1 0.02", row(list, 1));
		assertEquals("카자흐스탄(Kazakhstan) 7 0.18", row(list, 2));
		assertEquals("중국(China) 86 무료", row(list, 4));
		View flag = list.getAdapter().getView(1, null, list).findViewById(R.id.crow_country_flag_iv);
		// getCreatedFromResId gives the resource the flag's background drawable was loaded from.
		assertEquals(R.drawable.c_1_1, shadowOf(flag.getBackground()).getCreatedFromResId());

		shadowOf(list).performItemClick(2);
		Intent tabs = shadowOf(countries).getNextStartedActivity();
		assertEquals(TabClass.class.getName(), tabs.getComponent().getClassName());
		// The clicked position travels as the string "2", not an int, and TabClass hands the same
		// extra on to its tab1.
		assertEquals("2", tabs.getStringExtra("countryPos"));
		TabClass tabClass = Robolectric.buildActivity(TabClass.class, tabs).setup().get();
		assertEquals("2", AppRun.tab(tabClass, "tab1").getStringExtra("countryPos"));
	}

	@Test
	public void emptyRateTableShowsNothing() {
		SelectCountry countries = Robolectric.buildActivity(SelectCountry.class).setup().get();
		// Without AppRun.start() the screen gets no adapter at all, so this is null rather than an
		// adapter with zero rows.
		assertNull(countries.getListAdapter());
	}
}
