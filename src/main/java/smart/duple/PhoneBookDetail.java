/*
 * Shows one saved contact read from FavoriteDB and lets the user call one of its numbers through
 * an access number, edit the contact, or delete it. onCreate makes the four phone rows click
 * targets and takes the list position and name from the launching intent. onResume clears any row
 * highlight and calls viewDetail, which reloads all contacts and fills the screen from the entry
 * at detailPos. Tapping a row shows a progress dialog, highlights that row and starts a
 * ThreadCall, which gets the access number through Common, dials it and closes the dialog. The
 * menu passes detailPos to PhoneBookMod or deletes the contact by its displayed name.
 */
package smart.duple;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PhoneBookDetail extends Activity implements View.OnClickListener {
	Common common;
	ProgressDialog pd;
	private static final int MENU_ITEM1 = 0;
	private static final int MENU_ITEM2 = 1;

	/**
	 * Index into the list returned by FavoriteDB.readDB. It starts from the "pos" extra,
	 * viewDetail replaces it with the index of the contact whose name matches exName, and the edit
	 * menu passes it on.
	 */
	int detailPos = 0;
	int detail2Mod = 0;
	
	TextView name;
	TextView phone;
	TextView phone2;
	TextView phone3;
	TextView phone4;
	TextView mail;
	TextView memo;
	TextView mailTitle;
	TextView memoTitle;
	LinearLayout phone2Layout;
	LinearLayout phone3Layout;
	LinearLayout phone4Layout;
	LinearLayout l4;
	ImageButton iv1;
	ImageButton iv2;
	ImageButton iv3;
	ImageButton iv4;
	
	String exName = ""; // 수정된 이름을 받아놓기 위한

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.phonebook_detail);

		// 통화버튼 초기화.
		iv1 = (ImageButton)findViewById(R.id.pde_action_call_btn);
		iv1.setBackgroundResource(R.drawable.action_call_selector);
		iv2 = (ImageButton)findViewById(R.id.pde_action_call2_btn);
		iv2.setBackgroundResource(R.drawable.action_call_selector);
		iv3 = (ImageButton)findViewById(R.id.pde_action_call3_btn);
		iv3.setBackgroundResource(R.drawable.action_call_selector);
		iv4 = (ImageButton)findViewById(R.id.pde_action_call4_btn);
		iv4.setBackgroundResource(R.drawable.action_call_selector);
		
		// 레이아웃 초기화.
		LinearLayout l1 = (LinearLayout)findViewById(R.id.pde_phone1_lo);
		LinearLayout l2 = (LinearLayout)findViewById(R.id.pde_phone2_lo);
		LinearLayout l3 = (LinearLayout)findViewById(R.id.pde_phone3_lo);
		LinearLayout l4 = (LinearLayout)findViewById(R.id.pde_phone4_lo);
		
		// All four rows share this activity as their listener, including rows that viewDetail may
		// leave hidden; onClick tells them apart by view id.
		l1.setOnClickListener(this);
		l2.setOnClickListener(this);
		l3.setOnClickListener(this);
		l4.setOnClickListener(this);
		
		// Without extras, detailPos stays 0 and exName stays empty. viewDetail then uses index 0
		// unless some stored name equals exName.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			detailPos = bundle.getInt("pos");
			detail2Mod = detailPos;
			exName = bundle.getString("name");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LinearLayout l1 = (LinearLayout)findViewById(R.id.pde_phone1_lo);
		LinearLayout l2 = (LinearLayout)findViewById(R.id.pde_phone2_lo);
		LinearLayout l3 = (LinearLayout)findViewById(R.id.pde_phone3_lo);
		LinearLayout l4 = (LinearLayout)findViewById(R.id.pde_phone4_lo);
		
		// Color 0 is fully transparent, so this clears the yellow highlight that onClick put on a
		// row before the call screen took over.
		l1.setBackgroundColor(0);
		l2.setBackgroundColor(0);
		l3.setBackgroundColor(0);
		l4.setBackgroundColor(0);
		
		// The contact is reloaded here rather than in onCreate, so changes saved in PhoneBookMod
		// show when the user comes back.
		viewDetail();
	}

	@Override
	public void onClick(View v) {
		// The dialog stays up until ThreadCall.run dismisses it after the lookup returns.
		pd = ProgressDialog.show(this, "", "콜링 무료통화로 연결중입니다.", true);

		// 전화번호 연결에 대한 layout 초기화.
		LinearLayout l1 = (LinearLayout)findViewById(R.id.pde_phone1_lo);
		LinearLayout l2 = (LinearLayout)findViewById(R.id.pde_phone2_lo);
		LinearLayout l3 = (LinearLayout)findViewById(R.id.pde_phone3_lo);
		LinearLayout l4 = (LinearLayout)findViewById(R.id.pde_phone4_lo);
		switch (v.getId()) {
		case R.id.pde_phone1_lo:
			phone = (TextView)findViewById(R.id.pde_phone_tv);
			l1.setBackgroundColor(Color.YELLOW); 	// 연결중 전화번호 클릭상태를 표시한다.
			// The number is read from the row's TextView here on the UI thread, so the background
			// thread only gets a plain String.
			ThreadCall tc1 = new ThreadCall(R.id.pde_phone1_lo, phone.getText().toString());
			tc1.start();
			break;
		case R.id.pde_phone2_lo:
			phone = (TextView)findViewById(R.id.pde_phone2_tv);
			l2.setBackgroundColor(Color.YELLOW);

			ThreadCall tc2 = new ThreadCall(R.id.pde_phone2_lo, phone.getText().toString());
			tc2.start();
			break;
		case R.id.pde_phone3_lo:
			phone = (TextView)findViewById(R.id.pde_phone3_tv);
			l3.setBackgroundColor(Color.YELLOW);

			ThreadCall tc3 = new ThreadCall(R.id.pde_phone3_lo, phone.getText().toString());
			tc3.start();
			break;
		case R.id.pde_phone4_lo:
			phone = (TextView)findViewById(R.id.pde_phone4_tv);
			l4.setBackgroundColor(Color.YELLOW);

			ThreadCall tc4 = new ThreadCall(R.id.pde_phone4_lo, phone.getText().toString());
			tc4.start();
			break;
		}
	}

	/**
	 * Reads every contact with FavoriteDB.readDB and fills the views from one entry. If the read
	 * throws, the list stays empty and the get calls below throw IndexOutOfBoundsException.
	 */
	public void viewDetail() {
		FavoriteDB fDB = new FavoriteDB();
		FavoriteDB.DBHelper dbH = new FavoriteDB.DBHelper(this);
		SQLiteDatabase db = dbH.getReadableDatabase();
		common = new Common();

		phone2Layout = (LinearLayout)findViewById(R.id.pde_phone2_lo);
		phone3Layout = (LinearLayout)findViewById(R.id.pde_phone3_lo);
		phone4Layout = (LinearLayout)findViewById(R.id.pde_phone4_lo);
		name = (TextView)findViewById(R.id.pde_name_tv);
		phone = (TextView)findViewById(R.id.pde_phone_tv);
		phone2 = (TextView)findViewById(R.id.pde_phone2_tv);
		phone3 = (TextView)findViewById(R.id.pde_phone3_tv);
		phone4 = (TextView)findViewById(R.id.pde_phone4_tv);
		mail = (TextView)findViewById(R.id.pde_mail_tv);
		memo = (TextView)findViewById(R.id.pde_memo_tv);
		TextView phoneName = (TextView)findViewById(R.id.pde_phone_name_tv);
		TextView phoneName2 = (TextView)findViewById(R.id.pde_phone_name2_tv);
		TextView phoneName3 = (TextView)findViewById(R.id.pde_phone_name3_tv);
		TextView phoneName4 = (TextView)findViewById(R.id.pde_phone_name4_tv);
		mailTitle = (TextView)findViewById(R.id.pde_mail_name_tv);
		memoTitle = (TextView)findViewById(R.id.pde_memo_name_tv);

		ArrayList<PersonInfo> p_info = new ArrayList<PersonInfo>();
		try {
			p_info = fDB.readDB(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 전달받은 이름과 같은 연락처가 있으면 그 위치를 사용한다.
		for(int i = 0; i < p_info.size(); i++){
			if(p_info.get(i).getName().equals(exName)){
				detailPos = i;
			}
		}
		
		// Display all information of the selected contact.
		phoneName.setText(p_info.get(detailPos).getPhone1Kind());
		phoneName2.setText(p_info.get(detailPos).getPhone2Kind());
		phoneName3.setText(p_info.get(detailPos).getPhone3Kind());
		phoneName4.setText(p_info.get(detailPos).getPhone4Kind());

		name.setText(p_info.get(detailPos).getName());
		
		phone.setText(p_info.get(detailPos).getPhone1());
		Log.d(null, "::: 1="+p_info.get(detailPos).getPhone1()+", 2="+p_info.get(detailPos).getPhone2()+", 3="+p_info.get(detailPos).getPhone3()+", 4="+p_info.get(detailPos).getPhone4());
		
		// An extra number's row is made visible only when the number is non-empty. This method
		// never hides a row, so a row shown earlier stays visible.
		if(!p_info.get(detailPos).getPhone2().equals("")){
			phone2Layout.setVisibility(View.VISIBLE);
			phone2.setText(p_info.get(detailPos).getPhone2());
		}
		if(!p_info.get(detailPos).getPhone3().equals("")){
			phone3Layout.setVisibility(View.VISIBLE);
			phone3.setText(p_info.get(detailPos).getPhone3());
		}
		if(!p_info.get(detailPos).getPhone4().equals("")){
			phone4Layout.setVisibility(View.VISIBLE);
			phone4.setText(p_info.get(detailPos).getPhone4());
		}

		// An empty mail or memo hides both the value and its title; INVISIBLE keeps their space in
		// the layout.
		if (p_info.get(detailPos).getMail().equals("")) {
			mail.setVisibility(View.INVISIBLE);
			mailTitle.setVisibility(View.INVISIBLE);
		} else {
			mail.setText(p_info.get(detailPos).getMail());
		}
		if (p_info.get(detailPos).getMemo().equals("")) {
			memo.setVisibility(View.INVISIBLE);
			memoTitle.setVisibility(View.INVISIBLE);
		} else {
			memo.setText(p_info.get(detailPos).getMemo());
		}

		db.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ids MENU_ITEM1 and MENU_ITEM2 are what onOptionsItemSelected switches on.
		menu.add(0, MENU_ITEM1, 0, "수정").setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, MENU_ITEM2, 0, "삭제").setIcon(android.R.drawable.ic_menu_delete);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		common = new Common();
		switch (item.getItemId()) {
		case MENU_ITEM1:
				Intent modIntent = new Intent(this, PhoneBookMod.class);
				// The position goes as a String because PhoneBookMod reads it with getString and
				// Integer.parseInt.
				modIntent.putExtra("pos", Integer.toString(detailPos));
				startActivity(modIntent);
				break;
		case MENU_ITEM2:
			FavoriteDB fDB = new FavoriteDB();
			FavoriteDB.DBHelper dbH = new FavoriteDB.DBHelper(this);
			SQLiteDatabase db = dbH.getReadableDatabase();
			
			name = (TextView)findViewById(R.id.pde_name_tv);
			// The contact is deleted by the name shown on screen, the same key the edit screen
			// keeps as pastName.
			fDB.deleteDB(db, name.getText().toString());
			
			dbH.close();
			db.close();

			// finish together with CLEAR_TOP returns to the PhoneBook list, so this screen is not
			// left showing a contact that was just deleted.
			finish();
			Intent i = new Intent(this, PhoneBook.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		default:
			break;
		}
		return true;
	}
	// ###################################################################
	// Thread = 접속번호를 받아 전화를 연결한다.
	// ###################################################################
	private class ThreadCall extends Thread{
		/**
		 * Layout id of the tapped row. It only selects a switch case, and all four cases run the
		 * same steps.
		 */
		int id;
		String destNo;

		public ThreadCall(int id, String destNo) {
			this.id = id;
			this.destNo = destNo;
		}
		@Override
		public void run() {
			common = new Common();
			// 자신의 전화번호를 가져오지 못했다면 전화번호를 다시 읽어들인다.
			if(LogoDisplay.myNumber == null || LogoDisplay.myNumber.equals("")){
				LogoDisplay.myNumber = LogoDisplay.getMyNumber(PhoneBookDetail.this);
			}

			String accessNo;
			switch(id){
			case R.id.pde_phone1_lo:
				// callButtonPressed receives the user's own number and the destination.
				// accessNoDivider is applied to its result with argument 1, and that part is what
				// gets dialed.
				accessNo = common.callButtonPressed(PhoneBookDetail.this, LogoDisplay.myNumber, destNo);
				String access = common.accessNoDivider(accessNo, 1);
				// A result equal to "ERROR" skips dialing. ACTION_CALL places the call directly
				// instead of opening the dialer.
				if(!accessNo.equals("ERROR")){
					Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+access));
					startActivity(callI);
				}
				break;
			case R.id.pde_phone2_lo:
				accessNo = common.callButtonPressed(PhoneBookDetail.this, LogoDisplay.myNumber, destNo);
				String access2 = common.accessNoDivider(accessNo, 1);
				if(!accessNo.equals("ERROR")){
					Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+access2));
					startActivity(callI);
				}
				break;
			case R.id.pde_phone3_lo:
				accessNo = common.callButtonPressed(PhoneBookDetail.this, LogoDisplay.myNumber, destNo);
				String access3 = common.accessNoDivider(accessNo, 1);
				if(!accessNo.equals("ERROR")){
					Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+access3));
					startActivity(callI);
				}
				break;
			case R.id.pde_phone4_lo:
				accessNo = common.callButtonPressed(PhoneBookDetail.this, LogoDisplay.myNumber, destNo);
				String access4 = common.accessNoDivider(accessNo, 1);
				if(!accessNo.equals("ERROR")){
					Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+access4));
					startActivity(callI);
				}
				break;
			}
			// Runs on both the dialed path and the ERROR path, closing the dialog opened in
			// onClick.
			pd.dismiss();
			return;
		}
	}
}
