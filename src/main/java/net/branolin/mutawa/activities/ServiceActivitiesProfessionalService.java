/*
 * Shows the current user's professional-service entries as an editable list, one row per entry,
 * and uploads the whole profile when save is pressed. The `values` list is shared by the adapter,
 * the add popup, each row's delete button and the row's four text watchers. Edits, additions and
 * deletions therefore all land in that one list before saving. Save first checks that each entry
 * has from, to and position filled in. It then shows a non-cancellable progress dialog on the
 * parent activity and runs `ProfileSaveTask` off the UI thread. On success it steps the parent
 * back twice. The screen must run inside a parent activity, because `getParent()` supplies both
 * the dialog's context and the back navigation.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.gui.ButtonDialog;
import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.models.ProfessionalServiceModel;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class ServiceActivitiesProfessionalService extends Activity {
	private DataStorage dataStorage;
	/**
	 * Assigned at the end of `onCreate`. The add and delete listeners read it only when clicked,
	 * by which time it is set.
	 */
	private ArrayAdapter<ProfessionalServiceModel> adapter;
	/**
	 * A new dialog is created on each save click and dismissed in `onPostExecute`.
	 */
	private ProgressDialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_list);
		LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content),
				Farsi.GetFarsiFont(ServiceActivitiesProfessionalService.this));
		
		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();
		// This same list object is handed to the adapter and changed by the add popup, the delete
		// buttons and every field watcher.
		final List<ProfessionalServiceModel> values = dataStorage.getCurrentUser().getServiceActivitiesProfessionalService();

		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Stops at the first entry with an empty from, to or position; company may stay
				// empty. For example, an entry with from "2010", to "" and position "Lead" fails
				// on to: one toast shows and nothing is saved. An empty list passes straight
				// through to saving.
				for (final ProfessionalServiceModel entry : values) {
					if (entry.getFrom().length() < 1 || entry.getTo().length() < 1
							|| entry.getPosition().length() < 1 ) {
						// The message joins the three field labels with the "required" text and
						// does not say which entry failed.
						Toast.makeText(getApplicationContext(), getString(R.string.From) + " " + getString(R.string.To)
								+ " " + getString(R.string.Position) + " " + getString(R.string.required),
						Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// Not cancellable, so the dialog stays up until `onPostExecute` dismisses it,
				// whether the save worked or not.
				mDialog = new ProgressDialog(getParent());
				mDialog.setMessage(getString(R.string.loading));
				mDialog.setCancelable(false);
				mDialog.show();
				new ProfileSaveTask().execute();
			}
		});
		
		TextView tvCaption = (TextView) findViewById(R.id.tv_caption);
		tvCaption.setText(getString(R.string.ProfessionalService));
		
		Button options = (Button) findViewById(R.id.btn_options);
		options.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			    ButtonDialog dw = new ButtonDialog(v, getBaseContext(), R.layout.popup_add_item);
			    dw.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Button b = (Button) v;
				        switch (b.getId()) {
						case R.id.add:
							// The new entry has all four fields empty, so save is refused until
							// its from, to and position are typed in.
							values.add(new ProfessionalServiceModel("", "", "", ""));
							adapter.notifyDataSetChanged();
							Toast.makeText(getApplicationContext(), "+", Toast.LENGTH_SHORT).show();
							break;
						}
						// Runs for any button in the popup, not only add, so the popup always
						// closes after a click.
						dw.dismiss();
					}
			    });
			    dw.showLikePopDownMenu();
			}
		});
		
		ListView lv = (ListView) findViewById(R.id.list);
		final Typeface tf = Farsi.GetFarsiFont(this);
		
		// `getView` ignores `convertView` and inflates a fresh row on every call. Each row's
		// watchers are therefore attached to one view only and never pile up on a reused one.
		adapter = new ArrayAdapter<ProfessionalServiceModel>(this, 
		        R.layout.list_item_sa_prof, R.id.label, values) {
		            @Override
		            public View getView(final int position, View convertView, ViewGroup parent) {
		                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
		                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                View rowView = inflater.inflate(R.layout.list_item_sa_prof, parent, false);
		                Button btnDel = (Button) rowView.findViewById(R.id.btn_del);
		                btnDel.setOnClickListener(new OnClickListener() {
		        			public void onClick(View v) {
		        				// `position` was captured when this row was built. After the
		        				// removal, `notifyDataSetChanged` rebuilds the rows, so the
		        				// remaining rows capture their new indices. For example, deleting
		        				// index 1 of 3 moves the old index 2 to index 1, and its rebuilt
		        				// row then writes to index 1.
		        				values.remove(position);
		        				adapter.notifyDataSetChanged();
			        			Toast.makeText(getApplicationContext(), "-", Toast.LENGTH_SHORT)
								.show();
		        			}
		        		});
		                TextView edt_to = (TextView) rowView.findViewById(R.id.edt_to);
		                // The watcher is attached before setText, so filling the field also writes
		                // the text back into the row, its shaped letters turned back into base letters.
		                edt_to.addTextChangedListener(new TextWatcher() {
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								// Every keystroke writes into the entry at the captured index, so
								// the list is already up to date when save runs and no separate
								// commit step is needed.
								values.get(position).setTo(Farsi.ConvertToRealFarsi(s.toString()));
							}
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
							public void afterTextChanged(Editable s) {}
		                });
		                edt_to.setTypeface(tf);
		                edt_to.setText(Farsi.Convert(values.get(position).getTo()));
		                TextView edt_company = (TextView) rowView.findViewById(R.id.edt_company);
		                // Company follows the same write-on-change pattern but is the one field
		                // the save check does not require.
		                edt_company.addTextChangedListener(new TextWatcher() {
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								values.get(position).setCompany(Farsi.ConvertToRealFarsi(s.toString()));
							}
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
							public void afterTextChanged(Editable s) {}
		                });
		                edt_company.setTypeface(tf);
		                edt_company.setText(Farsi.Convert(values.get(position).getCompany()));
		                TextView edt_position = (TextView) rowView.findViewById(R.id.edt_position);
		                edt_position.addTextChangedListener(new TextWatcher() {
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								values.get(position).setPosition(Farsi.ConvertToRealFarsi(s.toString()));
							}
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
							public void afterTextChanged(Editable s) {}
		                });
		                edt_position.setTypeface(tf);
		                edt_position.setText(Farsi.Convert(values.get(position).getPosition()));
		                TextView edt_from = (TextView) rowView.findViewById(R.id.edt_from);
		                edt_from.addTextChangedListener(new TextWatcher() {
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								values.get(position).setFrom(Farsi.ConvertToRealFarsi(s.toString()));
							}
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
							public void afterTextChanged(Editable s) {}
		                });
		                edt_from.setTypeface(tf);
		                edt_from.setText(Farsi.Convert(values.get(position).getFrom()));
		                
		                return rowView;
		            }
		        };
		lv.setAdapter(adapter);
	}
	
	/**
	 * Uploads the whole current user, with the stored password and language, not just this list.
	 */
	private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {
		protected Contributor doInBackground(Void... params) {
			return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
		}
		
		@Override
		protected void onPostExecute(Contributor value) {
			// Dismissed before the result is checked, so the dialog closes on failure as well.
			mDialog.dismiss();
			// When `ProfileActivity.saveFailed` returns true, this screen stays open and the
			// edited entries are kept.
			if (ProfileActivity.saveFailed(ServiceActivitiesProfessionalService.this, value)) {
				return;
			}
			// The two back presses on the parent leave this screen and the one before it.
			getParent().onBackPressed();
			getParent().onBackPressed();
		}
	}
}
