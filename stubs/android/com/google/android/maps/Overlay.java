/*
 * A plain stand-in for the map library's Overlay (Google Maps for Android, v1), not the real one:
 * something on a MapView that is told of taps; it draws nothing.
 */
package com.google.android.maps;

public abstract class Overlay {

	/** Returns true when the tap was handled; the MapView then offers it to no other overlay. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
