package net.branolin.mutawa.models.qualifications;

/**
 * One language of the profile's qualifications and its level, both free text.
 */
public class Languages {

	private String name;
	private String level;

	public Languages(String name, String level) {
		this.name = name;
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
