/*
 * Drives the profile tab of the running app against the fake server: it logs in a seeded
 * contributor, opens the profile's list sections and their sub-screens by clicking rows, types
 * into fields, saves, and reads back what the server stored for that email. The section index and
 * sub-screen ids given to showSection are kept in fields so reopen() can walk the same path again
 * after a save returns to the profile list. Row-editing sections share editRows, which adds,
 * fills, deletes and saves rows, then checks both the stored array and the screen shown again.
 */
package net.branolin.mutawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.Consumer;

import net.branolin.mutawa.activities.ProfileActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestCase {
	private static final String EMAIL = "layla@example.com";
	private static final String SAVE_FAILED = "The profile was not saved";
	private static final String ARABIC = "جمعية الهلال";
	/**
	 * GregorianCalendar months start at 0, so 4 is May; dividing the milliseconds by 1000 gives
	 * the seconds form the server stores for dates, compared as a string.
	 */
	private static final String MAY_17_1991 = String.valueOf(new GregorianCalendar(1991, 4, 17).getTimeInMillis() / 1000);

	/**
	 * Path of the last section opened; showSection sets both fields and reopen replays them.
	 */
	private int section;
	private int[] menuRows;

	private Activity openProfile() throws InterruptedException {
		saveLogin(EMAIL, "secret1");
		startApp();
		// Once logged in, the tab at index 2 shows the profile.
		return tab(2);
	}

	/** Opens the profile section at this index of the list (after its header), then the sub-screen rows given. */
	private Activity openSection(int section, int... menuRows) throws InterruptedException {
		openProfile();
		return showSection(section, menuRows);
	}

	/** The same from the profile screen shown. */
	private Activity showSection(int section, int... menuRows) {
		this.section = section;
		this.menuRows = menuRows;
		return reopen();
	}

	private Activity reopen() {
		// Row 0 of the profile list is the header, so section 0 is clicked at row 1; each id in
		// menuRows is then clicked in turn on the screen that opened.
		clickRow((ListView) find(R.id.list), section + 1);
		for (int id : menuRows) {
			click(find(id));
		}
		// Returns whichever screen is in front after the last click.
		return screen();
	}

	private View find(int id) {
		return screen().findViewById(id);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void type(View view, String text) {
		((TextView) view).setText(text);
	}

	private View row(int position) {
		ListView list = (ListView) find(R.id.list);
		// No recycled view is passed, so each call makes the adapter build and bind a new row
		// view; a later call therefore shows only what the adapter kept in its own data, not what
		// was typed into an earlier view.
		return list.getAdapter().getView(position, null, list);
	}

	private void pickDate(View dateView) {
		click(dateView);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0 here too, so 4 picks May and the field shows 1991-05-17.
		dialog.updateDate(1991, 4, 17);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("1991-05-17", text(dateView));
	}

	private void save() {
		click(find(R.id.btn_save));
	}

	private JSONObject stored() {
		return server.contributor(EMAIL);
	}

	/** The stored object holds these keys with these values. */
	private static void assertHolds(JSONObject stored, String... keysAndValues) throws Exception {
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// The arguments come in pairs of key then expected value; the key doubles as the
			// failure message.
			assertEquals(keysAndValues[i], keysAndValues[i + 1], stored.getString(keysAndValues[i]));
		}
	}

	/**
	 * Adds two rows, gives the second these texts in these fields, deletes the first and saves;
	 * a save with the empty rows first gives the required-field toast where the screen has one.
	 * Returns the new row as the server then holds it, after the screen went back to the profile;
	 * the section opened again shows it.
	 */
	private JSONObject editRows(String requiredToast, String key, Consumer<View> more, int[] ids, String... texts)
			throws Exception {
		Activity sectionScreen = screen();
		// Rows already in the section before the two new ones; the kept row's index and the
		// expected stored length both follow from it.
		int first = ((ListView) find(R.id.list)).getCount();
		for (int i = 0; i < 2; i++) {
			click(find(R.id.btn_options));
			clickInPopup(R.id.add);
			// Each add shows a "+" toast.
			assertEquals("+", ShadowToast.getTextOfLatestToast());
		}
		if (requiredToast != null) {
			save();
			assertEquals(requiredToast, ShadowToast.getTextOfLatestToast());
			// A save blocked by empty required fields keeps the same screen instance in front.
			assertSame(sectionScreen, screen());
		}
		// Of the two new rows at first and first + 1, the second is filled and the first later
		// deleted. With one seeded row (first = 1), rows 1 and 2 are added, row 2 is filled, row 1
		// is removed, and the filled row moves up to index 1.
		View kept = row(first + 1);
		for (int i = 0; i < ids.length; i++) {
			type(kept.findViewById(ids[i]), texts[i]);
		}
		if (more != null) {
			more.accept(kept);
		}
		click(row(first).findViewById(R.id.btn_del));
		assertEquals("-", ShadowToast.getTextOfLatestToast());
		// After the delete the filled row sits at index first; reading it through a freshly built
		// view proves the typed text reached the adapter's data.
		assertEquals(texts[0], text(row(first).findViewById(ids[0])));
		save();
		// A save that succeeds returns to the profile screen.
		assertTrue(screen() instanceof ProfileActivity);
		// Nested sections use a dotted key: optJSONArray gives null for a key like
		// "serviceActivities.departmentLevel", which is then split into the object
		// "serviceActivities" and its array "departmentLevel".
		JSONArray list = stored().optJSONArray(key);
		if (list == null) {
			String[] path = key.split("\\.");
			list = stored().getJSONObject(path[0]).getJSONArray(path[1]);
		}
		// The stored list holds the rows that were already there plus the one kept, so the deleted
		// empty row never reached the server.
		assertEquals(first + 1, list.length());
		// Walks the same section path again, now from the profile screen the save returned to.
		reopen();
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], text(row(first).findViewById(ids[i])));
		}
		// The kept row is the last entry, at index first.
		return list.optJSONObject(first);
	}

	@Test
	public void profileShowsTheContributorAndSavesHeaderPickersAndSignupBoxes() throws Exception {
		openProfile();
		assertEquals("Layla Hassan", text(find(R.id.edt_name)));
		assertEquals(EMAIL, text(find(R.id.edt_email)));
		assertEquals("+966 50 555 0111", text(find(R.id.edt_phone)));
		assertEquals("female", text(find(R.id.tv_gender)));
		// The seeded dob is formatted with the yyyy-MM-dd pattern in the default time zone before
		// being compared with the screen.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(631152000000L)), text(find(R.id.tv_dob)));
		CheckBox myCategories = (CheckBox) find(R.id.cb_new_event);
		CheckBox allEvents = (CheckBox) find(R.id.cd_any_event);
		assertTrue(myCategories.isChecked());
		assertFalse(allEvents.isChecked());

		type(find(R.id.edt_name), "Layla A. Hassan");
		type(find(R.id.edt_email), "layla.hassan@example.com");
		type(find(R.id.edt_phone), "+966 50 555 0199");
		// The click goes to the gender text's parent row, which opens a choice dialog whose item 0
		// is "male".
		click((View) find(R.id.tv_gender).getParent());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("male", text(find(R.id.tv_gender)));
		pickDate(find(R.id.tv_dob));
		click(myCategories);
		click(allEvents);
		save();

		// The email was edited, so the contributor is looked up under the new address; both boxes
		// were toggled, and the flags are stored as the strings "0" and "1".
		assertHolds(server.contributor("layla.hassan@example.com"), "name", "Layla A. Hassan", "phone", "+966 50 555 0199",
				"gender", "male", "dob", MAY_17_1991, "singup_my_categories", "0", "signup_all_events", "1");
	}

	@Test
	public void profileOfAFacebookLoginLoadsThroughFacebook() throws Exception {
		// Only a login flag and a Facebook access token are saved, with no email or password, so
		// the profile has to be loaded through that token.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("logined", "true").putString("atoken", "fb-token-omar").commit();
		startApp();
		tab(2);
		assertEquals("Omar Khalid", text(find(R.id.edt_name)));
		assertEquals("omar@example.com", text(find(R.id.edt_email)));
	}

	@Test
	public void linkedInSyncGivesTheServerTheTradedTokensAndUnsyncClearsThem() throws Exception {
		openProfile();
		click(find(R.id.btn_options));
		clickInPopup(R.id.sync);

		Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, callback.getAction());
		// The query is stripped before comparing because it carries the request token.
		assertEquals("x-oauthflow-linkedin://litestcalback", callback.getData().buildUpon().clearQuery().toString());
		ActivityInfo receiver = main.getPackageManager().resolveActivity(callback, 0).activityInfo;
		assertEquals(MutawaActivity.class.getName(), receiver.name);
		// Single-task launch sends the callback to the running main activity, which deliverToMain
		// then simulates.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, receiver.launchMode);
		deliverToMain(callback);

		JSONObject stored = stored();
		// The stored tokens differ from the request token in the callback, so the app traded it
		// before sending the pair to the server.
		assertEquals(32, stored.getString("oauth_token").length());
		assertEquals(32, stored.getString("oauth_token_secret").length());
		assertNotEquals(callback.getData().getQueryParameter("oauth_token"), stored.getString("oauth_token"));

		click(find(R.id.btn_options));
		clickInPopup(R.id.unsync);
		assertFalse(stored().has("oauth_token"));
		assertFalse(stored().has("oauth_token_secret"));
		// Unsync leaves the rest of the profile in place.
		assertEquals("Layla Hassan", text(find(R.id.edt_name)));
	}

	/** The profile's save and each section's with a session that the server no longer knows. */
	@Test
	public void aSaveTheServerRejectsIsToldAndTheScreenStays() throws Exception {
		openProfile();
		dataStorage().getCurrentUser().setSession_token("expired");
		save();
		assertEquals(SAVE_FAILED, ShadowToast.getTextOfLatestToast());
		// Each entry is a profile list index followed by the sub-screen row ids to click; sections
		// 9 and 12 open a menu before their rows.
		int[][] sections = {{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {10}, {11}, {13},
				{9, R.id.tv_DepartmentLevel}, {9, R.id.tv_CollegeLevel}, {9, R.id.tv_UniversityLevel},
				{9, R.id.tv_OutsideTheUniversity}, {9, R.id.tv_ProfessionalService}, {12, R.id.tv_lang},
				{12, R.id.tv_programming_skills}, {12, R.id.tv_social_activities}, {12, R.id.tv_other}};
		for (int[] shown : sections) {
			Activity sectionScreen = showSection(shown[0], Arrays.copyOfRange(shown, 1, shown.length));
			if (shown[0] == 0) {
				type(find(R.id.edt_memo), "10"); // the seeded hours have no unit, so their field starts empty
			}
			// Clears the earlier toast so the assertion reads the one from this save.
			ShadowToast.reset();
			dataStorage().getCurrentUser().setSession_token("expired");
			save();
			// The screen's class name is the failure message, so a failing entry names its screen.
			assertEquals(sectionScreen.getClass().getSimpleName(), SAVE_FAILED, ShadowToast.getTextOfLatestToast());
			assertSame(sectionScreen, screen());
			// One back press per screen opened: the section itself plus each sub-screen.
			for (int i = 0; i < shown.length; i++) {
				back();
			}
		}
	}

	@Test
	public void saveAfterAFailedProfileLoadIsToldInsteadOfCrashing() throws Exception {
		saveLogin(EMAIL, "secret1");
		startApp();
		// Stopping the server after start makes the profile load on tab(2) fail, so the save runs
		// with no loaded profile.
		server.stop();
		tab(2);
		save();
		assertEquals(SAVE_FAILED, ShadowToast.getTextOfLatestToast());
	}

	/** Arabic typed in a row, the row shown again (its text shaped for the screen), then saved. */
	private void typeArabicShowAgainAndSave(int... fieldIds) {
		click(find(R.id.btn_options));
		clickInPopup(R.id.add);
		for (int id : fieldIds) {
			// Every given field of the new row gets the same Arabic text.
			type(row(0).findViewById(id), ARABIC);
		}
		// The returned view is discarded; the call only makes the adapter bind row 0 again, the
		// step that shows the text shaped.
		row(0);
		save();
		assertTrue(screen() instanceof ProfileActivity);
	}

	@Test
	public void arabicInARowIsSavedAsTypedAfterTheRowIsShownAgain() throws Exception {
		openSection(7);
		typeArabicShowAgainAndSave(R.id.edt_memo);
		// Compared with the unshaped text, so the shaped display form must not end up in what is
		// saved.
		assertEquals(ARABIC, stored().getJSONArray("currentMembership").getJSONObject(0).getString("organization_name"));
		showSection(12, R.id.tv_other);
		typeArabicShowAgainAndSave(R.id.edt_memo);
		assertEquals(ARABIC, stored().getJSONObject("qualifications").getJSONArray("other").getJSONObject(0).getString("description"));
		showSection(12, R.id.tv_programming_skills);
		typeArabicShowAgainAndSave(R.id.edt_LanguageName, R.id.edt_LanguageLevel);
		assertHolds(stored().getJSONObject("qualifications").getJSONArray("programming_skills").getJSONObject(0),
				"skill_name", ARABIC, "skill_level", ARABIC);
	}

	@Test
	public void hoursSaveTheirUnitAndValue() throws Exception {
		openSection(0);
		type(find(R.id.edt_memo), "10");
		// option2 selects the week unit; the stored value is the unit, a comma, then the number.
		click(find(R.id.option2));
		save();
		assertTrue(screen() instanceof ProfileActivity);
		assertHolds(stored(), "hours", "week,10");
		reopen();
		assertEquals("10", text(find(R.id.edt_memo)));
		// Reopening restores both the number and the chosen unit.
		assertTrue(((CompoundButton) find(R.id.option2)).isChecked());
	}

	@Test
	public void categoriesShowTheServersWithMineCheckedAndSaveTheChecked() throws Exception {
		openSection(1);
		assertEquals("Education", text(row(0).findViewById(R.id.label)));
		assertTrue(((CheckBox) row(0).findViewById(R.id.chb_cat)).isChecked());
		assertFalse(((CheckBox) row(1).findViewById(R.id.chb_cat)).isChecked());
		// Unchecks the first category and checks the second.
		click(row(0).findViewById(R.id.chb_cat));
		click(row(1).findViewById(R.id.chb_cat));
		save();
		assertTrue(screen() instanceof ProfileActivity);
		// Compared as a string, so both the ids and their order matter.
		assertEquals("[3,2]", stored().getJSONArray("my_categories").toString());
	}

	@Test
	public void objectiveIsShownAndSaved() throws Exception {
		openSection(2);
		assertEquals("To help my community and learn new skills.", text(find(R.id.edt_memo)));
		type(find(R.id.edt_memo), "To teach children to read.");
		save();
		assertTrue(screen() instanceof ProfileActivity);
		assertHolds(stored(), "objective", "To teach children to read.");
	}

	@Test
	public void hobbiesAreShownAndSaved() throws Exception {
		openSection(13);
		assertEquals("Reading, hiking", text(find(R.id.edt_memo)));
		type(find(R.id.edt_memo), "Chess");
		save();
		assertTrue(screen() instanceof ProfileActivity);
		assertHolds(stored(), "hobbies", "Chess");
	}

	@Test
	public void educationRows() throws Exception {
		openSection(3);
		assertEquals("King Saud University", text(row(0).findViewById(R.id.edt_college)));
		// The toast lists the fields the empty rows lack; the six ids map in order onto the six
		// stored keys.
		assertHolds(editRows("Year of start Institution / college name required", "education", null,
				new int[] {R.id.edt_start_year, R.id.edt_grad_year, R.id.edt_college, R.id.edt_descipline, R.id.edt_degrees, R.id.edt_other},
				"2013", "2015", "Imperial College", "Physics", "MSc", "With distinction"),
				"year_of_start", "2013", "year_of_graduation", "2015", "institution_college_name", "Imperial College",
				"discipline_major", "Physics", "degrees", "MSc", "comments", "With distinction");
	}

	@Test
	public void academicExperienceRows() throws Exception {
		openSection(4);
		// The extra step picks the part-time button, stored as employment "part-time".
		assertHolds(editRows("Institution From To required", "academicExperience", row -> click(row.findViewById(R.id.radio_part)),
				new int[] {R.id.edt_institution, R.id.edt_rank, R.id.edt_title, R.id.edt_from_year, R.id.edt_to_year},
				"King Saud University", "Lecturer", "Teaching assistant", "2012", "2014"),
				"institution", "King Saud University", "rank", "Lecturer", "title", "Teaching assistant",
				"from", "2012", "to", "2014", "employment", "part-time");
	}

	@Test
	public void nonAcademicExperienceRows() throws Exception {
		openSection(5);
		// Here the full-time button is picked instead.
		assertHolds(editRows("Institution From To required", "nonAcademicExperience", row -> click(row.findViewById(R.id.radio_full)),
				new int[] {R.id.edt_company, R.id.edt_brief, R.id.edt_title, R.id.edt_from_year, R.id.edt_to_year},
				"Acme", "Built the website", "Developer", "2014", "2016"),
				"company", "Acme", "description", "Built the website", "title", "Developer",
				"from", "2014", "to", "2016", "employment", "full-time");
	}

	@Test
	public void certificationRows() throws Exception {
		openSection(6);
		assertEquals("First aid", text(row(0).findViewById(R.id.edt_memo)));
		// Certification rows have no required toast, so the save with empty rows is skipped.
		assertHolds(editRows(null, "certifications", null, new int[] {R.id.edt_memo}, "Lifeguard"), "certificate_name", "Lifeguard");
	}

	@Test
	public void membershipRows() throws Exception {
		openSection(7);
		assertHolds(editRows(null, "currentMembership", null, new int[] {R.id.edt_memo}, "Red Crescent"), "organization_name", "Red Crescent");
	}

	@Test
	public void honorsAndAwardsRows() throws Exception {
		openSection(8);
		assertHolds(editRows(null, "honorsAwards", null, new int[] {R.id.edt_honors, R.id.edt_awards}, "Dean's list", "Volunteer of the year"),
				"honors", "Dean's list", "awards", "Volunteer of the year");
	}

	@Test
	public void publicationRows() throws Exception {
		openSection(10);
		// The publication date comes from the date picker and is stored in seconds like the dob.
		assertHolds(editRows(null, "publications", row -> pickDate(row.findViewById(R.id.tv_date)),
				new int[] {R.id.edt_title, R.id.edt_authors, R.id.edt_where}, "Reading clubs", "Omar Khalid", "Youth Journal"),
				"title", "Reading clubs", "co_authors", "Omar Khalid", "where_published", "Youth Journal", "date", MAY_17_1991);
	}

	@Test
	public void professionalDevelopmentRows() throws Exception {
		openSection(11);
		assertHolds(editRows(null, "professionalActivities", row -> pickDate(row.findViewById(R.id.tv_date)),
				new int[] {R.id.edt_name, R.id.edt_topic}, "Workshop", "First aid"),
				"name", "Workshop", "topic", "First aid", "date", MAY_17_1991);
	}

	@Test
	public void serviceActivitiesDepartmentLevelRows() throws Exception {
		openSection(9, R.id.tv_DepartmentLevel);
		// Service activities sit in one object on the server, so the key names the object and its
		// array, joined by a dot.
		assertHolds(editRows(null, "serviceActivities.departmentLevel", null, new int[] {R.id.edt_memo}, "Curriculum committee"),
				"committee_name", "Curriculum committee");
	}

	@Test
	public void serviceActivitiesCollegeLevelRows() throws Exception {
		openSection(9, R.id.tv_CollegeLevel);
		assertHolds(editRows(null, "serviceActivities.collegeLevel", null, new int[] {R.id.edt_memo}, "Library committee"),
				"committee_name", "Library committee");
	}

	@Test
	public void serviceActivitiesUniversityLevelRows() throws Exception {
		openSection(9, R.id.tv_UniversityLevel);
		assertHolds(editRows(null, "serviceActivities.universityLevel", null, new int[] {R.id.edt_memo}, "Senate"),
				"committee_name", "Senate");
	}

	@Test
	public void serviceActivitiesOutsideTheUniversityRows() throws Exception {
		openSection(9, R.id.tv_OutsideTheUniversity);
		assertHolds(editRows(null, "serviceActivities.outsideUniversityLevel", null, new int[] {R.id.edt_memo}, "City council"),
				"committee_name", "City council");
	}

	@Test
	public void serviceActivitiesProfessionalServiceRows() throws Exception {
		openSection(9, R.id.tv_ProfessionalService);
		// Professional service is the only service sub-section here with required fields.
		assertHolds(editRows("From To Position required", "serviceActivities.professionalService", null,
				new int[] {R.id.edt_from, R.id.edt_to, R.id.edt_company, R.id.edt_position}, "2015", "2017", "IEEE", "Reviewer"),
				"from", "2015", "to", "2017", "company", "IEEE", "position", "Reviewer");
	}

	@Test
	public void qualificationLanguageRows() throws Exception {
		openSection(12, R.id.tv_lang);
		// The seeded languages put English in the second row.
		assertEquals("English", text(row(1).findViewById(R.id.edt_LanguageName)));
		assertHolds(editRows("Language level Language name required", "qualifications.languages", null,
				new int[] {R.id.edt_LanguageName, R.id.edt_LanguageLevel}, "French", "Basic"),
				"language_name", "French", "language_level", "Basic");
	}

	@Test
	public void qualificationProgrammingSkillRows() throws Exception {
		openSection(12, R.id.tv_programming_skills);
		// Programming skills reuse the language row's field ids.
		assertHolds(editRows("Skill level Skill name required", "qualifications.programming_skills", null,
				new int[] {R.id.edt_LanguageName, R.id.edt_LanguageLevel}, "Java", "Good"),
				"skill_name", "Java", "skill_level", "Good");
	}

	@Test
	public void qualificationSocialActivityRows() throws Exception {
		openSection(12, R.id.tv_social_activities);
		assertHolds(editRows(null, "qualifications.social_activities", null, new int[] {R.id.edt_memo}, "Scouts"),
				"activity_name", "Scouts");
	}

	@Test
	public void qualificationOtherRows() throws Exception {
		openSection(12, R.id.tv_other);
		assertHolds(editRows(null, "qualifications.other", null, new int[] {R.id.edt_memo}, "Driving licence"),
				"description", "Driving licence");
	}
}
