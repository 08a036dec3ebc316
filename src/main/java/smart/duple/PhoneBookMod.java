/*
 * Edits one stored contact and writes the changes back through FavoriteDB.updateDB. onResume takes
 * the list index from the "pos" extra, reloads all contacts, shows the extra phone rows that hold
 * numbers, fills every field and kind button, and records the name as it was before editing.
 * onClick reloads the list on every click and handles adding and removing rows, saving and
 * cancelling. Saving needs a name and a first number, finds the stored contact by the recorded old
 * name, then returns to the PhoneBook list.
 */
package smart.duple;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class PhoneBookMod extends Activity implements View.OnClickListener {
	protected static final int P1_BUTTON = 0;
	protected static final int P2_BUTTON = 1;
	protected static final int P3_BUTTON = 2;
	protected static final int P4_BUTTON = 3;

	Button okBtn;
	Button cancelBtn;
	Button p1Btn;		// button1 phone kind
	Button p2Btn;		// button2 phone kind
	Button p3Btn;		// button3
	Button p4Btn;		// button4

	EditText name;		// edittext: name
	EditText phone;		// edittext: phone1
	EditText phone2;	// edittext: phone2
	EditText phone3;	// edittext: phone3
	EditText phone4;	// edittext: phone4
	EditText mail;
	EditText memo;

	/**
	 * Rows for the optional numbers 2 to 4; the add button looks for a row set to GONE.
	 */
	LinearLayout l2;
	LinearLayout l3;
	LinearLayout l4;

	/**
	 * The name shown when the form was filled. updateDB uses it to find the stored contact,
	 * because the name field itself may have been changed.
	 */
	public String pastName = "";

	/**
	 * Index into the list from readDB. It is set from the "pos" extra and stays 0 when there are
	 * no extras.
	 */
	int modPos = 0;

	Common common;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.phonebook_modify);

		// 버튼 초기화.
		okBtn = (Button)findViewById(R.id.pmod_ok_btn);
		cancelBtn = (Button)findViewById(R.id.pmod_cancel_btn);
		ImageButton del2Btn = (ImageButton)findViewById(R.id.pmod_del2_ib);
		ImageButton del3Btn = (ImageButton)findViewById(R.id.pmod_del3_ib);
		ImageButton del4Btn = (ImageButton)findViewById(R.id.pmod_del4_ib);
		// The kind buttons must be found here, before onResume, because setEditText writes their
		// labels and saving reads them back.
		p1Btn = (Button)findViewById(R.id.pmod_phone1_btn);
		p2Btn = (Button)findViewById(R.id.pmod_phone2_btn);
		p3Btn = (Button)findViewById(R.id.pmod_phone3_btn);
		p4Btn = (Button)findViewById(R.id.pmod_phone4_btn);

		// 버튼 클릭 리스너 할당.
		ImageButton addBtn = (ImageButton)findViewById(R.id.pmod_addbtn_ib);
		addBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		del2Btn.setOnClickListener(this);
		del3Btn.setOnClickListener(this);
		del4Btn.setOnClickListener(this);
		p1Btn.setOnClickListener(this);
		p2Btn.setOnClickListener(this);
		p3Btn.setOnClickListener(this);
		p4Btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		common = new Common();
		
		FavoriteDB fDB = new FavoriteDB();
		FavoriteDB.DBHelper dbH = new FavoriteDB.DBHelper(this);
		SQLiteDatabase db = dbH.getReadableDatabase();
		ArrayList<PersonInfo> p_info = new ArrayList<PersonInfo>();

		// 인덱스를 getIntent를 통해 부여받음.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			// parseInt throws NumberFormatException if "pos" is missing or not a number;
			// PhoneBookDetail writes it with Integer.toString.
			modPos = Integer.parseInt(bundle.getString("pos"));

		}
		
		try {
			p_info = fDB.readDB(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// presetEditText only shows rows. setEditText then loads the stored text, and pastName has
		// to be read after it or it would not hold the stored name.
		presetEditText(p_info);		// DB를 읽어 LinearLayout의 Display를 설정해 줌.
		setEditText(p_info);		// 받은 인자값을 통해 수정할 데이터의 세팅.
		pastName = name.getText().toString();	//수정되기 전 이름을 받아 놓는다. '고유' 식별자이기 때문임.

		db.close();
	}
	@Override
	public void onClick(View v) {
		common = new Common();
		FavoriteDB fDB = new FavoriteDB();
		FavoriteDB.DBHelper dbH = new FavoriteDB.DBHelper(this);
		// Every click rereads the whole list, even clicks that only show or hide a row.
		SQLiteDatabase db = dbH.getReadableDatabase();
		ArrayList<PersonInfo> p_info = new ArrayList<PersonInfo>();

		try {
			p_info = fDB.readDB(db);
		} catch (Exception e) {
			e.printStackTrace();
		}


		l2 = (LinearLayout)findViewById(R.id.pmod_phone2_lo);
		l3 = (LinearLayout)findViewById(R.id.pmod_phone3_lo);
		l4 = (LinearLayout)findViewById(R.id.pmod_phone4_lo);

		name = (EditText)findViewById(R.id.pmod_name_et);
		phone = (EditText)findViewById(R.id.pmod_phone_et);
		phone2 = (EditText)findViewById(R.id.pmod_phone2_et);
		phone3 = (EditText)findViewById(R.id.pmod_phone3_et);
		phone4 = (EditText)findViewById(R.id.pmod_phone4_et);
		mail = (EditText)findViewById(R.id.pmod_mail_et);
		memo = (EditText)findViewById(R.id.pmod_memo_et);

		p1Btn = (Button)findViewById(R.id.pmod_phone1_btn);
		p2Btn = (Button)findViewById(R.id.pmod_phone2_btn);
		p3Btn = (Button)findViewById(R.id.pmod_phone3_btn);
		p4Btn = (Button)findViewById(R.id.pmod_phone4_btn);
		
		switch(v.getId()){
		case R.id.pmod_addbtn_ib:
			// Rows open in the order 2, 3, 4 by showing the first one set to GONE; once all three
			// are visible the button does nothing. Example: with row 2 visible and rows 3 and 4
			// gone, row 3 is shown.
			if(l2.getVisibility() == View.GONE){
				l2.setVisibility(View.VISIBLE);
			} else if(l3.getVisibility() == View.GONE){
				l3.setVisibility(View.VISIBLE);
			} else if(l4.getVisibility() == View.GONE){
				l4.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.pmod_del2_ib:
			// The text is cleared before the row is hidden, so a removed number is saved as an
			// empty string, which both screens treat as no number.
			phone2.setText("");
			l2.setVisibility(View.GONE);
			break;
		case R.id.pmod_del3_ib:
			phone3.setText("");
			l3.setVisibility(View.GONE);
			break;
		case R.id.pmod_del4_ib:
			phone4.setText("");
			l4.setVisibility(View.GONE);
			break;
			
		case R.id.pmod_ok_btn:
			// This break leaves the switch, so dbH.close below still runs.
			if(isEmpty()){
				Toast.makeText(this, "이름과 전화번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
				db.close();
				break;
			}else{
				p_info.get(modPos).setName(name.getText().toString());
				p_info.get(modPos).setPhone1(phone.getText().toString());
				p_info.get(modPos).setPhone2(phone2.getText().toString());
				p_info.get(modPos).setPhone3(phone3.getText().toString());
				p_info.get(modPos).setPhone4(phone4.getText().toString());
				p_info.get(modPos).setMail(mail.getText().toString());
				p_info.get(modPos).setMemo(memo.getText().toString());

				// Each number's kind is taken from its button label, and pastName locates the
				// stored contact; the screen closes only after this write.
				fDB.updateDB(db,
						pastName,
						name.getText().toString(),
						p1Btn.getText().toString(), phone.getText().toString(),
						p2Btn.getText().toString(), phone2.getText().toString(),
						p3Btn.getText().toString(), phone3.getText().toString(),
						p4Btn.getText().toString(), phone4.getText().toString(),
						mail.getText().toString(), 
						memo.getText().toString());

				Intent i = new Intent(this, PhoneBook.class);
				db.close();
				finish();
				// CLEAR_TOP brings back the PhoneBook list and drops the screens above it.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

				break;
			}
		// The valid path in the ok case ends in break, so there is no fall-through into cancel.
		case R.id.pmod_cancel_btn:
			// Cancel writes nothing; the read at the top of onClick is its only database access.
			Intent cancelIntent = new Intent(this, PhoneBook.class);
			cancelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(cancelIntent);
			break;
		}
		dbH.close();
	}

	/**
	 * True when the name or the first number is empty; every other field is optional. Text of only
	 * spaces counts as filled, because only equality with "" is checked.
	 */
	public boolean isEmpty(){
		name = (EditText)findViewById(R.id.pmod_name_et);
		phone = (EditText)findViewById(R.id.pmod_phone_et);

		if(name.getText().toString().equals("") || phone.getText().toString().equals("")){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Only shows rows and never hides one, so a row whose stored number is empty keeps whatever
	 * visibility it already had.
	 */
	public void presetEditText(ArrayList<PersonInfo> p_info){
		common = new Common();
		l2 = (LinearLayout)findViewById(R.id.pmod_phone2_lo);
		l3 = (LinearLayout)findViewById(R.id.pmod_phone3_lo);
		l4 = (LinearLayout)findViewById(R.id.pmod_phone4_lo);

		if(!p_info.get(modPos).getPhone2().equals("")){
			l2.setVisibility(View.VISIBLE);
		}
		if(!p_info.get(modPos).getPhone3().equals("")){
			l3.setVisibility(View.VISIBLE);
		}
		if(!p_info.get(modPos).getPhone4().equals("")){
			l4.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Copies every field of the entry at modPos into the form. The kind buttons used here were
	 * found in onCreate, which runs before onResume.
	 */
	public void setEditText(ArrayList<PersonInfo> p_info){
		// 텍스트뷰 초기화
		name = (EditText)findViewById(R.id.pmod_name_et);
		phone = (EditText)findViewById(R.id.pmod_phone_et);
		phone2 = (EditText)findViewById(R.id.pmod_phone2_et);
		phone3 = (EditText)findViewById(R.id.pmod_phone3_et);
		phone4 = (EditText)findViewById(R.id.pmod_phone4_et);
		mail = (EditText)findViewById(R.id.pmod_mail_et);
		memo = (EditText)findViewById(R.id.pmod_memo_et);

		name.setText(p_info.get(modPos).getName());
		phone.setText(p_info.get(modPos).getPhone1());
		phone2.setText(p_info.get(modPos).getPhone2());
		phone3.setText(p_info.get(modPos).getPhone3());
		phone4.setText(p_info.get(modPos).getPhone4());
		mail.setText(p_info.get(modPos).getMail());
		memo.setText(p_info.get(modPos).getMemo());
		p1Btn.setText(p_info.get(modPos).getPhone1Kind());
		p2Btn.setText(p_info.get(modPos).getPhone2Kind());
		p3Btn.setText(p_info.get(modPos).getPhone3Kind());
		p4Btn.setText(p_info.get(modPos).getPhone4Kind());
	}

}
