/*
 * Lists every stored rate row and, when a row is tapped, reopens TabClass with the tapped
 * position. viewCountryList reads all Nation rows through RateTable.readDB and turns each into a
 * Country holding a flag drawable id, a display name, the prefix text and the getUsd value. It
 * hands that list to CountryAdapter, which fills one country_row view per entry.
 */
package smart.duple;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectCountry extends ListActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.country);	
		viewCountryList();
	}

	public void viewCountryList() {
		RateTable rt = new RateTable();
		RateTable.DBHelper rtDHelper = new RateTable.DBHelper(this);
		SQLiteDatabase db = rtDHelper.getReadableDatabase();
		// readDB returns null for an empty table; in that case no adapter is set and the list
		// stays empty.
		ArrayList<RateTable.Nation> n_orders = rt.readDB(db);	
		
		ArrayList<Country> c_orders = new ArrayList<Country>();
		
		if(n_orders != null){
			for (int i = 0; i < n_orders.size(); i++) {
				Resources res = getResources();
				// Flag drawables are looked up by the name "c_" plus the stored prefix;
				// getIdentifier returns 0 when no drawable has that name.
				int resId = res.getIdentifier("c_" + n_orders.get(i).getPrefix(), "drawable", getPackageName());
				
				Country c;
				
				// The two rows that divider stored with prefix "1_1" or "7_1" show "1" or "7" as
				// their wire text, and every other row shows its prefix. The wireless text comes
				// from getUsd, so a usd of "0" shows as "무료".
				if(n_orders.get(i).getCountryKOR().equals("캐나다"))c = new Country(resId, n_orders.get(i).getCountryKOR()+"("+n_orders.get(i).getCountryUSA()+")", "1", n_orders.get(i).getUsd());
				else if(n_orders.get(i).getCountryKOR().equals("카자흐스탄"))c = new Country(resId, n_orders.get(i).getCountryKOR()+"("+n_orders.get(i).getCountryUSA()+")", "7", n_orders.get(i).getUsd());
				else c = new Country(resId, n_orders.get(i).getCountryKOR()+"("+n_orders.get(i).getCountryUSA()+")", n_orders.get(i).getPrefix(), n_orders.get(i).getUsd());
				
				c_orders.add(c);
			}
					
			CountryAdapter c_adapter = new CountryAdapter(this,R.layout.country_row, c_orders);
			setListAdapter(c_adapter);
		}
		rtDHelper.close();
		db.close();
			
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// CLEAR_TOP brings an existing TabClass back to the top of the stack and finish removes
		// this screen. The position is sent as a string, which TabClass reads with getString and
		// passes on to the Dialer tab.
		Intent i = new Intent(SelectCountry.this, TabClass.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.finish();
		i.putExtra("countryPos", Integer.toString(position));
		startActivity(i);
	}
	
	private class CountryAdapter extends ArrayAdapter<Country> {

		private ArrayList<Country> items;

		public CountryAdapter(Context context, int textViewResourceId,
				ArrayList<Country> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// A recycled convertView is reused, and only a null one is inflated fresh.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.country_row, null);
			}

			Country c = items.get(position);

			if (c != null) {
				ImageView flag = (ImageView) v	.findViewById(R.id.crow_country_flag_iv);
				TextView name = (TextView) v.findViewById(R.id.crow_country_name_tv);
				TextView wire = (TextView) v.findViewById(R.id.crow_wire_tv);
				TextView wireless = (TextView) v.findViewById(R.id.crow_wireless_tv);

				if (flag != null)flag.setBackgroundResource(c.getFlag());
				if (name != null)name.setText(c.getName());
				if (wire != null)wire.setText(c.getWire());
				if (wireless != null)wireless.setText(c.getWireless());
			}
			return v;
		}
	}

	/**
	 * Holds one list row. compareTo orders rows by name with String.compareTo, so the order
	 * follows character codes and not locale collation.
	 */
	public class Country implements Comparable<Country> {
		private int flag;
		private String name;
		private String wire;
		private String wireless;

		public Country(int flag, String name, String wire, String wireless) {
			this.flag = flag;
			this.name = name;
			this.wire = wire;
			this.wireless = wireless;
		}

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getWire() {
			return wire;
		}

		public void setWire(String wire) {
			this.wire = wire;
		}

		public String getWireless() {
			return wireless;
		}

		public void setWireless(String wireless) {
			this.wireless = wireless;
		}

		@Override
		public int compareTo(Country c) {
			return this.name.compareTo(c.name);
		}
	}
}
