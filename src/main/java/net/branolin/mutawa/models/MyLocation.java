/*
 * Mutable pair of integer latitude and longitude, set by the constructor and changed afterwards
 * through the setters.
 */
package net.branolin.mutawa.models;

public class MyLocation {

    /**
     * The -1 initializers run first, and then the constructor body overwrites both fields with its
     * arguments.
     */
    private int latitude = -1;
    private int longitude = -1;

    public MyLocation(int latitude, int longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }
}
