/*
 * Fetches a rate table as one text string from an HTTP endpoint, splits it into Nation records and
 * keeps them in the SQLite table rate inside rate_table.db. registRateTable drives the download
 * path: getURL returns the joined text, divider parses it into Nation objects, and writeDB inserts
 * each one into a database opened through DBHelper. readDB and readCodeInDB read rows back into
 * Nation objects, either all of them or the ones matching a prefix, and updateDB rewrites rows
 * chosen by prefix. The read, write and update methods take an already open SQLiteDatabase, and
 * the caller must close it.
 */
package smart.duple;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class RateTable {
	private static final String DB_TABLE = "rate";
	private static final String DB_NAME = "rate_table.db";
	/**
	 * Raising DB_VERSION makes DBHelper.onUpgrade drop the rate table and recreate it empty, so
	 * the stored rates are gone until registRateTable runs again.
	 */
	private static final int DB_VERSION = 1;
	private static final String RATE_URL = "http://api.dialer.example:7945/APP_COMMON_TASP05/api.php?cmd=P_APP_RATE_TABLE";
	
	public RateTable() {	
	}

	/**
	 * Inserts one row with all fifteen columns as text and returns false when SQLite reports -1.
	 * seq is the primary key, so inserting an existing seq fails this way and does not replace the
	 * row.
	 */
	public boolean writeDB(SQLiteDatabase db, String seq, String rtCode, String countryCode, String countryUSA, String countryKOR, String prefix,
			String gmt, String major, String free, String kind, String cwu, String kwn, String usd, String p_wire, String p_wireless) {
		
		ContentValues values = new ContentValues();
		values.put("seq", seq);
		values.put("rt_code", rtCode);
		values.put("countryCode", countryCode);
		values.put("countryUSA", countryUSA);
		values.put("countryKOR", countryKOR);		
		values.put("prefix", prefix);
		values.put("gmt", gmt);
		values.put("major", major);
		values.put("free", free);
		values.put("kind", kind);		
		values.put("cwu", cwu);
		values.put("kwn", kwn);
		values.put("usd", usd);
		values.put("p_wire", p_wire);
		values.put("p_wireless", p_wireless);
		
		if(db.insert(DB_TABLE, "", values) == -1){
			Log.d("RateTable.java:writeDB()","::: DB Insert Error : line(41)");
			return false;
		}
		else return true;
	}

	// 서버에서 받은 요금테이블을 rate_table.db 에 등록한다. 받은 것이 없으면 false.
	public boolean registRateTable(Activity activity) {
		ArrayList<Nation> nArray = divider(getURL());
		// An empty string from getURL makes divider return null, and text with no '|' gives an
		// empty list; both cases return here before any database is opened.
		if (nArray == null || nArray.isEmpty()) return false;

		DBHelper dHelper = new DBHelper(activity);
		SQLiteDatabase db = dHelper.getWritableDatabase();
		// The insert results are ignored, so rows whose seq already exists are skipped while the
		// method still returns true.
		for (Nation n : nArray) {
			writeDB(db, n.seq, n.rtCode, n.countryCode, n.countryUSA, n.countryKOR, n.prefix,
					n.gmt, n.major, n.free, n.kind, n.cwu, n.kwn, n.usd, n.p_wire, n.p_wireless);
		}
		// Closing the helper also closes the database it handed out.
		dHelper.close();
		return true;
	}
	
	// 서버의 요금테이블 텍스트를 한 줄로 이어 받는다. 접속하지 못하면 "".
	public String getURL(){
		String rateURL = "";
		try {
			URL url = new URL(RATE_URL);
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				// Lines are joined with no separator, so records must be delimited by '|' and not
				// by line breaks; a line break inside a field simply glues the two halves
				// together.
				rateURL += line;
			}
			br.close();
		} catch (IOException e) {
			return "";
		}
		return rateURL;
	}
	
	/**
	 * Opens rate_table.db at DB_VERSION; onCreate builds the table the first time the file is
	 * opened through getReadableDatabase or getWritableDatabase.
	 */
	public static class DBHelper extends SQLiteOpenHelper {	
		
		public DBHelper(Context context){
			super(context, DB_NAME, null, DB_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Only seq is unique; prefix has no constraint, so readCodeInDB and updateDB may meet
			// several rows with one prefix.
			db.execSQL("create table if not exists " + DB_TABLE + " (seq text primary key, rt_code text, countryCode text, countryUSA text," +
					" countryKOR text, prefix text, gmt text, major text, free text, kind text, cwu text, kwn text, usd text," +
					" p_wire text, p_wireless text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("drop table if exists " + DB_TABLE);
				onCreate(db);
		}
	}
	

	/**
	 * Returns every row in query order as Nation objects, or null rather than an empty list when
	 * the table has no rows, so callers must check for null.
	 */
	public ArrayList<Nation> readDB(SQLiteDatabase db) {

		ArrayList<Nation> nArray = new ArrayList<Nation>();

		Cursor c = db.query(DB_TABLE, new String[] { "seq", "rt_code", "countryCode",
				"countryUSA", "countryKOR", "prefix", "gmt", "major", "free", "kind", "cwu", "kwn", "usd", "p_wire", "p_wireless" },
				null,
				null, null, null, null);

		if (c.getCount() == 0) {
			c.close();
			return null;
		} else {
			c.moveToFirst();
			// Runs getCount times and advances the cursor after copying each row; columns are read
			// by index, so the index order must match the projection above.
			for(int i=0;i<c.getCount();i++){
				Nation n = new Nation();

				n.setSeq(c.getString(0));
				n.setRtCode(c.getString(1));
				n.setCountryCode(c.getString(2));
				n.setCountryUSA(c.getString(3));
				n.setCountryKOR(c.getString(4));
				n.setPrefix(c.getString(5));
				n.setGmt(c.getString(6));
				n.setMajor(c.getString(7));
				n.setFree(c.getString(8));
				n.setKind(c.getString(9));
				n.setCwu(c.getString(10));
				n.setKwn(c.getString(11));
				n.setUsd(c.getString(12));
				n.setP_wire(c.getString(13));
				n.setP_wireless(c.getString(14));				
				c.moveToNext();				
				nArray.add(n);
			}
			c.close();
			return nArray;
		}
	}

	/**
	 * Maps only the first row whose prefix equals the argument and returns null when none match;
	 * the two rows divider rewrote are found only under "1_1" and "7_1".
	 */
	public Nation readCodeInDB(SQLiteDatabase db, String prefix) {

		Nation n = new Nation();

		Cursor c = db.query(DB_TABLE, new String[] { "seq", "rt_code", "countryCode",
				"countryUSA", "countryKOR", "prefix", "gmt", "major", "free", "kind", "cwu", "kwn", "usd", "p_wire", "p_wireless" },
				"prefix=?", new String[] { prefix }, null, null, null);
		if (c.getCount() == 0) {
			n = null;
			c.close();
		} else {
			c.moveToFirst();

			n.setSeq(c.getString(0));
			n.setRtCode(c.getString(1));
			n.setCountryCode(c.getString(2));
			n.setCountryUSA(c.getString(3));
			n.setCountryKOR(c.getString(4));
			n.setPrefix(c.getString(5));
			n.setGmt(c.getString(6));
			n.setMajor(c.getString(7));
			n.setFree(c.getString(8));
			n.setKind(c.getString(9));
			n.setCwu(c.getString(10));
			n.setKwn(c.getString(11));
			n.setUsd(c.getString(12));
			n.setP_wire(c.getString(13));
			n.setP_wireless(c.getString(14));
			c.close();
		}

		return n;
	}

	/**
	 * Overwrites every column except seq on all rows whose prefix equals n's prefix, and reports
	 * whether at least one row changed.
	 */
	public boolean updateDB(SQLiteDatabase db, Nation n) {

		ContentValues values = new ContentValues();	
		values.put("rt_code", n.getRtCode());
		values.put("countryCode", n.getCountryCode());
		values.put("countryUSA", n.getCountryUSA());
		values.put("countryKOR", n.getCountryKOR());		
		values.put("prefix", n.getPrefix());
		values.put("gmt", n.getGmt());
		values.put("major", n.getMajor());
		values.put("free", n.getFree());
		values.put("kind", n.getKind());
		values.put("cwu", n.getCwu());
		// 0 원은 화면에서만 "무료"로 보이므로, 값 그대로 저장한다.
		values.put("kwn", n.kwn);
		// usd and the two wire fields are also read from the fields directly, because their
		// getters turn "0" into "무료" and that text would otherwise be written back.
		values.put("usd", n.usd);
		values.put("p_wire", n.p_wire);
		values.put("p_wireless", n.p_wireless);

		int rows = db.update(DB_TABLE, values, "prefix=?", new String[] { n.getPrefix() });

		return rows > 0;
	}
	
	// Records are 12 ';'-separated fields followed by the usd value and a closing '|'
	public ArrayList<Nation> divider(String raw){
		
		ArrayList<Nation> nArray = new ArrayList<Nation>();	
		String tmp = "";
		String nSeq = "";
		String nRtCode = "";
		String nCountryCode = "";
		String nCountryUSA = "";
		String nCountryKOR = "";
		String nPrefix = "";
		String nGmt = "";
		String nMajor = "";
		String nFree = "";
		String nKind = "";
		String nCwu = "";
		String nKwn = "";
		String nUsd = "";
		// colonCnt counts the ';' seen in the current record and selects which field receives the
		// text collected in tmp.
		int colonCnt = 0;
		Nation n;
		
		// An empty string returns null, which registRateTable treats the same as an empty list.
		if(raw.equals(""))return null;

		// Example: "s;r;c;U;K;p;g;m;f;k;w;n;5|" stores "s" as seq through "n" as kwn on the twelve
		// ';', then the '|' stores "5" as usd and builds a Nation. Text after the last '|' is
		// never stored.
		for(int i=0;i<raw.length();i++){		
			switch(raw.charAt(i)){
			case ';':
				switch(colonCnt){
				case 0:
					nSeq = tmp;
					colonCnt++;
					tmp = "";					
					continue;
				case 1:
					nRtCode = tmp;
					colonCnt++;
					tmp = "";					
					continue;
				case 2:
					nCountryCode = tmp;
					colonCnt++;
					tmp = "";					
					continue;
				case 3:
					nCountryUSA = tmp;
					colonCnt++;
					tmp = "";					
					continue;
				case 4:
					nCountryKOR = tmp;
					colonCnt++;
					tmp = "";					
					continue;
				case 5:
					nPrefix = tmp;
					colonCnt++;
					tmp = "";					
					continue;
				case 6:
					nGmt = tmp;
					colonCnt++;
					tmp = "";
					continue;
				case 7:
					nMajor = tmp;
					colonCnt++;
					tmp = "";
					continue;
				case 8:
					nFree = tmp;
					colonCnt++;
					tmp = "";					
					continue;
				case 9:
					nKind = tmp;
					colonCnt++;
					tmp = "";					
					continue;
				case 10:
					nCwu = tmp;
					colonCnt++;
					tmp = "";
					continue;
				case 11:
					nKwn = tmp;
					colonCnt++;
					tmp = "";					
					continue;
				// A thirteenth or later ';' in a record is not a separator: it falls through to
				// the append below and becomes part of the usd text, so "…;n;5;6|" gives a usd of
				// "5;6".
				default:
					break;
				}
				break;
			case '|':
				nUsd = tmp;
				// For the two countryKOR values matched here, the parsed prefix is replaced by
				// "1_1" or "7_1". SelectCountry uses this stored prefix to pick the flag drawable
				// and shows "1" or "7" instead.
				if(nCountryKOR.equals("캐나다"))
					n = new Nation(nSeq, nRtCode, nCountryCode, nCountryUSA, nCountryKOR, "1_1", nGmt, nMajor, nFree, nKind, nCwu, nKwn, nUsd, "", "");
				else if(nCountryKOR.equals("카자흐스탄"))
					n = new Nation(nSeq, nRtCode, nCountryCode, nCountryUSA, nCountryKOR, "7_1", nGmt, nMajor, nFree, nKind, nCwu, nKwn, nUsd, "", "");
				else{
					// The feed carries no p_wire or p_wireless, so both are stored as empty
					// strings.
					n = new Nation(nSeq, nRtCode, nCountryCode, nCountryUSA, nCountryKOR, nPrefix, nGmt, nMajor, nFree, nKind, nCwu, nKwn, nUsd, "", "");
				}
				nArray.add(n);
				// Resetting tmp and colonCnt starts the next record, but the n* variables are not
				// cleared, so a short record keeps the previous record's values for fields it
				// never reaches.
				tmp = "";
				colonCnt = 0;					
				continue;
			default:
				break;
			}
			// Only ordinary characters reach this append, since every handled ';' and '|' skips it
			// with continue.
			tmp += raw.charAt(i);
		}
		Log.d("RateTable.java:divider()","::: size="+nArray.size());
		return nArray;
	}
	
	/**
	 * Holds one rate row as text, with every field starting as "". It is an inner class, so code
	 * outside RateTable needs a RateTable instance to create one.
	 */
	public class Nation {

		private String seq = "";
		private String rtCode = "";
		private String countryCode = "";
		private String countryUSA = "";
		private String countryKOR = "";
		private String prefix = "";
		private String gmt = "";
		private String major = "";
		private String free = "";
		private String kind = "";
		private String cwu = "";	
		private String kwn = "";
		private String usd = "";
		private String p_wire = "";
		private String p_wireless = ""; 

		public Nation() {
		}
	
		public Nation(String seq, String rtCode, String countryCode, String countryUSA, String countryKOR,
				String prefix, String gmt, String major, String free, String kind, String cwu, String kwn, String usd,
				String p_wire,  String p_wireless) {
			this.seq = seq;
			this.rtCode = rtCode;
			this.countryCode = countryCode;
			this.countryKOR = countryKOR;
			this.countryUSA = countryUSA;
			this.prefix = prefix;
			this.gmt = gmt;
			this.major = major;
			this.free = free;
			this.kind = kind;
			this.cwu = cwu;
			this.kwn = kwn;
			this.usd = usd;
			this.p_wire = p_wire;
			this.p_wireless = p_wireless;
		}
		
		/**
		 * Returns "무료" when the stored text is exactly "0" and the raw text otherwise;
		 * getP_wireless, getKwn and getUsd follow the same rule.
		 */
		public String getP_wire() {
			return  (p_wire.equals("0")) ? "무료" : p_wire;
		}

		public void setP_wire(String p_wire) {
			this.p_wire = p_wire;
		}

		public String getP_wireless() {			
			return (p_wireless.equals("0")) ? "무료" : p_wireless;
		}

		public void setP_wireless(String p_wireless) {
			this.p_wireless = p_wireless;
		}

		public String getSeq() {
			return seq;
		}

		public void setSeq(String seq) {
			this.seq = seq;
		}

		public String getRtCode() {
			return rtCode;
		}

		public void setRtCode(String rtCode) {
			this.rtCode = rtCode;
		}

		public String getCountryCode() {
			return countryCode;
		}

		public void setCountryCode(String countryCode) {
			this.countryCode = countryCode;
		}

		public String getCountryUSA() {
			return countryUSA;
		}

		public void setCountryUSA(String countryUSA) {
			this.countryUSA = countryUSA;
		}

		public String getCountryKOR() {
			return countryKOR;
		}

		public void setCountryKOR(String countryKOR) {
			this.countryKOR = countryKOR;
		}

		public String getPrefix() {
			return prefix;
		}

		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public String getGmt() {
			return gmt;
		}

		public void setGmt(String gmt) {
			this.gmt = gmt;
		}

		public String getMajor() {
			return major;
		}

		public void setMajor(String major) {
			this.major = major;
		}

		public String getFree() {
			return free;
		}

		public void setFree(String free) {
			this.free = free;
		}

		public String getKind() {
			return kind;
		}

		public void setKind(String kind) {
			this.kind = kind;
		}

		public String getCwu() {
			return cwu;
		}

		public void setCwu(String cwu) {
			this.cwu = cwu;
		}

		public String getKwn() {
			return (kwn.equals("0")) ? "무료" : kwn;
		}

		public void setKwn(String kwn) {
			this.kwn = kwn;
		}

		public String getUsd() {
			return (usd.equals("0")) ? "무료" : usd;
		}

		public void setUsd(String usd) {
			this.usd = usd;
		}
	}
}
