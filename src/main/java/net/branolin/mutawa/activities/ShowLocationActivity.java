/*
 * Shows a map with built-in zoom controls. When the intent carries both a latitude and a
 * longitude, it drops a pin there and centres on it at zoom level 14. If either value is missing,
 * the map opens with no marker and no centring.
 */
package net.branolin.mutawa.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

import net.branolin.mutawa.R;
import net.branolin.mutawa.utils.MutawaItemizedOverlay;

public class ShowLocationActivity extends MapActivity {
	private List<Overlay>	mapOverlays;
	private Drawable 		drawable;
	private MutawaItemizedOverlay itemizedOverlay;	
	private MapView mapView; 
	
	/**
	 * -1 marks "no location given"; a pin is placed only if both coordinates differ from it.
	 */
	private double	locationLat = -1;
	private double	locationLon = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showlocation);
		
	    final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing key returns the default of -1, which counts as no location.
			locationLat = extras.getDouble("showLocationLat", -1);
			locationLon = extras.getDouble("showLocationLon", -1);				
		}
		
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapOverlays = mapView.getOverlays();
		drawable = this.getResources().getDrawable(R.drawable.pin);
	    itemizedOverlay = new MutawaItemizedOverlay(drawable);
	    
	    if (locationLat != -1 && locationLon != -1) {
			// `GeoPoint` takes whole microdegrees, so each value is scaled by one million and
			// truncated. For example, 35.6892 becomes 35689200.
			GeoPoint point = new GeoPoint((int) (locationLat * 1E6), (int) (locationLon * 1E6));
		    OverlayItem overlayitem = new OverlayItem(point, "", "");
		    itemizedOverlay.addOverlay(overlayitem);
			// The overlay is added to the map only when it holds a pin.
			mapOverlays.add(itemizedOverlay);
			
			MapController mapController = mapView.getController();
			mapController.setCenter(point);
			mapController.setZoom(14);		    
		}
	}
	
	@Override
	protected boolean isRouteDisplayed () {
		return false;
	}
}
