/*
 * Groups helper routines for a dialing app: an HTTP request that pulls an access number out of a
 * JSON reply, text-file storage in a fixed folder tree on external storage chosen by a category
 * code from 1 to 4, a timestamp builder that shifts hours by fixed offsets, and a splitter for
 * semicolon-separated records. The two call methods chain these together. They build a query URL
 * with encodeParam and fetch it with getURL, keeping the reply in the shared getUrlPage field. On
 * a reply that starts with "0" they add a row to the history database, stamped by getDate.
 */
package smart.duple;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Common {
	/**
	 * Holds the last reply from getURL. Each call method overwrites it, so it is state shared
	 * between calls on the same instance.
	 */
	String getUrlPage = "";
	
	// URL 쿼리 파라미터 값을 인코딩해 주는 함수
	private static String encodeParam(String value) {
		try {
			// String.valueOf turns a null value into the text "null" before encoding, so a null
			// number is sent as that word instead of throwing. Spaces become '+' and other
			// reserved characters become percent escapes.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
	
	// 서버로 부터 엑세스 번호를 받는 함수
	public String getURL(String urlString) {
		// Stays empty unless some line parses. Callers treat an empty result as failure because it
		// does not start with "0".
		String retVal = "";
		try {
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			InputStream is = connection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			try {
			// Each line is parsed as its own JSON object, and a later line carrying the key
			// overwrites the earlier value, so the result is the last access number found. A line
			// that fails to parse is logged and skipped.
			while (true) {
				String recv = br.readLine();
				if (recv == null)
					break;
				// json 형식으로 받기 때문에 원하는 정보를 얻기위해 파싱을 해줍니다.
				try {
					JSONObject jObject = new JSONObject(recv);
					retVal = jObject.getString("O_ACCESS_NUM");}
				 catch (JSONException e) {
					e.printStackTrace();} }
			} finally {
			// Closing in finally releases the streams even if readLine throws. The outer catches
			// then swallow URL and network errors, and the method returns whatever was read so
			// far.
			br.close();
			is.close();
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {}

		return retVal;
	}
	
		// SD 카드에 파일 저장하는 함수 
		public void writeSDCard(String msg, int category, boolean isAppend) throws IOException{
			// SD 카드의 경로를 받는변수
			String finalPath="";
			// When external storage is not mounted, the base becomes a relative path instead of
			// the storage root.
			String s= "";
			// 외부 SD 카드 경로를 유동적으로 변경해줍니다
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				 s = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"; 
				}
            else {
                 s= "unmounted/";
           }
			//파라미터로 받은 변수에 따라 파일 경로 바꿔주기
			if(category == 1) finalPath = s+"Efonia/phonebook";
			else if(category == 2) finalPath = s+"Efonia/history";
			else if(category == 3) finalPath = s+"Efonia/nation";
			else if(category == 4) finalPath = s+"Efonia/language";
			File myDir = null;
			
			// 앞에서 지정한 주소의 디렉토리가 존재 하지 않을시 만들어줍니다
			myDir = new File(finalPath);
			// Creates the category folder, with any missing parents, before opening the file,
			// because FileWriter does not create directories.
			if(!myDir.isDirectory()){
				myDir.mkdirs();
			}

			  if(category == 1) finalPath+="/favorite.txt";
			  else if(category == 2) finalPath+="/history.txt";
			  else if(category == 3) finalPath += "/nation_codes.txt";
			  else if(category == 4) finalPath += "/language.txt";
			
			  // Only categories 1 and 2 honour isAppend. Categories 3 and 4 are always truncated
			  // and rewritten, whatever the flag.
			  BufferedWriter out;
			  // append bool 있으면 파일에 더해서 쓰기 아니면 파일 새로 쓰기
			  if(isAppend)
				  if(category == 1 || category == 2) 	out = new BufferedWriter(new FileWriter(finalPath, true));
				  else out = new BufferedWriter(new FileWriter(finalPath));
			  else
				  if(category == 1 || category == 2) 	out = new BufferedWriter(new FileWriter(finalPath));
				  else out = new BufferedWriter(new FileWriter(finalPath));
			  
			 // Closing in finally flushes the buffer; without it msg might never reach the file.
			 try {
				 out.write(msg);
			 } finally {
				 out.close();
			 }
		}
		
		// SD 카드에 파일 읽기 위한 함수
		public String readSDCard(int category){
			// 외부 sd의 경로를 받아오는 변수
			String finalPath="";
			String ext;
			String r="";
			String s ="";
			ext=Environment.getExternalStorageState();
			if(ext.equals(Environment.MEDIA_MOUNTED)) s = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
			else s= "unmounted/";
			// 파라미터에 따라 파일들의 경로 값을 달리 해준다.
			if(category == 1) finalPath = s+"Efonia/phonebook/favorite.txt";
			else if(category == 2) finalPath = s+"Efonia/history/history.txt";
			else if(category == 3) finalPath = s+"Efonia/nation/nation_codes.txt";
			else if(category == 4) finalPath = s+"Efonia/language/language.txt"; 
			
			FileReader fr=null;
			  // Errors come back as the marker strings FNFE_ERROR and IO_ERROR rather than as
			  // exceptions, so callers must compare the result against them before treating it as
			  // content.
			  try { 
				  // 파일 읽어오는 부분! BufferReader 를 이용하고 readLine 함수를 이용해서 한줄 씩 읽어줍니다.	  
				  fr = new FileReader(finalPath);       
				  BufferedReader br = new BufferedReader(fr);       
				  while(true){
					  String readStr = br.readLine();
					  if(readStr == null)
						  break;
					  // Every line, including the last, gets a trailing newline, so a file holding
					  // the lines a and b yields "a\nb\n".
					  r+=(readStr+"\n");      
				  }   
				  br.close();
			  }
			  catch (FileNotFoundException e) {return "FNFE_ERROR"; } 
			   catch (IOException e) {return "IO_ERROR";}
		    // 최근 발신 목록과 언어 파일은 마지막에 붙은 줄바꿈 문자를 잘라내고 리턴해줍니다.
			if((category == 2 || category == 4) && r.length() > 0) return r.substring(0, r.length() - 1);
			 return r;
		}
		
		// 최근 발신 리스트에 쓸 날짜를 반환해 주는 함수
		// 한국 시간으로 표시해 주기 위해 USA 쪽의 gmt, isUSA 정보를 받아옵니다.
		public String getDate(int gmt, boolean isUSA){
			// Pads every field to at least two digits, so 7 prints as 07, while the year keeps all
			// its digits.
			DecimalFormat myFormatter = new DecimalFormat("00");
			Calendar rightNow = Calendar.getInstance();
			String r;
			// 이 달력 객체에서 원하는 날짜 시간 정보를 받아옵니다.
			int year = rightNow.get(Calendar.YEAR);
			int month = rightNow.get(Calendar.MONTH);
			int date = rightNow.get(Calendar.DATE);
			int hour = rightNow.get(Calendar.HOUR_OF_DAY);
			int min = rightNow.get(Calendar.MINUTE);
			
			//3월 2번째 일요일부터 11월 첫 주 일요일까지 gmt에 1시간 더해줌 (month 는 0 부터: 3월은 2, 11월은 10)
			// 아래 코드는 이작업을 해준다.
			//*****************************
			if (isUSA == true) {
				// When isUSA is set, the offset gains one hour inside a per-year window from month
				// index 2 to month index 10, with day cutoffs hard-coded for each year in the
				// table. Years outside the table get no extra hour.
				if (year == 2011) {
					if (month >= 2 && month <= 10){
						if (month == 2 && date < 13) { } 
						else if (month == 10 && date > 6) { }
						else gmt++;}}
				else if (year == 2012) {
					if (month >= 2 && month <= 10){
						if (month == 2 && date < 11) { } 
						else if (month == 10 && date > 4) { }
						else gmt++;}} 
				else if (year == 2013) {
					if (month >= 2 && month <= 10){
						if (month == 2 && date < 10) { } 
						else if (month == 10 && date > 3) { }
						else gmt++;}}
				else if (year == 2014) {
					if (month >= 2 && month <= 10){
						if (month == 2 && date < 9) { } 
						else if (month == 10 && date > 2) { }
						else gmt++;}} 
				else if (year == 2015) {
					if (month >= 2 && month <= 10)
						if (month == 2 && date < 8) { } 
						else if (month == 10 && date > 1) { }
						else gmt++;}}
			//*****************************
			
			//한국 시간에서 9시간을 빼준다
			if(hour > 8)   {
				hour -= 9;	
				} else {
				// At hours 0 to 8 the subtraction crosses midnight, so the date steps back a day
				// and the hour wraps by 24. On the first of a month the date moves to the previous
				// month's last day, with February's length set by the Gregorian leap rule.
				if(date == 1){
					if (month == 0) { year--; month=month + 11; date = date + 30; hour = hour + 24; hour -= 9; } 
					else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10) {
						month--; date = date + 30; hour = hour + 24; hour -= 9; } 
					else if (month == 4 || month == 6 || month == 9 || month == 11) {
						month--; date = date + 29; hour = hour + 24; hour -= 9; } 
					else if (month == 2){ 
						if ((year % 4) != 0 || ((year % 100) == 0 && (year % 400) != 0)) { month--; date = date + 27;	hour = hour + 24;  hour -= 9; } 
						else { month--; date = date + 28; hour = hour + 24; hour -= 9; }}
				} else {
					date -= 1; hour += 24; hour -= 9; }}
			// gmt 시차를 더해준다.
			hour = hour + gmt;
			// 시간이 하루 범위를 벗어나면 날짜를 조정해 줍니다.
			if (hour < 0) {
				// A negative hour after adding the offset steps back one day, in the same way as
				// the branch above.
				if (date == 1) {
					if (month == 0) { year--; month += 11; date = date + 30; hour = hour + 24; } 
					else {
						if (month == 2){
							if ((year % 4) != 0 || ((year % 100) == 0 && (year % 400) != 0)) { month--; date += 27; hour += 24; }  
							else { month--; date += 28; hour += 24; } }
						else {
							if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10) {
								month--; date += 30; hour += 24;  }
							else if (month == 4 || month == 6 || month == 9 || month == 11) {month--; date += 29; hour += 24;	} }}
				} else {date -= 1; hour += 24; }
			} else if (hour > 23){
				// Worked example with gmt 9: at 05:00 on day 1 of month index 3, the earlier step
				// gives month 2, date 31, hour 20. Adding 9 gives 29, which this branch rolls to
				// month 3, date 1, hour 5, so the original local time comes back.
				if(date == 30)
				if(month == 3 || month == 5 || month == 8 || month == 10){
					month++; date -= 29; hour -= 24; } 
				if(date == 31) {
					if (month == 0 || month == 2 || month == 4 || month == 6 || month == 7 || month == 9) { month++; date -= 30; hour -= 24; } 
					else if (month == 11) {year++; month -= 11; date -= 30; hour -= 24; }}
				// February ends on day 28 in a common year and day 29 in a leap year. Each
				// end-of-month branch resets the date to 1 and moves to the next month, and day 31
				// of month index 11 also advances the year.
				if (date == 28 || date == 29)
					if (month == 1 && date == 28 && ((year % 4) != 0 || ((year % 100) == 0 && (year % 400) != 0))){ // 평년 2월 28일 특수
						month += 1; date = date - 27; hour -= 24;}
					else if (month == 1 && date == 29) {
						month += 1; date = date - 28; hour -= 24;} 
				// 월말이 아닌 날은 다음 날로 넘긴다.
				if (hour > 23) { date += 1; hour -= 24; }
			}
			
			// Converts to a 12-hour clock: hours 12 to 23 print as 00 to 11 with PM, so 13:05
			// shows as 01:05 PM and noon as 00:xx PM. The month index is shifted up by one for
			// display.
			if(hour>11) r = myFormatter.format(year)+"/"+myFormatter.format(month+1)+"/"+myFormatter.format(date)+"  "+myFormatter.format(hour-12)+":"+myFormatter.format(min)+" PM";
			else r = myFormatter.format(year)+"/"+myFormatter.format(month+1)+"/"+myFormatter.format(date)+"  "+myFormatter.format(hour)+":"+myFormatter.format(min)+" AM";		
			return r;
		}
		
		// sd 파일을 제거 해주기 위한 함수
		public boolean removeFile(int category){
			String finalPath="";
			String s= "";
			// Category 4 has no path here, so only favorites, history and nation codes have a file
			// to remove.
			if(Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {s = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";} 
			else  s= "unmounted/";
			if(category == 1) finalPath = s+"Efonia/phonebook/favorite.txt";
			else if(category == 2) finalPath = s+"Efonia/history/history.txt";
			else if(category == 3) finalPath = s+"Efonia/nation/nation_codes.txt";

			File f;
			f = new File(finalPath);
			boolean s2;
			s2 = f.delete();
			 // After history is deleted, a placeholder line " ; " is written back so the file
			 // exists again. Any write error is ignored, and the result reports only whether the
			 // delete succeeded.
			 if(category == 2) {
				try {
					this.writeSDCard(" ; \n", 2, true);
				} catch (IOException e) {
				}
			}
			return s2;
		}
		
		// call button 을 눌렀을때 서버 접속하고 db에도 저장해 주는 함수(history 에서)
		public String callBtnForHistory(Activity activity, String myNo, String destNm, String destNo)
		{
			String base_url = "http://api.dialer.example:7945/APP_COMMON_TASP05/api.php?";
			// Both numbers are URL-encoded so characters such as '+' or spaces survive as query
			// values.
			String final_url = base_url+"cmd=P_APP_DIAL_EBU&ani="+encodeParam(myNo)+"&calledNumber="+encodeParam(destNo);
			getUrlPage = getURL(final_url);
			// A reply starting with "0" counts as success. The empty reply from a failed request
			// fails this test and yields "ERROR".
			if(getUrlPage.startsWith("0"))
			{
				// 히스토리 db 에 쓰는 과정
				HistoryDB hDB = new HistoryDB();
				HistoryDB.DBHelper dHelper = new HistoryDB.DBHelper(activity);
				SQLiteDatabase db = dHelper.getReadableDatabase();
				// The new row's sequence is one more than the value getLastSeq returns. The time
				// is stamped with an offset of 9 and no US adjustment.
				int lastSeq = hDB.getLastSeq(db);
				hDB.writeDB(db, Integer.toString(lastSeq+1), destNm, destNo, this.getDate(9, false));
				return getUrlPage;
			}
			else
			{
				return "ERROR";
			}
		}
		
		// 최근 발신리스트에서 call button 을 선택 했을때 서버에 접속하고 리스트 업데이트 해주는 함수
		public String callButtonPressed(Activity activity, String myNo,String destNo)
		{
			String base_url = "http://api.dialer.example:7945/APP_COMMON_TASP05/api.php?";
			String final_url = base_url+"cmd=P_APP_DIAL_EBU&ani="+encodeParam(myNo)+"&calledNumber="+encodeParam(destNo);
			getUrlPage = getURL(final_url);
			if(getUrlPage.startsWith("0"))
			{
				// 아래의 부분은 최근 발신 목록에 세로운 이름과 번호를 쓴다
				HistoryDB hDB = new HistoryDB();
				HistoryDB.DBHelper dHelper = new HistoryDB.DBHelper(activity);
				FavoriteDB fDB = new FavoriteDB();
				FavoriteDB.DBHelper fdHelper = new FavoriteDB.DBHelper(activity);
				SQLiteDatabase f_db = fdHelper.getReadableDatabase();
				SQLiteDatabase db = dHelper.getReadableDatabase();
				// Unlike callBtnForHistory, the stored name is looked up from the favorites
				// database by number instead of being passed in.
				String ifName = fDB.findNameByPhone(f_db, destNo);
				int lastSeq = hDB.getLastSeq(db);
				hDB.writeDB(db, Integer.toString(lastSeq+1), ifName, destNo, this.getDate(9, false));
				return getUrlPage;
			}
			return "ERROR";
		}
		
		// 단축 번호 데이터를 ; 단위로 잘라주는 함수, kind 번째 항목을 리턴한다.
		public String accessNoDivider(String accessNo, int kind)
		{
			// Fields are separated by ';' and counted from 1, so for "A;B;C" kind 1 gives "A",
			// kind 2 gives "B" and kind 3 gives "C". Any kind outside 1 to 6 returns "ERROR".
			String r="";
			if(kind == 1)
			{
				for(int i = 0; i < accessNo.length(); i++)
				{
					if(accessNo.charAt(i) ==';') break;
					r+=accessNo.charAt(i);	
				}
			} else if (kind == 2){
				int cnt = 0;
				for(int i = 0; i < accessNo.length(); i++){
					if(accessNo.charAt(i) == ';'){
						if (cnt ==0) {cnt+=1; r=""; continue;} 
						else if(cnt == 1)  return r;
					}
					r+=accessNo.charAt(i);	
				}} 
			else if (kind == 3){ 
				int cnt = 0;
				for(int i = 0; i < accessNo.length(); i++){
					if(accessNo.charAt(i) == ';'){
						// Each separator before the wanted field clears r, so r collects only the
						// wanted field and is returned at the next separator. If the input runs
						// out first, whatever follows the last separator is returned, so kind 3 on
						// "A;B" gives "B".
						if (cnt !=2) {cnt+=1; r=""; continue;} 
						else if(cnt ==2) return r;
					}
					r+=accessNo.charAt(i);	
				}} 
			else if (kind == 4){
				int cnt = 0;
				for(int i = 0; i < accessNo.length(); i++){
					if(accessNo.charAt(i) == ';'){
						if (cnt !=3) {cnt+=1; r=""; continue;} 
						else if(cnt ==3) return r;
					}
					r+=accessNo.charAt(i);	
				}} 
			else if (kind == 5){
				int cnt = 0;
				for(int i = 0; i < accessNo.length(); i++){
					if(accessNo.charAt(i) == ';'){
						if (cnt !=4) {cnt+=1; r=""; continue;} 
						else if(cnt ==4) return r;
					}
					r+=accessNo.charAt(i);	
				}} 
			else if (kind == 6){
				int cnt = 0;
				for(int i = 0; i < accessNo.length(); i++){
					if(accessNo.charAt(i) == ';'){
						if (cnt !=5) {cnt+=1; r=""; continue;} 
						else if(cnt ==5) return r;
					}
					r+=accessNo.charAt(i);	
				}} 
			else return "ERROR";
			return r;
		}
}
