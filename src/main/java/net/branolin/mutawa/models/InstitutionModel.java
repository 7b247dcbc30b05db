/*
 * A mutable bean for one institution. Each of its eleven fields has a getter and setter and is
 * stored without checks, so a field not yet set keeps its Java default (0, 0.0 or null) until
 * ParseDao fills it.
 */
package net.branolin.mutawa.models;

import java.util.List;

/**
 * One institution as ParseDao builds it: created empty, then every field set from the server's
 * JSON. Coordinates are plain degrees; categories is the caller's list, kept as given.
 */
public class InstitutionModel {

	private int id_institution;
	private String name;
	/**
	 * Latitude in degrees as a double, unlike the microdegree ints of MyLocation; a map point
	 * needs it times 1E6, so 29.37 becomes 29370000.
	 */
	private double location_lat;
	private double location_lon;
	private String homepage_link;
	private String contact_info;
	private String description;
	/**
	 * The list is held by reference, so later changes to the caller's list show through
	 * getCategories, and null stays null.
	 */
	private List<Category> categories;
	/**
	 * Capacity and frequency arrive as server text and are never parsed to numbers here.
	 */
	private String capacity;
	private String frequency;
	private String address_details;

	public int getId_institution() {
		return id_institution;
	}

	public void setId_institution(int id_institution) {
		this.id_institution = id_institution;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLocation_lat() {
		return location_lat;
	}

	public void setLocation_lat(double location_lat) {
		this.location_lat = location_lat;
	}

	public double getLocation_lon() {
		return location_lon;
	}

	public void setLocation_lon(double location_lon) {
		this.location_lon = location_lon;
	}

	public String getHomepage_link() {
		return homepage_link;
	}

	public void setHomepage_link(String homepage_link) {
		this.homepage_link = homepage_link;
	}

	public String getContact_info() {
		return contact_info;
	}

	public void setContact_info(String contact_info) {
		this.contact_info = contact_info;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Category> getCategories() {
		return categories;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getAddress_details() {
		return address_details;
	}

	public void setAddress_details(String address_details) {
		this.address_details = address_details;
	}
}
