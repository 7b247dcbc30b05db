/*
 * Shows one institution taken from the shared DataStorage. A caption holds its name, and a list
 * header holds the homepage link, capacity, frequency and tappable entries for contact info,
 * description, work type, address and map location. Below the header, the institution's events
 * load in an AsyncTask. It reuses the DataStorage cache when the cached institution id matches,
 * and otherwise fetches through ServerDao and stores the result as the new cache. Sorted event
 * names fill the list, and tapping one stores it as the current event before UpcomingDetails
 * opens. Every follow-up screen is started through the hosting TabGroupActivity, so this activity
 * must run as its child.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import net.branolin.mutawa.models.InstitutionModel;
import net.branolin.mutawa.models.UpcomingEvent;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class InstitutionDetails extends Activity {

	private DataStorage dataStorage;

	private InstitutionModel currentInstitutionModel;
	/**
	 * Holds the sorted events. It is written in doInBackground and read by the item click
	 * listener, so list indexes map straight into it.
	 */
	private List<UpcomingEvent> eventModelsList;
	private ListView lv;
	/**
	 * Shown before the download starts and dismissed at the end of onPostExecute.
	 */
	private ProgressDialog mDialog;
	/**
	 * Inflated separately and added to the list as its header, so the institution fields scroll
	 * together with the events.
	 */
	private View headerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.institution_details);

		LanguageSwitcher.setTypeface((ViewGroup) getWindow()
				.getDecorView().findViewById(android.R.id.content),
				Farsi.GetFarsiFont(this));

		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();
		
		currentInstitutionModel = dataStorage.getInstitutionModel();

		final TextView screenCaption = (TextView) this.findViewById(R.id.textView1);
		screenCaption.setText(currentInstitutionModel.getName());
		// Long-pressing the name copies it to the clipboard. Returning true consumes the press so
		// no click follows; capacity and frequency below behave the same way.
		screenCaption.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				ClipboardManager clipboard = (ClipboardManager) InstitutionDetails.this.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(screenCaption.getText());
           		Toast.makeText(getApplicationContext(), getString(R.string.text2clipboard), Toast.LENGTH_SHORT).show();
				
				return true;
			}
		});

		// Built on the parent activity because this one runs embedded in a tab group. It is
		// cancelable, so back closes it without stopping the download.
		mDialog = new ProgressDialog(getParent());
		mDialog.setMessage(getString(R.string.loading));
		mDialog.setCancelable(true);

		/* Header view with link, contact info, description, work type, address, capacity, frequency and location */
		headerView = LayoutInflater.from(this).inflate(R.layout.institution_header, null);
		TextView link = (TextView)headerView.findViewById(R.id.textView12);
		link.setText(currentInstitutionModel.getHomepage_link());
		
		link.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openLink(currentInstitutionModel.getHomepage_link());
			}
		});
		
		TextView contactInformation = (TextView)headerView.findViewById(R.id.textView2);
		
		contactInformation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openContactInfo();
			}
		});
		
		TextView description = (TextView)headerView.findViewById(R.id.textView3);
		
		description.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openDescription();
			}
		});
		
		TextView tvWorkType = (TextView)headerView.findViewById(R.id.textView4);
		tvWorkType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openWorkType();
			}
		});
		
		TextView tvAddress = (TextView)headerView.findViewById(R.id.tv_address_details);
		tvAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openAddress();
			}
		});
		
		final TextView capacity = (TextView)headerView.findViewById(R.id.textView52);
		capacity.setText(currentInstitutionModel.getCapacity());
		capacity.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				ClipboardManager clipboard = (ClipboardManager) InstitutionDetails.this.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(capacity.getText());
           		Toast.makeText(getApplicationContext(), getString(R.string.text2clipboard), Toast.LENGTH_SHORT).show();
				
				return true;
			}
		});
		
		final TextView frequency = (TextView)headerView.findViewById(R.id.textView62);
		frequency.setText(currentInstitutionModel.getFrequency());
		frequency.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				
				ClipboardManager clipboard = (ClipboardManager) InstitutionDetails.this.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(frequency.getText());
           		Toast.makeText(getApplicationContext(), getString(R.string.text2clipboard), Toast.LENGTH_SHORT).show();
				
				return true;
			}
		});
		
		TextView location = (TextView)headerView.findViewById(R.id.label);
		location.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onLocationClick();
			}
		});

		// The header was inflated apart from the content root, so the typeface pass at the top of
		// onCreate did not reach its views.
		LanguageSwitcher.setTypeface((ViewGroup) headerView,
				Farsi.GetFarsiFont(this));

		Button button = (Button) findViewById(R.id.button1);

    	// For logged-in users the language button is removed from its parent layout instead of
    	// being hidden.
    	if(dataStorage.isLogined()) {
    		   LinearLayout headerGroup = (LinearLayout) findViewById(R.id.headerView);
    		   headerGroup.removeView(button);
		}
    	
		button.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				ButtonDialog dw = new ButtonDialog(v, getBaseContext(),
						R.layout.popup_grid_layout);

				dw.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						LanguageSwitcher.switchLang(v, InstitutionDetails.this);
						dw.dismiss();
					}
				});

				dw.showLikePopDownMenu();
			}
		});

		lv = (ListView) findViewById(R.id.list1);
		// Passing false makes the header row non-selectable as a list item, so taps on it reach
		// only its own child listeners.
		lv.addHeaderView(headerView, null, false);
		// An empty adapter lets the header show while events are still loading; onPostExecute
		// replaces it with the real one.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.rowlayout, R.id.label, new String[] {});
		lv.setAdapter(adapter);

		initList();
	}

	/**
	 * Shows the progress dialog, then starts the download. It is called from onCreate only after
	 * the list and header exist.
	 */
	private void initList() {
		mDialog.show();
		new DownloadEventModelsListTask().execute();
	}

	/**
	 * Opens the map screen inside the tab group, passing the institution's latitude and longitude
	 * under the extras showLocationLat and showLocationLon.
	 */
	private void onLocationClick() {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		
		Intent showLocation = new Intent(parentActivity,
				ShowLocationActivity.class);
		
		showLocation.putExtra("showLocationLat",
				currentInstitutionModel.getLocation_lat());
		showLocation.putExtra("showLocationLon",
				currentInstitutionModel.getLocation_lon());
		parentActivity.startChildActivity("ShowLocationActivity",
				showLocation);
	}
	
	private void openLink(String url) {
		// Sets DataStorage's needComeBackToInstitution flag before handing control to the browser;
		// the same scheme rule as the about screen then applies to the URL.
		dataStorage.setNeedComeBackToInstitution(true);
		if (!url.startsWith("http://") && !url.startsWith("https://"))
		   url = "http://" + url;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	/**
	 * Fetches and orders the events off the UI thread and returns their names in display order;
	 * onPostExecute then binds them on the UI thread.
	 */
	private class DownloadEventModelsListTask extends
			AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			List<String> valuesList = new ArrayList<String>();

						
			// A matching cached id means this institution's events were loaded before, so the
			// cache is reused and no server call is made. Otherwise the fresh list and its id both
			// become the new cache.
			if(dataStorage.getCurrentInstitutionId()==currentInstitutionModel.getId_institution()) {
				eventModelsList = dataStorage.getCurrentInstitutionCache();
			} else
			{
			   eventModelsList = ServerDao.getEventModelsList(currentInstitutionModel
					.getId_institution(), dataStorage.getLang(),
					((MutawaApplication)getApplication()).getLastLocation());
			   dataStorage.setCurrentInstitutionCache(eventModelsList);
			   dataStorage.setCurrentInstitutionId(currentInstitutionModel.getId_institution());
			}
			

			// Upcoming events first in ascending order, then past events in descending order
			Collections.sort(eventModelsList,
					new Comparator<UpcomingEvent>() {

						// Null entries sort before all others. Two upcoming events compare by
						// ascending date, and two past events by descending date. In a mixed pair
						// the upcoming one goes first. With s1 yesterday and s2 tomorrow, the
						// first two tests fail and the third returns 1, placing s1 after s2. With
						// s1 tomorrow and s2 yesterday, every test fails and the result is -1.
						public int compare(UpcomingEvent s1, UpcomingEvent s2) {
							int result = -1;
									
							if (s1 == null && s2 == null)
							{
								result = 0;
							}else if (s1 == null) {
								result = -1;
							} else if (s2 == null) {
								result = 1;
						    } else{
						    	long currTime = new Date().getTime();
						    	if(s1.getDate().getTime()> currTime &&
										    	  s2.getDate().getTime()> currTime) 
						    		 result = s1.getDate().compareTo(
												s2.getDate());
						    	else if (s1.getDate().getTime()< currTime &&
							    	  s2.getDate().getTime()< currTime) 
							    		 result = -s1.getDate().compareTo(
														s2.getDate());
						    	else if(s1.getDate().getTime()<= currTime ||
					    	  s2.getDate().getTime()>= currTime) 
					    		 result = 1;
						    	else
						    		 result = -1;
						    }

							return result;
						}
					});

			// Names are collected in sorted order, so index i of the returned array is the event
			// at index i of eventModelsList.
			for (UpcomingEvent im : eventModelsList) {

				valuesList.add(im.getEventName());
			}

			return valuesList.toArray(new String[valuesList.size()]);
		}

		@Override
		protected void onPostExecute(final String[] values) {
			// The typeface is loaded once and shared by every row the adapter builds.
			final Typeface tf = Farsi.GetFarsiFont(InstitutionDetails.this);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					InstitutionDetails.this, R.layout.rowlayout, R.id.label,
					values) {

				// Each row is inflated from rowlayout, given the Farsi typeface, and shows its
				// name after it passes through Farsi.Convert.
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					LayoutInflater inflater = (LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View rowView = inflater.inflate(R.layout.rowlayout, parent,
							false);
					TextView textView = (TextView) rowView
							.findViewById(R.id.label);

					textView.setTypeface(tf);
					textView.setText(Farsi.Convert(values[position]));

					return rowView;
				}
			};

			lv.setAdapter(adapter);
			lv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// The id is used rather than position because position counts the
							// header row. For the wrapped ArrayAdapter the id is the index into
							// values, which matches eventModelsList.
							dataStorage.setCurrentEvent(eventModelsList.get((int) id));
							TabGroupActivity parentActivity = (TabGroupActivity) getParent();
							Intent intent = new Intent(parentActivity,
									UpcomingDetails.class);
							parentActivity.startChildActivity(
									"UpcomingDetails", intent);
						}
					});

			// The dialog closes only after the new adapter and click listener are in place.
			mDialog.dismiss();
		}
	}
	
	/**
	 * Each open method starts an institution sub-screen in the tab group. Those screens read the
	 * institution from DataStorage, so no extras are passed.
	 */
	private void openContactInfo() {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		Intent intent = new Intent(parentActivity,
				InstitutionTabContactInfo.class);
		parentActivity.startChildActivity(
				"InstitutionTabContactInfo", intent);
	}
	
	private void openDescription() {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		Intent intent = new Intent(parentActivity,
				InstitutionTabDescription.class);
		parentActivity.startChildActivity(
				"InstitutionTabDescription", intent);
	}
	
	private void openWorkType() {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		Intent intent = new Intent(parentActivity,
				InstitutionTabWorkType.class);
		parentActivity.startChildActivity(
				"InstitutionTabWorkType", intent);
	}
	
	private void openAddress() {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		Intent intent = new Intent(parentActivity,
				InstitutionTabAddress.class);
		parentActivity.startChildActivity(
				"InstitutionTabAddress", intent);
	}
}
