/*
 * Checks the contacts tab with three device contacts: the list order, filtering by the search
 * field, and calling a tapped row through the server, including when no own number is stored. The
 * rows come back as Bob, Carol, alice, so upper-case names sort before lower-case ones here.
 */
package smart.duple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetContactTest extends ServerTest {
	GetContact contacts;

	@Before
	public void openContacts() {
		AppRun.contacts("Carol", "010-3333-3333", "alice", "010-1111-1111", "Bob", "010-2222-2222");
		contacts = AppRun.open(GetContact.class, AppRun.start(), "tab3");
	}

	@Test
	public void listsSortedAndSearchFiltersByName() {
		assertEquals("Bob Carol alice", AppRun.column(contacts.getListView(), R.id.pipr_name_tv));
		EditText search = contacts.findViewById(R.id.pip_search_et);
		// The filter ignores case: "CAR" finds Carol and "al" finds only alice.
		search.setText("CAR");
		assertEquals("Carol", AppRun.column(contacts.getListView(), R.id.pipr_name_tv));
		search.setText("al");
		assertEquals("alice", AppRun.column(contacts.getListView(), R.id.pipr_name_tv));
		// Clearing the search restores the full sorted list.
		search.setText("");
		assertEquals("Bob Carol alice", AppRun.column(contacts.getListView(), R.id.pipr_name_tv));
	}

	@Test
	public void tapOnAFilteredRowCallsThatContact() {
		((EditText) contacts.findViewById(R.id.pip_search_et)).setText("bo");
		// Position 0 is the first row of the filtered list, so the call goes to Bob's number.
		shadowOf(contacts.getListView()).performItemClick(0);
		Intent call = AppRun.nextStarted(contacts);

		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(AppRun.MY_NUMBER + ";01022222222", AppRun.api.serving(call.getData().getSchemeSpecificPart()));
		assertEquals("Bob", AppRun.history().get(0).getName());
		AppRun.waitFinished(contacts);
		assertTrue(contacts.isFinishing());
	}

	@Test
	public void tapWithNoStoredNumberReadsItFromThePhone() {
		// With the stored own number null, the call still carries the line number read from the
		// phone, which reaches the server as MY_NUMBER.
		LogoDisplay.myNumber = null;
		shadowOf(contacts.getListView()).performItemClick(1);
		Intent call = AppRun.nextStarted(contacts);
		assertEquals(AppRun.MY_NUMBER + ";01033333333", AppRun.api.serving(call.getData().getSchemeSpecificPart()));
	}
}
