/*
 * Wraps each backend API call for the app: it builds a request string from the caller's values,
 * posts it through ConnectionUtils.makePostRequest to a fixed endpoint URL, and turns the JSON
 * reply into models through ParseDao. List-returning calls start with an empty list and log any
 * parse failure, so callers get an empty or partial list rather than an exception. Single-object
 * calls return null and boolean calls return false on a JSONException. Most calls after login take
 * the session token that comes back in a parsed Contributor, so login, register or the token login
 * normally run first; only email, password and the saveProfile JSON pass through encode().
 */
package net.branolin.mutawa.dao;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.branolin.mutawa.models.AcademicExperienceModel;
import net.branolin.mutawa.models.CategoriesModel;
import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.models.EducationModel;
import net.branolin.mutawa.models.HonorsAwardsModel;
import net.branolin.mutawa.models.InstitutionModel;
import net.branolin.mutawa.models.MyLocation;
import net.branolin.mutawa.models.NonAcademicExperienceModel;
import net.branolin.mutawa.models.ProfModel;
import net.branolin.mutawa.models.ProfessionalServiceModel;
import net.branolin.mutawa.models.PublicationsModel;
import net.branolin.mutawa.models.UpcomingEvent;
import net.branolin.mutawa.models.qualifications.Languages;
import net.branolin.mutawa.models.qualifications.Other;
import net.branolin.mutawa.models.qualifications.ProgrammingSkills;
import net.branolin.mutawa.models.qualifications.SocialActivities;
import net.branolin.mutawa.utils.ConnectionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerDao {
	/**
	 * Log tag used by the earlier methods; saveProfile and the LinkedIn sync method pass the same
	 * literal directly instead.
	 */
	private static final String TAG = "ServerDao";

	// Form-encodes a request parameter value; null is passed on as "null".
	private static String encode(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			// Form encoding in UTF-8 turns spaces into '+' and escapes reserved characters, e.g.
			// "a b@c&d" becomes "a+b%40c%26d", so the value cannot split the request into extra
			// parameters.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available on Java platforms, so this fallback of sending the raw
			// value is not expected to run.
			return value;
		}
	}

	/**
	 * Posts only the language id and expects a top-level JSON array, parsing each element with
	 * ParseDao.parseInstitutionModel in server order.
	 */
	public static List<InstitutionModel> getInstitutionList(String lang) {
		List<InstitutionModel> result = new ArrayList<InstitutionModel>();
		String jsonStr = ConnectionUtils.makePostRequest(
				"http://backend.example/index.php/api/getInstitutionList/", "id_lang=" + lang);
		try {
			// Catching Exception keeps institutions parsed before a bad element, so a failure
			// midway returns a partial list instead of throwing.
			JSONArray aryJSONStrings = new JSONArray(jsonStr);
			for (int i=0; i < aryJSONStrings.length(); i++) {
				JSONObject jsonObject = aryJSONStrings.getJSONObject(i);
				result.add(ParseDao.parseInstitutionModel(jsonObject));
			}
		} catch (Exception e) {
			Log.e(TAG, "Error getting institutions", e);
		}
		
		return result;
	}

	/**
	 * Fetches one institution's events and sends the caller's location so the server has
	 * coordinates to work with; elements are parsed with the same parser as getNearestEventsList.
	 */
	public static List<UpcomingEvent> getEventModelsList(int id_institution, String lang, MyLocation lastLocation) {
		List<UpcomingEvent> result = new ArrayList<UpcomingEvent>();
		// Without a known location the request still carries both coordinate parameters, set to 0.
		String location = "&latitude=0&longitude=0";
		if (lastLocation != null) {
			// Stored coordinates are divided by one million before sending, e.g. a latitude of
			// 48856600 goes out as 48.8566.
			location = "&latitude=" + (lastLocation.getLatitude()/1E6) + "&longitude=" + (lastLocation.getLongitude()/1E6);
		}
		// The institution id and language are appended as given, without encode().
		String request = "id_institution=" + id_institution + "&id_lang=" + lang + location;
		
		String jsonStr = ConnectionUtils.makePostRequest(
				"http://backend.example/index.php/api/getInstitutionEvents/", request);
		try {
			JSONArray aryJSONStrings = new JSONArray(jsonStr);
			for (int i=0; i < aryJSONStrings.length(); i++) {
				JSONObject jsonObject = aryJSONStrings.getJSONObject(i);
				result.add(ParseDao.parseNearestEventsModel(jsonObject));
			}
		} catch (Exception e) {
			Log.e(TAG, "getEventModelsList error", e);
		}
		
		return result;
	}

	/**
	 * Same coordinate handling and array parsing as getEventModelsList, but there is no
	 * institution filter and the session token is optional.
	 */
	public static List<UpcomingEvent> getNearestEventsList(String lang, MyLocation lastLocation, String sessionToken) {
		List<UpcomingEvent> res = new ArrayList<UpcomingEvent>();
		String location = "&latitude=0&longitude=0";
		if (lastLocation != null) {
			location = "&latitude=" + (lastLocation.getLatitude()/1E6) + "&longitude=" + (lastLocation.getLongitude()/1E6);
		}
		String request = "id_lang=" + lang + location;
		// The session_token parameter is left out entirely when there is no token, rather than
		// being sent as "null".
		if (sessionToken != null) {
			request +=  "&session_token=" + sessionToken;
		}
		
		String jsonStr = ConnectionUtils.makePostRequest(
				"http://backend.example/index.php/api/getNearestEvents/", request);
		try {
			JSONArray aryJSONStrings = new JSONArray(jsonStr);
			for (int i=0; i < aryJSONStrings.length(); i++) {
				JSONObject jsonObject = aryJSONStrings.getJSONObject(i);
				res.add(ParseDao.parseNearestEventsModel(jsonObject));
			}
		} catch (Exception e) {
			Log.e(TAG, "getNearestEventsList error", e);
		}

		return res;
	}

	/**
	 * Returns the Contributor parsed from a JSON object reply, or null when the reply does not
	 * parse as a JSON object.
	 */
	public static Contributor login(String login, String pwd, String lang) {
		Contributor result = null;

		// Email and password go through encode() so characters such as '&' or '+' in a password
		// survive form encoding; the language id is appended raw.
		String request = "email=" + encode(login) + "&password=" + encode(pwd) + "&id_lang=" + lang;

		String jsonStr = ConnectionUtils.makePostRequest(
				"http://backend.example/index.php/api/login/", request);
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			result = ParseDao.parseContributor(jsonObject);
		} catch (JSONException e) {
			Log.e(TAG, "login error", e);
		}

		return result;
	}

	/**
	 * Same request and reply handling as login, with a gender parameter added unencoded and a
	 * different endpoint.
	 */
	public static Contributor register(String login, String pwd, String lang, String gender) {
		Contributor result = null;

		String request = "email=" + encode(login) + "&password=" + encode(pwd) + "&id_lang=" + lang + "&gender=" + gender;

		String jsonStr = ConnectionUtils.makePostRequest(
				"http://backend.example/index.php/api/register/", request);
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			result = ParseDao.parseContributor(jsonObject);
		} catch (JSONException e) {
			Log.e(TAG, "register error", e);
		}

		return result;

	}

	/**
	 * Asks the server for a document link built from a template id and returns the "cvlink" string
	 * from the reply, or null on a parse error or a missing key.
	 */
	public static String getPdfLink(int templateId, String lang, String sessionToken) {
		String res = null;
		String request = "id_template=" + templateId + "&id_lang=" + lang + "&session_token=" + sessionToken;
		String jsonStr = ConnectionUtils.makePostRequest(
				"http://backend.example/index.php/api/getCvLink/", request);
		// Prints the raw reply to standard output as well as parsing it, so the server text can be
		// seen even when parsing fails.
		System.out.println("GET_CV_LINK res [" + jsonStr + "]");
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			res = jsonObject.getString("cvlink");
		} catch (JSONException e) {
			Log.e(TAG, "getPdfLink error", e);
		}
		
		return res;
	}

	/**
	 * Sends the push registration id tied to the session token; the reply is ignored, so the
	 * caller cannot tell whether the server stored it.
	 */
	public static void registerPushToken(String sessionToken, String registrationId) {
		String request = "session_token=" + sessionToken + "&android_token=" + registrationId;
		ConnectionUtils.makePostRequest("http://backend.example/index.php/api/setAndroidToken/", request);
	}

	/**
	 * Exchanges an external access token for a Contributor, using the same parsing and
	 * null-on-failure handling as login; the token is appended without encode().
	 */
	public static Contributor loginThroughFacebook(String accessToken, String lang) {
		Contributor result = null;

		String request = "access_token=" + accessToken + "&id_lang=" + lang;

		String jsonStr = ConnectionUtils.makePostRequest(
				"http://backend.example/index.php/api/loginThroughFacebook/", request);
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			result = ParseDao.parseContributor(jsonObject);
		} catch (JSONException e) {
			Log.e(TAG, "login facebook error", e);
		}

		return result;
	}

	/**
	 * Returns only categories with a non-empty name, keeping server order for the rest.
	 */
	public static List<CategoriesModel> getCategories(String lang, String sessionToken) {
		List<CategoriesModel> res = new ArrayList<CategoriesModel>();
		
		String request = "id_lang=" + lang + "&session_token=" + sessionToken;
		
		String jsonStr = ConnectionUtils.makePostRequest(
				"http://backend.example/index.php/api/getCategories/", request);
		try {
			JSONArray aryJSONStrings = new JSONArray(jsonStr);
			for (int i=0; i < aryJSONStrings.length(); i++) {
				JSONObject jsonObject = aryJSONStrings.getJSONObject(i);
				CategoriesModel tmpValue = ParseDao.parseCategories(jsonObject);
				// For example, an array of three categories where one has the name "" yields a
				// list of two.
				if (tmpValue.getName().length() > 0) {					
					res.add(tmpValue);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "getCategories error", e);
		}
		
		return res;
	}

	/**
	 * Serializes the whole profile into one JSON object and returns the Contributor the server
	 * sends back, or null if that reply does not parse. The caller must pass a user whose list
	 * getters are non-null, because every section loops over size().
	 */
	public static Contributor saveProfile(Contributor user, String password, String lang) {
		Contributor result = null;
		
		JSONObject mainJsonObj = new JSONObject();
		try {
			mainJsonObj.put("email",user.getEmail());
			mainJsonObj.put("password",password);
			mainJsonObj.put("id_lang",lang);
			mainJsonObj.put("gender",user.getGender());
			mainJsonObj.put("phone",user.getPhone());
			// The date of birth is sent as its getTime() value divided by 1000 with integer
			// division, e.g. 1500000000123 becomes "1500000000"; when it is null the "dob" key is
			// left out.
			if (user.getDob()!=null)
					mainJsonObj.put("dob",String.valueOf(user.getDob().getTime()/1000L));
			mainJsonObj.put("session_token",user.getSession_token());
			mainJsonObj.put("name",user.getName());
			mainJsonObj.put("hours",user.getHours());
			mainJsonObj.put("objective",user.getObjective());
			mainJsonObj.put("hobbies",user.getHobbies());
			
			JSONArray jsonArray = new JSONArray();
			JSONObject tmpObj = null;
			// Each repeatable section follows one pattern: a fresh JSONArray, one JSONObject per
			// item with the server's field names, then the array stored under its section key. An
			// empty list still sends an empty array, which keeps the key present.
			for (int i=0; i<user.getHonorsAwards().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("honors",user.getHonorsAwards().get(i).getHonors());
				tmpObj.put("awards",user.getHonorsAwards().get(i).getAwards());
				jsonArray.put(tmpObj);
			}
			mainJsonObj.put("honorsAwards",jsonArray);
			
			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getPublications().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("title", user.getPublications().get(i).getTitle());
				tmpObj.put("where_published", user.getPublications().get(i).getWherePublished());
				tmpObj.put("co_authors", user.getPublications().get(i).getCoAuthors());
				// Publication dates use the same division by 1000 as dob, but with no null check,
				// so every publication needs a date.
				tmpObj.put("date", String.valueOf(user.getPublications().get(i).getDate().getTime()/1000L));
				jsonArray.put(tmpObj);
			}
			mainJsonObj.put("publications",jsonArray);
			
			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getEducation().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("year_of_start", user.getEducation().get(i).getYear_of_start());
				tmpObj.put("year_of_graduation", user.getEducation().get(i).getYear_of_graduation());
				tmpObj.put("institution_college_name", user.getEducation().get(i).getInstitution_college_name());
				tmpObj.put("discipline_major", user.getEducation().get(i).getDiscipline_major());
				tmpObj.put("degrees", user.getEducation().get(i).getDegrees());
				tmpObj.put("comments", user.getEducation().get(i).getComments());
				jsonArray.put(tmpObj);
			}
			mainJsonObj.put("educations",jsonArray);
			
			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getAcademicExperience().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("institution", user.getAcademicExperience().get(i).getInstitution());
				tmpObj.put("rank", user.getAcademicExperience().get(i).getRank());
				tmpObj.put("title", user.getAcademicExperience().get(i).getTitle());
				tmpObj.put("from", user.getAcademicExperience().get(i).getFrom());
				tmpObj.put("to", user.getAcademicExperience().get(i).getTo());
				tmpObj.put("employment", user.getAcademicExperience().get(i).getEmployment());
				jsonArray.put(tmpObj);
			}
			mainJsonObj.put("academicExperience",jsonArray);
			
			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getNonAcademicExperience().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("company", user.getNonAcademicExperience().get(i).getCompany());
				tmpObj.put("description", user.getNonAcademicExperience().get(i).getDescription());
				tmpObj.put("title", user.getNonAcademicExperience().get(i).getTitle());
				tmpObj.put("from", user.getNonAcademicExperience().get(i).getFrom());
				tmpObj.put("to", user.getNonAcademicExperience().get(i).getTo());
				tmpObj.put("employment", user.getNonAcademicExperience().get(i).getEmployment());
				jsonArray.put(tmpObj);
			}
			mainJsonObj.put("nonAcademicExperience",jsonArray);
			
			jsonArray = new JSONArray();
			tmpObj = null;
			// Memberships and certifications are plain values, each wrapped in a single-field
			// object such as {"organization_name": value}.
			for (int i=0; i<user.getCurrentMembership().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("organization_name", user.getCurrentMembership().get(i));
				jsonArray.put(tmpObj);
			}
			mainJsonObj.put("currentMembership",jsonArray);
			
			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getCertifications().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("certificate_name", user.getCertifications().get(i));
				jsonArray.put(tmpObj);
			}
			mainJsonObj.put("certifications",jsonArray);
			
			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getProfessionalActivities().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("name", user.getProfessionalActivities().get(i).getName());
				tmpObj.put("topic", user.getProfessionalActivities().get(i).getTopic());
				tmpObj.put("date", String.valueOf(user.getProfessionalActivities().get(i).getDate().getTime()/1000L));
				jsonArray.put(tmpObj);
			}
			mainJsonObj.put("professionalActivities",jsonArray);
						
			jsonArray = new JSONArray();
			tmpObj = null;
			// Categories are put into the array as they are, with no wrapping object, unlike the
			// other sections.
			for (int i=0; i<user.getCategories().size();i++){
				jsonArray.put(user.getCategories().get(i));
			}
			mainJsonObj.put("my_categories",jsonArray);
			
			// Languages, programming skills, social activities and other items are grouped as four
			// arrays inside one nested "qualifications" object instead of sitting at the top
			// level.
			JSONObject tmpObj1 = new JSONObject();
			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getQualificationsLang().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("language_name",user.getQualificationsLang().get(i).getName());
				tmpObj.put("language_level",user.getQualificationsLang().get(i).getLevel());
				jsonArray.put(tmpObj);
			}
			tmpObj1.put("languages", jsonArray);
			
			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getQualificationsProgrammingSkills().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("skill_name",user.getQualificationsProgrammingSkills().get(i).getSkill_name());
				tmpObj.put("skill_level",user.getQualificationsProgrammingSkills().get(i).getSkill_level());
				jsonArray.put(tmpObj);
			}
			tmpObj1.put("programming_skills", jsonArray);
			
			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<  user.getQualificationsSocialActivities().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("activity_name",user.getQualificationsSocialActivities().get(i).getActivity_name());
				jsonArray.put(tmpObj);
			}
			tmpObj1.put("social_activities", jsonArray);
			
			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getQualificationsOther().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("description",user.getQualificationsOther().get(i).getDescription());
				jsonArray.put(tmpObj);
			}
			tmpObj1.put("other", jsonArray);
			mainJsonObj.put("qualifications",tmpObj1);
	
			// Service activities are nested the same way: four committee-name arrays for the
			// different levels plus the professional-service entries with dates, company and
			// position.
			JSONObject serviceActivitiesObj = new JSONObject();
			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getServiceActivitiesCollegeLevel().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("committee_name",user.getServiceActivitiesCollegeLevel().get(i));
				jsonArray.put(tmpObj);
			}
			serviceActivitiesObj.put("collegeLevel", jsonArray);

			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getServiceActivitiesUniversityLevel().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("committee_name",user.getServiceActivitiesUniversityLevel().get(i));
				jsonArray.put(tmpObj);
			}
			serviceActivitiesObj.put("universityLevel", jsonArray);

			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getServiceActivitiesDepartmentLevel().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("committee_name",user.getServiceActivitiesDepartmentLevel().get(i));
				jsonArray.put(tmpObj);
			}
			serviceActivitiesObj.put("departmentLevel", jsonArray);

			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getServiceActivitiesOutsideUniversityLevel().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("committee_name",user.getServiceActivitiesOutsideUniversityLevel().get(i));
				jsonArray.put(tmpObj);
			}
			serviceActivitiesObj.put("outsideUniversityLevel", jsonArray);

			jsonArray = new JSONArray();
			tmpObj = null;
			for (int i=0; i<user.getServiceActivitiesProfessionalService().size();i++){
				tmpObj = new JSONObject();
				tmpObj.put("from",user.getServiceActivitiesProfessionalService().get(i).getFrom());
				tmpObj.put("to",user.getServiceActivitiesProfessionalService().get(i).getTo());
				tmpObj.put("company",user.getServiceActivitiesProfessionalService().get(i).getCompany());
				tmpObj.put("position",user.getServiceActivitiesProfessionalService().get(i).getPosition());
				jsonArray.put(tmpObj);
			}
			serviceActivitiesObj.put("professionalService", jsonArray);
			mainJsonObj.put("serviceActivities",serviceActivitiesObj);
			
			// Boolean preferences are sent as the strings "1" or "0", not as JSON booleans.
			if (user.isSignupAllEvents())
				mainJsonObj.put("signup_all_events","1");
			else
				mainJsonObj.put("signup_all_events","0");
			
			// The key "singup_my_categories" goes out with this exact spelling, matching the
			// getter name.
			if (user.isSingupMyCategories())
				mainJsonObj.put("singup_my_categories","1");
			else
				mainJsonObj.put("singup_my_categories","0");
			
		} catch (JSONException e1) {
			Log.e("ServerDao", "save json error",e1);
		}

		// The whole JSON text travels as a single form-encoded "json" parameter, so quotes, braces
		// and '&' inside profile text cannot break the request.
		String request = "json=" + encode(mainJsonObj.toString());

		String jsonStr = ConnectionUtils.makePostRequest(
				"http://backend.example/index.php/api/saveProfile/", request);
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			result = ParseDao.parseContributor(jsonObject);
		} catch (JSONException e) {
			Log.e("ServerDao", "register error",e);
		}

		return result;	
	}

	/**
	 * Returns the "result" boolean from the reply; a reply that does not parse or has no boolean
	 * "result" gives false.
	 */
	public static boolean syncLinkedIn(String tokenSecret, String token, String sessionToken) {
		boolean result = false;
		String request = "oauth_token=" + token + "&oauth_token_secret=" + tokenSecret
				+ "&session_token=" + sessionToken;
		
		String jsonStr = ConnectionUtils.makePostRequest(
				"http://backend.example/index.php/api/syncLinkedIn/", request);
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// getBoolean also accepts the strings "true" and "false", so either form from the
			// server is read correctly.
			result = jsonObject.getBoolean("result");
		} catch (JSONException e) {
			Log.e("ServerDao", "register error",e);
		}
		return result;
	}

	/**
	 * Posts to the same endpoint as syncLinkedIn with both token parameters left empty and returns
	 * the raw reply text without parsing it.
	 */
	public static String unsyncLinkedIn(String sessionToken) {
		String tokenSecret = "";
		String token = "";
		
		String request = "oauth_token=" + token + "&oauth_token_secret=" + tokenSecret
				+ "&session_token=" + sessionToken;
		
		String res = ConnectionUtils.makePostRequest(
				"http://backend.example/index.php/api/syncLinkedIn/", request);
		return res;
	}

	/**
	 * Registers the session's user for the event id; the reply is discarded, so success is not
	 * reported to the caller.
	 */
	public static void applyToEvent(int idEvent, String sessionToken) {
		String request = "session_token=" + sessionToken + "&id_event=" + idEvent;
		ConnectionUtils.makePostRequest("http://backend.example/index.php/api/applyToEvent/", request);
		
	}



}
