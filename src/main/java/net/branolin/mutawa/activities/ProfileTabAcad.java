/*
 * Lets the user edit their list of academic experience entries and sends the whole profile to the
 * server on save. The adapter shows and edits the list returned by the current user's
 * getAcademicExperience. The add popup, the row delete buttons, the text watchers and the radio
 * buttons all change that list in place. Save first checks the entries, then blocks the parent
 * activity with a progress dialog while ProfileSaveTask runs. The task's result decides whether
 * the parent activity goes back.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.gui.ButtonDialog;
import net.branolin.mutawa.models.AcademicExperienceModel;
import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class ProfileTabAcad extends Activity {

	/**
	 * Created anew on each valid save click and dismissed in ProfileSaveTask.onPostExecute.
	 */
	private ProgressDialog mDialog;
	private DataStorage dataStorage;
	/**
	 * Kept as a field so the add and delete listeners can call notifyDataSetChanged after changing
	 * the list; it is assigned before onCreate returns, before any click can arrive.
	 */
	private ArrayAdapter<AcademicExperienceModel> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_list);
		
		LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), Farsi.GetFarsiFont(this));

		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();
		// Final so the click listeners, text watchers and adapter below can all capture and change
		// this same list.
		final List<AcademicExperienceModel> values = dataStorage.getCurrentUser().getAcademicExperience();

		Button btn_save = (Button) this.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One entry with an empty institution, from or to stops the whole save with a
				// single toast, and no dialog or task is started. Title, rank and employment are
				// not checked, and an empty list passes straight through.
				for(AcademicExperienceModel value : values){
					if((value.getInstitution().length()<1) || (value.getFrom().length()<1) || (value.getTo().length()<1)){
						Toast.makeText(getApplicationContext(), getString(R.string.institution)+" "+getString(R.string.From)+" "+getString(R.string.To)+" "+getString(R.string.required),
							    Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The dialog uses the parent activity as its context; being non-cancelable, it
				// stays up until onPostExecute dismisses it.
				mDialog = new ProgressDialog(ProfileTabAcad.this.getParent());
				mDialog.setMessage(getString(R.string.loading));
				mDialog.setCancelable(false);
				mDialog.show();
				new ProfileSaveTask().execute();
			}

		});

		TextView tvCaption = (TextView) this.findViewById(R.id.tv_caption);
		tvCaption.setText(getString(R.string.academic_exp));

		Button options = (Button) this.findViewById(R.id.btn_options);
		options.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any button in the popup closes it, but only R.id.add changes the list.
				final ButtonDialog dw = new ButtonDialog(v, getBaseContext(), R.layout.popup_add_item);
				dw.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						Button b = (Button) v;
						switch (b.getId()) {
							case R.id.add:
								// A new entry starts with six empty strings, so it fails the save
								// check until institution, from and to are filled in.
								values.add(new AcademicExperienceModel("", "", "", "", "", ""));
								adapter.notifyDataSetChanged();
								Toast.makeText(getApplicationContext(), "+", Toast.LENGTH_SHORT).show();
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
		adapter = new ArrayAdapter<AcademicExperienceModel>(this, R.layout.list_item_acad, R.id.label, values) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call and convertView is not used, so the
				// listeners below are bound to this call's position.
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View rowView = inflater.inflate(R.layout.list_item_acad, parent, false);
	
				Button btnDel = (Button) rowView.findViewById(R.id.btn_del);
				btnDel.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes by the index captured when this row was built.
						// notifyDataSetChanged then rebuilds the rows, so later entries shift
						// down; for example, deleting index 1 of three entries makes the old index
						// 2 the new index 1.
						values.remove(position);
						adapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "-", Toast.LENGTH_SHORT).show();
					}
				});
	
				TextView edt_institution = (TextView) rowView.findViewById(R.id.edt_institution);				
				// The watcher is attached before setText, so the initial setText also runs it; it
				// turns the shaped letters back into base letters, so the model keeps its text.
				// The same holds for the fields below.
				edt_institution.addTextChangedListener(new TextWatcher(){
	                public void afterTextChanged(Editable s) {}
	                public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	                public void onTextChanged(CharSequence s, int start, int before, int count){
	                    values.get(position).setInstitution(Farsi.ConvertToRealFarsi(s.toString()));
	                }
	            });				
				edt_institution.setTypeface(tf);				
				edt_institution.setText(Farsi.Convert(values.get(position).getInstitution()));
	
				TextView edt_rank = (TextView) rowView.findViewById(R.id.edt_rank);
				edt_rank.addTextChangedListener(new TextWatcher(){
	                public void afterTextChanged(Editable s) {}
	                public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	                public void onTextChanged(CharSequence s, int start, int before, int count){
	                    values.get(position).setRank(Farsi.ConvertToRealFarsi(s.toString()));
	                }
	            });				
				edt_rank.setTypeface(tf);				
				edt_rank.setText(Farsi.Convert(values.get(position).getRank()));
	
				TextView edt_title = (TextView) rowView.findViewById(R.id.edt_title);
				edt_title.addTextChangedListener(new TextWatcher(){
	                public void afterTextChanged(Editable s) {}
	                public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	                public void onTextChanged(CharSequence s, int start, int before, int count){
	                    values.get(position).setTitle(Farsi.ConvertToRealFarsi(s.toString()));
	                }
	            });				
				edt_title.setTypeface(tf);				
				edt_title.setText(Farsi.Convert(values.get(position).getTitle()));
	
				TextView edt_from_year = (TextView) rowView.findViewById(R.id.edt_from_year);
				edt_from_year.addTextChangedListener(new TextWatcher(){
	                public void afterTextChanged(Editable s) {}
	                public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	                public void onTextChanged(CharSequence s, int start, int before, int count){
	                    values.get(position).setFrom(Farsi.ConvertToRealFarsi(s.toString()));
	                }
	            });				
				edt_from_year.setTypeface(tf);				
				edt_from_year.setText(Farsi.Convert(values.get(position).getFrom()));
	
				TextView edt_to_year = (TextView) rowView.findViewById(R.id.edt_to_year);
				edt_to_year.addTextChangedListener(new TextWatcher(){
	                public void afterTextChanged(Editable s) {}
	                public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	                public void onTextChanged(CharSequence s, int start, int before, int count){
	                    values.get(position).setTo(Farsi.ConvertToRealFarsi(s.toString()));
	                }
	            });				
				edt_to_year.setTypeface(tf);				
				edt_to_year.setText(Farsi.Convert(values.get(position).getTo()));
	
				final RadioButton radio_full = (RadioButton) rowView.findViewById(R.id.radio_full);
				// The radio buttons write the fixed strings "full-time" and "part-time" into the
				// model only when clicked.
				radio_full.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						values.get(position).setEmployment("full-time");
					}
				});
				final RadioButton radio_part = (RadioButton) rowView.findViewById(R.id.radio_part);
				radio_part.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						values.get(position).setEmployment("part-time");
					}
				});
	
				// Any value other than "full-time", in any letter case, shows part-time as
				// checked. A new entry with an empty employment shows part-time, yet its model
				// keeps the empty string until a radio button is clicked.
				if (values.get(position).getEmployment().equalsIgnoreCase("full-time")) {
					radio_part.setChecked(false);
					radio_full.setChecked(true);
				} else {
					radio_part.setChecked(true);
					radio_full.setChecked(false);
				}
				
				return rowView;
			}
		};

		lv.setAdapter(adapter);
	}

	/**
	 * Saves the current user with the stored password and language, and hands the returned
	 * Contributor to ProfileActivity.saveFailed.
	 */
	private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {

		@Override
		protected Contributor doInBackground(Void... params) {
			// Runs off the UI thread, so the network call does not block the progress dialog.
			return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
		}

		@Override
		protected void onPostExecute(Contributor value) {
			// Dismisses the blocking dialog and leaves the tab through the parent activity,
			// once the server has saved the profile.
			mDialog.dismiss();
			// When saveFailed reports a failure, the tab stays open with its edits kept, and the
			// dialog is already gone.
			if (ProfileActivity.saveFailed(ProfileTabAcad.this, value)) {
				return;
			}

			ProfileTabAcad.this.getParent().onBackPressed();
		}
	}

}
