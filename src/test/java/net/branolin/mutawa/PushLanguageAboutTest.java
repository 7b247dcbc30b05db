/*
 * Covers push messages, language switching and the About tab by sending broadcasts and intents
 * into the app, then reading notifications, alarms, preferences and screens. Push tests send C2DM
 * broadcasts and open the resulting notification's intent through the main activity; language
 * tests click a picker, catch the app's exit, and restart from the intent the app scheduled as an
 * alarm.
 */
package net.branolin.mutawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Permission;
import java.util.Arrays;

import net.branolin.mutawa.activities.AboutActivity;
import net.branolin.mutawa.activities.UpcomingActivity;
import net.branolin.mutawa.activities.UpcomingDetails;
import net.branolin.mutawa.utils.Farsi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PushLanguageAboutTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	private void broadcast(Intent intent) {
		// Adds the app's package as a category, then settle() lets the receiver's work finish
		// before assertions run.
		app.sendBroadcast(intent.addCategory("net.branolin.mutawa"));
		settle();
	}

	/**
	 * Thrown in place of exiting the VM so the test can catch it.
	 */
	private static class ExitCalled extends SecurityException {
	}

	/** Clicks the picker's button; the app then exits, which is kept from ending the test run. */
	private Intent pickAndRestart(int id) {
		Activity picker = screen();
		// The manager allows every permission check and turns only System.exit into ExitCalled;
		// the empty checkPermission is also what lets setSecurityManager(null) restore the default
		// afterwards.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitCalled();
			}
		});
		try {
			clickInPopup(id);
			// Reached only if the click returned without exiting.
			fail("the app did not exit");
		} catch (ExitCalled expected) {
		} finally {
			// Removed in finally so later tests run without it whatever the click did.
			System.setSecurityManager(null);
		}
		AlarmManager alarms = (AlarmManager) picker.getSystemService(Context.ALARM_SERVICE);
		// The restart is the intent held by the pending intent of the next scheduled alarm.
		return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
	}

	private String savedLang() {
		return PreferenceManager.getDefaultSharedPreferences(app).getString("lang", null);
	}

	private String firstInstitution() {
		tab(0);
		ListView list = (ListView) screen().findViewById(R.id.institutions_list);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.label)).getText().toString();
	}

	@Test
	public void pushMessageNotifiesAndOpensThatEventsDetails() {
		broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "New event").putExtra("id", "103"));

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 is the one the push message posts.
		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals("New event", shadowOf(notification).getContentText());
		startMain(shadowOf(notification.contentIntent).getSavedIntent());

		// Tab index 1 holds the upcoming events.
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(screen() instanceof UpcomingDetails);
		assertEquals("Visiting the elderly", ((TextView) screen().findViewById(R.id.tv_caption)).getText());
	}

	@Test
	public void aSecondPushMessageOpensItsOwnEvent() {
		broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "New event").putExtra("id", "103"));
		broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "Another event").putExtra("id", "107"));

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both messages use notification id 0, so it now carries the second event's id, 107.
		Intent opened = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		assertEquals("107", opened.getStringExtra("id"));
		startMain(opened);

		assertEquals("Beach cleanup", ((TextView) screen().findViewById(R.id.tv_caption)).getText());
	}

	@Test
	public void notificationOpenedWhileTheAppRunsShowsThatEvent() throws Exception {
		startApp();

		deliverToMain(new Intent(app, MutawaActivity.class).putExtra("id", "107"));

		assertEquals(1, main.getTabHost().getCurrentTab());
		assertEquals("Beach cleanup", ((TextView) screen().findViewById(R.id.tv_caption)).getText());
	}

	@Test
	public void aNotificationOfAnEventNoLongerUpcomingShowsTheUpcomingList() {
		startMain(new Intent(app, MutawaActivity.class).putExtra("id", "102"));

		assertTrue(screen() instanceof UpcomingActivity);
		assertEquals(5, ((ListView) screen().findViewById(R.id.upcoming_events)).getCount());
		// The remembered notification event id is cleared once that event can't be shown.
		assertEquals(null, dataStorage().getEventNotifId());
	}

	@Test
	public void registrationIdReachesTheServerForTheRememberedSession() throws Exception {
		saveLogin("layla@example.com", "secret1");
		startApp();
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());

		// A registration error stores no token.
		broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertFalse(server.contributor("layla@example.com").has("android_token"));
		broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-reg-1"));
		assertEquals("device-reg-1", server.contributor("layla@example.com").getString("android_token"));
	}

	@Test
	public void aboutPickerSwitchesToArabicAndTheRestartSpeaksArabic() throws Exception {
		startApp();
		View language = tab(3).findViewById(R.id.button1);
		assertEquals(View.VISIBLE, language.getVisibility());
		click(language);

		Intent restart = pickAndRestart(R.id.ar);

		assertEquals("ar", savedLang());
		startMain(restart);
		// The expected Arabic labels pass through Farsi.Convert, matching the shaped text on
		// screen.
		assertEquals(Arrays.asList(Farsi.Convert("المؤسسات"), Farsi.Convert("القادمة"), Farsi.Convert("السيرة الذاتية"),
				Farsi.Convert("حول")), StartTest.tabLabels(main));
		assertEquals(Farsi.Convert("اللغة"), ((TextView) tab(3).findViewById(R.id.button1)).getText().toString());
		assertEquals(Farsi.Convert("جمعية الأيادي الخضراء"), firstInstitution());
	}

	@Test
	public void profileOptionsSwitchBackToEnglish() throws Exception {
		saveLogin("layla@example.com", "secret1");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lang", "ar").commit();
		startApp();
		// A saved "ar" appears in the data storage as "1"; StartTest expects "2" for the default.
		assertEquals("1", dataStorage().getLang());
		click(tab(2).findViewById(R.id.btn_options));

		Intent restart = pickAndRestart(R.id.en);

		assertEquals("en", savedLang());
		startMain(restart);
		assertEquals(AccountTest.LOGGED_IN_TABS, StartTest.tabLabels(main));
		assertEquals("Al Noor Care Center", firstInstitution());
	}

	@Test
	public void aboutLinkOpensTheSiteAndTheLanguageButtonIsHiddenWhenLoggedIn() throws Exception {
		saveLogin("layla@example.com", "secret1");
		startApp();
		AboutActivity about = (AboutActivity) tab(4);
		assertEquals(View.INVISIBLE, about.findViewById(R.id.button1).getVisibility());
		// Clears earlier starts so the next started activity is the one the link opens.
		shadowOf(app).clearNextStartedActivities();

		click(about.findViewById(R.id.tv_url));

		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://backend.example", browser.getDataString());
	}

	@Test
	public void farsiShapesArabicLettersAndLeavesLatinAsItIs() {
		assertEquals("Mutawa 12", Farsi.Convert("Mutawa 12"));
		// Arabic letters come out as their shaped forms.
		assertEquals("\uFE91\uFE8E\uFE8F", Farsi.Convert("باب"));
		assertEquals("\uFEB3\uFEFC\uFEE1", Farsi.Convert("سلام"));
	}
}
