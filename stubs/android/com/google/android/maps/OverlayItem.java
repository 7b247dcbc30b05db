/*
 * A plain stand-in for the map library's OverlayItem (Google Maps for Android, v1), not the real
 * one: a point.
 */
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
