/*
 * Holds one activity name string, stored without checks and exposed through a single getter and
 * setter pair.
 */
package net.branolin.mutawa.models.qualifications;

/**
 * One social activity of the profile's qualifications.
 */
public class SocialActivities {

	private String activity_name;

	public SocialActivities(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}
}
