/*
 * A dial-pad screen: key presses build a number in phoneNum, and once four or more characters
 * starting with 0 are typed, the first device contact whose number begins with them is shown below
 * and can be tapped to fill in the full number. The contact list is loaded once in onCreate into
 * pic, with dashes removed. Pressing call hands the number to a worker thread that asks Common for
 * an access number, dials it through the system ACTION_CALL intent and ends the activity. The
 * dialed number and shown contact are kept in static fields so that pressing call on an empty
 * entry restores them. Each click handled by onClick also plays a sound.
 */
package smart.duple;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Dialer extends Activity implements OnClickListener, OnLongClickListener {
	Common common;
	Sound s;
	/**
	 * Device contacts in display-name order, one entry per phone row; filled by getContactArray
	 * and searched by findName_N_Phone and findName.
	 */
	ArrayList<PeopleInContact> pic;
	LinearLayout nationLayout;
	TextView selectedNationsName, selectedNationsTime;
	/**
	 * Result of the Common call made in ThreadCall; written from that worker thread and compared
	 * with "ERROR" there.
	 */
	String accessNo = "";
	String countryPos = "";
	TextView phoneNum, nationCodes;
	TextView event1;
	ImageButton pad01, pad02, pad03, pad04, pad05, pad06, pad07, pad08,
			pad09, pad0, padStar, padSharp;
	ImageButton padCall, padAdd, padBack, padAddFavorite;
	private Object nationCode;
	static int RESULT_CODE = 0;
	/**
	 * Redial state is static, so it outlives this activity instance; it is set only by adjPhoneNum
	 * and read only by callBtn.
	 */
	static String redialPhoneNumber = "";
	static String redialNationName = "";
	static String redialNationTime = "";
	/**
	 * Number dialed instead when the Common call returns "ERROR".
	 */
	private static final String MY_DN_NUMBER = "0800000000";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.dialer);

		nationLayout = (LinearLayout) findViewById(R.id.dialer_nation_lo);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		event1 = (TextView) findViewById(R.id.event_btn1);
		pad01 = (ImageButton) findViewById(R.id.pad1);
		pad02 = (ImageButton) findViewById(R.id.pad2);
		pad03 = (ImageButton) findViewById(R.id.pad3);
		pad04 = (ImageButton) findViewById(R.id.pad4);
		pad05 = (ImageButton) findViewById(R.id.pad5);
		pad06 = (ImageButton) findViewById(R.id.pad6);
		pad07 = (ImageButton) findViewById(R.id.pad7);
		pad08 = (ImageButton) findViewById(R.id.pad8);
		pad09 = (ImageButton) findViewById(R.id.pad9);
		padSharp = (ImageButton) findViewById(R.id.padSharp);
		pad0 = (ImageButton) findViewById(R.id.pad0);
		padStar = (ImageButton) findViewById(R.id.padStar);
		padCall = (ImageButton) findViewById(R.id.padCall);
		padAdd = (ImageButton) findViewById(R.id.padadd);
		padBack = (ImageButton) findViewById(R.id.padback);
		padAddFavorite = (ImageButton) findViewById(R.id.padaddfavorite);

		event1.setOnClickListener(this);
		pad01.setOnClickListener(this);
		pad02.setOnClickListener(this);
		pad03.setOnClickListener(this);
		pad04.setOnClickListener(this);
		pad05.setOnClickListener(this);
		pad06.setOnClickListener(this);
		pad07.setOnClickListener(this);
		pad08.setOnClickListener(this);
		pad09.setOnClickListener(this);
		padSharp.setOnClickListener(this);
		pad0.setOnClickListener(this);
		padStar.setOnClickListener(this);
		padCall.setOnClickListener(this);
		padAdd.setOnClickListener(this);
		padBack.setOnClickListener(this);
		padAddFavorite.setOnClickListener(this);
		padBack.setOnLongClickListener(this);
		nationLayout.setOnClickListener(this);
		// Stays unclickable until findName_N_Phone finds a matching contact.
		nationLayout.setClickable(false);

		// 연락처주소록 어레이 가져오기
		getContactArray();
	}

	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {

		// common is created here, before callBtn runs, because the ThreadCall started from callBtn
		// uses this instance.
		common = new Common();
		s = new Sound();
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		selectedNationsName = (TextView) findViewById(R.id.selected_nations_name);
		selectedNationsTime = (TextView) findViewById(R.id.selected_nations_time);
		String tmp = phoneNum.getText().toString();
		switch (v.getId()) {
		case R.id.padback:
			backBtn();
			break;
		case R.id.event_btn1:
			startActivity(new Intent(this, Event1.class));
			break;
		case R.id.dialer_nation_lo:
			// Copies the shown contact's full number into the entry field, e.g. typed "0101"
			// becomes "01012345678"; the lookup after the switch then matches that number again.
			if (selectedNationsTime.getText().toString().startsWith("0"))
				phoneNum.setText(selectedNationsTime.getText().toString());
			break;
		case R.id.pad1:
			tmp = tmp + "1";
			phoneNum.setText(tmp);
			break;
		case R.id.pad2:
			tmp = tmp + "2";
			phoneNum.setText(tmp);
			break;
		case R.id.pad3:
			tmp = tmp + "3";
			phoneNum.setText(tmp);
			break;
		case R.id.pad4:
			tmp = tmp + "4";
			phoneNum.setText(tmp);
			break;
		case R.id.pad5:
			tmp = tmp + "5";
			phoneNum.setText(tmp);
			break;
		case R.id.pad6:
			tmp = tmp + "6";
			phoneNum.setText(tmp);
			break;
		case R.id.pad7:
			tmp = tmp + "7";
			phoneNum.setText(tmp);
			break;
		case R.id.pad8:
			tmp = tmp + "8";
			phoneNum.setText(tmp);
			break;
		case R.id.pad9:
			tmp = tmp + "9";
			phoneNum.setText(tmp);
			break;
		case R.id.padStar:
			tmp = tmp + "*";
			phoneNum.setText(tmp);
			break;
		case R.id.pad0:
			tmp = tmp + "0";
			phoneNum.setText(tmp);
			break;
		case R.id.padSharp:
			tmp = tmp + "#";
			phoneNum.setText(tmp);
			break;
		case R.id.padadd:
			Intent goPhoneBook = new Intent(Dialer.this, PhoneBook.class);
			startActivity(goPhoneBook);
			break;
		case R.id.padCall:
			callBtn();
			break;
		case R.id.padaddfavorite:
			// An empty entry only shows a toast; otherwise the quick-add screen receives the typed
			// number under the "dialer2add" extra.
			if (phoneNum.getText().toString().equals("")) {
				Toast.makeText(Dialer.this, "전화번호를 입력해주세요.",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent fastAddIntent = new Intent(Dialer.this,
						PhoneBookAdd.class);
				fastAddIntent.putExtra("dialer2add", phoneNum.getText()
						.toString());
				startActivity(fastAddIntent);
			}
			break;
		default:
			break;
		}
		// Runs with the number as it now stands, so the match follows the typed text.
		findName_N_Phone(phoneNum.getText().toString());
		// The sound plays after every case, including call and the ones that open another screen.
		s.play(this);
	}

	/**
	 * Long-pressing back clears the number and the shown contact at once; returning true consumes
	 * the long press, so the click handler does not also delete a single character.
	 */
	@Override
	public boolean onLongClick(View v) {
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		selectedNationsName = (TextView) findViewById(R.id.selected_nations_name);
		selectedNationsTime = (TextView) findViewById(R.id.selected_nations_time);

		switch (v.getId()) {
		case R.id.padback:
			phoneNum.setText("");
			selectedNationsName.setText("");
			selectedNationsTime.setText("");
			break;
		}
		return true;
	}

	// 입력된 번호로 시작하는 첫 연락처를 표시
	public void findName_N_Phone(String Num) {
		// Fewer than four characters clears the match. Four or more starting with 0 clears it,
		// then shows the first contact in name order whose dash-free number starts with Num. Any
		// other input leaves the shown fields as they were, e.g. "0101" can show a contact stored
		// as "01012345678", while "1234" changes nothing.
		nationLayout = (LinearLayout) findViewById(R.id.dialer_nation_lo);
		TextView selName = (TextView) findViewById(R.id.selected_nations_name);
		TextView selPhone = (TextView) findViewById(R.id.selected_nations_time);
		if (Num.length() < 4) {
			selName.setText("");
			selPhone.setText("");
		} else if (Num.startsWith("0")) {
			selName.setText("");
			selPhone.setText("");

			for (int i = 0; i < pic.size(); i++) {
				if (pic.get(i).getPhone().startsWith(Num)) {
					selName.setText(pic.get(i).getName());
					selPhone.setText(pic.get(i).getPhone());
					nationLayout.setClickable(true);
					break;
				}
			}

		}
	}

	/**
	 * Saves what is on screen as redial state, then clears the screen. Only non-empty values
	 * overwrite, so a call with no matched contact keeps the earlier contact name and number
	 * beside the new redial number.
	 */
	public void adjPhoneNum() {
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		selectedNationsName = (TextView) findViewById(R.id.selected_nations_name);
		selectedNationsTime = (TextView) findViewById(R.id.selected_nations_time);
		if (!phoneNum.getText().toString().equals(""))
			redialPhoneNumber = phoneNum.getText().toString();
		if (!selectedNationsName.getText().toString().equals(""))
			redialNationName = selectedNationsName.getText().toString();
		if (!selectedNationsTime.getText().toString().equals(""))
			redialNationTime = selectedNationsTime.getText().toString();
		phoneNum.setText("");
		selectedNationsName.setText("");
		selectedNationsTime.setText("");
	}

	/**
	 * An empty entry restores the redial values without dialing, so a second press places the
	 * call. One or two characters is rejected as too short. Three or more starts ThreadCall and
	 * then clears the screen through adjPhoneNum.
	 */
	public void callBtn() {
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		selectedNationsName = (TextView) findViewById(R.id.selected_nations_name);
		selectedNationsTime = (TextView) findViewById(R.id.selected_nations_time);
		if (phoneNum.getText().toString().equals("")) {
			if (!redialPhoneNumber.equals("")) {
				phoneNum.setText(redialPhoneNumber);
				selectedNationsName.setText(redialNationName);
				if (redialNationTime.equals("")) {
					selectedNationsTime.setText("");
				} else {
					selectedNationsTime.setText(redialNationTime);
				}
			} else {
				Toast.makeText(Dialer.this, "전화번호를 입력해 주세요.", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (phoneNum.getText().toString().length() < 3) {
			Toast.makeText(Dialer.this, "번호가 너무 짧습니다.", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this, "콜링 무료통화로 연결중입니다.", Toast.LENGTH_LONG).show();
			ThreadCall tc = new ThreadCall(phoneNum.getText().toString());
			tc.start();
			adjPhoneNum();
		}

	}

	/**
	 * Removes the last character and reruns the contact lookup on the shorter number, e.g. "0212"
	 * becomes "021" and "5" becomes "".
	 */
	public void backBtn() {
		String tmp = "";
		int tmp_l = 0;
		if (!(phoneNum.getText().toString().equals(nationCode))) {
			if (!phoneNum.getText().toString().equals("")) {
				tmp = phoneNum.getText().toString();
				tmp_l = tmp.length() - 1;
			}
			// tmp_l is 0 both for an empty field and for a single character, and both end up
			// empty.
			if (tmp_l == 0) {
				phoneNum.setText("");
			} else {
				tmp = tmp.substring(0, tmp_l);
				phoneNum.setText(tmp);
			}
		}
		findName_N_Phone(phoneNum.getText().toString());
	}

	// 접속번호를 받아 전화를 건다
	private class ThreadCall extends Thread {
		/**
		 * The number is captured when call is pressed, so clearing the screen right after start
		 * does not change what is dialed.
		 */
		String destNo;

		public ThreadCall(String destNo) {
			this.destNo = destNo;
		}

		@Override
		public void run() {
			// A null or empty myNumber is read again from the phone.
			if (LogoDisplay.myNumber == null
					|| LogoDisplay.myNumber.equals("")) {
				LogoDisplay.myNumber = LogoDisplay.getMyNumber(Dialer.this);
			}
			// Numbers starting with 0 go through callBtnForHistory with the contact name from
			// findName when the contact list exists. Other numbers, or a null list, use
			// callButtonPressed.
			if (destNo.startsWith("0")) {
				if (pic == null) {
					accessNo = common.callButtonPressed(Dialer.this,
							LogoDisplay.myNumber, destNo);
				} else {
					accessNo = common.callBtnForHistory(Dialer.this,
							LogoDisplay.myNumber, findName(pic, destNo), destNo);
				}
			} else {
				accessNo = common.callButtonPressed(Dialer.this,
						LogoDisplay.myNumber, destNo);
			}
			// The value dialed is what accessNoDivider returns for accessNo and 1; when accessNo
			// is "ERROR" that value is not used and MY_DN_NUMBER is dialed instead.
			String access = common.accessNoDivider(accessNo, 1);
			if (!accessNo.equals("ERROR")) {
				Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ access));
				startActivity(callI);
			} else {
				Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ MY_DN_NUMBER));
				startActivity(callI);
			}
			// The activity ends after either dial intent has been started.
			finish();
		}
	}

	// 전화번호로 연락처 이름 찾기
	public String findName(ArrayList<PeopleInContact> pIC, String destNo) {
		// Exact match on the dash-free number, first in name order; returns "" when none matches,
		// e.g. "0101234" does not match a contact stored as "01012345678".
		String destName = "";
		for (int i = 0; i < pIC.size(); i++) {
			if (pIC.get(i).getPhone().equals(destNo)) {
				destName = pIC.get(i).getName();
				break;
			}
		}
		return destName;
	}

	public void getContactArray() {
		// Builds a fresh list on each call, replacing any earlier one.
		pic = new ArrayList<PeopleInContact>();

		// 연락처 가져오기
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		String[] projection = new String[] {

		ContactsContract.Contacts.DISPLAY_NAME,

		ContactsContract.CommonDataKinds.Phone.NUMBER };

		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";

		// managedQuery ties the cursor to the activity lifecycle, so it is let go before it is
		// closed. Contacts with no number would make replaceAll fail on null.
		Cursor c = managedQuery(uri, projection, null, null, sortOrder);
		if (c.moveToFirst()) { // Loop through every contact on device
			do {
				// Rows come from the phone table, so a contact with two numbers gives two entries.
				// Dashes are removed, so "010-1234-5678" is stored as "01012345678" and prefix
				// matching works on plain digits.
				PeopleInContact p = new PeopleInContact(c.getString(0), c
						.getString(1).replaceAll("-", ""));
				pic.add(p);
			} while (c.moveToNext());
		}
		stopManagingCursor(c);
		c.close();
		// 연락처 가져오기 끝
	}

	/**
	 * Holds the name and dash-free number of one phone row; as an inner class, each instance
	 * belongs to a Dialer.
	 */
	public class PeopleInContact {
		String name;
		String phone;

		public PeopleInContact(String name, String phone) {
			super();
			this.name = name;
			this.phone = phone;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

	}

}
