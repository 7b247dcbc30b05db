/*
 * Holds one non-academic position as six strings with getters and setters, stored as given without
 * checks.
 */
package net.branolin.mutawa.models;

/**
 * One non-academic position of the profile. The constructor takes employment second and
 * description last (ParseDao relies on that order).
 */
public class NonAcademicExperienceModel {

	private String company;
	private String employment;
	private String title;
	private String from;
	private String to;
	private String description;

	/**
	 * The order differs from AcademicExperienceModel, which takes employment last. All arguments
	 * are Strings, so a call written in the academic order still compiles and puts the description
	 * into employment.
	 */
	public NonAcademicExperienceModel(String company, String employment, String title, String from, String to, String description) {
		this.company = company;
		this.employment = employment;
		this.title = title;
		this.from = from;
		this.to = to;
		this.description = description;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getEmployment() {
		return employment;
	}

	/**
	 * Any text is accepted; nothing here limits employment to particular values.
	 */
	public void setEmployment(String employment) {
		this.employment = employment;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
