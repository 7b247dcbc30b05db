/*
 * Mutable pair of two strings, one for honors and one for awards, set together by the constructor
 * and changed afterwards through separate setters.
 */
package net.branolin.mutawa.models;

public class HonorsAwardsModel {

    private String honors;
    private String awards;

    public HonorsAwardsModel(String honors, String awards){
        this.honors = honors;
        this.awards = awards;
    }

    public String getHonors() {
        return honors;
    }

    public void setHonors(String honors) {
        this.honors = honors;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }
}
