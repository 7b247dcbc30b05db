/*
 * A one-field holder: the description string, stored as given, with a getter and setter.
 */
package net.branolin.mutawa.models.qualifications;

/**
 * One free-text qualification of the profile.
 */
public class Other {

	private String description;

	public Other(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
