/*
 * Rebuilds the main screen's tab bar when the user logs in or out. Both entry points reach the
 * shared TabActivity through the application's DataStorage, select the first tab, remove all tabs
 * and add one of two fixed sets: five tabs for a logged-in user, four otherwise. Every tab label
 * goes through Farsi.Convert and is drawn by prepareTabView with the cached Farsi font. makeLogOut
 * also clears the stored credentials, while makeLogin drops the cached upcoming list and may
 * select the second tab.
 */
package net.branolin.mutawa.utils;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.activities.AboutTabGroupActivity;
import net.branolin.mutawa.activities.CvTabGroupActivity;
import net.branolin.mutawa.activities.InstitutionsTabGroupActivity;
import net.branolin.mutawa.activities.MyCvTabGroupActivity;
import net.branolin.mutawa.activities.ProfileTabGroupActivity;
import net.branolin.mutawa.activities.UpcomingTabGroupActivity;
import net.branolin.mutawa.dao.DataStorage;

public class Login {
	
	/**
	 * The application object must be a MutawaApplication whose DataStorage already holds the main
	 * TabActivity; otherwise the cast or the getTabHost call throws.
	 */
	public static void makeLogin(Activity context) {
		Context appContext = context.getApplication();
		DataStorage dataStorage = ((MutawaApplication)appContext).getDataStorage();
    	
    	dataStorage.setUpcomingInfoModelsCach(null);
    	TabActivity mainTabActivity = dataStorage.getMainTabActivity();

		TabHost tabHost = mainTabActivity.getTabHost();
		Resources res = mainTabActivity.getResources();
		
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();
		addLoginTabs(mainTabActivity, tabHost, res);
		
		// Index 1 in the logged-in set is the Upcoming tab, so it is selected instead of
		// Institutions whenever isNeedContribute returns true.
		if (dataStorage.isNeedContribute()) {
			tabHost.setCurrentTab(1);
		}
	}
	
	public static void makeLogOut(Activity context) {

		// Each credential key is overwritten with an empty string, and the login flag with the
		// text "false", rather than removed. commit writes them synchronously before the in-memory
		// login state is reset.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("logined", "false");
		edit.putString("email", "");
		edit.putString("password", "");
		edit.putString("sassion", "");
		edit.putString("atoken", "");
		edit.commit();
		
		Context appContext = context.getApplication();
		DataStorage dataStorage = ((MutawaApplication)appContext).getDataStorage();
    	
		dataStorage.setLogined(false);
		dataStorage.setCurrentUser(null);
		TabActivity mainTabActivity = dataStorage.getMainTabActivity();

		TabHost tabHost = mainTabActivity.getTabHost();
		Resources res = mainTabActivity.getResources();
		
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();
		addNoLoginTabs(mainTabActivity, tabHost, res);
		
		tabHost.setCurrentTab(0);
	}
	
	/**
	 * Tags run tab0, tab1, tab2, tab3, tab5, but setCurrentTab works by position, so index 1 is
	 * Upcoming and index 3 is My CV. Labels use 12 dip here against 15 in the four-tab set. Each
	 * tab's content is an Intent for a tab-group activity that TabHost starts when the tab is
	 * shown.
	 */
	public static void addLoginTabs(TabActivity mainTabActivity, TabHost tabHost, Resources res) {
        tabHost.addTab(tabHost.newTabSpec("tab0")
                .setIndicator(Login.prepareTabView(12, mainTabActivity,
                		Farsi.Convert(mainTabActivity.getString(R.string.institutions)),
                		res.getDrawable(R.drawable.ic_tab_institutions)))
                .setContent(new Intent(mainTabActivity, InstitutionsTabGroupActivity.class)));

        tabHost.addTab(tabHost.newTabSpec("tab1")
                .setIndicator(Login.prepareTabView(12, mainTabActivity,
                		Farsi.Convert(mainTabActivity.getString(R.string.upcoming)),
                		res.getDrawable(R.drawable.ic_tab_upcoming)))
                .setContent(new Intent(mainTabActivity, UpcomingTabGroupActivity.class)));
        
        tabHost.addTab(tabHost.newTabSpec("tab2")
                .setIndicator(Login.prepareTabView(12, mainTabActivity,
                		Farsi.Convert(mainTabActivity.getString(R.string.profile)),
                		res.getDrawable(R.drawable.ic_tab_myprofile)))
                .setContent(new Intent(mainTabActivity, ProfileTabGroupActivity.class)));

        tabHost.addTab(tabHost.newTabSpec("tab3")
                .setIndicator(Login.prepareTabView(12, mainTabActivity,
                		Farsi.Convert(mainTabActivity.getString(R.string.my_cv)),
                		res.getDrawable(R.drawable.ic_tab_mycv)))
                .setContent(new Intent(mainTabActivity, MyCvTabGroupActivity.class)));

        tabHost.addTab(tabHost.newTabSpec("tab5")
                .setIndicator(Login.prepareTabView(12, mainTabActivity,
                		Farsi.Convert(mainTabActivity.getString(R.string.about)),
                		res.getDrawable(R.drawable.ic_tab_about)))
                .setContent(new Intent(mainTabActivity, AboutTabGroupActivity.class)));
	}

	/**
	 * The signed-out set replaces Profile and My CV with a single CV tab shown with the sign-in
	 * icon, and its tags run tab0 to tab3 in order.
	 */
	public static void addNoLoginTabs(TabActivity mainTabActivity, TabHost tabHost, Resources res) {
        tabHost.addTab(tabHost.newTabSpec("tab0")
        		.setIndicator(Login.prepareTabView(15, mainTabActivity,
        				Farsi.Convert(mainTabActivity.getString(R.string.institutions)),
        				res.getDrawable(R.drawable.ic_tab_institutions)))
        		.setContent(new Intent(mainTabActivity, InstitutionsTabGroupActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab1")
        		.setIndicator(Login.prepareTabView(15, mainTabActivity,
        				Farsi.Convert(mainTabActivity.getString(R.string.upcoming)),
        				res.getDrawable(R.drawable.ic_tab_upcoming)))
        		.setContent(new Intent(mainTabActivity, UpcomingTabGroupActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab2")
        		.setIndicator(Login.prepareTabView(15, mainTabActivity,
        				Farsi.Convert(mainTabActivity.getString(R.string.cv)),
        				res.getDrawable(R.drawable.ic_tab_signin)))
        		.setContent(new Intent(mainTabActivity, CvTabGroupActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab3")
        		.setIndicator(Login.prepareTabView(15, mainTabActivity,
        				Farsi.Convert(mainTabActivity.getString(R.string.about)),
        				res.getDrawable(R.drawable.ic_tab_about)))
        		.setContent(new Intent(mainTabActivity, AboutTabGroupActivity.class)));
	}
	
	/**
	 * Inflates the tab indicator layout without a parent view. It puts the drawable in its image
	 * view and the text in its label, centred horizontally at fontSize in density-independent
	 * pixels. The text is not reshaped here, so callers pass it through Farsi.Convert first.
	 */
	public static View prepareTabView(int fontSize, Context context, String text, Drawable drawable) {
		Typeface tf = Farsi.GetFarsiFont(context);

		View view = LayoutInflater.from(context)
				.inflate(R.layout.tab_indicator, null);
	    ImageView iv = (ImageView) view.findViewById(R.id.fakeNativeTabImageView);
	    iv.setImageDrawable(drawable);

		TextView tv = (TextView) view.findViewById(R.id.tabIndicatorTextView);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		tv.setTypeface(tf);
		tv.setText(text);

		return view;
	}
}
