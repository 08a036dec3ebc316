/*
 * Builds a four-tab screen whose tabs host Dialer, History, GetContact and Setting as separate
 * activities, in that order. When the launching intent carries extras, its countryPos string is
 * passed on to the Dialer tab, as SelectCountry sends it after a list tap.
 */
package smart.duple;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.TabHost;

public class TabClass extends TabActivity {
	Common common;
	String pos = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Resources res = getResources();
		TabHost myHost = getTabHost();

		LayoutInflater.from(this).inflate(R.layout.tab,
				myHost.getTabContentView(), true);

		TabHost.TabSpec spec = myHost.newTabSpec("tab1");
		spec.setIndicator("다이얼", res.getDrawable(R.drawable.padicon_selector)); 
		
		// putExtraData must run before the first tab's content is set, because it is what fills
		// pos.
		if (putExtraData()){
			spec.setContent(new Intent(this, Dialer.class)
			.putExtra("countryPos", pos));
		}else
			spec.setContent(new Intent(this, Dialer.class));
		
		myHost.addTab(spec);

		spec = myHost.newTabSpec("tab2");
		spec.setIndicator("통화내역", res.getDrawable(R.drawable.list_icon_selector));
		spec.setContent(new Intent(this, History.class));
		myHost.addTab(spec);

		spec = myHost.newTabSpec("tab3");
		spec.setIndicator("폰연락처", res.getDrawable(R.drawable.contact_icon_selector));
		spec.setContent(new Intent(this, GetContact.class));
		myHost.addTab(spec);
		
		spec = myHost.newTabSpec("tab4");
		spec.setIndicator("이용안내", res.getDrawable(R.drawable.favorite_icon_selector));
		spec.setContent(new Intent(this, Setting.class));
		myHost.addTab(spec);		
	}	
	
	public boolean putExtraData() {
		Bundle extras = getIntent().getExtras();	
		if (extras != null) {
			// Any extras bundle counts, so when extras exist without countryPos, pos becomes null
			// and that null is passed on to Dialer.
			pos = extras.getString("countryPos");		
			return true;
		}
		else return false;
	}
}
