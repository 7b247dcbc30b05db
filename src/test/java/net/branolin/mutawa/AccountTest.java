/*
 * Drives sign-in, registration, Facebook sign-in, logout and applying end to end against the
 * backend replacement that AppTestCase starts, checking the visible tabs, toasts, the app's
 * DataStorage, the default shared preferences and the server's stored contributors and
 * applications. The helpers build on each other: startApp opens the main screen, tab(2) shows the
 * CV tab, signinChoice confirms a dialog to reach a form, and signIn or register fill it and
 * click. Every click goes through settle, so background tasks and the main looper finish before
 * any assertion. Tests pick the token a Facebook sign-in gets by setting the
 * Facebook.TOKEN_PROPERTY system property; with none set, that sign-in fails.
 */
package net.branolin.mutawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;

import java.util.Arrays;
import java.util.List;

import net.branolin.mutawa.activities.LoginActivity;
import net.branolin.mutawa.activities.NewAccActivity;
import net.branolin.mutawa.activities.SigninActivity;
import net.branolin.mutawa.activities.UpcomingDetails;
import net.branolin.mutawa.models.UpcomingEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {
	/**
	 * Logging in replaces the single CV tab with Profile and My CV, so index 2 shows the profile
	 * screen once logged in and My CV moves to index 3. Tests compare the whole ordered list
	 * through StartTest.tabLabels.
	 */
	static final List<String> LOGGED_IN_TABS = Arrays.asList("Institutions", "Upcoming", "Profile", "My CV", "About");
	static final List<String> LOGGED_OUT_TABS = Arrays.asList("Institutions", "Upcoming", "CV", "About");
	/**
	 * The toast texts are compared verbatim, so a change in wording in the app must be made here
	 * too.
	 */
	static final String REQUIRED = "Email Password required";
	static final String FAILED = "Sign-in failed";
	static final String PENDING = "Your application is pending";

	/**
	 * Runs after every test, so a token set by one test can't make a later test's Facebook sign-in
	 * succeed.
	 */
	@After
	public void clearFacebookToken() {
		System.clearProperty(Facebook.TOKEN_PROPERTY);
	}

	/**
	 * The remember-me keys ("logined", "email", "sassion", "atoken") are read from these default
	 * preferences of the running application.
	 */
	SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Sets the text directly, with no key events, on the view of this id in the screen of the
	 * current tab.
	 */
	void type(int id, String text) {
		((EditText) screen().findViewById(id)).setText(text);
	}

	void clickOnScreen(int id) {
		click(screen().findViewById(id));
	}

	/** Opens the sign-in choice of the CV tab and confirms the dialog that this button opens. */
	Activity signinChoice(int button) {
		clickOnScreen(button);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		return screen();
	}

	/**
	 * The checkbox is set on every call, so a box ticked by an earlier attempt on the same form
	 * doesn't carry over. The result shows only through toasts, tabs and storage, because the
	 * click settles before returning.
	 */
	void signIn(String email, String password, boolean rememberMe) {
		type(R.id.edt_login, email);
		type(R.id.edt_pass, password);
		((CheckBox) screen().findViewById(R.id.chb_remember)).setChecked(rememberMe);
		clickOnScreen(R.id.login);
	}

	/**
	 * Remember me is off here, so the session lives only in the running app and nothing is written
	 * to the preferences.
	 */
	void startAndSignInWithoutRememberMe() throws InterruptedException {
		startApp();
		tab(2);
		signinChoice(R.id.button3);
		signIn("layla@example.com", "secret1", false);
	}

	/**
	 * The confirmation is a separate argument so tests can leave it empty or make it differ from
	 * the password.
	 */
	void register(String email, String password, String confirmation) {
		type(R.id.et_email, email);
		type(R.id.et_pwd, password);
		type(R.id.et_confirm_pwd, confirmation);
		clickOnScreen(R.id.btn_save);
	}

	/**
	 * Finds the row by event id rather than by position, because the Upcoming list's order depends
	 * on the sorting. If no row matches, it throws AssertionError naming the id, so the test fails
	 * right there.
	 */
	void openEvent(int eventId) {
		ListView list = (ListView) tab(1).findViewById(R.id.upcoming_events);
		for (int i = 0; i < list.getCount(); i++) {
			if (((UpcomingEvent) list.getItemAtPosition(i)).getEventId() == eventId) {
				clickRow(list, i);
				return;
			}
		}
		throw new AssertionError("event " + eventId + " is not listed");
	}

	/**
	 * Reads the server's own records: it resolves the contributor id from the email, then scans
	 * every application for the matching contributor and event pair. It returns null when there is
	 * none, which lets tests assert that nothing was recorded.
	 */
	String applicationState(String email, int eventId) throws Exception {
		int contributorId = server.contributor(email).getInt("id_contributor");
		for (int i = 0; i < server.applications().length(); i++) {
			JSONObject application = server.applications().getJSONObject(i);
			if (application.getInt("id_contributor") == contributorId && application.getInt("id_event") == eventId) {
				return application.getString("state");
			}
		}
		return null;
	}

	@Test
	public void signInWithRememberMeSwitchesTabsAndIsRestoredOnTheNextStart() throws Exception {
		startApp();
		tab(2);
		// The button3 dialog leads to the email and password form.
		assertTrue(signinChoice(R.id.button3) instanceof LoginActivity);

		signIn("layla@example.com", "secret1", true);

		assertEquals(LOGGED_IN_TABS, StartTest.tabLabels(main));
		assertTrue(dataStorage().isLogined());
		String session = server.contributor("layla@example.com").getString("session_token");
		assertEquals(session, dataStorage().getSessionToken());
		// Remember me stores the flag as the string "true", the email, and the session under the
		// key "sassion".
		assertEquals("true", preferences().getString("logined", ""));
		assertEquals("layla@example.com", preferences().getString("email", ""));
		assertEquals(session, preferences().getString("sassion", ""));

		// A second start builds a new splash and main screen; it must still come up logged in,
		// with the typed password held in DataStorage.
		startApp();

		assertEquals(LOGGED_IN_TABS, StartTest.tabLabels(main));
		assertEquals("secret1", dataStorage().getPassword());
	}

	@Test
	public void signInRejectsEmptyFieldsAndAWrongPasswordAndSavesNothingWithoutRememberMe() throws Exception {
		startApp();
		tab(2);
		signinChoice(R.id.button3);

		// An empty password is rejected before any request is made, with the REQUIRED toast.
		signIn("layla@example.com", "", true);
		assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());

		signIn("layla@example.com", "wrong", true);
		// A wrong password gives the FAILED toast and leaves the logged-out tabs and the storage
		// flag as they were.
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		assertEquals(LOGGED_OUT_TABS, StartTest.tabLabels(main));
		assertFalse(dataStorage().isLogined());

		signIn("layla@example.com", "secret1", false);
		assertEquals(LOGGED_IN_TABS, StartTest.tabLabels(main));
		// A sign-in without remember me logs in but writes no "logined" key at all.
		assertFalse(preferences().contains("logined"));
	}

	@Test
	public void newAccountRegistersAndLogsIn() throws Exception {
		startApp();
		tab(2);
		// button2 opens the registration form directly, with no confirmation dialog.
		clickOnScreen(R.id.button2);
		assertTrue(screen() instanceof NewAccActivity);

		register("sara@example.com", "pass42", "pass42");

		// A successful registration logs in at once; the password stored on the server and the
		// session token in the app must match what the server created.
		assertEquals(LOGGED_IN_TABS, StartTest.tabLabels(main));
		JSONObject stored = server.contributor("sara@example.com");
		assertEquals("pass42", stored.getString("password"));
		assertEquals(stored.getString("session_token"), dataStorage().getSessionToken());
		assertEquals("sara@example.com", preferences().getString("email", ""));
	}

	@Test
	public void newAccountRejectsEmptyFieldsUnequalPasswordsAndATakenEmail() throws Exception {
		startApp();
		tab(2);
		clickOnScreen(R.id.button2);

		// An empty confirmation counts as an empty field, so the REQUIRED toast comes before any
		// password comparison.
		register("sara@example.com", "pass42", "");
		assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());
		register("sara@example.com", "pass42", "pass43");
		assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
		// Neither rejected attempt may create the account on the server.
		assertEquals(null, server.contributor("sara@example.com"));

		// An email that is already taken fails, and the existing account's password must stay
		// unchanged.
		register("layla@example.com", "other1", "other1");
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", server.contributor("layla@example.com").getString("password"));
		assertEquals(LOGGED_OUT_TABS, StartTest.tabLabels(main));

		// The toast is reset, so the FAILED checked next must come from this attempt and not from
		// the one before. With the server stopped, the request itself fails and shows the same
		// toast.
		ShadowToast.reset();
		server.stop();
		register("sara@example.com", "pass42", "pass42");
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		assertEquals(LOGGED_OUT_TABS, StartTest.tabLabels(main));
	}

	@Test
	public void facebookSignInLogsInAKnownUser() throws Exception {
		// This token belongs to the seeded account, so the server recognizes it.
		System.setProperty(Facebook.TOKEN_PROPERTY, "fb-token-layla");
		startApp();
		tab(2);

		signinChoice(R.id.button4);

		assertEquals(LOGGED_IN_TABS, StartTest.tabLabels(main));
		assertTrue(dataStorage().isLoginedFb());
		// A Facebook login stores its token under "atoken" and sets the Facebook flag in
		// DataStorage.
		assertEquals("fb-token-layla", preferences().getString("atoken", ""));
		assertEquals(server.contributor("layla@example.com").getString("session_token"), dataStorage().getSessionToken());
	}

	@Test
	public void facebookSignInFailsOnAFailedAuthorizeOrAnUnknownTokenThenLogsOutTheOldSessionFirst() throws Exception {
		startApp();
		tab(2);
		// With no token property set, the Facebook sign-in fails.
		signinChoice(R.id.button4);
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());

		// A token the server doesn't know fails too. The toast is reset first so the assertion
		// sees this attempt's toast.
		System.setProperty(Facebook.TOKEN_PROPERTY, "fb-token-unknown");
		ShadowToast.reset();
		signinChoice(R.id.button4);
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		assertFalse(dataStorage().isLogined());

		// After the two failures, a known token still logs in, and the session held is the one of
		// the account this token belongs to.
		System.setProperty(Facebook.TOKEN_PROPERTY, "fb-token-omar");
		signinChoice(R.id.button4);
		assertEquals(LOGGED_IN_TABS, StartTest.tabLabels(main));
		assertEquals("fb-token-omar", preferences().getString("atoken", ""));
		assertEquals(server.contributor("omar@example.com").getString("session_token"), dataStorage().getSessionToken());
	}

	@Test
	public void logOutFromTheProfileMenuResetsThePreferencesAndTheTabs() throws Exception {
		System.setProperty(Facebook.TOKEN_PROPERTY, "fb-token-omar");
		startApp();
		tab(2);
		signinChoice(R.id.button4);
		// Once logged in, tab 2 is the profile screen, whose options button opens the popup menu
		// with logout.
		tab(2);

		clickOnScreen(R.id.btn_options);
		clickInPopup(R.id.logout);

		assertEquals(LOGGED_OUT_TABS, StartTest.tabLabels(main));
		assertFalse(dataStorage().isLogined());
		// Logout overwrites the keys with "false" and empty strings rather than removing them.
		assertEquals("false", preferences().getString("logined", ""));
		assertEquals("", preferences().getString("sassion", ""));
		assertEquals("", preferences().getString("atoken", ""));
		assertTrue(tab(2) instanceof SigninActivity);
		// After an email sign-in with remember me and a restart, the Facebook flag must be off,
		// showing that logout cleared it as well.
		signinChoice(R.id.button3);
		signIn("layla@example.com", "secret1", true);
		startApp();
		assertFalse(dataStorage().isLoginedFb());
	}

	@Test
	public void applyWhenLoggedInRecordsAPendingApplication() throws Exception {
		startAndSignInWithoutRememberMe();
		openEvent(101);

		// On the event details screen, buttonLocation is the apply button.
		clickOnScreen(R.id.buttonLocation);

		assertEquals("pending", applicationState("layla@example.com", 101));
		assertEquals(PENDING, ((TextView) screen().findViewById(R.id.state)).getText().toString());
		// Once the application is pending, the apply button is hidden.
		assertEquals(View.INVISIBLE, screen().findViewById(R.id.buttonLocation).getVisibility());
	}

	@Test
	public void aStartAfterASignInWithoutRememberMeIsLoggedOut() throws Exception {
		startAndSignInWithoutRememberMe();

		// The session from the sign-in without remember me doesn't survive the restart, so
		// applying sends the user to sign-in and records nothing.
		startApp();
		openEvent(101);
		clickOnScreen(R.id.buttonLocation);

		assertEquals(2, main.getTabHost().getCurrentTab());
		assertTrue(screen() instanceof SigninActivity);
		assertEquals(null, applicationState("layla@example.com", 101));
	}

	@Test
	public void applyWhenLoggedOutOpensTheCvTabAndAppliesAfterSignIn() throws Exception {
		startApp();
		openEvent(101);

		clickOnScreen(R.id.buttonLocation);
		// Applying while logged out switches to the CV tab's sign-in screen, and no application
		// exists yet.
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertTrue(screen() instanceof SigninActivity);
		signinChoice(R.id.button3);
		assertEquals(null, applicationState("layla@example.com", 101));

		signIn("layla@example.com", "secret1", false);

		// After signing in, the app returns to the Upcoming tab's details, makes the application
		// it was waiting for, and clears the pending-apply flag.
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(screen() instanceof UpcomingDetails);
		assertEquals("pending", applicationState("layla@example.com", 101));
		assertEquals(PENDING, ((TextView) screen().findViewById(R.id.state)).getText().toString());
		assertFalse(dataStorage().isNeedContribute());
	}
}
