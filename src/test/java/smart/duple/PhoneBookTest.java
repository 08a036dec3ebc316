/*
 * Exercises the favourites screens, reached from the keypad's phone-book button with three entries
 * stored beforehand: adding with extra numbers, searching, the detail view and calls from it,
 * modifying and deleting from the list, detail and menus, and that rows keep pointing at their own
 * entries after a search. Each following screen is built from the intent the previous one started,
 * so the tests follow the same hand-offs a user would.
 */
package smart.duple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest extends ServerTest {
	PhoneBook book;
	ListView list;

	@Before
	public void openFavourites() {
		// No device contacts are set, so only favourites are involved.
		AppRun.contacts();
		Dialer dialer = AppRun.open(Dialer.class, AppRun.start(), "tab1");
		SQLiteDatabase db = new FavoriteDB.DBHelper(AppRun.app()).getWritableDatabase();
		FavoriteDB fDB = new FavoriteDB();
		// writeDB takes the name, then kind and number pairs for the phones, then mail and memo as
		// the last two fields; Alpha fills two phones and a mail, Charlie only a memo.
		fDB.writeDB(db, "Alpha", "휴대폰", "0101000001", "집", "021000001", "", "", "", "", "alpha@mail", "");
		fDB.writeDB(db, "Bravo", "회사", "0102000002", "", "", "", "", "", "", "", "");
		fDB.writeDB(db, "Charlie", "휴대폰", "0103000003", "", "", "", "", "", "", "", "memo");
		db.close();
		// The phone book is opened from the intent the keypad button started, as a user would
		// reach it.
		dialer.findViewById(R.id.padadd).performClick();
		book = Robolectric.buildActivity(PhoneBook.class, shadowOf(dialer).getNextStartedActivity()).setup().get();
		list = book.getListView();
		shadowOf(list).populateItems();
	}

	private static ArrayList<PersonInfo> stored() {
		SQLiteDatabase db = new FavoriteDB.DBHelper(AppRun.app()).getReadableDatabase();
		// Any exception from readDB is treated as an empty list, and the database is closed either
		// way.
		try {
			return new FavoriteDB().readDB(db);
		} catch (Exception empty) {
			return new ArrayList<PersonInfo>();
		} finally {
			db.close();
		}
	}

	private void search(String text) {
		((EditText) book.findViewById(R.id.phonebook_search_et)).setText(text);
		// Rows are laid out again after the filter changes, so getChildAt and clicks see the
		// filtered rows.
		shadowOf(list).populateItems();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Long press on a row: the listener, then the context menu, then the item. */
	private CharSequence longPress(int row, int menuId) {
		// The context menu is built before the item is chosen so that its header, the row's name,
		// can be returned.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		ContextMenuBuilder menu = new ContextMenuBuilder(book);
		book.onCreateContextMenu(menu, list, null);
		book.onContextItemSelected(new RoboMenuItem(menuId));
		return menu.getHeaderTitle();
	}

	private <T extends Activity> T next(Class<T> type) {
		Intent i = shadowOf(book).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	@Test
	public void addSavesAnEntryWithUpToFourNumbers() {
		// The search text carries over into the add screen's name field.
		search("Del");
		book.findViewById(R.id.phonebook_add_btn).performClick();
		PhoneBookAdd add = next(PhoneBookAdd.class);
		assertEquals("Del", AppRun.text(add, R.id.padd_name_et));
		// An empty name blocks saving with a toast, and nothing is stored.
		type(add, R.id.padd_name_et, "");
		type(add, R.id.padd_phone_et, "0104000004");
		add.findViewById(R.id.padd_ok_btn).performClick();
		assertEquals("이름과 전화번호를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, stored().size());

		type(add, R.id.padd_name_et, "Delta");
		// Each press of the add button reveals the next phone row; three presses make the fourth
		// one visible.
		for (int i = 0; i < 3; i++) {
			add.findViewById(R.id.padd_addbtn_ib).performClick();
		}
		assertEquals(View.VISIBLE, add.findViewById(R.id.padd_phone4_lo).getVisibility());
		type(add, R.id.padd_phone2_et, "0204000004");
		type(add, R.id.padd_phone3_et, "0314000004");
		type(add, R.id.padd_phone4_et, "0514000004");
		// Removing row 3 hides it, and its number is then saved as empty even though text was
		// typed into it.
		add.findViewById(R.id.padd_del3_ib).performClick();
		assertEquals(View.GONE, add.findViewById(R.id.padd_phone3_lo).getVisibility());
		type(add, R.id.padd_mail_et, "delta@mail");
		type(add, R.id.padd_memo_et, "친구");
		add.findViewById(R.id.padd_ok_btn).performClick();
		assertTrue(add.isFinishing());

		// The new entry is appended after the three stored ones; the first phone kind takes the
		// mobile label since none was chosen.
		PersonInfo p = stored().get(3);
		assertEquals("Delta", p.getName());
		assertEquals("휴대폰", p.getPhone1Kind());
		assertEquals("0104000004", p.getPhone1());
		assertEquals("0204000004", p.getPhone2());
		assertEquals("", p.getPhone3());
		assertEquals("0514000004", p.getPhone4());
		assertEquals("delta@mail", p.getMail());
		assertEquals("친구", p.getMemo());

		// A second entry with an existing name is refused: the screen stays open and the count
		// stays at four.
		PhoneBookAdd again = Robolectric.buildActivity(PhoneBookAdd.class).setup().get();
		type(again, R.id.padd_name_et, "Delta");
		type(again, R.id.padd_phone_et, "0109999999");
		again.findViewById(R.id.padd_ok_btn).performClick();
		assertFalse(again.isFinishing());
		assertEquals(4, stored().size());
	}

	@Test
	public void listSearchesByName() {
		assertEquals("Alpha Bravo Charlie", AppRun.column(list, R.id.prow_name_tv));
		// The name search ignores case, so "BR" finds Bravo.
		search("BR");
		assertEquals("Bravo", AppRun.column(list, R.id.prow_name_tv));
		search("");
		assertEquals("Alpha Bravo Charlie", AppRun.column(list, R.id.prow_name_tv));
	}

	@Test
	public void detailShowsTheEntryAndCallsANumber() {
		// The detail shows the second phone, hides the empty third row and makes the empty memo
		// invisible rather than gone.
		shadowOf(list).performItemClick(0);
		PhoneBookDetail detail = next(PhoneBookDetail.class);
		assertEquals("Alpha", AppRun.text(detail, R.id.pde_name_tv));
		assertEquals("휴대폰", AppRun.text(detail, R.id.pde_phone_name_tv));
		assertEquals("0101000001", AppRun.text(detail, R.id.pde_phone_tv));
		assertEquals("집", AppRun.text(detail, R.id.pde_phone_name2_tv));
		assertEquals("021000001", AppRun.text(detail, R.id.pde_phone2_tv));
		assertEquals(View.GONE, detail.findViewById(R.id.pde_phone3_lo).getVisibility());
		assertEquals("alpha@mail", AppRun.text(detail, R.id.pde_mail_tv));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.pde_memo_tv).getVisibility());

		// Clicking the second phone row calls that number through the server.
		detail.findViewById(R.id.pde_phone2_lo).performClick();
		Intent call = AppRun.nextStarted(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(AppRun.MY_NUMBER + ";021000001", AppRun.api.serving(call.getData().getSchemeSpecificPart()));
	}

	@Test
	public void modifyAndDeleteFromTheListAndFromDetail() {
		// Modifying writes the change back at the same position and keeps the phone kind that was
		// not edited.
		longPress(1, 0);
		PhoneBookMod mod = next(PhoneBookMod.class);
		assertEquals("Bravo", AppRun.text(mod, R.id.pmod_name_et));
		type(mod, R.id.pmod_name_et, "Bravo2");
		type(mod, R.id.pmod_phone_et, "0102999999");
		mod.findViewById(R.id.pmod_ok_btn).performClick();
		assertEquals("Bravo2", stored().get(1).getName());
		assertEquals("0102999999", stored().get(1).getPhone1());
		assertEquals("회사", stored().get(1).getPhone1Kind());
		// Intents the book has started so far are dropped, so the next read sees only what the
		// delete starts.
		shadowOf(book).clearNextStartedActivities();

		// Deleting from the context menu opens the phone book again, so the test switches to the
		// new instance and its list.
		longPress(0, 1);
		book = next(PhoneBook.class);
		list = book.getListView();
		shadowOf(list).populateItems();
		assertEquals("Bravo2 Charlie", AppRun.column(list, R.id.prow_name_tv));

		// Row 1 of the refreshed list is Charlie; options item 0 on the detail opens the modify
		// screen, and the memo edit is saved.
		shadowOf(list).performItemClick(1);
		PhoneBookDetail detail = next(PhoneBookDetail.class);
		detail.onOptionsItemSelected(new RoboMenuItem(0));
		PhoneBookMod fromDetail = next(PhoneBookMod.class);
		assertEquals("Charlie", AppRun.text(fromDetail, R.id.pmod_name_et));
		type(fromDetail, R.id.pmod_memo_et, "new memo");
		fromDetail.findViewById(R.id.pmod_ok_btn).performClick();
		assertEquals("new memo", stored().get(1).getMemo());

		// Options item 1 on the detail deletes the shown entry, leaving only Bravo2.
		detail.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(1, stored().size());
		assertEquals("Bravo2", stored().get(0).getName());

		// Options item 1 on the list deletes every entry and empties the list.
		book.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(0, stored().size());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void deleteDBReportsWhetherItDeleted() {
		SQLiteDatabase db = new FavoriteDB.DBHelper(AppRun.app()).getWritableDatabase();
		// deleteDB returns true only when a row with that name existed.
		assertTrue(new FavoriteDB().deleteDB(db, "Alpha"));
		assertFalse(new FavoriteDB().deleteDB(db, "Nobody"));
		db.close();
	}

	@Test
	public void afterASearchEachRowReachesItsOwnEntry() {
		// After filtering to one row, position 0 must map to Charlie's stored entry rather than to
		// Alpha, which is first in the full list; the menu header shows that name.
		search("ch");
		assertEquals("Charlie", longPress(0, 0));
		assertEquals("Charlie", AppRun.text(next(PhoneBookMod.class), R.id.pmod_name_et));

		shadowOf(list).performItemClick(0);
		PhoneBookDetail detail = next(PhoneBookDetail.class);
		detail.onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals("Charlie", AppRun.text(next(PhoneBookMod.class), R.id.pmod_name_et));

		// The row's call button also uses the filtered entry's number.
		list.getChildAt(0).findViewById(R.id.prow_call_ib).performClick();
		Intent call = AppRun.nextStarted(book);
		assertEquals(AppRun.MY_NUMBER + ";0103000003", AppRun.api.serving(call.getData().getSchemeSpecificPart()));

		// Deleting filtered row 0 removes Charlie and keeps the other two in order.
		longPress(0, 1);
		assertEquals(2, stored().size());
		assertEquals("Alpha", stored().get(0).getName());
		assertEquals("Bravo", stored().get(1).getName());
	}

	@Test
	public void aCallWithNoStoredNumberReadsItFromThePhone() {
		// An empty stored own number, like null, makes the call read the line number from the
		// phone.
		LogoDisplay.myNumber = "";
		list.getChildAt(1).findViewById(R.id.prow_call_ib).performClick();
		Intent call = AppRun.nextStarted(book);
		assertEquals(AppRun.MY_NUMBER + ";0102000002", AppRun.api.serving(call.getData().getSchemeSpecificPart()));
	}
}
