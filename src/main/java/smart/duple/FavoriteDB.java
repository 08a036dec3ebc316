/*
 * Stores favorite people in a SQLite table named person, keyed by name, with four number slots
 * each paired with a kind column, plus mail and memo. DBHelper creates the table. Every other
 * method works on a SQLiteDatabase the caller has opened, so the class holds no connection of its
 * own. Reads return PersonInfo objects filled in column order, writes and updates take all eleven
 * values at once, and lookup by number checks all four number columns.
 */
package smart.duple;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class FavoriteDB {
	public static class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists person (" + "name text primary key, "
					+ "phone1k text, " + "phone1 text, " + "phone2k text, " + "phone2 text, "
					+ "phone3k text, " + "phone3 text, " + "phone4k text, " + "phone4 text, "
					+ "mail text, " + "memo text" + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading drops and recreates the table, so every stored row is lost when DB_VERSION
			// rises.
			db.execSQL("drop table if exists " + DB_TABLE + "");
			onCreate(db);
		}
	}

	private static final String DB_NAME = "favorite.db";
	private static final int DB_VERSION = 1;
	private static final String DB_TABLE = "person";

	/**
	 * An empty table throws a plain Exception instead of returning an empty list, so callers must
	 * catch it to handle having no favorites. Column indexes 0 to 10 follow the projection order.
	 */
	public ArrayList<PersonInfo> readDB(SQLiteDatabase db) throws Exception {
		ArrayList<PersonInfo> pi = new ArrayList<PersonInfo>();
		PersonInfo person;
		Cursor c = db.query(DB_TABLE, new String[] { "name", "phone1k", "phone1", "phone2k",
				"phone2", "phone3k", "phone3", "phone4k", "phone4", "mail", "memo" }, null, null,
				null, null, null);
		if (c.getCount() == 0) {
			c.close();
			throw new Exception();
		} else {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				person = new PersonInfo();
				person.setName(c.getString(0));
				person.setPhone1Kind(c.getString(1));
				person.setPhone1(c.getString(2));
				person.setPhone2Kind(c.getString(3));
				person.setPhone2(c.getString(4));
				person.setPhone3Kind(c.getString(5));
				person.setPhone3(c.getString(6));
				person.setPhone4Kind(c.getString(7));
				person.setPhone4(c.getString(8));
				person.setMail(c.getString(9));
				person.setMemo(c.getString(10));
				pi.add(person);
				c.moveToNext();
			}
		}
		c.close();
		return pi;
	}

	public boolean writeDB(SQLiteDatabase db, String name, String phone1k, String phone1,
			String phone2k, String phone2, String phone3k, String phone3, String phone4k,
			String phone4, String mail, String memo) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("phone1k", phone1k);
		values.put("phone1", phone1);
		values.put("phone2k", phone2k);
		values.put("phone2", phone2);
		values.put("phone3k", phone3k);
		values.put("phone3", phone3);
		values.put("phone4k", phone4k);
		values.put("phone4", phone4);
		values.put("mail", mail);
		values.put("memo", memo);
		// insert returns -1 on failure, which includes a name already in the table, since name is
		// the primary key.
		if (db.insert(DB_TABLE, "", values) == -1) {
			Log.e("FavoriteDB.java", "::: DB Insert Error : line(41)");
			return false;
		}
		return true;
	}

	/**
	 * Returns the name only when exactly one row has the number in any of its four slots. No match
	 * or several matches return the number itself, e.g. two people sharing 0212345678 give back
	 * "0212345678".
	 */
	public String findNameByPhone(SQLiteDatabase db, String phone) {
		String name;
		Cursor c = db.query(DB_TABLE, new String[] { "name", "phone1k", "phone1", "phone2k",
				"phone2", "phone3k", "phone3", "phone4k", "phone4", "mail", "memo" },
				"phone1=?" + " or " + "phone2=?" + " or " + "phone3=?" + " or " + "phone4=?",
				new String[] { phone, phone, phone, phone }, null, null, null);
		if (c.getCount() == 0) {
			name = phone;
		} else if (c.getCount() == 1) {
			c.moveToFirst();
			name = c.getString(0);
		} else {
			name = phone;
		}
		c.close();
		return name;
	}

	/**
	 * Finds the row by its old name, so the name itself can change; it returns true whether or not
	 * a row matched.
	 */
	public boolean updateDB(SQLiteDatabase db, String name_org, String name, String phone1k,
			String phone1, String phone2k, String phone2, String phone3k, String phone3,
			String phone4k, String phone4, String mail, String memo) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("phone1k", phone1k);
		values.put("phone1", phone1);
		values.put("phone2k", phone2k);
		values.put("phone2", phone2);
		values.put("phone3k", phone3k);
		values.put("phone3", phone3);
		values.put("phone4k", phone4k);
		values.put("phone4", phone4);
		values.put("mail", mail);
		values.put("memo", memo);
		db.update(DB_TABLE, values, "name=?", new String[] { name_org });
		return true;
	}

	public boolean deleteDB(SQLiteDatabase db, String name) {
		// Returns true when the one row with this name was deleted.
		boolean result = (db.delete(DB_TABLE, "name=?", new String[] { name }) == 1);
		return result;
	}

	public void deleteAll(SQLiteDatabase db) {
		// A null where clause removes every row but keeps the table.
		db.delete(DB_TABLE, null, null);
	}
}
