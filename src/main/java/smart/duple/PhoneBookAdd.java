/*
 * Collects a new contact's name, up to four labelled phone numbers, mail and memo, and saves them
 * as one row through FavoriteDB.writeDB. onCreate routes every button to onClick, which finds the
 * views again on each click and branches on the view id. Extra phone rows are shown or cleared and
 * hidden in place, OK checks the required fields and writes, and cancel closes. setEditText fills
 * in the phone number from the dialer or call history and the name from the phonebook search text,
 * when the launching intent carries them.
 */
package smart.duple;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import smart.duple.FavoriteDB.DBHelper;

public class PhoneBookAdd extends Activity implements OnClickListener {

	/**
	 * Each button's text is saved as the label of the phone number beside it.
	 */
	Button p1Btn;
	Button p2Btn;
	Button p3Btn;
	Button p4Btn;
	EditText padd_name;
	EditText padd_phone;
	EditText padd_phone2;
	EditText padd_phone3;
	EditText padd_phone4;
	EditText padd_mail;
	EditText padd_memo;
	LinearLayout l1,l2,l3,l4;
	ImageButton del2,del3,del4;
	/**
	 * Values passed in the launching intent's extras, filled in by setEditText.
	 */
	String dPhone = "";
	String hPhone = "";
	String name = "";
	boolean isFull = false; 
	Common common;
	
	protected static final int P1_BUTTON = 0;
	protected static final int P2_BUTTON = 1;
	protected static final int P3_BUTTON = 2;
	protected static final int P4_BUTTON = 3;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.phonebook_add);

		Button okBtn = (Button) findViewById(R.id.padd_ok_btn);
		Button cancelBtn = (Button) findViewById(R.id.padd_cancel_btn);
		ImageButton addBtn = (ImageButton) findViewById(R.id.padd_addbtn_ib);
		ImageButton del2 = (ImageButton) findViewById(R.id.padd_del2_ib);
		ImageButton del3 = (ImageButton) findViewById(R.id.padd_del3_ib);
		ImageButton del4 = (ImageButton) findViewById(R.id.padd_del4_ib);
		p1Btn = (Button) findViewById(R.id.padd_phone1_btn);
		p2Btn = (Button) findViewById(R.id.padd_phone2_btn);
		p3Btn = (Button) findViewById(R.id.padd_phone3_btn);
		p4Btn = (Button) findViewById(R.id.padd_phone4_btn);

		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		del2.setOnClickListener(this);
		del3.setOnClickListener(this);
		del4.setOnClickListener(this);
		p1Btn.setOnClickListener(this);
		p2Btn.setOnClickListener(this);
		p3Btn.setOnClickListener(this);
		p4Btn.setOnClickListener(this);
		
		// Runs after setContentView because it looks up the input fields.
		setEditText();
	}//onCreate_End

	@Override
	public void onClick(View v) {
		// The database is opened on every click, even when the branch doesn't use it, and closed
		// after the switch.
		FavoriteDB fDB = new FavoriteDB();
		DBHelper dbH = new DBHelper(this);
		SQLiteDatabase db = dbH.getReadableDatabase();
		l2 = (LinearLayout) findViewById(R.id.padd_phone2_lo);
		l3 = (LinearLayout) findViewById(R.id.padd_phone3_lo);
		l4 = (LinearLayout) findViewById(R.id.padd_phone4_lo);
		
		padd_name = (EditText) findViewById(R.id.padd_name_et);
		padd_phone = (EditText) findViewById(R.id.padd_phone_et);
		padd_phone2 = (EditText) findViewById(R.id.padd_phone2_et);
		padd_phone3 = (EditText) findViewById(R.id.padd_phone3_et);
		padd_phone4 = (EditText) findViewById(R.id.padd_phone4_et);
		padd_mail = (EditText) findViewById(R.id.padd_mail_et);
		padd_memo = (EditText) findViewById(R.id.padd_memo_et);
		
		p1Btn = (Button) findViewById(R.id.padd_phone1_btn);
		p2Btn = (Button) findViewById(R.id.padd_phone2_btn);
		p3Btn = (Button) findViewById(R.id.padd_phone3_btn);
		p4Btn = (Button) findViewById(R.id.padd_phone4_btn);

		switch(v.getId()) {
		case R.id.padd_cancel_btn:
			finish();
			break;
		case R.id.padd_ok_btn:
			// A name and the first phone are both required; if either is missing a toast is shown
			// and the form stays open.
			if (nameNphoneIsEmpty()) {
				Toast.makeText(this, "이름과 전화번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
				db.close();
				break;
			}
			// Arguments are the name, then label and number pairs 1 to 4, then mail and memo; a
			// hidden row contributes its text, which its delete button has emptied.
			boolean isWriteOk = fDB.writeDB(db, padd_name.getText().toString(), p1Btn.getText().toString(), padd_phone.getText().toString(), p2Btn.getText().toString(), padd_phone2.getText().toString(), p3Btn.getText().toString(), padd_phone3.getText().toString(), p4Btn.getText().toString(), padd_phone4.getText().toString(), padd_mail.getText().toString(), padd_memo.getText().toString());
			if (isWriteOk) {
				Toast.makeText(this, "등록 완료!", Toast.LENGTH_SHORT).show();
			} else {
				// On failure the form stays open so the entry can be saved again.
				Toast.makeText(this, "write failed", Toast.LENGTH_SHORT).show();
				break;
			}
			db.close();
			finish();
			break;
		case R.id.padd_addbtn_ib:
			// Shows the first hidden row in the order 2, 3, 4. Example: with rows 2 and 3 showing,
			// row 4 appears; with all three showing, nothing changes.
			if (l2.getVisibility() == View.GONE) {
				l2.setVisibility(View.VISIBLE);
			} else if (l3.getVisibility() == View.GONE) {
				l3.setVisibility(View.VISIBLE);
			} else if (l4.getVisibility() == View.GONE) {
				l4.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.padd_del2_ib:
			// The field is cleared before the row is hidden, so a removed number is not saved by
			// OK.
			padd_phone2.setText("");
			l2.setVisibility(View.GONE);
			break;
		case R.id.padd_del3_ib:
			padd_phone3.setText("");
			l3.setVisibility(View.GONE);
			break;
		case R.id.padd_del4_ib:
			padd_phone4.setText("");
			l4.setVisibility(View.GONE);
			break;
		}
		dbH.close();
		db.close();
	}


	public boolean nameNphoneIsEmpty() {
		padd_name = (EditText) findViewById(R.id.padd_name_et);
		padd_phone = (EditText) findViewById(R.id.padd_phone_et);
		
		// Only an exactly empty string counts as missing; text made only of spaces passes.
		return padd_name.getText().toString().equals("") || padd_phone.getText().toString().equals("");
	}
	
	public void setEditText() {
		padd_phone = (EditText) findViewById(R.id.padd_phone_et);
		padd_name = (EditText) findViewById(R.id.padd_name_et);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A number from the dialer takes precedence over one from the call history.
			if (bundle.getString("dialer2add") != null) {
				dPhone = bundle.getString("dialer2add");
				padd_phone.setText(dPhone);
			} else if (bundle.getString("history2add") != null) {
				hPhone = bundle.getString("history2add");
				padd_phone.setText(hPhone);
			}
			// Set whenever extras exist; Bundle.getString returns null if "phonebook2add" is
			// absent.
			name = bundle.getString("phonebook2add");
			padd_name.setText(name);
		}
	}
}
