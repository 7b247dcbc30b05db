/*
 * A plain stand-in for the map library's MapController (Google Maps for Android, v1), not the
 * real one: it sets the centre and zoom that its MapView keeps.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}
}
