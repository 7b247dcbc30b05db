package net.branolin.mutawa.models.qualifications;

/**
 * One programming skill of the profile and its level, both free text.
 */
public class ProgrammingSkills {

	private String skill_name;
	private String skill_level;

	public ProgrammingSkills(String skill_name, String skill_level) {
		this.skill_name = skill_name;
		this.skill_level = skill_level;
	}

	public String getSkill_name() {
		return skill_name;
	}

	public void setSkill_name(String skill_name) {
		this.skill_name = skill_name;
	}

	public String getSkill_level() {
		return skill_level;
	}

	public void setSkill_level(String skill_level) {
		this.skill_level = skill_level;
	}
}
