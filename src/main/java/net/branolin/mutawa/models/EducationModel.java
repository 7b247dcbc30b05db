/*
 * Mutable record of one education entry: start and graduation years, institution, discipline,
 * degrees and comments, all held as strings. The constructor sets all six in one call, and the
 * setters can change any of them afterwards.
 */
package net.branolin.mutawa.models;

public class EducationModel {

    /**
     * The years are text, so no range or order check applies: a start of "2015" and a graduation
     * of "2012" are both kept as passed.
     */
    private String year_of_start;
    private String year_of_graduation;
    private String institution_college_name;
    private String discipline_major;
    private String degrees;
    private String comments;

    /**
     * The arguments are assigned in the order given, so swapping two strings at the call site,
     * such as the start and graduation years, compiles without error and stores them in each
     * other's fields.
     */
    public EducationModel(String year_of_start, String year_of_graduation, String institution_college_name, String discipline_major, String degrees, String comments) {
        this.year_of_start = year_of_start;
        this.year_of_graduation = year_of_graduation;
        this.institution_college_name = institution_college_name;
        this.discipline_major = discipline_major;
        this.degrees = degrees;
        this.comments = comments;
    }

    public String getYear_of_start() {
        return year_of_start;
    }

    public void setYear_of_start(String year_of_start) {
        this.year_of_start = year_of_start;
    }

    public String getYear_of_graduation() {
        return year_of_graduation;
    }

    public void setYear_of_graduation(String year_of_graduation) {
        this.year_of_graduation = year_of_graduation;
    }

    public String getInstitution_college_name() {
        return institution_college_name;
    }

    public void setInstitution_college_name(String institution_college_name) {
        this.institution_college_name = institution_college_name;
    }

    public String getDiscipline_major() {
        return discipline_major;
    }

    public void setDiscipline_major(String discipline_major) {
        this.discipline_major = discipline_major;
    }

    public String getDegrees() {
        return degrees;
    }

    public void setDegrees(String degrees) {
        this.degrees = degrees;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
