/*
 * A mutable holder for one professional service entry: four strings stored without checks.
 */
package net.branolin.mutawa.models;

/**
 * One professional service entry: from and to are free text, like the other profile years.
 */
public class ProfessionalServiceModel {

	private String from;
	private String to;
	private String company;
	private String position;

	/**
	 * Takes the years first, then company and position; all four are Strings, so a call with
	 * swapped arguments still compiles.
	 */
	public ProfessionalServiceModel(String from, String to, String company, String position) {
		this.from = from;
		this.to = to;
		this.company = company;
		this.position = position;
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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
