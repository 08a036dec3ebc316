/*
 * Shows the phone's contacts in a searchable list and, when a row is tapped, places a call to a
 * dial string obtained through Common for the chosen contact. getContactList fills conOrders from
 * the contacts provider and shows it. Each text change runs searchNreview, which fills c_orders
 * with the matches and shows those instead, or reloads the full list when the text is empty. A tap
 * starts ThreadCall with the row position, which reads the contact from c_orders, or from
 * conOrders when c_orders is null or empty, so the position must index whichever list is on
 * screen.
 */
package smart.duple;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

/***
 *  연락처 가져오는 클래스
 *
 */
public class GetContact extends ListActivity implements TextView.OnEditorActionListener {
	ImageButton callBtn;
	Common common;
	
	/**
	 * Full contact list, replaced by every getContactList call, and the list ThreadCall falls back
	 * to.
	 */
	ArrayList<Contact> conOrders;
	/**
	 * Matches for the current search text; null until the first text change and replaced by a new
	 * list on every change, so an empty list means the full list is on screen.
	 */
	ArrayList<Contact> c_orders;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		registerForContextMenu(getListView());
		setContentView(R.layout.phonebook_in_phone);
		
		// 전화번호부 리스트 불러오기
		getContactList();
		
		EditText searchET = (EditText)findViewById(R.id.pip_search_et);
		searchET.setOnEditorActionListener(GetContact.this);
		
		searchET.addTextChangedListener(textWatcherInput);		
	}
	
	/**
	 * The phone-number table yields one row per number, so a contact with two numbers appears
	 * twice under the same name.
	 */
	public void getContactList() {
		// 지정된 필드를 모두 읽어들인다.
		conOrders = new ArrayList<Contact>();
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = {
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER
		};
				
		String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		Cursor c = managedQuery(uri, projection, null, null, sortOrder);
		// moveToFirst returns false on an empty result, which leaves conOrders empty instead of
		// reading a missing row.
		if(c.moveToFirst()){
		 do{
			 Contact contact = new Contact(c.getString(0), c.getString(1), android.R.drawable.sym_action_call);
			 conOrders.add(contact);
		 } while(c.moveToNext());
		}

		// Re-sorts with Contact.compareTo, so the shown order is plain String order of names, not
		// the localized order requested from the query.
		Collections.sort(conOrders);
		ContactAdapter c_adapter = new ContactAdapter(GetContact.this, R.layout.phonebook_inphone_row, conOrders);
		setListAdapter(c_adapter);
		// Released from activity management before closing, so the activity does not later try to
		// requery or close the already closed cursor.
		stopManagingCursor(c);
		c.close();
	}
	
	// 클릭 시에 listActivity 이용
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		callBtn(position);
	}

	/*****************************
	 * @method callBtn()
	 * @param pos 
	 * @desc 전체 목록에서 콜버튼을 클릭 시에 연결 창 toastMsg 출력 후,
	 * 			프로세스 시작 
	 */
	public void callBtn(int pos) {
		// The toast is shown here on the UI thread; the lookup and dialing then run on a
		// background thread.
		Toast.makeText(this, "콜링 무료통화로 연결중입니다.", Toast.LENGTH_LONG).show();
		ThreadCall tc = new ThreadCall(pos);
		tc.start();
	}
	
	/************************
	 * @class ThreadCall
	 * @desc callBtn 클릭 시,
	 * 		접속번호를 받아 전화를 거는 스레드 
	 */
	private class ThreadCall extends Thread {
		int pos;
		
		public ThreadCall(int position) {
			pos = position;
		}
		
		@Override
		public void run() {
			String callNumber = "";
			String callName = "";
			String accessNo = "";
			String access = "";
			
			// 내 번호가 없으면 다시 가져오기
			if (LogoDisplay.myNumber == null || LogoDisplay.myNumber.equals("")) {
				// getMyNumber also stores its result in the static field; it yields an empty
				// string when the device reports no line number and turns a leading "+82" into
				// "0".
				LogoDisplay.myNumber = LogoDisplay.getMyNumber(GetContact.this);
			}
			
			// 초성검색 결과가 없으면 전체 목록 사용
			if (c_orders == null || c_orders.isEmpty()) {
				// Covers both the state before any search and the state after the search text is
				// cleared, when searchNreview leaves c_orders empty.
				c_orders = conOrders;
			}
			
			// 초성 검색 배열 데이터 포지션으로 클릭 이벤트 번호와 이름 가져오기
			callNumber = c_orders.get(pos).getPhone();
			callName = c_orders.get(pos).getName();
			// Hyphens are removed before the number is passed on, for example "02-123-4567"
			// becomes "021234567".
			callNumber = callNumber.replaceAll("-", "");
			
			Common common = new Common();
			// history.db 저장과동시에 접속번호 저장.
			accessNo = common.callBtnForHistory(GetContact.this, LogoDisplay.myNumber, callName, callNumber);
			access = common.accessNoDivider(accessNo, 1);
			
			// On "ERROR" nothing is dialed and the screen stays open; otherwise the ACTION_CALL
			// intent is started with the dial string and this activity finishes.
			if (!accessNo.equals("ERROR")) {
				// 전화걸기
				Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+access));
				startActivity(callI);
				GetContact.this.finish();
			}
		}
	}

	
	
	/***********
	 * @class Contact
	 * @desc 연락처 정보 클래스
	 */
	private class Contact implements Comparable<Contact> {
		private String name;
		private String phone;
		private int iconId;
		
		public Contact(String name, String phone, int iconId) {
			this.name = name;
			this.phone = phone;
			this.iconId = iconId;
		}
		
		public int getIconId() {
			return iconId;
		}
		
		public String getName() {
			return name;
		}
		
		public String getPhone() {
			return phone;
		}

		@Override
		public int compareTo(Contact c) {
			// String.compareTo compares UTF-16 code units and is case-sensitive, so for example
			// "Zoe" sorts before "adam".
			return this.name.compareTo(c.name);
		}
	}
	
	
	
	
	/***********
	 * @class ContactAdapter
	 * @desc 연락처 정보 리스트 어댑터 클래스
	 */
	private class ContactAdapter extends ArrayAdapter<Contact> {
		private ArrayList<Contact> items;
		
		public ContactAdapter(Context context, int textViewResourceId, ArrayList<Contact> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ImageButton ib;
			// A recycled row view is reused and only its texts and icon are reset below.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.phonebook_inphone_row, null);
			}
			
			Contact c = items.get(position);
			
			if (c != null) {
				TextView tv1 = (TextView)v.findViewById(R.id.pipr_name_tv);
				TextView tv2 = (TextView)v.findViewById(R.id.pipr_phone_tv);
				ib = (ImageButton)v.findViewById(R.id.pipr_call_ib);
				
				if(tv1 != null) {
					tv1.setText(c.getName());
				}
				
				if(tv2 != null) {
					tv2.setText(c.getPhone());
				}
				
				if(ib != null) {
					// The call icon is neither clickable nor focusable so a tap on the row reaches
					// onListItemClick instead of being taken by the button.
					ib.setClickable(false);
					ib.setFocusable(false);
					ib.setBackgroundResource(c.getIconId());
				}
			}
			return v;
		}
	}
	
	
	
	
	// 서치뷰 워쳐 (만약 입력된 값이 없다면 원래의 리스트를 보여준다.)
	TextWatcher textWatcherInput = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every keystroke rebuilds and redisplays the list from the full text typed so far.
			searchNreview(s.toString());
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
		}
	};
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the editor action to the default handling.
		return false;
	}
	
	// 서치뷰에 데이터를 리뷰해주는 메소드
	public void searchNreview(String search) {
		// A fresh list on each call, so no results carry over from the previous text.
		c_orders = new ArrayList<Contact>();

		// 검색한 값이 무언가 있을 때만 해당 로직 수행
		if (!search.equals("")) {
			for (int i=0; i < conOrders.size(); i++) {
				// 초성 검색을 포함한 이름 매칭
				if (SoundSearcher.matchString(conOrders.get(i).getName(), search)) {
					// Each match is a new Contact with the same name and number, so c_orders
					// shares no objects with conOrders.
					Contact c = new Contact(conOrders.get(i).getName(),conOrders.get(i).getPhone(), android.R.drawable.sym_action_call);
					c_orders.add(c);
				}
			}

			Collections.sort(c_orders);
			
			// 서칭 데이터 노출다시 시키는 부분
			ContactAdapter c_adapter = new ContactAdapter(this, R.layout.phonebook_inphone_row, c_orders);
			setListAdapter(c_adapter);
			  
		// 검색한 값이 없을 경우
		} else {
			// 원래의 값을 새롭게 조회하여 리스트에 다시 노출
			getContactList();
		}
	}
}
