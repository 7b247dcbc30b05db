/*
 * Shows the institutions fetched from the server as a list sorted by name, and opens a details
 * screen for the row the user taps. onCreate applies the Farsi typeface, wires the language button
 * to a popup that calls LanguageSwitcher.switchLang, and builds a progress dialog that cannot be
 * cancelled. Each onResume sets the button's visibility from the login state. Unless DataStorage
 * reports that a contribution is needed, onResume also shows the dialog and starts
 * DownloadInstitutionListTask. The task stores the fetched list in DataStorage and sorts the
 * cached list on the worker thread. On the UI thread it binds that list to the ListView, and a tap
 * records the chosen model before the parent TabGroupActivity starts InstitutionDetails.
 */
package net.branolin.mutawa.activities;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.gui.ButtonDialog;
import net.branolin.mutawa.gui.TabGroupActivity;
import net.branolin.mutawa.models.InstitutionModel;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class InstitutionsActivity extends ActivityGroup {

	private DataStorage dataStorage;
	private ProgressDialog mDialog;
	private Button btnLang;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.institutions);
		LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView()
				.findViewById(android.R.id.content), Farsi.GetFarsiFont(this));
		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();

		btnLang = (Button) findViewById(R.id.btn_lang);
		btnLang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ButtonDialog dw = new ButtonDialog(v,
						InstitutionsActivity.this.getBaseContext(),
						R.layout.popup_grid_layout);
				dw.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LanguageSwitcher.switchLang(v,
								InstitutionsActivity.this);
						dw.dismiss();
					}
				});
				dw.showLikePopDownMenu();
			}
		});
		mDialog = new ProgressDialog(getParent());
		mDialog.setMessage(getString(R.string.loading));
		mDialog.setCancelable(false);
	}

	protected void onResume() {
		super.onResume();
		// A logged-in user cannot switch language here. INVISIBLE still keeps the button's space
		// in the layout.
		if (dataStorage.isLogined()) {
			btnLang.setVisibility(View.INVISIBLE);
		} else {
			btnLang.setVisibility(View.VISIBLE);
		}
		// The download runs on every resume, so coming back from the details screen fetches and
		// sorts the list again.
		if (!dataStorage.isNeedContribute()) {
			initList();
		}
	}

	private void initList() {
		mDialog.show();
		new DownloadInstitutionListTask().execute();
	}

	private class DownloadInstitutionListTask extends
			AsyncTask<Void, Void, List<InstitutionModel>> {

		protected List<InstitutionModel> doInBackground(Void... valuse) {
			// The network call runs off the UI thread. Its result is written into the DataStorage
			// cache first and then read back, so the list shown is the one other code finds in the
			// cache.
			dataStorage
					.setInstitutionModelsCach(ServerDao
							.getInstitutionList(dataStorage.getLang()));
			List<InstitutionModel> result = dataStorage
					.getInstitutionModelsCach();
			// Names are compared ignoring case. For example, "abc" sorts before "Bcd" because 'a'
			// comes before 'b' once case is dropped.
			Collections.sort(result, new Comparator<InstitutionModel>() {
				public int compare(InstitutionModel instModel1,
						InstitutionModel instModel2) {
					return instModel1.getName().compareToIgnoreCase(
							instModel2.getName());
				}
			});
			return result;
		}

		protected void onPostExecute(final List<InstitutionModel> values) {
			final Typeface tf = Farsi.GetFarsiFont(InstitutionsActivity.this);
			ArrayAdapter<InstitutionModel> adapter = new ArrayAdapter<InstitutionModel>(
					InstitutionsActivity.this, R.layout.rowlayout, R.id.label,
					values) {
				// getView ignores convertView and inflates a fresh row each time. It reads the
				// name from values by position and passes it through Farsi.Convert before display.
				public View getView(int position, View convertView,
						ViewGroup parent) {
					LayoutInflater inflater = (LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View rowView = inflater.inflate(R.layout.rowlayout, parent,
							false);
					TextView textView = (TextView) rowView
							.findViewById(R.id.label);
					textView.setTypeface(tf);
					textView.setText(Farsi.Convert(values.get(position)
							.getName()));
					return rowView;
				}
			};

			final ListView lv = (ListView) findViewById(R.id.institutions_list);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The list view's item at the clicked position is the same element of the
					// sorted values list that the adapter shows there.
					InstitutionModel institutionModel = (InstitutionModel) lv
							.getItemAtPosition(position);
					dataStorage.setInstitutionModel(institutionModel);
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					Intent intent = new Intent(parentActivity,
							InstitutionDetails.class);
					// "InstitutionDetails" is the same child tag that InstitutionsTabGroupActivity
					// uses when it reopens the details screen.
					parentActivity.startChildActivity("InstitutionDetails",
							intent);
				}
			});
			// The dialog closes only after the adapter and click listener are in place.
			mDialog.dismiss();
		}

	}

}
