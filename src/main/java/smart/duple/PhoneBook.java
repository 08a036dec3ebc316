/*
 * Shows the saved contacts as a searchable list and sends taps on to the detail, edit, add, delete
 * and calling screens. viewContactList reads every row through FavoriteDB into pOrders, kept in
 * database order, and binds it; typing in the search box builds p_orders from the entries whose
 * names match and binds that list instead. A row's shown position is mapped back to its
 * database-order index by name through entryOf. A long-press stores that index in
 * phonebookPosition for the context menu, and a row's call button hands it to a background
 * ThreadCall. That thread reads the table again, asks Common for the number to dial, places the
 * call and closes this screen.
 */
package smart.duple;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.util.ArrayList;

import smart.duple.FavoriteDB.DBHelper;

/**
 * 전화번호부 ListView
 */
public class PhoneBook extends ListActivity implements OnClickListener, OnEditorActionListener {

	/**
	 * Context-menu ids, matched in onContextItemSelected; the options-menu ids below reuse 0 and
	 * 1, which is harmless because each set is matched only in its own menu callback.
	 */
	private static final int MENU_CONTEXT_MODIFICATION = 0;
	private static final int MENU_CONTEXT_DELETE = 1;
	private static final int MENU_CONTEXT_ADD = 2;
	private static final int MENU_ITEM1 = 0;
	private static final int MENU_ITEM2 = 1;
	EditText et;
	Button bt;
	TextView head;
	ImageButton callBtn;
	/**
	 * Full list in database order, replaced on every viewContactList; entryOf and the search
	 * filter both read from it.
	 */
	ArrayList<Phone> pOrders;
	/**
	 * Rows found by the last search; an empty list once the search text is cleared.
	 */
	ArrayList<Phone> p_orders;
	/**
	 * Database-order index of the last long-pressed entry, read by the context menu, modify and
	 * delete; -1 when entryOf finds no match.
	 */
	int phonebookPosition = 0;
	Common common;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.phonebook);

		// A long-press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());

		et = (EditText) findViewById(R.id.phonebook_search_et);
		bt = (Button) findViewById(R.id.phonebook_add_btn);
		head = (TextView) findViewById(R.id.phonebook_headline_tv);

		et.setOnEditorActionListener(this);
		et.addTextChangedListener(textWatcherInput);

		bt.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		et = (EditText) findViewById(R.id.phonebook_search_et);
		// Resets the search and reloads from the table, so entries added, edited or deleted on
		// other screens appear on return.
		et.setText("");
		viewContactList();
	}

	//OnItemClick....
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		common = new Common();

		// Positions refer to the list being shown: the search results when a search has matches,
		// otherwise the full list (p_orders is null before any search and empty after the search
		// is cleared). Example: a search shows two matches, so tapping row 1 takes
		// p_orders.get(1).
		if (p_orders == null) {
			p_orders = pOrders;
		} else if (p_orders.size() == 0){
			p_orders = pOrders;
		}

		Intent i = new Intent(this, PhoneBookDetail.class);
		// "pos" is the row's place in the shown list, which can differ from database order, so the
		// name is passed too.
		i.putExtra("pos", position);
		i.putExtra("name", p_orders.get(position).getTextName());

		startActivity(i);
	}

	public void viewContactList() {
		common = new Common();

		FavoriteDB fDB = new FavoriteDB();
		DBHelper dbH = new DBHelper(this);
		SQLiteDatabase db = dbH.getReadableDatabase();

		// This local list shadows the field p_orders; it is stored in pOrders, and the search
		// results are left untouched.
		ArrayList<Phone> p_orders = new ArrayList<Phone>();
		ArrayList<PersonInfo> p_info = new ArrayList<PersonInfo>();
		
		// If readDB throws, p_info stays an empty list and the screen shows no rows instead of
		// failing.
		try {
			p_info = fDB.readDB(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < p_info.size(); i++) {
			// Each row shows only the name and the first phone number.
			Phone p = new Phone(p_info.get(i).getName(), p_info.get(i).getPhone1(), R.drawable.action_call_selector);
			p_orders.add(p);
		}

		this.pOrders = p_orders;

		PhoneBookAdapter p_adapter = new PhoneBookAdapter(PhoneBook.this, R.layout.phonebook_rows, p_orders);
		setListAdapter(p_adapter);
		// The rows have already been copied into Phone objects, so the helper and database can be
		// closed once the adapter is set.
		dbH.close();
		db.close();
	}

	@Override
	public void onClick(View v) {
		et = (EditText) findViewById(R.id.phonebook_search_et);
		int id = v.getId();
		
		if (id == R.id.phonebook_add_btn) {
			// Non-empty search text goes along as "phonebook2add", which PhoneBookAdd puts into
			// the name field.
			if (!et.getText().toString().equals("")) {
				Intent addIntent = new Intent(this, PhoneBookAdd.class);
				addIntent.putExtra("phonebook2add", et.getText().toString());
				startActivity(addIntent);
			} else {
				Intent addIntent = new Intent(this, PhoneBookAdd.class);
				startActivity(addIntent);
			}
		}
	}

	// 이름(테이블의 키)으로 찾은 항목의 DB 순서 위치
	int entryOf(String name) {
		// Linear scan in which the first equal name wins, e.g. names [Kim, Lee] and "Lee" give 1.
		for (int i = 0; i < pOrders.size(); i++) {
			if (pOrders.get(i).getTextName().equals(name)) return i;
		}
		return -1;
	}

	public void phoneBookCall(int pos) {
		Toast.makeText(this, "콜링 무료통화로 연결중입니다.", Toast.LENGTH_LONG).show();
		// The lookup and the call run off the UI thread; pos is a database-order index.
		ThreadCall tc = new ThreadCall(pos);
		tc.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item1 = menu.add(0, MENU_ITEM1, 0, "추가");
		MenuItem item2 = menu.add(0, MENU_ITEM2, 0, "삭제");
		item1.setIcon(android.R.drawable.ic_menu_add);
		item2.setIcon(android.R.drawable.ic_menu_delete);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		FavoriteDB fDB = new FavoriteDB();
		DBHelper dHelper = new DBHelper(this);
		SQLiteDatabase db = dHelper.getReadableDatabase();
		
		switch (item.getItemId()) {
		case MENU_ITEM1:
			Intent addIntent = new Intent(this, PhoneBookAdd.class);
			startActivity(addIntent);
			break;
		case MENU_ITEM2:
			// Removes every row, then rebuilds the list so the screen shows it empty.
			fDB.deleteAll(db);
			viewContactList();			
			break;
		}
		dHelper.close();
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		FavoriteDB fDB = new FavoriteDB();
		DBHelper dbH = new DBHelper(this);
		SQLiteDatabase db = dbH.getReadableDatabase();
		ArrayList<PersonInfo> p_info = new ArrayList<PersonInfo>();
		try {
			// Reads the table again so the header names the entry now at phonebookPosition.
			p_info = fDB.readDB(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		// phonebookPosition comes from the long-click listener, which runs before the menu is
		// built; it is the long-pressed row's entry in database order, found by name.
		menu.setHeaderTitle(p_info.get(phonebookPosition).getName());
		menu.add(0, MENU_CONTEXT_MODIFICATION, 0, "즐겨찾기 수정");
		menu.add(0, MENU_CONTEXT_DELETE, 1, "즐겨찾기 삭제");
		menu.add(0, MENU_CONTEXT_ADD, 2, "즐겨찾기 추가");
		
		db.close();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		common = new Common();

		switch(item.getItemId()) {
		case MENU_CONTEXT_MODIFICATION:
			Intent modIntent = new Intent(this, PhoneBookMod.class);
			// The index is sent as a string, not an int.
			modIntent.putExtra("pos", Integer.toString(phonebookPosition));
			startActivity(modIntent);
			break;

		case MENU_CONTEXT_DELETE:
			// After the row is removed this screen closes and starts again, so the list is rebuilt
			// from the table.
			Intent reIntent = new Intent(this, PhoneBook.class);
			deleteDB();
			finish();
			startActivity(reIntent);
			break;
		case MENU_CONTEXT_ADD:
			Intent addIntent = new Intent(this, PhoneBookAdd.class);
			startActivity(addIntent);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	public void deleteDB() {
		FavoriteDB fDB = new FavoriteDB();
		DBHelper dbH = new DBHelper(this);
		SQLiteDatabase db = dbH.getReadableDatabase();
		ArrayList<PersonInfo> pInfo = new ArrayList<PersonInfo>();
		try {
			pInfo = fDB.readDB(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Removal is requested by name, the entry's key, after looking it up by its database-order
		// index.
		fDB.deleteDB(db, pInfo.get(phonebookPosition).getName());

		dbH.close();
		db.close();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {		
		// Returning false lets the editor's default action run.
		return false;
	}

	TextWatcher textWatcherInput = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every edit, including clearing the box, filters the list again.
			searchNreview(s.toString());
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};


	public void searchNreview(String search) {
		p_orders = new ArrayList<Phone>();
		// Empty text restores the full list through viewContactList and skips filtering.
		if (!search.equals("")) {
			for (int i = 0; i < pOrders.size(); i++) {
				// SoundSearcher.matchString decides each match; the results keep the order of
				// pOrders.
				if (SoundSearcher.matchString(pOrders.get(i).getTextName(), search)) {
					// Search results use the platform call icon rather than the selector used in
					// the full list.
					Phone c = new Phone(pOrders.get(i).getTextName(), pOrders.get(i).getTextPhone(), android.R.drawable.sym_action_call);
					this.p_orders.add(c);
				}
			}

			PhoneBookAdapter p_adapter = new PhoneBookAdapter(PhoneBook.this, R.layout.phonebook_rows, p_orders);
			setListAdapter(p_adapter);
		} else {
			viewContactList();
		}
	}

	/**
	 * Orders by name through String.compareTo, which compares character codes.
	 */
	public class Phone implements Comparable<Phone>{
		private String textName;
		private String textPhone;
		private int iconId;

		public Phone(String textName, String textPhone, int iconId) {
			this.iconId = iconId;
			this.textName = textName;
			this.textPhone = textPhone;
		}

		public String getTextName() {
			return this.textName;
		}

		public String getTextPhone() {
			return this.textPhone;
		}

		public int getIconId() {
			return this.iconId;
		}
		
		@Override
		public int compareTo(Phone o) {
			return this.textName.compareTo(o.textName);
		}
	}

	private class PhoneBookAdapter extends ArrayAdapter<Phone> {
		private ArrayList<Phone> items;

		public PhoneBookAdapter(Context context, int textViewResourceId, ArrayList<Phone> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The listener is set again on each getView; it takes the item from the adapter the
			// list is showing, so a long-press maps correctly to database order in search results
			// too.
			getListView().setOnItemLongClickListener(new OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos, long id) {
					phonebookPosition = entryOf(((Phone) arg0.getItemAtPosition(pos)).getTextName());
					// Returning false leaves the press unconsumed, so the list goes on to open the
					// context menu.
					return false;
				}			
			});
			
			View v = convertView;
			// Only newly inflated rows get a call listener; recycled rows keep theirs and have
			// their tag updated below.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.phonebook_rows, null);

				callBtn = (ImageButton) v.findViewById(R.id.prow_call_ib);
				// Keeping the button non-focusable lets the row itself still receive taps and
				// long-presses.
				callBtn.setFocusable(false);			
				callBtn.setTag(position);

				callBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("PhoneBook.java:getView()", "::: callBtn.pos="+v.getTag().toString());
						// The tag holds the row position, so one listener can serve whichever
						// entry the recycled row shows; the row is resolved to its entry by name.
						int pos = Integer.parseInt(v.getTag().toString());
						phoneBookCall(entryOf(items.get(pos).getTextName()));
					}
				});
			}
			Phone p = items.get(position);
			if (p != null) {
				TextView tv1 = (TextView) v.findViewById(R.id.prow_name_tv);
				TextView tv2 = (TextView) v.findViewById(R.id.prow_phone_tv);
				ImageButton iv = (ImageButton) v.findViewById(R.id.prow_call_ib);
				if (tv1 != null) {
					tv1.setText(p.getTextName());
				}

				if (tv2 != null) {
					tv2.setText(p.getTextPhone());
				}

				if (iv != null) {
					iv.setBackgroundResource(p.getIconId());
					// recycled rows must call the entry they now show
					iv.setTag(position);
				}
			}
			return v;
		}

	}

	private class ThreadCall extends Thread {
		int position;

		public ThreadCall(int position) {
			this.position = position;
		}

		public void run() {
			// Runs on the worker thread with its own helper and database handle.
			DBHelper dHelper = new DBHelper(PhoneBook.this);
			SQLiteDatabase db = dHelper.getReadableDatabase();
			Common common = new Common();
			ArrayList<Phone> pp = new ArrayList<Phone>();
			String accessNo;
			String access;

			// Fetches the device's own number if it isn't known yet.
			if (LogoDisplay.myNumber == null || LogoDisplay.myNumber.equals("")) {
				LogoDisplay.myNumber = LogoDisplay.getMyNumber(PhoneBook.this);
			}

			Cursor c = db.query("person", new String[]{"name", "phone1k", "phone1", "phone2k", "phone2", "phone3k", "phone3", "phone4k", "phone4", "mail", "memo"}, null, null, null, null, null);

			// An empty table only prints a stack trace, and execution continues.
			if (c.getCount() == 0) {
				try {
					throw new Exception();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			c.moveToFirst();
			// Builds name and first-phone pairs (column 2) in cursor order, so position must be an
			// index in that order.
			for (int i = 0; i < c.getCount(); i++) {
				Phone p = new Phone(c.getString(0), c.getString(2), android.R.drawable.sym_action_call);
				pp.add(p);
				c.moveToNext();
			}
			
			// Common gets the caller's number and the target number; its result is compared with
			// "ERROR" before dialing.
			accessNo = common.callButtonPressed(PhoneBook.this, LogoDisplay.myNumber, pp.get(position).getTextPhone());
			access = common.accessNoDivider(accessNo, 1);
			if (!accessNo.equals("ERROR")) {
				// ACTION_CALL dials directly and needs the CALL_PHONE permission.
				Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+access));
				startActivity(callI);
			}
			c.close();
			dHelper.close();
			db.close();
			// This screen closes whether or not a call was placed.
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and returns to TabClass; CLEAR_TOP removes any activities above
		// it in the task.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, TabClass.class);
			finish();
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

		return super.onKeyDown(keyCode, event);
	}
}
