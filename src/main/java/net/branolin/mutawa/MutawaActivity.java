package net.branolin.mutawa;

import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;

import java.util.Locale;

import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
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
			dataStorage.setLogined(false);
			Login.addNoLoginTabs(this, tabHost, getResources());
		}

		showNotifiedEvent(getIntent());

		// C2DM answers with a REGISTRATION broadcast (c2dm/C2DMRegistrationReceiver).
		Intent register = new Intent("com.google.android.c2dm.intent.REGISTER");
		register.setPackage("com.google.android.gsf");
		register.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		register.putExtra("sender", "YOUR_C2DM_SENDER_ID");
		startService(register);
	}

	/**
	 * Opened from a push notification: the Upcoming tab (index 1 in both tab sets) opens that
	 * event once its list is loaded.
	 */
	private void showNotifiedEvent(Intent intent) {
		String eventId = intent.getStringExtra("id");
		if (eventId != null) {
			((MutawaApplication) getApplication()).getDataStorage().setEventNotifId(eventId);
			getTabHost().setCurrentTab(1);
		}
	}

	/**
	 * A push notification opened while this screen runs (singleTask) comes here. So does
	 * LinkedIn's authorization, as x-oauthflow-linkedin://litestcalback?...&oauth_verifier=...
	 * (ProfileActivity.syncronize): the request token is traded for an access token, which the
	 * server keeps for the session.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showNotifiedEvent(intent);
		final Uri uri = intent.getData();
		if (uri == null || !"x-oauthflow-linkedin".equals(uri.getScheme())) {
			return;
		}
		final DataStorage dataStorage = ((MutawaApplication) getApplication()).getDataStorage();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				LinkedInAccessToken accessToken = dataStorage.getoAuthService().getOAuthAccessToken(
						dataStorage.getLiToken(), uri.getQueryParameter("oauth_verifier"));
				ServerDao.syncLinkedIn(accessToken.getTokenSecret(), accessToken.getToken(),
						dataStorage.getSessionToken());
				return null;
			}
		}.execute();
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
