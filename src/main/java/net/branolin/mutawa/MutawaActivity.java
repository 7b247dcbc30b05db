package net.branolin.mutawa;

import android.app.TabActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import java.util.Locale;

import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.utils.Login;

/**
 * The main tab screen. It puts the saved language and login back in place, then shows the tabs
 * for that login state.
 */
public class MutawaActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DataStorage dataStorage = ((MutawaApplication) getApplication()).getDataStorage();
		dataStorage.setMainTabActivity(this);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

		// "lang" holds "en" or "ar" (LanguageSwitcher writes it); English when unset. The server
		// takes the language as id_lang: "1" Arabic, "2" English.
		String lang = pref.getString("lang", "en");
		if ("ar".equals(lang)) {
			applyLocale(new Locale("ar"));
			dataStorage.setLang("1");
		} else {
			applyLocale(new Locale("en"));
			dataStorage.setLang("2");
		}

		TabHost tabHost = getTabHost();
		if ("true".equals(pref.getString("logined", ""))) {
			dataStorage.setEmail(pref.getString("email", ""));
			dataStorage.setPassword(pref.getString("password", ""));
			dataStorage.setSessionToken(pref.getString("sassion", ""));
			String accessToken = pref.getString("atoken", "");
			if (accessToken.length() > 0) {
				dataStorage.setAccessToken(accessToken);
				dataStorage.setLoginedFb(true);
			}
			dataStorage.setLogined(true);
			Login.addLoginTabs(this, tabHost, getResources());
		} else {
			Login.addNoLoginTabs(this, tabHost, getResources());
		}

		// Opened from a push notification: the Upcoming tab (index 1 in both tab sets) opens
		// that event once its list is loaded.
		String eventId = getIntent().getStringExtra("id");
		if (eventId != null) {
			dataStorage.setEventNotifId(eventId);
			tabHost.setCurrentTab(1);
		}
	}

	/**
	 * Sets the locale on the application's resources, which every screen created after this one
	 * takes (see MutawaApplication), and on this screen's.
	 */
	private void applyLocale(Locale locale) {
		Locale.setDefault(locale);
		MutawaApplication.setLocale(getApplicationContext().getResources(), locale);
		MutawaApplication.setLocale(getResources(), locale);
	}
}
