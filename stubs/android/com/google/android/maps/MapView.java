/*
 * A plain stand-in for the map library's MapView (Google Maps for Android, v1), not the real
 * one: a view that keeps a centre, a zoom level and a list of overlays, and draws no map. A tap
 * (touch up) becomes the GeoPoint under it by a linear projection around the centre
 * (360 / (256 * 2^zoom) degrees per pixel, the same on both axes) and is offered to each overlay's
 * onTap, in order, until one returns true.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 1;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/** The stand-in draws no zoom controls. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	int setZoom(int zoomLevel) {
		zoom = Math.max(1, Math.min(21, zoomLevel));
		invalidate();
		return zoom;
	}

	/** The GeoPoint under the pixel (x, y) of this view. */
	public GeoPoint fromPixels(float x, float y) {
		double microdegreesPerPixel = 360e6 / (256.0 * (1 << zoom));
		int lat = (int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2f) * microdegreesPerPixel);
		int lon = (int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2f) * microdegreesPerPixel);
		return new GeoPoint(lat, lon);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = fromPixels(event.getX(), event.getY());
			// a copy, since an overlay may change the list while it is told
			for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
				if (overlay.onTap(p, this)) {
					break;
				}
			}
			invalidate();
		}
		return true;
	}
}
