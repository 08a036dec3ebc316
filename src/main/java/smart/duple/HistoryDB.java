package smart.duple;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * @class HistoryDB
 * @desc 사용자의 히스토리 저장 DB 생성에 필요한 클래스
 * 		삭제 시 seq 재할당 로직 포함
 */
public class HistoryDB {
	private static final String DB_NAME = "history.db";
	private static final String DB_TABLE = "history_db";
	private static final int DB_VERSION = 1;
	
	
	/**
	 * @method writeDB
	 * @desc 사용자가 선택한 통화 이력 로그 저장
	 * @param db, seq, name, phone, date
	 */
	public void writeDB(SQLiteDatabase db, String seq, String name, String phone, String date) {
		ContentValues values = new ContentValues();
		values.put("seq", seq);
		values.put("name", name);
		values.put("phone", phone);
		values.put("date", date);
		
		// seq is the text primary key, so inserting a duplicate seq fails with -1 and is only
		// logged.
		if((db.insert(DB_TABLE, "", values)) == -1) {
			// error check
			Log.d("HistoryDB.java:writeDB()", "::: DB Insert Error : line(41)");
			return;
		} 
	}
	
	
	/**
	 * @method readDB
	 * @desc SQLite DB(history)에서 저장된 값 읽어오기
	 * @param db
	 * @return ArrayList<HistoryLog>
	 */
	public ArrayList<HistoryLog> readDB(SQLiteDatabase db) {
		//Cursor 조회
		ArrayList<HistoryLog> h_orders = new ArrayList<HistoryLog>();
		Cursor c = db.query(DB_TABLE, new String[]{"seq", "name", "phone", "date"}, null, null, null, null, null);
		
		// An empty table only prints a stack trace; an empty list is still returned.
		if (c.getCount()==0) {
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		// 최근 값을 위로 보여줬지만, 시퀀스 번호는 과거순으로 1, 2, 3, 4로 부여
		c.moveToLast();
		for (int i=0; i < c.getCount(); i++) {
			HistoryLog hl = new HistoryLog();
		
			hl.setSeq(c.getString(0));
			hl.setName(c.getString(1));
			hl.setPhone(c.getString(2));
			hl.setDate(c.getString(3));
						
			h_orders.add(hl);
			
			c.moveToPrevious();
		}
		
		c.close();
		return h_orders;
	}
	
	
	/**
	 * @method getLastSeq
	 * @desc SQLite DB(history)에서 가장 최근 통화 시 부여된 
	 * 		 시퀀스 번호(Sequence Number) 읽어오기 
	 * @param db
	 * @return int
	 */
	public int getLastSeq(SQLiteDatabase db) {
		//Cursor 조회
		int lastSeq = 0;
		Cursor c = db.query(DB_TABLE, new String[] {"seq", "name", "phone", "date"}, null, null, null, null, null);

		if (c.getCount() == 0)
			lastSeq = 0;
		else {
			c.moveToLast();
			// seq is stored as text and parsed here; an empty table yields 0.
			lastSeq = Integer.parseInt(c.getString(0));
		}
		c.close();
		return lastSeq;
	}
	
	
	/**
	 * @method deleteDB
	 * @desc 사용자가 선택한 데이터를 DB에서 삭제
	 * @param db, seq
	 * @return boolean
	 */
	public boolean deleteDB(SQLiteDatabase db, String seq) {
		db.delete(DB_TABLE, "seq=?", new String[] {seq});
		rewriteSeqWhenDelete(db);
		return true;
	}
	
	
	/**
	 * @method rewriteSeqWhenDelete
	 * @desc  사용자가 선택한 데이터를 DB에서 삭제되는 과정에서,
	 *  	  그 뒤의 sequence number의 증발로 인한 문제로,
	 *  	  그에 따라 동적 재 할당하는 메소드
	 * @param db
	 */
	public void rewriteSeqWhenDelete(SQLiteDatabase db) {
		ArrayList<HistoryLog> hLog = readDB(db);
		// Renumbering wipes the table and reinserts oldest first as 1..N, e.g. remaining seqs 1,
		// 2, 4 become 1, 2, 3, keeping the row-to-seq mapping contiguous.
		deleteAll(db);
		int size = hLog.size()-1;
		for (int i = 0; i < hLog.size(); i++) {
			hLog.get(size-i).setSeq(Integer.toString(i+1));
			writeDB(db, hLog.get(size-i).getSeq(),
						hLog.get(size-i).getName(),
						hLog.get(size-i).getPhone(),
						hLog.get(size-i).getDate());
		}
	}
	
	
	/**
	 * @method deleteAll
	 * @desc 사용자가 전체 삭제를 원할 때, 
	 * 		"history_db" 테이블의 모든 데이터를 삭제하는 메소드
	 * @param db
	 */
	public void deleteAll(SQLiteDatabase db) {
		db.delete(DB_TABLE, null, null);
	}
	
	/***
	 * 
	 * @class DBHelper
	 * @desc SQLite DB 생성과 관련된 class
	 */
	public static class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists "+ DB_TABLE
							+ " (seq text primary key, "
							+ "name text, "
							+ "phone text, "
							+ "date text)");
		}	
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + DB_TABLE);
			onCreate(db);
		}
	}
}
