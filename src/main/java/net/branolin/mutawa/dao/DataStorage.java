/*
 * Holds mutable state shared across the app's screens: login credentials and tokens, login and
 * navigation flags, LinkedIn OAuth objects, the selected institution and event, and cached lists.
 * Each field has a plain getter and setter with no validation, copying or synchronization, so
 * callers alone decide when values are set, read or reset. Values live in memory only as long as
 * this instance does.
 */
package net.branolin.mutawa.dao;

import android.app.TabActivity;

import com.google.android.maps.GeoPoint;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;

import java.util.List;

import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.models.InstitutionModel;
import net.branolin.mutawa.models.UpcomingEvent;

public class DataStorage {
	/**
	 * Null until setMainTabActivity is called.
	 */
	private TabActivity mainTabActivity;

	private String email;
	/**
	 * Kept exactly as passed to setPassword, and changed only by calling the setter again.
	 */
	private String password;
	private String sessionToken;
	/**
	 * Null until a location is set manually.
	 */
	private GeoPoint manualSelectedLocation;
	/**
	 * Defaults to 0, so an unset id reads the same as an id of 0.
	 */
	private int currentInstitutionId;

	/**
	 * Both login flags start false, and nothing here resets them.
	 */
	private boolean logined = false;
	private boolean loginedFb = false;
	private String accessToken;
	
	/**
	 * The need flags start false and stay set until a caller clears them through their setters.
	 */
	private boolean needContribute = false;
	private boolean needLinked = false;
	private String lang;

	/**
	 * Reached through getInstitutionModel and setInstitutionModel, whose names differ from the
	 * field's.
	 */
	private InstitutionModel institutionModelForDetailsScreen;
	private UpcomingEvent currentEvent;

	/**
	 * The cache setters store the caller's list itself, and the getters return that same list, so
	 * changes made through either reference show in the cache.
	 */
	private List<InstitutionModel> institutionModelsCach;
	private List<UpcomingEvent> upcomingInfoModelsCach;
	private List<UpcomingEvent> currentInstitutionCache;

	/**
	 * Defaults to false until setRememberMe is called.
	 */
	private boolean rememberMe;
	private Contributor currentUser;

	/**
	 * The three LinkedIn objects are null until set, and nothing here creates them.
	 */
	private LinkedInOAuthService oAuthService;
	private LinkedInApiClientFactory factory;
	private LinkedInRequestToken liToken;

	/**
	 * The explicit null matches the default, and the value stays null until setEventNotifId is
	 * called.
	 */
	private String eventNotifId = null;
	
	private boolean needComeBackToInstitution = false;

	public UpcomingEvent getCurrentEvent() {
		return currentEvent;
	}

	public void setCurrentEvent(UpcomingEvent currentEvent) {
		this.currentEvent = currentEvent;
	}

	/**
	 * Returns the institution stored by setInstitutionModel, or null if none was set.
	 */
	public InstitutionModel getInstitutionModel() {
		return institutionModelForDetailsScreen;
	}

	public void setInstitutionModel(InstitutionModel institutionModel) {
		this.institutionModelForDetailsScreen = institutionModel;
	}
	
	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
	
	public List<InstitutionModel> getInstitutionModelsCach() {
		return institutionModelsCach;
	}
	
	public void setInstitutionModelsCach(List<InstitutionModel> institutionModelsCach) {
		this.institutionModelsCach = institutionModelsCach;
	}
	
	public List<UpcomingEvent> getUpcomingInfoModelsCach() {
		return upcomingInfoModelsCach;
	}
	
	public void setUpcomingInfoModelsCach(List<UpcomingEvent> upcomingInfoModelsCach) {
		this.upcomingInfoModelsCach = upcomingInfoModelsCach;
	}
	
	public boolean isRememberMe() {
		return rememberMe;
	}

	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}

	public Contributor getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(Contributor currentUser) {
		this.currentUser = currentUser;
	}

	public boolean isLogined() {
		return logined;
	}

	/**
	 * The parameter isLogined is written to the logined field.
	 */
	public void setLogined(boolean isLogined) {
		this.logined = isLogined;
	}

	public TabActivity getMainTabActivity() {
		return mainTabActivity;
	}
	
	public void setMainTabActivity(TabActivity mainTabActivity) {
		this.mainTabActivity = mainTabActivity;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public GeoPoint getManualSelectedLocation() {
		return manualSelectedLocation;
	}

	public void setManualSelectedLocation(GeoPoint manualSelectedLocation) {
		this.manualSelectedLocation = manualSelectedLocation;
	}

	public int getCurrentInstitutionId() {
		return currentInstitutionId;
	}

	public void setCurrentInstitutionId(int currentInstitutionId) {
		this.currentInstitutionId = currentInstitutionId;
	}

	public List<UpcomingEvent> getCurrentInstitutionCache() {
		return currentInstitutionCache;
	}
	
	public void setCurrentInstitutionCache(List<UpcomingEvent> currentInstitutionCache) {
		this.currentInstitutionCache = currentInstitutionCache;
	}
	
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isLoginedFb() {
		return loginedFb;
	}

	public void setLoginedFb(boolean loginedFb) {
		this.loginedFb = loginedFb;
	}

	/**
	 * The getter and setter names keep the field's lowercase o, as getoAuthService and
	 * setoAuthService.
	 */
	public LinkedInOAuthService getoAuthService() {
		return oAuthService;
	}

	public void setoAuthService(LinkedInOAuthService oAuthService) {
		this.oAuthService = oAuthService;
	}

	public LinkedInApiClientFactory getFactory() {
		return factory;
	}

	public void setFactory(LinkedInApiClientFactory factory) {
		this.factory = factory;
	}

	public LinkedInRequestToken getLiToken() {
		return liToken;
	}

	public void setLiToken(LinkedInRequestToken liToken) {
		this.liToken = liToken;
	}

	public boolean isNeedContribute() {
		return needContribute;
	}

	public void setNeedContribute(boolean needContribute) {
		this.needContribute = needContribute;
	}

	public boolean isNeedLinked() {
		return needLinked;
	}

	public void setNeedLinked(boolean needLinked) {
		this.needLinked = needLinked;
	}

	public boolean isNeedComeBackToInstitution() {
		return needComeBackToInstitution;
	}

	public void setNeedComeBackToInstitution(boolean needComeBackToInstitution) {
		this.needComeBackToInstitution = needComeBackToInstitution;
	}

	public String getEventNotifId() {
		return eventNotifId;
	}

	/**
	 * A value passed here stays until it is replaced, and nothing here clears it after use.
	 */
	public void setEventNotifId(String eventNotifId) {
		this.eventNotifId = eventNotifId;
	}
	
}
