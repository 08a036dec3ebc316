package smart.duple;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Window;

public class LogoDisplay extends Activity {
	/**
	 * Shared by other screens, which refetch it when it is empty.
	 */
	public static String myNumber = "";
	
	Common common;
	ProgressDialog dialog;
	private RateTable rt;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		// 내 번호 가져오기
		getMyNumber(this);

		ThreadDown td = new ThreadDown();
		td.start();
		
	}
	
	// 다른 화면의 스레드에서도 부르므로, 부르는 화면의 context 로 전화 서비스를 얻는다.
	public static String getMyNumber(Context context) {
		String myNum;
		
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		myNum = mTelephonyMgr.getLine1Number();
		// 번호를 알 수 없는 기기는 빈 번호로 둔다.
		if (myNum == null) myNum = "";
		
		// A number with the +82 prefix is turned into local form, e.g. "+821012345678" becomes
		// "01012345678".
		if (myNum.startsWith("+82")) {
			myNum = "0"+myNum.substring(3);
		}
		
		myNumber = myNum;
		return myNum;
	}
	
	
	// 메시지 처리 핸들러 (현재 동작 없음)
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 50:
				break;
			}
		}
	};

	
	private class ThreadDown extends Thread {
		@Override
		public void run(){
			rt = new RateTable();
			
			// 요금테이블 받아오기
			RateTable.DBHelper rtDHelper = new RateTable.DBHelper(LogoDisplay.this);
			SQLiteDatabase db = rtDHelper.getReadableDatabase();
			
			// 기존 요금테이블 데이터가 없으면 등록함.
			if (rt.readDB(db) == null) {
				rt.registRateTable(LogoDisplay.this);
			}
			
			rtDHelper.close();
			db.close();
			
			// 1/2초후 로딩화면 종료
			try {
			    sleep(500);
			} catch (InterruptedException e) {
			}
			
			// TabClass로 액티비티 전환
			Intent i = new Intent(LogoDisplay.this, TabClass.class);
			
			// 메인 액티비티 종료.
			LogoDisplay.this.finish();

			// Tab클래스 실행.
			startActivity(i);
		}
	}

}
