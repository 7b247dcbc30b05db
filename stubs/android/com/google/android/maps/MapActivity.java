/*
 * A plain stand-in for the map library's MapActivity (Google Maps for Android, v1), not the real
 * one: an ordinary Activity that may hold a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
