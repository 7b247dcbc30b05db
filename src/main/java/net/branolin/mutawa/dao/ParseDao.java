/*
 * Turns org.json objects from server responses into the app's model objects: institutions,
 * upcoming events, categories and full contributor profiles. Each static method builds a fresh
 * model and reads each key in its own try block, then calls the matching setter. When a read
 * fails, the field keeps a default: 0, empty string, the current time, false or an empty list. So
 * a missing or mistyped field does not stop the remaining fields from being read. The methods are
 * independent and share only the log tag. Timestamps arrive as seconds and are multiplied by 1000
 * to build a java.util.Date in milliseconds.
 */
package net.branolin.mutawa.dao;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.branolin.mutawa.models.AcademicExperienceModel;
import net.branolin.mutawa.models.CategoriesModel;
import net.branolin.mutawa.models.Category;
import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.models.EducationModel;
import net.branolin.mutawa.models.HonorsAwardsModel;
import net.branolin.mutawa.models.InstitutionModel;
import net.branolin.mutawa.models.NonAcademicExperienceModel;
import net.branolin.mutawa.models.ProfModel;
import net.branolin.mutawa.models.ProfessionalServiceModel;
import net.branolin.mutawa.models.PublicationsModel;
import net.branolin.mutawa.models.UpcomingEvent;
import net.branolin.mutawa.models.qualifications.Languages;
import net.branolin.mutawa.models.qualifications.Other;
import net.branolin.mutawa.models.qualifications.ProgrammingSkills;
import net.branolin.mutawa.models.qualifications.SocialActivities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parse methods and a constant, so callers use it without an instance.
 */
public class ParseDao {
	/**
	 * Log tag used by parseCategories and by the list and flag sections of parseContributor; the
	 * other scalar reads fail silently without logging.
	 */
	private static final String TAG = "ParseDao";

	/**
	 * Every local is given its default before any read, and every setter runs after its own try
	 * block. A JSON object such as {"id_institution":5} therefore yields id 5, empty strings,
	 * coordinates 0 and an empty category list rather than an exception.
	 */
	public static InstitutionModel parseInstitutionModel(JSONObject jsonObject) {

		InstitutionModel result = new InstitutionModel();
		
		String name = "";
		double location_lat = 0, location_lon = 0;
		String homepage_link = "", contact_info = "", description = "";
		int id_institution = 0;
		List<Category> categories = new ArrayList<>();
		String capacity = "";
		String frequency = "";
		String address_details = "";

		// The catch is empty, so a missing or non-integer id leaves 0 with no log entry; callers
		// cannot tell a real id 0 from an absent one.
		try {
			id_institution = jsonObject.getInt("id_institution");
		} catch (Exception e) {
		}
		result.setId_institution(id_institution);

		try {
			name = jsonObject.getString("name");

		} catch (Exception e) {
		}
		result.setName(name);

		// Latitude and longitude default to 0 independently, so a missing coordinate is
		// indistinguishable from one that is really 0.
		try {		
			location_lat = jsonObject.getDouble("location_lat");

		} catch (Exception e) {
		}
		result.setLocation_lat(location_lat);

		try {		
			location_lon = jsonObject.getDouble("location_lon");

		} catch (Exception e) {
		}
		result.setLocation_lon(location_lon);

		try {				
			homepage_link = jsonObject.getString("homepage_link");

		} catch (Exception e) {
		}
		result.setHomepage_link(homepage_link);

		try {				
			contact_info = jsonObject.getString("contact_info");

		} catch (Exception e) {
		}
		result.setContact_info(contact_info);

		try {				
			description = jsonObject.getString("description");

		} catch (Exception e) {
		}
		result.setDescription(description);

		// Each element must supply both id_category and name. A failure at element i leaves the
		// list with elements 0 to i-1, and that partial list is still set. For example, three
		// entries where the second lacks a name give a list of one category.
		try {				
			JSONArray categoriesArray = jsonObject.getJSONArray("categories");
			for (int i = 0; i < categoriesArray.length(); i++){
				int id = categoriesArray.getJSONObject(i).getInt("id_category");
				String catName = categoriesArray.getJSONObject(i).getString("name");
				categories.add(new Category(id, catName));
			}

		} catch (Exception e) {
		}
		result.setCategories(categories);
		
		try {				
			capacity = jsonObject.getString("capacity");

		} catch (Exception e) {
		}
		result.setCapacity(capacity);
		
		try {				
			frequency = jsonObject.getString("frequency");

		} catch (Exception e) {
		}
		result.setFrequency(frequency);
		
		try {				
			address_details = jsonObject.getString("address_details");

		} catch (Exception e) {
		}
		result.setAddress_details(address_details);

		return result;
	}

	/**
	 * Follows the same per-field default pattern as parseInstitutionModel. Date fields fall back
	 * to the current time, and the contributor fields are kept as strings, not ints.
	 */
	public static UpcomingEvent parseNearestEventsModel(JSONObject jsonObject) {

		UpcomingEvent res = new UpcomingEvent();

		int eventId = 0;
		try {
			eventId = jsonObject.getInt("id_event");
		} catch (Exception e) {
		}
		res.setEventId(eventId);

		int institutionId = 0;
		try {
			institutionId = jsonObject.getInt("id_institution");
		} catch (Exception e) {
		}
		res.setInstitutionId(institutionId);

		String institutionName = "";
		try {
			institutionName = jsonObject.getString("institution");
		} catch (Exception e) {
		}
		res.setInstitutionName(institutionName);

		String eventName = "";
		try {
			eventName = jsonObject.getString("event_name");
		} catch (Exception e) {
		}
		res.setEventName(eventName);

		// The date is read as a string and parsed with Long.valueOf, then scaled from seconds to
		// milliseconds; a value of "90" gives 90000 ms after the epoch. A missing or non-numeric
		// value keeps the construction time, so an absent date looks like "now".
		Date date = new Date();
		try {
			date = new Date(Long.valueOf(jsonObject.getString("date")) * 1000L);
		} catch (Exception e) {
		}
		res.setDate(date);

		double lat = 0.0;
		try {
			lat = jsonObject.getDouble("location_lat");
		} catch (Exception e) {
		}
		res.setLat(lat);

		double lon = 0.0;
		try {
			lon = jsonObject.getDouble("location_lon");
		} catch (Exception e) {
		}
		res.setLon(lon);

		int categoryId = 0;
		try {
			categoryId = jsonObject.getInt("id_category");
		} catch (Exception e) {
		}
		res.setCategoryId(categoryId);

		String category = "";
		try {
			category = jsonObject.getString("category");
		} catch (Exception e) {
		}
		res.setCategory(category);

		String amountOfTime = "";
		try {
			amountOfTime = jsonObject.getString("amount_of_time");
		} catch (Exception e) {
		}
		res.setAmountOfTime(amountOfTime);

		String duration = "";
		try {
			duration = jsonObject.getString("duration");
		} catch (Exception e) {
		}
		res.setDuration(duration);

		String segregated = "";
		try {
			segregated = jsonObject.getString("segregated");
		} catch (Exception e) {
		}
		res.setSegregated(segregated);

		String rewardingCertificate = "";
		try {
			rewardingCertificate = jsonObject
					.getString("rewarding_certificate");
		} catch (Exception e) {
		}
		res.setRewardingCertificate(rewardingCertificate);

		String qualificationsNeeded = "";
		try {
			qualificationsNeeded = jsonObject
					.getString("qualifications_needed");
		} catch (Exception e) {
		}
		res.setQualificationsNeeded(qualificationsNeeded);

		// The expiry uses the same seconds-to-milliseconds conversion and the same fallback. A
		// missing expire_date therefore becomes the moment of parsing, not a far-future or empty
		// value.
		Date expireDate = new Date();
		try {
			expireDate = new Date(Long.valueOf(jsonObject
					.getString("expire_date")) * 1000L);
		} catch (Exception e) {
		}
		res.setExpireDate(expireDate);

		int distance = 0;
		try {
			distance = jsonObject.getInt("distance");
		} catch (Exception e) {
		}
		res.setDistance(distance);

		// The contributor id is kept here as a string, while parseContributor reads id_contributor
		// with getInt.
		String contributorId = "";
		try {
			contributorId = jsonObject.getString("id_contributor");
		} catch (Exception e) {
		}
		res.setContributorId(contributorId);

		String contributorState = "";
		try {
			contributorState = jsonObject.getString("contributor_state");
		} catch (Exception e) {
		}
		res.setContributorState(contributorState);

		String contributorsCount = "";
		try {
			contributorsCount = jsonObject.getString("contributors_count");
		} catch (Exception e) {
		}
		res.setContributorsCount(contributorsCount);

		String addressDetails = "";
		try {
			addressDetails = jsonObject.getString("address_details");
		} catch (Exception e) {
		}
		res.setAddressDetails(addressDetails);

		return res;
	}

	/**
	 * Both reads share one try block, in order. If name fails, id_category is not attempted and
	 * stays 0 even when present. If only id_category fails, the parsed name is kept. Only
	 * JSONException is caught and logged; any other runtime exception propagates to the caller.
	 */
	public static CategoriesModel parseCategories(JSONObject jsonObject) {
		String name = "";
		int id_category = 0;
		try {
			name = jsonObject.getString("name");
			id_category = jsonObject.getInt("id_category");
		} catch (JSONException e) {
			Log.e(TAG, "parse CategoriesModel error",e);
		}

		// Construction happens after the try block, so a failed read still returns a model holding
		// whatever defaults remain.
		CategoriesModel categories = new CategoriesModel(id_category, name);

		return categories;
	}

	/**
	 * Builds the whole profile in one pass. Scalar fields fail silently to defaults, and each list
	 * section logs its own failure and keeps the elements parsed before it. Sections under
	 * "qualifications" and "serviceActivities" look up their parent object again each time. A
	 * missing parent therefore produces one log entry and one empty list per section, and the
	 * other sections are not affected.
	 */
	public static Contributor parseContributor(JSONObject jsonObject) {

		Contributor res = new Contributor();

		int id_contributor = 0;
		try {
			id_contributor = jsonObject.getInt("id_contributor");
		} catch (Exception e) {
		}
		res.setId_contributor(id_contributor);

		String name = "";
		try {
			name = jsonObject.getString("name");
		} catch (Exception e) {
		}
		res.setName(name);

		String email = "";
		try {
			email = jsonObject.getString("email");
		} catch (Exception e) {
		}
		res.setEmail(email);

		String phone = "";
		try {
			phone = jsonObject.getString("phone");
		} catch (Exception e) {
		}
		res.setPhone(phone);

		String gender = "";
		try {
			gender = jsonObject.getString("gender");
		} catch (Exception e) {
		}
		res.setGender(gender);

		// Date of birth gets the same seconds conversion as event dates, and the same fallback to
		// the current time when missing or unparsable.
		Date dob = new Date();
		try {
			dob = new Date(Long.valueOf(jsonObject.getString("dob")) * 1000L);
		} catch (Exception e) {
		}
		res.setDob(dob);

		String hours = "";
		try {
			hours = jsonObject.getString("hours");
		} catch (Exception e) {
		}
		res.setHours(hours);

		String hobbies = "";
		try {
			hobbies = jsonObject.getString("hobbies");
		} catch (Exception e) {
		}
		res.setHobbies(hobbies);

		// The session token is copied into the model like any other string, and an absent token
		// becomes the empty string.
		String session_token = "";
		try {
			session_token = jsonObject.getString("session_token");
		} catch (Exception e) {
		}
		res.setSession_token(session_token);

		String cv_link = "";
		try {
			cv_link = jsonObject.getString("cv_link");
		} catch (Exception e) {
		}
		res.setCv_link(cv_link);

		String objective = "";
		try {
			objective = jsonObject.getString("objective");
		} catch (Exception e) {
		}
		res.setObjective(objective);

		// Each element must have both honors and awards. The first element lacking either ends the
		// loop, and the error is logged.
		List<HonorsAwardsModel> honorsAwards = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONArray("honorsAwards");
			for (int i = 0; i < arr.length(); i++) {
				String honors = arr.getJSONObject(i).getString("honors");
				String awards = arr.getJSONObject(i).getString("awards");
				honorsAwards.add(new HonorsAwardsModel(honors, awards));
			}
		} catch (Exception e) {
			Log.e(TAG, "honorsAwards parse eror", e);
		}
		res.setHonorsAwards(honorsAwards);

		List<PublicationsModel> publications = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONArray("publications");
			// The initial Date is overwritten on every pass and matters only if the array is
			// empty. Unlike the other dates, this one is read with getLong, not with getString
			// plus Long.valueOf.
			Date date = new Date();
			for (int i = 0; i < arr.length(); i++) {
				String title = arr.getJSONObject(i).getString("title");
				String where_published = arr.getJSONObject(i).getString(
						"where_published");
				String co_authors = arr.getJSONObject(i)
						.getString("co_authors");

				date = new Date(arr.getJSONObject(i).getLong("date") * 1000L);

				publications.add(new PublicationsModel(title, where_published,
						co_authors, date));
			}
		} catch (Exception e) {
			Log.e(TAG, "publications parse eror", e);
		}
		res.setPublications(publications);

		List<EducationModel> education = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONArray("education");
			for (int i = 0; i < arr.length(); i++) {
				String year_of_start = arr.getJSONObject(i).getString(
						"year_of_start");
				String year_of_graduation = arr.getJSONObject(i).getString(
						"year_of_graduation");
				// A graduation year of exactly "0" becomes the empty string, so an unfinished
				// degree shows nothing; every other value, including "", passes through unchanged.
				if (year_of_graduation.equals("0"))
					year_of_graduation = "";
				String institution_college_name = arr.getJSONObject(i)
						.getString("institution_college_name");
				String discipline_major = arr.getJSONObject(i).getString(
						"discipline_major");
				String degrees = arr.getJSONObject(i).getString("degrees");
				String comments = arr.getJSONObject(i).getString("comments");
				education.add(new EducationModel(year_of_start,
						year_of_graduation, institution_college_name,
						discipline_major, degrees, comments));
			}
		} catch (Exception e) {
			Log.e(TAG, "education parse eror", e);
		}
		res.setEducation(education);

		List<AcademicExperienceModel> academicExperience = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONArray("academicExperience");
			for (int i = 0; i < arr.length(); i++) {
				String institution = arr.getJSONObject(i).getString(
						"institution");
				String rank = arr.getJSONObject(i).getString("rank");
				String title = arr.getJSONObject(i).getString("title");
				String from = arr.getJSONObject(i).getString("from");
				String to = arr.getJSONObject(i).getString("to");
				String employment = arr.getJSONObject(i).getString("employment");
				academicExperience.add(new AcademicExperienceModel(
						institution, rank, title, from, to, employment));
			}
		} catch (Exception e) {
			Log.e(TAG, "academicExperience parse eror", e);
		}
		res.setAcademicExperience(academicExperience);

		List<NonAcademicExperienceModel> nonAcademicExperience = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONArray("nonAcademicExperience");
			for (int i = 0; i < arr.length(); i++) {
				String company = arr.getJSONObject(i).getString("company");
				String description = arr.getJSONObject(i).getString(
						"description");
				String title = arr.getJSONObject(i).getString("title");
				String from = arr.getJSONObject(i).getString("from");
				String to = arr.getJSONObject(i).getString("to");
				String employment = arr.getJSONObject(i).getString("employment");
				// The constructor takes company, employment, title, from, to, description, an
				// order that differs from the read order above. Keep the argument positions
				// matched to the constructor when editing.
				nonAcademicExperience.add(new NonAcademicExperienceModel(
						company, employment, title, from, to, description));
			}
		} catch (Exception e) {
			Log.e(TAG, "nonAcademicExperience parse eror", e);
		}
		res.setNonAcademicExperience(nonAcademicExperience);

		// Only organization_name is taken from each element, so the model stores plain strings;
		// any other keys in the element are ignored.
		List<String> currentMembership = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONArray("currentMembership");
			for (int i = 0; i < arr.length(); i++) {
				String organization_name = arr.getJSONObject(i).getString(
						"organization_name");
				currentMembership.add(organization_name);
			}
		} catch (Exception e) {
			Log.e(TAG, "currentMembership parse eror", e);
		}
		res.setCurrentMembership(currentMembership);

		// Like the membership section, each element contributes just its certificate_name string;
		// a missing key stops the loop at that element.
		List<String> certifications = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONArray("certifications");
			for (int i = 0; i < arr.length(); i++) {
				String certificate_name = arr.getJSONObject(i).getString(
						"certificate_name");
				certifications.add(certificate_name);
			}
		} catch (Exception e) {
			Log.e(TAG, "certifications parse eror", e);
		}
		res.setCertifications(certifications);

		List<ProfModel> professionalActivities = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONArray("professionalActivities");
			Date date = new Date();
			for (int i = 0; i < arr.length(); i++) {
				// The date is parsed first, so a bad date drops this element and all later ones
				// before name or topic is read.
				date = new Date(Long.valueOf(arr.getJSONObject(i).getString(
						"date")) * 1000L);
				String activityName = arr.getJSONObject(i).getString("name");
				String topic = arr.getJSONObject(i).getString("topic");
				professionalActivities.add(new ProfModel(activityName, topic, date));
			}
		} catch (Exception e) {
			Log.e(TAG, "professionalActivities parse eror", e);
		}
		res.setProfessionalActivities(professionalActivities);

		// Only the integer id_category of each element is kept. The ids are stored through
		// setCategories, not as Category objects as in parseInstitutionModel.
		List<Integer> my_categories = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONArray("my_categories");
			for (int i = 0; i < arr.length(); i++) {
				my_categories.add(arr.getJSONObject(i).getInt(
						"id_category"));
			}
		} catch (Exception e) {
			Log.e(TAG, "my_categories parse eror", e);
		}
		res.setCategories(my_categories);

		// Reads the languages array from the nested qualifications object; the level string is
		// passed through as given.
		List<Languages> qualificationsLang = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONObject("qualifications")
					.getJSONArray("languages");
			for (int i = 0; i < arr.length(); i++) {
				String languageName = arr.getJSONObject(i).getString("language_name");
				String level = arr.getJSONObject(i).getString("language_level");
				qualificationsLang.add(new Languages(languageName, level));
			}
		} catch (Exception e) {
			Log.e(TAG, "qualificationsLang parse eror", e);
		}
		res.setQualificationsLang(qualificationsLang);

		// Reads programming_skills from the same nested qualifications object. Each element needs
		// both skill_name and skill_level.
		List<ProgrammingSkills> qualificationsProgrammingSkills = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONObject("qualifications")
					.getJSONArray("programming_skills");
			for (int i = 0; i < arr.length(); i++) {
				String skill_name = arr.getJSONObject(i).getString(
						"skill_name");
				String skill_level = arr.getJSONObject(i).getString(
						"skill_level");
				qualificationsProgrammingSkills.add(new ProgrammingSkills(
						skill_name, skill_level));
			}
		} catch (Exception e) {
			Log.e(TAG, "qualificationsProgrammingSkills parse eror", e);
		}
		res.setQualificationsProgrammingSkills(qualificationsProgrammingSkills);

		List<SocialActivities> qualificationsSocialActivities = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONObject("qualifications")
					.getJSONArray("social_activities");
			for (int i = 0; i < arr.length(); i++) {
				String activity_name = arr.getJSONObject(i).getString(
						"activity_name");
				qualificationsSocialActivities.add(new SocialActivities(
						activity_name));
			}
		} catch (Exception e) {
			Log.e(TAG, "qualificationsSocialActivities parse eror", e);
		}
		res.setQualificationsSocialActivities(qualificationsSocialActivities);

		List<Other> qualificationsOther = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONObject("qualifications")
					.getJSONArray("other");
			for (int i = 0; i < arr.length(); i++) {
				String description = arr.getJSONObject(i).getString(
						"description");
				qualificationsOther.add(new Other(description));
			}
		} catch (Exception e) {
			Log.e(TAG, "qualificationsOther parse eror", e);
		}
		res.setQualificationsOther(qualificationsOther);

		// The four committee lists (department, college, university, outside university) share one
		// shape: an array of objects whose committee_name is kept as a string.
		List<String> departmentLevel = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONObject("serviceActivities")
					.getJSONArray("departmentLevel");
			for (int i = 0; i < arr.length(); i++) {
				String committee_name = arr.getJSONObject(i).getString(
						"committee_name");
				departmentLevel.add(committee_name);
			}
		} catch (Exception e) {
			Log.e(TAG, "departmentLevel parse eror", e);
		}
		res.setServiceActivitiesDepartmentLevel(departmentLevel);

		List<String> collegeLevel = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONObject("serviceActivities")
					.getJSONArray("collegeLevel");
			for (int i = 0; i < arr.length(); i++) {
				String committee_name = arr.getJSONObject(i).getString(
						"committee_name");
				collegeLevel.add(committee_name);
			}
		} catch (Exception e) {
			Log.e(TAG, "collegeLevel parse eror", e);
		}
		res.setServiceActivitiesCollegeLevel(collegeLevel);

		List<String> universityLevel = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONObject("serviceActivities")
					.getJSONArray("universityLevel");
			for (int i = 0; i < arr.length(); i++) {
				String committee_name = arr.getJSONObject(i).getString(
						"committee_name");
				universityLevel.add(committee_name);
			}
		} catch (Exception e) {
			Log.e(TAG, "universityLevel parse eror", e);
		}
		res.setServiceActivitiesUniversityLevel(universityLevel);

		List<String> outsideUniversityLevel = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONObject("serviceActivities")
					.getJSONArray("outsideUniversityLevel");
			for (int i = 0; i < arr.length(); i++) {
				String committee_name = arr.getJSONObject(i).getString(
						"committee_name");
				outsideUniversityLevel.add(committee_name);
			}
		} catch (Exception e) {
			Log.e(TAG, "outsideUniversityLevel parse eror", e);
		}
		res.setServiceActivitiesOutsideUniversityLevel(outsideUniversityLevel);

		// Professional service entries need from, to, company and position. They are passed to the
		// constructor in that order.
		List<ProfessionalServiceModel> professionalService = new ArrayList<>();
		try {
			JSONArray arr = jsonObject.getJSONObject("serviceActivities")
					.getJSONArray("professionalService");
			for (int i = 0; i < arr.length(); i++) {
				String from = arr.getJSONObject(i).getString("from");
				String to = arr.getJSONObject(i).getString("to");
				String company = arr.getJSONObject(i).getString("company");
				String position = arr.getJSONObject(i).getString("position");
				professionalService.add(new ProfessionalServiceModel(from, to,
						company, position));
			}
		} catch (Exception e) {
			Log.e(TAG, "professionalService parse eror", e);
		}
		res.setServiceActivitiesProfessionalService(professionalService);

		// Only the integer 1 sets the flag. A value of 0 or 2, a missing key or a non-integer
		// value all leave false; only the last two are logged.
		boolean singup_my_categories = false;
		try {
			int tmpS = jsonObject.getInt("singup_my_categories");
			if (tmpS == 1)
				singup_my_categories = true;
		} catch (Exception e) {
			Log.e(TAG, "singup_my_categories parse eror", e);
		}
		res.setSingupMyCategories(singup_my_categories);

		// The same rule applies as for singup_my_categories: only the integer 1 means true.
		boolean signup_all_events = false;
		try {
			int tmpS = jsonObject.getInt("signup_all_events");
			if (tmpS == 1)
				signup_all_events = true;
		} catch (Exception e) {
			Log.e(TAG, "signup_all_events parse eror", e);
		}
		res.setSignupAllEvents(signup_all_events);

		return res;
	}
}
