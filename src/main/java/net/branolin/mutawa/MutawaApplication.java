package net.branolin.mutawa;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.maps.GeoPoint;

import java.util.Locale;

import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.models.MyLocation;

/**
 * Holds the one DataStorage of the process and tells where the user is.
 */
public class MutawaApplication extends Application {

	private final DataStorage dataStorage = new DataStorage();

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new LocaleCallbacks());
	}

	public DataStorage getDataStorage() {
		return dataStorage;
	}

	/**
	 * Sets the locale of these resources.
	 */
	static void setLocale(Resources res, Locale locale) {
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * Activities here have resources of their own (on the Android of the app's time they shared
	 * one), so each takes the application's locale, which MutawaActivity sets from the "lang"
	 * preference, in its super.onCreate, before it reads a string.
	 */
	private class LocaleCallbacks implements ActivityLifecycleCallbacks {
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			setLocale(activity.getResources(), getResources().getConfiguration().locale);
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityResumed(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		public void onActivityDestroyed(Activity activity) {
		}
	}

	/**
	 * In microdegrees: the point chosen on the map in this run, else the one MyLocationActivity
	 * saved in the preferences, else the device's last known location (GPS, then network), else
	 * null.
	 */
	public MyLocation getLastLocation() {
		GeoPoint manual = dataStorage.getManualSelectedLocation();
		if (manual != null) {
			return new MyLocation(manual.getLatitudeE6(), manual.getLongitudeE6());
		}

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		if (pref.contains("langtitude") && pref.contains("longitude")) {
			return new MyLocation(pref.getInt("langtitude", 0), pref.getInt("longitude", 0));
		}

		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = lastKnown(manager, LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		}
		if (location == null) {
			return null;
		}
		return new MyLocation((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6));
	}

	/**
	 * Null when the provider is absent or the location permission is not granted.
	 */
	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
