/*
 * Lets the user edit their university-level service activities, kept as a plain list of strings
 * with one memo field per row, and then upload the whole profile. The `values` list is shared by
 * the adapter, the add popup, the delete buttons and each row's text watcher, so all edits change
 * it directly. Save runs `ProfileSaveTask` off the UI thread behind a non-cancellable dialog on
 * the parent activity. On success it steps the parent back twice.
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
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class ServiceActivitiesUniversityLevel extends Activity {
	private DataStorage dataStorage;
	/**
	 * Assigned at the end of `onCreate`, before any add or delete click can read it.
	 */
	private ArrayAdapter<String> adapter;
	private ProgressDialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_list);
		LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content),
				Farsi.GetFarsiFont(ServiceActivitiesUniversityLevel.this));
		
		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();
		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Nothing is checked before saving, so blank strings added through the popup are
				 // uploaded as they are.
				 mDialog = new ProgressDialog(getParent());
				 mDialog.setMessage(getString(R.string.loading));
				 mDialog.setCancelable(false);
				 mDialog.show();
				 new ProfileSaveTask().execute();
			}
		});
		
		TextView tvCaption = (TextView) findViewById(R.id.tv_caption);
		tvCaption.setText(getString(R.string.UniversityLevel));
		
		// Fetched after the save listener is set up; that listener does not use it.
		final List<String> values = dataStorage.getCurrentUser().getServiceActivitiesUniversityLevel();
		
		Button options = (Button) findViewById(R.id.btn_options);
		options.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			    ButtonDialog dw = new ButtonDialog(v, getBaseContext(), R.layout.popup_add_item);
			    dw.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Button b = (Button) v;
				        switch (b.getId()) {
						case R.id.add:
							// A new row starts as an empty string.
							values.add("");
							adapter.notifyDataSetChanged();
							Toast.makeText(getApplicationContext(), "+", Toast.LENGTH_SHORT).show();
							break;
						}
						// Closes the popup after any button click, not only after add.
						dw.dismiss();
					}
			    });
			    dw.showLikePopDownMenu();
			}
		});
	
		ListView lv = (ListView) findViewById(R.id.list);
		final Typeface tf = Farsi.GetFarsiFont(this);

		// `convertView` is ignored and a new row is inflated on every call, so each watcher
		// belongs to exactly one view.
		adapter = new ArrayAdapter<String>(this, R.layout.list_item_member, R.id.label, values) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(R.layout.list_item_member, parent, false);
                Button btnDel = (Button) rowView.findViewById(R.id.btn_del);
                btnDel.setOnClickListener(new OnClickListener() {
        			public void onClick(View v) {
        				// Removes by the index captured when this row was built.
        				// `notifyDataSetChanged` then rebuilds the rows so that later rows pick up
        				// their shifted indices.
        				values.remove(position);
        				adapter.notifyDataSetChanged();
        				Toast.makeText(getApplicationContext(), "-", Toast.LENGTH_SHORT).show();
        			}
        		});
                
                TextView edt_memo = (TextView) rowView.findViewById(R.id.edt_memo);
                edt_memo.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Strings cannot be changed in place, so every keystroke replaces the list
						// element at this index with the new text.
						values.set(position, Farsi.ConvertToRealFarsi(s.toString()));
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {}
                });
                edt_memo.setTypeface(tf);
                // Setting the text fires the watcher above, which stores the text with its shaped
                // letters turned back into base letters.
                edt_memo.setText(Farsi.Convert(values.get(position)));
                return rowView;
            }
        };
        lv.setAdapter(adapter);
    }
	
	private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {
		protected Contributor doInBackground(Void... params) {
			// Sends the whole current user together with the stored password and language.
			return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
		}
		
		@Override
		protected void onPostExecute(Contributor value) {
			// Dismissed before the result is checked, so the dialog also closes on failure.
			mDialog.dismiss();
			// On failure the screen stays open and the entered strings are kept.
			if (ProfileActivity.saveFailed(ServiceActivitiesUniversityLevel.this, value)) {
				return;
			}
			// The parent goes back two steps once the profile is saved.
			getParent().onBackPressed();
			getParent().onBackPressed();
		}
	}
}
