/*
 * Shows a map with one pin and lets the user move it by tapping, saving the tapped point as the
 * manually selected location. The first pin and the map center come from DataStorage's manual
 * location if one is set, otherwise the application's last location, otherwise a fixed default
 * point. A tap replaces the pin, stores the point in DataStorage and in the default
 * SharedPreferences, and sets the upcoming-info cache to null.
 */
package net.branolin.mutawa.activities;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.models.MyLocation;
import net.branolin.mutawa.utils.MutawaItemizedOverlay;

public class MyLocationActivity extends MapActivity {
	
	private DataStorage dataStorage;
	
	private MyLocation lastLocation;
	
	private MapView mapView;
	private List<Overlay> mapOverlays;  
	private Drawable drawable;  
	private MutawaItemizedOverlay itemizedOverlay;
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_location);
		
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		
		MutawaApplication app = (MutawaApplication)getApplication();
		lastLocation = app.getLastLocation();		
		dataStorage = app.getDataStorage();
		mapOverlays = mapView.getOverlays();
		drawable = this.getResources().getDrawable(R.drawable.pin);
	    
		itemizedOverlay = new MutawaItemizedOverlay(drawable) {
			
			@Override
			public boolean onTap(GeoPoint gp, MapView mv) {
				// The upcoming-info cache is reset on every tap, so any location change empties
				// it.
				dataStorage.setManualSelectedLocation(gp);
				dataStorage.setUpcomingInfoModelsCach(null);
		        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyLocationActivity.this);
		        SharedPreferences.Editor editor = sharedPreferences.edit();
		        // Coordinates are stored as ints in microdegrees, so 29.365421 degrees becomes
		        // 29365421. The latitude key is spelled "langtitude", and readers must use that
		        // spelling.
		        editor.putInt("langtitude", gp.getLatitudeE6());
		        editor.putInt("longitude", gp.getLongitudeE6());
		        editor.commit();
		        OverlayItem overlayitem = new OverlayItem(gp, "", "");
		        // Clearing before adding leaves the tapped point as the only pin.
		        itemizedOverlay.clearAll();
	    		itemizedOverlay.addOverlay(overlayitem);
				return super.onTap(gp, mv);
			}
		};
		
		// default center, used when no location is known
		GeoPoint point = new GeoPoint(29365421, 47974548);
		// Priority order: the manual choice wins over the last known location, which wins over the
		// default.
		if(dataStorage.getManualSelectedLocation() != null){
			point = dataStorage.getManualSelectedLocation();
		}else if(lastLocation != null){
			point = new GeoPoint(lastLocation.getLatitude(),lastLocation.getLongitude());
		}
	    OverlayItem overlayitem = new OverlayItem(point, "", "");		
	    itemizedOverlay.addOverlay(overlayitem);		    
	    mapOverlays.add(itemizedOverlay);
		
        MapController mapController = mapView.getController();
        mapController.setCenter(point);
        // Zoom level 14 is applied after the center has been set.
        mapController.setZoom(14);
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this method; false reports that no route is drawn.
		return false;
	} 
}
