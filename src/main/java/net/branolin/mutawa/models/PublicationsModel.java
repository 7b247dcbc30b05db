/*
 * Mutable record of one publication: its title, where it was published, the co-authors as a single
 * string, and a date.
 */
package net.branolin.mutawa.models;

import java.util.Date;

public class PublicationsModel {
    private String title;
    private String wherePublished;
    private String coAuthors;
    /**
     * The Date reference is stored as passed by the constructor or setDate and returned as is by
     * getDate, so a change made to that Date object anywhere shows up here.
     */
    private Date date;

    public PublicationsModel(String title, String wherePublished, String coAuthors, Date date) {
        this.title = title;
        this.wherePublished = wherePublished;
        this.coAuthors = coAuthors;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWherePublished() {
        return wherePublished;
    }

    public void setWherePublished(String wherePublished) {
        this.wherePublished = wherePublished;
    }

    public String getCoAuthors() {
        return coAuthors;
    }

    public void setCoAuthors(String coAuthors) {
        this.coAuthors = coAuthors;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
