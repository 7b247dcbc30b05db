package net.branolin.mutawa.models;

/**
 * One category of the server's full list, which the profile's category boxes show.
 */
public class CategoriesModel {

	private int id_category;
	private String name;

	public CategoriesModel(int id_category, String name) {
		this.id_category = id_category;
		this.name = name;
	}

	public int getId_category() {
		return id_category;
	}

	public String getName() {
		return name;
	}
}
