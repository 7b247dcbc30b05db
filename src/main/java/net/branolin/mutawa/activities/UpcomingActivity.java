/*
 * Shows upcoming events near the application's last location, sorted by distance or by date. Each
 * onResume (unless DataStorage says a contribution is needed) and each real change of sort mode
 * shows a blocking progress dialog. It then runs DownloadUpcomingListTask, which fetches events,
 * caches them in DataStorage, sorts them by sortingMode and keeps only future ones. onPostExecute
 * either opens the details of an event named by a pending notification id or binds the list.
 * Tapping a row stores that event as current and opens UpcomingDetails inside the tab group.
 * sortingMode is set on the UI thread and read by the background task.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.gui.ButtonDialog;
import net.branolin.mutawa.gui.TabGroupActivity;
import net.branolin.mutawa.models.UpcomingEvent;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;
import net.branolin.mutawa.utils.TwoRowsBaseAdapter;

/**
 * Class  for Upcoming events screen
 * 
 */

public class UpcomingActivity extends Activity {

	/**
	 * Values of sortingMode. LOCATION_SORTING is the default, so the first load sorts by distance.
	 */
	private static final int LOCATION_SORTING = 0;
	private static final int DATE_SORTING = 1;

	private DataStorage dataStorage;
	
	private int sortingMode = LOCATION_SORTING;
	
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upcoming);
		LanguageSwitcher.setTypeface(
				(ViewGroup) getWindow().getDecorView().findViewById(
						android.R.id.content), Farsi.GetFarsiFont(this));
		
		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();

		Button languageButton = (Button) findViewById(R.id.btn_lang);
		// Hidden when logged in, but the listener is still attached.
		if (dataStorage.isLogined())
			languageButton.setVisibility(View.INVISIBLE);
		languageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final ButtonDialog dw = new ButtonDialog(v, getBaseContext(), R.layout.popup_grid_layout);
				View.OnClickListener listener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LanguageSwitcher.switchLang(v, UpcomingActivity.this);
						dw.dismiss();
					}
				};
				dw.setOnClickListener(listener);
				dw.showLikePopDownMenu();
			}
		});

		final Button dateSortingButton = (Button) findViewById(R.id.btn_dateSorting);
		final Button locationSortingButton = (Button) findViewById(R.id.btn_locationSorting);
		
		locationSortingButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Repaints both buttons on every tap. The list is reloaded only when the mode
				// actually changes, so tapping the active button does not refetch.
				locationSortingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_blue));
				dateSortingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
				if (sortingMode != LOCATION_SORTING){
					sortingMode = LOCATION_SORTING;
					initUpcomingList();
				}
			}
		});
		
		dateSortingButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				locationSortingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
				dateSortingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_blue));
				if (sortingMode != DATE_SORTING){
					sortingMode = DATE_SORTING;
					initUpcomingList();
				}
			}
		});
		
		Button myLocationButton = (Button) findViewById(R.id.buttonLocation);
		myLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getParent(), MyLocationActivity.class);
				((TabGroupActivity) getParent()).startChildActivity(
						"MyLocationActivity", intent);
			}
		});

		mDialog = new ProgressDialog(getParent());
		mDialog.setMessage(getString(R.string.loading));
		mDialog.setCancelable(false);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// While isNeedContribute is true, no list is loaded on resume.
		if(!dataStorage.isNeedContribute()) {
			initUpcomingList();
		}
	}

	private void initUpcomingList() {
		// Not cancelable; it is dismissed in onPostExecute on both the notification and the list
		// paths.
		mDialog.show();
		new DownloadUpcomingListTask().execute();
	}
	
	private class DownloadUpcomingListTask extends AsyncTask<Void, Void, List<UpcomingEvent>> {
		@Override
	    protected List<UpcomingEvent> doInBackground(Void...epty) {
			if (dataStorage.isLogined()) {
				// A logged-in user's session token is sent with the request; otherwise null is
				// sent.
				dataStorage
						.setUpcomingInfoModelsCach(ServerDao
								.getNearestEventsList(
										dataStorage.getLang(),
										((MutawaApplication) getApplication())
												.getLastLocation(), dataStorage
												.getSessionToken()));
			} else {
				dataStorage
						.setUpcomingInfoModelsCach(ServerDao
								.getNearestEventsList(
										dataStorage.getLang(),
										((MutawaApplication) getApplication())
												.getLastLocation(), null));
			}
			// Collections.sort reorders the very list object returned by
			// getUpcomingInfoModelsCach.
			List<UpcomingEvent> upcomingList = dataStorage.getUpcomingInfoModelsCach();
	    	if (sortingMode == LOCATION_SORTING ) {
	    		Collections.sort(upcomingList, new Comparator<UpcomingEvent>(){
	    			@Override
	    			public int compare(UpcomingEvent s1, UpcomingEvent s2) {
	    				// Null entries sort first, then ascending distance as ints; for example, 5
	    				// comes before 12.
	    				if (s1 == null && s2 == null) return 0;
	    				if (s1 == null) return -1;
	    				if (s2 == null) return 1;
	    			   return Integer.valueOf(s1.getDistance()).compareTo(Integer.valueOf(s2.getDistance()));
	    			}
	    		});
	    	}
	    	else {
	    		Collections.sort(upcomingList, new Comparator<UpcomingEvent>(){
	    			@Override
	    			public int compare(UpcomingEvent s1, UpcomingEvent s2) {
	    				if (s1 == null && s2 == null) return 0;
	    				if (s1 == null) return -1;
	    				if (s2 == null) return 1;
	    			   // Ascending by date, so the soonest event comes first.
	    			   return s1.getDate().compareTo(s2.getDate());
	    			}
	    		});
	    	} 
	    	
	    	//remove old events
	    	List<UpcomingEvent> result = new ArrayList<UpcomingEvent>();
	    	Date nawDate = new Date();
	    	for (int i = 0; i < upcomingList.size(); i++) {
	    		// Keeps only events strictly after now; an event dated yesterday is dropped.
	    		// Filtering after sorting keeps the chosen order.
	    		if (upcomingList.get(i).getDate().compareTo(nawDate) > 0) {
	    			result.add(upcomingList.get(i));
	    		}
	    	}
	    	
	    	return result;
	    }
		 
	    @Override
	    protected void onPostExecute(List<UpcomingEvent> values) {
	    	// A pending notification id skips the list and opens details for the matching event.
	    	// If none matches (the event is no longer upcoming), the id is cleared and the list is
	    	// shown.
	    	if (dataStorage.getEventNotifId()!= null) {
	    		mDialog.dismiss();
	    		for (UpcomingEvent item : values) {
	    			try {
			    		// The stored id is parsed for each item. A non-numeric id throws
			    		// NumberFormatException, which is caught and logged per item, so nothing
			    		// matches and the id is cleared below.
			    		if (item.getEventId() == Integer.parseInt(dataStorage.getEventNotifId())) {
			    			dataStorage.setCurrentEvent(item);
			    			dataStorage.setEventNotifId(null);
			    			Intent intent = new Intent(getParent(), UpcomingDetails.class);
			    			((TabGroupActivity) getParent()).startChildActivity("UpcomingDetails", intent);
			    			return;
			    		}
	    			} 
	    			catch (Exception e) {	    
	    				Log.e("UpcomingActivity", "open notification error", e);		
	    			}
	    		}
	    		// Cleared so the next load shows the list instead of searching again.
	    		dataStorage.setEventNotifId(null);
	    	}
	    	final ListView lv = (ListView) findViewById(R.id.upcoming_events);
	        // The third argument is true when sorting by date.
	        TwoRowsBaseAdapter adapter = new TwoRowsBaseAdapter(UpcomingActivity.this, values, (sortingMode != LOCATION_SORTING), dataStorage.getLang());
			lv.setAdapter(adapter);
		   	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			        // The row id is cast and used as a position, which relies on the adapter's ids
			        // matching positions.
			        UpcomingEvent fullObject=(UpcomingEvent)lv.getItemAtPosition((int)id);
			        dataStorage.setCurrentEvent(fullObject);
			        Intent intent = new Intent(getParent(), UpcomingDetails.class);
					((TabGroupActivity) getParent()).startChildActivity("UpcomingDetails", intent);
				}        
			});     		
			mDialog.dismiss();
	    } 
	} 
		
}
