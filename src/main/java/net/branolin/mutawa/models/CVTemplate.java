/*
 * Immutable value that pairs an integer id with a small-preview integer and a label; the
 * constructor sets all three once and they are only read afterwards.
 */
package net.branolin.mutawa.models;

public class CVTemplate {
	private final int id;
	private final int templateSmallPreviewResId;
	private final String label;
	public CVTemplate(int id, int templateSmallPreviewResId, String label) {
		this.id = id;
		this.templateSmallPreviewResId = templateSmallPreviewResId;
		this.label = label;
	}
	public int getTemplateSmallPreviewResId() {
		return templateSmallPreviewResId;
	}
	public String getLabel() {
		return label;
	}
	public int getId() {
		return id;
	}
}
