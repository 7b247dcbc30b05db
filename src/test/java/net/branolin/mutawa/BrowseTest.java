/*
 * Checks the browsing screens against the seeded data of the backend replacement: the institutions
 * list and details, the Upcoming list in both sort orders, the maps and the event details. rows
 * reads what a list would draw by building each row through its adapter and joining the texts of
 * the chosen views. day recomputes date strings from today, so the expected values follow the
 * seed's relative dates. pin reads the point of the first item of a map's first overlay.
 * Navigation uses AppTestCase's clicks and back, each of which settles.
 */
package net.branolin.mutawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.branolin.mutawa.activities.InstitutionDetails;
import net.branolin.mutawa.activities.InstitutionTabAddress;
import net.branolin.mutawa.activities.InstitutionTabContactInfo;
import net.branolin.mutawa.activities.InstitutionTabDescription;
import net.branolin.mutawa.activities.InstitutionTabWorkType;
import net.branolin.mutawa.activities.InstitutionsActivity;
import net.branolin.mutawa.activities.MyLocationActivity;
import net.branolin.mutawa.activities.ShowLocationActivity;
import net.branolin.mutawa.activities.UpcomingActivity;
import net.branolin.mutawa.activities.UpcomingDetails;
import net.branolin.mutawa.activities.UpcomingTabAddress;
import net.branolin.mutawa.models.UpcomingEvent;
import net.branolin.mutawa.utils.TwoRowsBaseAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTestCase {
	/**
	 * List and detail times are checked in GMT so the expected strings don't depend on the
	 * machine's zone. Only the last day to apply is compared in the default zone.
	 */
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	/**
	 * Starts after the header views, whose positions come first in the list's adapter. getView
	 * with a null convert view builds every row fresh, so rows off screen count too. For the ids
	 * (tvCaption, tvInfo), a row becomes, for example, "Reading to children" and then "Reading to
	 * children, 4877 km" after the second id adds a comma and its text.
	 */
	static List<String> rows(Activity screen, int listId, int... ids) {
		ListView list = (ListView) screen.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String text = "";
			for (int id : ids) {
				text += (text.isEmpty() ? "" : ", ") + ((TextView) row.findViewById(id)).getText();
			}
			rows.add(text);
		}
		return rows;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Today (00:00 UTC) plus days and hours, as the seed counts event dates. */
	static String day(String pattern, int days, int hour, TimeZone zone) {
		// The zone is set on the format so the same instant is printed as it would be shown in
		// that zone.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(zone);
		// Integer division floors the current millis to whole days since the epoch, i.e. 00:00 UTC
		// today. Then days and hours are added: for days 2 and hour 10 the instant is midnight UTC
		// plus 2×86400000 plus 10×3600000 ms.
		return format.format(new Date((System.currentTimeMillis() / 86400000L + days) * 86400000L + hour * 3600000L));
	}

	void clickRow(int listId, int position) {
		clickRow((ListView) screen().findViewById(listId), position);
	}

	/**
	 * Relies on the pin being the first item of the map's first overlay; a screen that added
	 * another overlay ahead of it would change what this returns.
	 */
	GeoPoint pin() {
		return ((ItemizedOverlay<?>) ((MapView) screen().findViewById(R.id.mapview)).getOverlays().get(0)).getItem(0).getPoint();
	}

	@Test
	public void institutionsTabListsByNameAndOpensTheTappedOne() throws Exception {
		startApp();

		// The institutions are listed by name, so row 2 is the third name.
		assertEquals(Arrays.asList("Al Noor Care Center", "Blue Sea Cleanup", "Green Hands Society", "Youth Reading Club"),
				rows(screen(), R.id.institutions_list, R.id.label));
		clickRow(R.id.institutions_list, 2);
		assertTrue(screen() instanceof InstitutionDetails);
		assertEquals("Green Hands Society", text(screen(), R.id.textView1));
	}

	@Test
	public void institutionDetailsShowItsFieldsEventsAndInfoScreens() throws Exception {
		startApp();
		clickRow(R.id.institutions_list, 0);
		Activity details = screen();

		assertEquals("Al Noor Care Center", text(details, R.id.textView1));
		// The members and frequency fields of the first institution as the seed has them.
		assertEquals("40", text(details, R.id.textView52));
		assertEquals("Monthly", text(details, R.id.textView62));
		assertEquals(Arrays.asList("Health awareness booth", "Visiting the elderly"), rows(details, R.id.list1, R.id.label));

		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		for (int id : new int[] {R.id.textView1, R.id.textView52, R.id.textView62}) {
			// The toast is reset before each long press, so a toast left from the previous field
			// can't satisfy the check.
			ShadowToast.reset();
			// A long press copies the field's own text to the clipboard and confirms it with a
			// toast.
			details.findViewById(id).performLongClick();
			assertEquals(text(details, id), clipboard.getText().toString());
			assertEquals("Text copied to the clipboard", ShadowToast.getTextOfLatestToast());
		}

		assertEquals("alnoor.example.org", text(details, R.id.textView12));
		click(details.findViewById(R.id.textView12));
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://alnoor.example.org", browser.getDataString());

		// These arrays run in parallel: header i opens screens[i], which must show the caption and
		// memo in shown[i]. The work types are joined with "; " after each entry, including the
		// last.
		int[] headers = {R.id.textView2, R.id.textView3, R.id.textView4, R.id.tv_address_details};
		Class<?>[] screens = {InstitutionTabContactInfo.class, InstitutionTabDescription.class,
				InstitutionTabWorkType.class, InstitutionTabAddress.class};
		String[][] shown = {{"Contact information", "Phone: +966 11 555 0202"},
				{"Description and comments", "Day care and visits for the elderly, and health awareness days."},
				{"Type of work", "Health; Elderly care; "}, {"Address details", "Olaya Street, Riyadh"}};
		for (int i = 0; i < headers.length; i++) {
			click(screen().findViewById(headers[i]));
			assertEquals(screens[i], screen().getClass());
			assertEquals(shown[i][0], text(screen(), R.id.tv_caption));
			assertEquals(shown[i][1], text(screen(), R.id.tv_memo));
			// Each back must return to the same details screen, checked by its title, before the
			// next header is clicked.
			back();
			assertEquals("Al Noor Care Center", text(screen(), R.id.textView1));
		}
		// A second back leaves the details for the list.
		back();
		assertTrue(screen() instanceof InstitutionsActivity);
	}

	@Test
	public void deviceBackOnAScreenInATabShowsThePreviousScreen() throws Exception {
		startApp();
		Activity group = group();
		clickRow(R.id.institutions_list, 0);

		// Back inside a tab shows that tab's previous screen; neither the tab group nor the main
		// screen may finish.
		back();

		assertTrue(screen() instanceof InstitutionsActivity);
		assertFalse(group.isFinishing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void institutionEventsListUpcomingAscendingThenPastDescending() throws Exception {
		startApp();
		List<UpcomingEvent> events = new ArrayList<UpcomingEvent>();
		// Four events at -3, 2, -1 and 1 days from now, given in mixed order so the sorting is
		// what produces the expected list.
		for (int days : new int[] {-3, 2, -1, 1}) {
			UpcomingEvent event = new UpcomingEvent();
			event.setEventName("in " + days);
			event.setDate(new Date(System.currentTimeMillis() + days * 86400000L));
			events.add(event);
		}
		// With this cache and institution id 3 set, the details opened from row 2 must show these
		// events in place of the server's.
		dataStorage().setCurrentInstitutionCache(events);
		dataStorage().setCurrentInstitutionId(3);

		clickRow(R.id.institutions_list, 2);

		// Future events come first, nearest first (1, 2), then past ones with the most recent
		// first (-1, -3).
		assertEquals(Arrays.asList("in 1", "in 2", "in -1", "in -3"), rows(screen(), R.id.list1, R.id.label));
	}

	@Test
	public void mapShowsThePlaceOfAnInstitutionAndOfAnEvent() throws Exception {
		startApp();
		clickRow(R.id.institutions_list, 0);

		// The address label opens a map whose single pin is the institution's place, given in
		// microdegrees, and the map is centered on it.
		click(screen().findViewById(R.id.label));
		assertTrue(screen() instanceof ShowLocationActivity);
		assertEquals(new GeoPoint(24800000, 46650000), pin());
		assertEquals(pin(), ((MapView) screen().findViewById(R.id.mapview)).getMapCenter());
		back();
		// Row 1 of the institution's event list is the booth event; its location view opens a map
		// of the event's own place.
		clickRow(R.id.list1, 1);
		assertEquals("Health awareness booth", text(screen(), R.id.tv_caption));
		click(screen().findViewById(R.id.tv_location));
		assertEquals(new GeoPoint(24690000, 46720000), pin());
	}

	@Test
	public void upcomingTabListsNearestFirstThenByDateWithoutPastEvents() throws Exception {
		startApp();

		// By default the list is nearest first, with distances in whole kilometers from the
		// location the list measures from. The sort button switches to date order, printed with
		// "hh" as a 12-hour clock plus an AM/PM marker.
		assertEquals(Arrays.asList("Reading to children, 4877 km", "Tree planting day, 5720 km", "Visiting the elderly, 5721 km",
				"Health awareness booth, 5723 km", "Beach cleanup, 6108 km"), rows(tab(1), R.id.upcoming_events, R.id.tvCaption, R.id.tvInfo));
		click(screen().findViewById(R.id.btn_dateSorting));
		String format = "yyyy/MM/dd hh:mm a";
		assertEquals(Arrays.asList("Health awareness booth, " + day(format, 2, 10, GMT), "Visiting the elderly, " + day(format, 5, 14, GMT),
				"Tree planting day, " + day(format, 10, 8, GMT), "Reading to children, " + day(format, 15, 16, GMT),
				"Beach cleanup, " + day(format, 30, 6, GMT)), rows(screen(), R.id.upcoming_events, R.id.tvCaption, R.id.tvInfo));
	}

	@Test
	public void anEarlierUpcomingAdapterKeepsItsOwnRows() {
		UpcomingEvent shown = new UpcomingEvent();
		TwoRowsBaseAdapter earlier = new TwoRowsBaseAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(shown), false, "2");
		// Building a second adapter with the same last argument must not change the rows of the
		// first one: its count stays 1 and its item is the very same object.
		new TwoRowsBaseAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(new UpcomingEvent(), new UpcomingEvent()), true, "2");

		assertEquals(1, earlier.getCount());
		assertSame(shown, earlier.getItem(0));
	}

	@Test
	public void aTapOnMyLocationMapSavesThePointTheUpcomingListMeasuresFrom() throws Exception {
		startApp();
		click(tab(1).findViewById(R.id.buttonLocation));
		assertTrue(screen() instanceof MyLocationActivity);
		MapView map = (MapView) screen().findViewById(R.id.mapview);
		// The pixel is turned into a point before the touch, so the test knows exactly where the
		// tap lands.
		GeoPoint tapped = map.fromPixels(100, 50);

		// A down and an up at the same pixel make up the tap the map reacts to.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 50, 0));

		// The tapped point differs from the map center, so the checks below prove that the tapped
		// point is used and not the center.
		assertNotEquals(map.getMapCenter(), tapped);
		assertEquals(tapped, pin());
		assertEquals(tapped, dataStorage().getManualSelectedLocation());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The point is saved as integer microdegrees under the keys "langtitude" and "longitude".
		assertEquals(tapped.getLatitudeE6(), preferences.getInt("langtitude", 0));
		assertEquals(tapped.getLongitudeE6(), preferences.getInt("longitude", 0));
		back();
		assertTrue(screen() instanceof UpcomingActivity);
		// Back on the Upcoming list, the distances are measured from the tapped point, so both the
		// kilometers and the order change.
		assertEquals(Arrays.asList("Beach cleanup, 389 km", "Visiting the elderly, 525 km", "Tree planting day, 534 km",
				"Health awareness booth, 536 km", "Reading to children, 1239 km"), rows(screen(), R.id.upcoming_events, R.id.tvCaption, R.id.tvInfo));
	}

	@Test
	public void eventDetailsShowEveryFieldTheStateAndOpenTheInstitution() throws Exception {
		// The saved login makes the start logged in, so the details show this account's
		// application state.
		saveLogin("layla@example.com", "secret1");
		startApp();
		// Row 0 of the nearest-first list is the reading event.
		clickRow((ListView) tab(1).findViewById(R.id.upcoming_events), 0);
		Activity details = screen();

		assertTrue(details instanceof UpcomingDetails);
		assertEquals("Reading to children", text(details, R.id.tv_caption));
		assertEquals("Youth Reading Club", text(details, R.id.institution_data));
		// The event time is formatted as day 15 at 16:00 UTC. The last day to apply is compared as
		// a date only, in the default zone.
		assertEquals(day("yyyy-MM-dd hh:mm a", 15, 16, GMT), text(details, R.id.event_time_data));
		assertEquals("Children", text(details, R.id.type_of_work_data));
		assertEquals("2 hours", text(details, R.id.amount_of_time_data));
		assertEquals("4 weeks", text(details, R.id.duration_data));
		assertEquals("Men and women", text(details, R.id.event_segregated_data));
		assertEquals("Yes", text(details, R.id.rewarding_certificate_data));
		assertEquals("Good reading voice", text(details, R.id.qualifications_data));
		assertEquals(day("yyyy-MM-dd", 12, 0, TimeZone.getDefault()), text(details, R.id.apply_last_day_data));
		assertEquals("1", text(details, R.id.already_applied_data));
		assertEquals("Your application is accepted", text(details, R.id.state));
		// The apply button is hidden because this account's application is already accepted.
		assertEquals(View.INVISIBLE, details.findViewById(R.id.buttonLocation).getVisibility());

		click(details.findViewById(R.id.tv_address_details));
		assertTrue(screen() instanceof UpcomingTabAddress);
		assertEquals("Public library, Jeddah", text(screen(), R.id.tv_memo));
		back();
		// The institution name on the event details opens that institution's details.
		click(screen().findViewById(R.id.institution_data));
		assertTrue(screen() instanceof InstitutionDetails);
		assertEquals("Youth Reading Club", text(screen(), R.id.textView1));
	}

	@Test
	public void applyIsHiddenOnceTheLastDayToApplyHasPassed() throws Exception {
		startApp();
		tab(1);

		// In the nearest-first order, row 3 is the booth event and row 2 the elderly visit. The
		// first must hide apply while the second still shows it, even though nobody is logged in.
		clickRow(R.id.upcoming_events, 3);
		assertEquals("Health awareness booth", text(screen(), R.id.tv_caption));
		assertEquals(View.INVISIBLE, screen().findViewById(R.id.buttonLocation).getVisibility());
		back();
		clickRow(R.id.upcoming_events, 2);
		assertEquals("Visiting the elderly", text(screen(), R.id.tv_caption));
		assertEquals(View.VISIBLE, screen().findViewById(R.id.buttonLocation).getVisibility());
	}
}
