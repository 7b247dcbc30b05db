/*
 * A plain holder for one professional development activity, with a getter and setter for each
 * field.
 */
package net.branolin.mutawa.models;

import java.util.Date;

/**
 * One professional development activity: its name, topic and date.
 */
public class ProfModel {

	private String name;
	private String topic;
	private Date date;

	/**
	 * The Date is kept by reference, not copied, so the caller's later changes to it show here.
	 */
	public ProfModel(String name, String topic, Date date) {
		this.name = name;
		this.topic = topic;
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
