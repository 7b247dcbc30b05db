/*
 * Feeds hand-written JSON to the static ParseDao parsers and checks how malformed or missing
 * fields are handled: a list stops at its first incomplete entry, a flag is true only for the
 * number 1, and unparseable values fall back to an empty string, zero or the current time.
 */
package net.branolin.mutawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import net.branolin.mutawa.dao.ParseDao;
import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.models.InstitutionModel;
import net.branolin.mutawa.models.UpcomingEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseRulesTest {

	@Test
	public void contributorListsStopAtTheFirstBadEntryAndFlagsAreTrueOnlyForOne() throws Exception {
		Contributor contributor = ParseDao.parseContributor(new JSONObject("{\"email\": \"a@b\", \"dob\": \"100\","
				+ " \"education\": [{\"year_of_start\": \"2001\", \"year_of_graduation\": \"0\", \"institution_college_name\": \"U\","
				+ " \"discipline_major\": \"\", \"degrees\": \"\", \"comments\": \"\"}, {\"year_of_start\": \"2005\"}],"
				+ " \"singup_my_categories\": 1, \"signup_all_events\": 2}"));

		// The dob string "100" is read as seconds, so it becomes 100 × 1000 = 100000 milliseconds.
		assertEquals(new Date(100000L), contributor.getDob());
		// The second education entry carries only a start year, so the list keeps just the first.
		assertEquals(1, contributor.getEducation().size());
		// A graduation year of "0" comes back as an empty string.
		assertEquals("", contributor.getEducation().get(0).getYear_of_graduation());
		assertTrue(contributor.getCertifications().isEmpty());
		assertTrue(contributor.isSingupMyCategories());
		// signup_all_events is 2, not 1, so this flag stays false.
		assertFalse(contributor.isSignupAllEvents());
	}

	@Test
	public void missingOrBadFieldsFallBackToDefaults() throws Exception {
		UpcomingEvent event = ParseDao.parseNearestEventsModel(new JSONObject("{\"id_event\": \"x\", \"date\": \"soon\"}"));
		assertEquals(0, event.getEventId());
		assertEquals("", event.getContributorState());
		// The unparseable date falls back to the current time, so the check allows a minute of
		// slack.
		assertTrue(Math.abs(event.getDate().getTime() - System.currentTimeMillis()) < 60000L);

		InstitutionModel institution = ParseDao.parseInstitutionModel(new JSONObject(
				"{\"name\": \"N\", \"categories\": [{\"id_category\": 1, \"name\": \"A\"}, {\"id_category\": 2}]}"));
		assertEquals("N", institution.getName());
		assertEquals("", institution.getCapacity());
		// The second category has no name and is dropped.
		assertEquals(1, institution.getCategories().size());
	}
}
