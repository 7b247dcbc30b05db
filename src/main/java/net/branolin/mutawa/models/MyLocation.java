package net.branolin.mutawa.models;

/**
 * Both coordinates are held as ints, so no fractional part is kept.
 */
public class MyLocation {

    private int langtitude = -1;
    private int longitude = -1;

    public MyLocation(int langtitude, int longitude) {
        this.langtitude = langtitude;
        this.longitude = longitude;
    }

    public int getLangtitude() {
        return langtitude;
    }

    public void setLangtitude(int langtitude) {
        this.langtitude = langtitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }
}
