/*
 * Lists the stored call history, redials an entry through Common, and lets the user delete one
 * entry, delete all entries, or pass an entry's number to PhoneBookAdd. viewHistory reads
 * history.db through HistoryDB on every onResume and after each delete. A long press stores the
 * row position in historyPosition through a listener set in HistoryAdapter.getView, and the
 * context menu then acts on that position. A row maps to its database seq as the last seq minus
 * its position, which holds while seqs run 1..n in stored order, as HistoryDB.rewriteSeqWhenDelete
 * restores after each delete.
 */
package smart.duple;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/***
 * 히스토리 클래스
 *
 */
public class History extends ListActivity {
	/**
	 * Menu.NONE (0) serves as group, item id and order of the single options item.
	 */
	private static final int MENU_ITEM = Menu.NONE;
	ImageButton callBtn;
	ProgressDialog pd;
	Common common;
	ThreadCall td;
	/**
	 * Position of the last long-pressed row; 0 before any long press.
	 */
	int historyPosition = 0;
	
	private static final int MENU_CONTEXT_DELETE = 0;
	private static final int MENU_CONTEXT_ADD = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.history);
		registerForContextMenu(getListView());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list whenever the screen comes back, for example after a
		// call or after PhoneBookAdd.
		viewHistory();
	}
	
	/*********************
	 * @method viewHistory
	 * @desc call history 보여주기
	 */
	public void viewHistory() {
		HistoryDB hDB = new HistoryDB();
		HistoryDB.DBHelper dHelper = new HistoryDB.DBHelper(this);	
		SQLiteDatabase db = dHelper.getReadableDatabase();
		
		ArrayList<Call> h_orders = new ArrayList<Call>();
		// readDB walks the cursor from last to first, so index 0 is the last stored row and
		// appears at the top.
		ArrayList<HistoryLog> hLog = hDB.readDB(db);
		
		for (int i = 0; i < hLog.size(); i++) {
			Call c = new Call(hLog.get(i).getName(), hLog.get(i).getPhone(), hLog.get(i).getDate(),R.drawable.action_call_selector);
			h_orders.add(c);
		}
		
		HistoryAdapter hAdapter = new HistoryAdapter(this, R.layout.history_rows, h_orders);
		setListAdapter(hAdapter);
		dHelper.close();
		db.close();
	}

	// 클릭 시에 listActivity 이용
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The indeterminate dialog stays up until ThreadCall dismisses it.
		pd = ProgressDialog.show(this, "", "콜링 무료통화로 연결중입니다.", true);

		td = new ThreadCall(position);
		td.start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(MENU_ITEM, MENU_ITEM, MENU_ITEM, "전체 삭제").setIcon(android.R.drawable.ic_menu_delete);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		common = new Common();
		// Declaration of History DB
		HistoryDB hDB = new HistoryDB();
		HistoryDB.DBHelper dHelper = new HistoryDB.DBHelper(this);	
		// getReadableDatabase returns a writable database unless it can only be opened read-only,
		// so the delete below goes through this handle.
		SQLiteDatabase db = dHelper.getReadableDatabase();

		switch (item.getItemId()) {
		case MENU_ITEM:
			hDB.deleteAll(db);
			viewHistory();
			dHelper.close();
			db.close();
			break;
		}
		return true;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Declaration of History DB
		HistoryDB hDB = new HistoryDB();
		HistoryDB.DBHelper dHelper = new HistoryDB.DBHelper(this);	
		SQLiteDatabase db = dHelper.getReadableDatabase();

		switch (item.getItemId()) {
		case MENU_CONTEXT_DELETE:
			// Example: with seqs 1..5 and a long press on position 1, delSeq is 5 - 1 = 4, the
			// second row from the top.
			int delSeq = hDB.getLastSeq(db) - historyPosition;
			// deleteDB removes the row and renumbers the rest through rewriteSeqWhenDelete; the
			// list is reloaded on both outcomes.
			if (hDB.deleteDB(db, Integer.toString(delSeq))) {
				viewHistory();
			} else {
				Log.d("History.java : in onContextItemSelected()", "::: delete failed!");
				Toast.makeText(this, "삭제 실패 (ErrCode='deleteDB Fail')", Toast.LENGTH_SHORT).show();
				viewHistory();
			}
			dHelper.close();
			db.close();
			break;
			
		case MENU_CONTEXT_ADD:
			// readDB returns rows in the same order as the list, so the position indexes it
			// directly without seq arithmetic.
			int addSeq = historyPosition;
			ArrayList<HistoryLog> hLog = hDB.readDB(db);
			String addPhoneNo = hLog.get(addSeq).getPhone();
			
			Intent i = new Intent(this, PhoneBookAdd.class);
			// The number reaches PhoneBookAdd under the extra key "history2add".
			i.putExtra("history2add", addPhoneNo);
			startActivity(i);
			dHelper.close();
			db.close();
						
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { 
		super.onCreateContextMenu (menu, v, menuInfo);
		// The item ids, not the insertion order, decide the action, so "add" is listed first
		// though its id is 1.
		menu.add(0, MENU_CONTEXT_ADD, 0, "즐겨찾기 추가");
		menu.add(0, MENU_CONTEXT_DELETE, 0, "통화기록 삭제");
	} 
	
	
	
	
	/**********
	 * @class ThreadCall 
	 * @desc 목록 클릭 시, 
	 * 		접속번호를 받아 전화를 거는 스레드 
	 */
	private class ThreadCall extends Thread {
		int position;
		
		public ThreadCall(int position) {
			this.position = position;
		}
		
		@Override
		public void run() {
			Common common = new Common();
			HistoryDB hDB = new HistoryDB();
			HistoryDB.DBHelper dHelper = new HistoryDB.DBHelper(History.this);	
			SQLiteDatabase db = dHelper.getReadableDatabase();
			ArrayList<HistoryLog> hLog = hDB.readDB(db);

			String destNum = "";
			String destName = "";
			String accessNo = "";
			String access = "";
			
			if (LogoDisplay.myNumber == null || LogoDisplay.myNumber.equals("")) {
				LogoDisplay.myNumber = LogoDisplay.getMyNumber(History.this);
			}
			
			// Same mapping as the context delete; if no row has a matching seq, destName and
			// destNum stay empty and are passed on as such.
			int callSeq = hDB.getLastSeq(db) - position;
			for (int i = 0; i < hLog.size(); i++) {
				if (hLog.get(i).getSeq().equals(Integer.toString(callSeq))) {
					destName = hLog.get(i).getName();
					destNum = hLog.get(i).getPhone();
				}
			}

			accessNo = common.callBtnForHistory(History.this, LogoDisplay.myNumber, destName, destNum);
			access = common.accessNoDivider(accessNo, 1);

			// The database is closed and the progress dialog dismissed on both branches; on
			// "ERROR" no call is placed.
			if (!accessNo.equals("ERROR")) {
				// 전화걸기
				Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+access));
				History.this.startActivity(callI);
				
				dHelper.close();
				db.close();
				if (pd != null) {
					pd.dismiss();
				}
				
			} else {
				dHelper.close();
				db.close();
				if (pd != null) {
					pd.dismiss();
				}
				return;
			}
		}
	}
	
	
	
	
	/************
	 * @class Call 
	 * @desc 콜 정보 클래스 
	 */
	public class Call {
		
		private String name;
		private String phone;
		private String date;
		/**
		 * Drawable resource id used as the background of the row's call icon.
		 */
		private int callBtn;
		
		public Call(String name, String phone, String date, int callBtn) {
			this.name = name;
			this.phone = phone;
			this.date = date;
			this.callBtn = callBtn;
		}
		
		public String getName() {
			return name;
		}
		
		public String getPhone() {
			return phone;
		}
		
		public String getDate() {
			return date;
		}
		
		public int getCallBtn() {
			return callBtn;
		}
	}
	
	
	
	
	/************
	 * @class HistoryAdapter
	 * @desc 콜 정보 보여주기 어댑터
	 */
	private class HistoryAdapter extends ArrayAdapter<Call> {
		private ArrayList<Call> items;
		
		public HistoryAdapter(Context context, int textViewResourceId, ArrayList<Call> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each getView call installs a new long-click listener on the list, replacing the
			// previous one; returning false lets the long press go on to open the context menu
			// registered in onCreate.
			getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View v,	int pos, long id) {
					historyPosition = pos;
					return false;
				}
			});	
			
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.history_rows, null);
			}
			Call c = items.get(position);
			
			if (c != null) {
				TextView name = (TextView)v.findViewById(R.id.hrow_name_tv);
				TextView phone = (TextView)v.findViewById(R.id.hrow_phone_tv);
				TextView date = (TextView)v.findViewById(R.id.hrow_date_tv);
				ImageButton callBtn = (ImageButton)v.findViewById(R.id.hrow_callbtn_ib);
				
				if (name != null) {
					name.setText(c.getName());
				}
				
				if (phone != null) {
					phone.setText(c.getPhone());
				}
				
				if (date != null) {
					date.setText(c.getDate());
				}
				
				if (callBtn != null) {
					// The call icon does not take focus or clicks, so a tap on the row reaches
					// onListItemClick.
					callBtn.setFocusable(false);
					callBtn.setClickable(false);
					callBtn.setBackgroundResource(c.getCallBtn());
				}
			}
			return v;
		}
	}
}
