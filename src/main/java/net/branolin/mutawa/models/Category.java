package net.branolin.mutawa.models;

/**
 * One category of an institution, as listed in its "categories"; only the name is read back.
 */
public class Category {

	private int id;
	private String name;

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
