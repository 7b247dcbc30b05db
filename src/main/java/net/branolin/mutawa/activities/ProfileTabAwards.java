/*
 * Lets the user edit their honors and awards entries, each holding two text fields, and sends the
 * whole profile to the server on save. The adapter shows and changes the list returned by
 * getHonorsAwards. The add popup appends to that list, delete buttons remove from it, and text
 * watchers write typed text back into it. Save shows a non-cancelable dialog on the parent
 * activity and runs ProfileSaveTask, whose result decides whether the parent goes back.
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
import net.branolin.mutawa.models.HonorsAwardsModel;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class ProfileTabAwards extends Activity {

	private ProgressDialog mDialog;	
	private DataStorage dataStorage;
	/**
	 * A field so the add and delete listeners can refresh the list after changing it; it is set
	 * before onCreate returns.
	 */
	private ArrayAdapter<HonorsAwardsModel> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_list);
		
		LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), Farsi.GetFarsiFont(this));
		
		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();
		
		Button btn_save = (Button) this.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new Button.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// No field check runs before saving, so entries with empty honors or awards are
				// sent as they are.
				mDialog = new ProgressDialog(ProfileTabAwards.this.getParent());
				mDialog.setMessage(getString(R.string.loading));				
				mDialog.setCancelable(false);
				mDialog.show();
				new ProfileSaveTask().execute();				
			}
			
		});		
		
		TextView  tvCaption = (TextView)this.findViewById(R.id.tv_caption);
		tvCaption.setText(getString(R.string.honors_and_awards));
				
		// Final so the add listener, the adapter and each row's watchers share this one list.
		final List<HonorsAwardsModel> values = dataStorage.getCurrentUser().getHonorsAwards(); 

		Button options = (Button) this.findViewById(R.id.btn_options);
		options.setOnClickListener(new Button.OnClickListener() {
			@Override
            public void onClick(View v) {
				// Any button in the popup closes it; only R.id.add appends an entry.
				final ButtonDialog dw = new ButtonDialog(v, getBaseContext(), R.layout.popup_add_item);
				dw.setOnClickListener(new Button.OnClickListener() {
					@Override
		            public void onClick(View v) {
						Button b = (Button) v;
						switch(b.getId()){
					 		case R.id.add:
					 			// Both fields of a new entry start empty.
					 			values.add(new HonorsAwardsModel("", ""));
					 			adapter.notifyDataSetChanged();
					 			Toast.makeText(getApplicationContext(), "+",Toast.LENGTH_SHORT).show();
					 			break;
					    }
						dw.dismiss();
					}            	
				});
				dw.showLikePopDownMenu();
            }

    		});
		
		ListView lv = (ListView) findViewById(R.id.list);
		final Typeface tf = Farsi.GetFarsiFont(this);

		adapter = new ArrayAdapter<HonorsAwardsModel>(this, R.layout.list_item_awards, R.id.label, values) {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A fresh row is inflated on every call, and each listener is bound to this call's
				// position.
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View rowView = inflater.inflate(R.layout.list_item_awards, parent, false);
				
				TextView tvHonors = (TextView) rowView.findViewById(R.id.edt_honors);
				// Attached before setText, so the initial setText also runs it; it turns the shaped
				// letters back into base letters, so the model keeps its text. The same holds for
				// the awards field.
				tvHonors.addTextChangedListener(new TextWatcher(){
	                public void afterTextChanged(Editable s) {}
	                public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	                public void onTextChanged(CharSequence s, int start, int before, int count){
	                    values.get(position).setHonors(Farsi.ConvertToRealFarsi(s.toString()));
	                }
	            });
				tvHonors.setTypeface(tf);
				tvHonors.setText(Farsi.Convert(values.get(position).getHonors()));
				
				TextView tvAwards = (TextView) rowView.findViewById(R.id.edt_awards);
				tvAwards.addTextChangedListener(new TextWatcher(){
	                public void afterTextChanged(Editable s) {}
	                public void beforeTextChanged(CharSequence s, int start, int count, int after){}	                
	                public void onTextChanged(CharSequence s, int start, int before, int count){
	                    values.get(position).setAwards(Farsi.ConvertToRealFarsi(s.toString()));
	                }
	            });
				tvAwards.setTypeface(tf);
				tvAwards.setText(Farsi.Convert(values.get(position).getAwards()));
				
				Button btnDel = (Button) rowView.findViewById(R.id.btn_del);
				btnDel.setOnClickListener(new Button.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Removes by the captured index, and notifyDataSetChanged rebuilds the
						// rows so that later entries move down one place.
						values.remove(position);
						adapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "-",Toast.LENGTH_SHORT).show();
					}
				});

				return rowView;
			}
		};
		lv.setAdapter(adapter);
	}

	/**
	 * Sends the current user with the stored password and language, and passes the returned
	 * Contributor to ProfileActivity.saveFailed.
	 */
	private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {

		@Override
		protected Contributor doInBackground(Void... params) {
			return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
		}

		@Override
		protected void onPostExecute(Contributor value) {
			// Dismisses the blocking dialog and leaves the tab through the parent activity,
			// once the server has saved the profile.
			mDialog.dismiss();			
			// When saveFailed reports a failure the tab stays open with its edits kept.
			if (ProfileActivity.saveFailed(ProfileTabAwards.this, value)) {
				return;
			}

			ProfileTabAwards.this.getParent().onBackPressed();
		}
	}
}
