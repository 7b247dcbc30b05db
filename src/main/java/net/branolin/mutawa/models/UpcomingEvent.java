/*
 * A mutable bean for one upcoming event. It has twenty fields, each filled through a setter and
 * most read back through a getter, with no checks, so a field not yet set keeps its Java default
 * of 0, 0.0 or null.
 */
package net.branolin.mutawa.models;

import java.util.Date;

/**
 * One event as ParseDao builds it: created empty, then every field set from the server's JSON.
 * Coordinates are plain degrees, distance whole kilometres; the contributor fields stay text.
 * categoryId and contributorId are stored but nothing reads them back.
 */
public class UpcomingEvent {

	/**
	 * Like institutionId, this reads 0 until its setter is called, since int fields start at 0.
	 */
	private int eventId;
	private int institutionId;
	private String institutionName;
	private String eventName;
	/**
	 * date and expireDate are kept by reference, so a caller that changes its Date later changes
	 * this event too.
	 */
	private Date date;
	/**
	 * Plain degrees, unlike the microdegree ints of MyLocation: 24.47 here matches 24470000 there.
	 */
	private double lat;
	private double lon;
	private int categoryId;
	private String category;
	private String amountOfTime;
	private String duration;
	private String segregated;
	private String rewardingCertificate;
	private String qualificationsNeeded;
	private Date expireDate;
	/**
	 * An int, so any fractional distance must already be rounded or cut before it is set; an unset
	 * distance also reads 0.
	 */
	private int distance;
	private String contributorId;
	private String contributorState;
	/**
	 * Text like contributorState, so the count is shown or compared as a string, not added to.
	 */
	private String contributorsCount;
	private String addressDetails;

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public int getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(int institutionId) {
		this.institutionId = institutionId;
	}

	public String getInstitutionName() {
		return institutionName;
	}

	public void setInstitutionName(String institutionName) {
		this.institutionName = institutionName;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAmountOfTime() {
		return amountOfTime;
	}

	public void setAmountOfTime(String amountOfTime) {
		this.amountOfTime = amountOfTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSegregated() {
		return segregated;
	}

	public void setSegregated(String segregated) {
		this.segregated = segregated;
	}

	public String getRewardingCertificate() {
		return rewardingCertificate;
	}

	public void setRewardingCertificate(String rewardingCertificate) {
		this.rewardingCertificate = rewardingCertificate;
	}

	public String getQualificationsNeeded() {
		return qualificationsNeeded;
	}

	public void setQualificationsNeeded(String qualificationsNeeded) {
		this.qualificationsNeeded = qualificationsNeeded;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setContributorId(String contributorId) {
		this.contributorId = contributorId;
	}

	public String getContributorState() {
		return contributorState;
	}

	public void setContributorState(String contributorState) {
		this.contributorState = contributorState;
	}

	public String getContributorsCount() {
		return contributorsCount;
	}

	public void setContributorsCount(String contributorsCount) {
		this.contributorsCount = contributorsCount;
	}

	public String getAddressDetails() {
		return addressDetails;
	}

	public void setAddressDetails(String addressDetails) {
		this.addressDetails = addressDetails;
	}
}
