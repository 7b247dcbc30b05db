/*
 * Mutable bean that pairs an integer template id with a name; both start unset, as 0 and null, and
 * are filled through the setters.
 */
package net.branolin.mutawa.models;

public class CvTemplateModel {
    private int id_cvtemplate;
    private String name;

    public int getId_cvtemplate() {
        return id_cvtemplate;
    }

    public void setId_cvtemplate(int id_cvtemplate) {
        this.id_cvtemplate = id_cvtemplate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
