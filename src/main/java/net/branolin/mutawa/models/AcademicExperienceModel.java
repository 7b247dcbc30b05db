/*
 * Holds one academic position as six strings, each with a getter and setter; nothing is checked or
 * converted.
 */
package net.branolin.mutawa.models;

/**
 * One academic position of the profile; every field is free text, employment is
 * "full-time" or "part-time" once a row's radio button is clicked.
 */
public class AcademicExperienceModel {

	private String institution;
	private String rank;
	private String title;
	private String from;
	private String to;
	private String employment;

	/**
	 * Arguments are stored as given, nulls included, in the order institution, rank, title, from,
	 * to, employment.
	 */
	public AcademicExperienceModel(String institution, String rank, String title, String from, String to, String employment) {
		this.institution = institution;
		this.rank = rank;
		this.title = title;
		this.from = from;
		this.to = to;
		this.employment = employment;
	}

	public String getInstitution() {
		return institution;
	}

	public void setInstitution(String institution) {
		this.institution = institution;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getEmployment() {
		return employment;
	}

	/**
	 * Accepts any string; only the row's radio buttons limit employment to the two values, and
	 * this setter does not.
	 */
	public void setEmployment(String employment) {
		this.employment = employment;
	}
}
