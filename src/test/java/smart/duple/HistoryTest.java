/*
 * Checks the call-history tab against three rows written straight into the history database before
 * the tab opens: newest-first listing, calling a tapped entry through the server, no call when the
 * server is down, long-press actions, and deleting everything from the options menu.
 */
package smart.duple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends ServerTest {
	History history;
	ListView list;

	@Before
	public void openHistory() {
		AppRun.contacts("홍길동", "010-9999-8888");
		TabClass tabs = AppRun.start();
		// Rows get sequence numbers 1 to 3 and dates in the display format; the database is closed
		// before the tab reads it.
		SQLiteDatabase db = new HistoryDB.DBHelper(AppRun.app()).getWritableDatabase();
		HistoryDB hDB = new HistoryDB();
		hDB.writeDB(db, "1", "첫째", "0211112222", "2026/12/10  09:00 AM");
		hDB.writeDB(db, "2", "둘째", "0233334444", "2026/12/11  10:00 AM");
		hDB.writeDB(db, "3", "셋째", "0255556666", "2026/12/12  11:00 AM");
		db.close();
		history = AppRun.open(History.class, tabs, "tab2");
		list = history.getListView();
		// populateItems lays out the adapter's rows as list children so that clicks on a position
		// reach a row.
		shadowOf(list).populateItems();
	}

	private String rowText(int row, int id) {
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void longPress(int row, int menuId) {
		// The long-press listener records the row, then the chosen context item acts on it; here
		// item 1 adds to favourites and item 0 deletes.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		history.onContextItemSelected(new RoboMenuItem(menuId));
	}

	@Test
	public void listsTheCallsNewestFirst() {
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 holds the last written entry and row 2 the first, so the list runs newest first.
		assertEquals("셋째", rowText(0, R.id.hrow_name_tv));
		assertEquals("0255556666", rowText(0, R.id.hrow_phone_tv));
		assertEquals("2026/12/12  11:00 AM", rowText(0, R.id.hrow_date_tv));
		assertEquals("첫째", rowText(2, R.id.hrow_name_tv));
	}

	@Test
	public void tapCallsThatEntryThroughTheServer() {
		// Calling row 1 logs a new history row, so the table grows to four and the called entry
		// comes first.
		shadowOf(list).performItemClick(1);
		Intent call = AppRun.nextStarted(history);

		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(AppRun.MY_NUMBER + ";0233334444", AppRun.api.serving(call.getData().getSchemeSpecificPart()));
		ArrayList<HistoryLog> rows = AppRun.history();
		assertEquals(4, rows.size());
		assertEquals("둘째", rows.get(0).getName());
	}

	@Test
	public void noCallWhenTheServerIsUnreachable() throws Exception {
		AppRun.stopServer();
		try {
			shadowOf(list).performItemClick(0);
			// The half-second wait gives a background attempt time to finish before checking that
			// nothing started and no row was written.
			AppRun.sleep(500);
			assertNull(shadowOf(history).getNextStartedActivity());
			assertEquals(3, AppRun.history().size());
		} finally {
			AppRun.startServer();
		}
	}

	@Test
	public void longPressAddsToFavouritesOrDeletesAndRenumbers() {
		longPress(2, 1);
		Intent add = shadowOf(history).getNextStartedActivity();
		assertEquals(PhoneBookAdd.class.getName(), add.getComponent().getClassName());
		assertEquals("0211112222", add.getStringExtra("history2add"));

		// Deleting the middle row leaves two rows renumbered 2 and 1, newest first, and the list
		// shrinks with them.
		longPress(1, 0);
		ArrayList<HistoryLog> rows = AppRun.history();
		assertEquals(2, rows.size());
		assertEquals("셋째", rows.get(0).getName());
		assertEquals("2", rows.get(0).getSeq());
		assertEquals("첫째", rows.get(1).getName());
		assertEquals("1", rows.get(1).getSeq());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void menuDeletesAll() {
		// Options item 0 clears both the table and the list on screen.
		history.onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals(0, AppRun.history().size());
		assertEquals(0, list.getAdapter().getCount());
	}
}
