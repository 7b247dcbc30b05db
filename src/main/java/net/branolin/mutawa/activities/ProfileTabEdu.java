/*
 * Lets the user edit the current user's education history as a list of EducationModel rows, each
 * with six text fields and a delete button, then saves the whole profile to the server. onCreate
 * binds one list from the current user to an ArrayAdapter. The options popup appends a blank
 * model, a row's delete button removes its model, and each field's watcher writes its text into
 * the matching setter of the model at that row's position. The save button first checks that every
 * entry has a start year and an institution name. Only then does it show a non-cancelable progress
 * dialog on the parent activity and run ProfileSaveTask, which calls ServerDao.saveProfile off the
 * UI thread and backs out through the parent unless ProfileActivity.saveFailed reports a failure.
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
import net.branolin.mutawa.models.EducationModel;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class ProfileTabEdu extends Activity {

	/**
	 * Shared application store, fetched once in onCreate. It supplies the current user and the
	 * password and language used by the save.
	 */
	private DataStorage dataStorage;
	/**
	 * Wraps the same list the add and delete handlers change; they call notifyDataSetChanged on it
	 * so the rows redraw.
	 */
	private ArrayAdapter<EducationModel> adapter; 
	/**
	 * Set on a valid save click and dismissed in the task's onPostExecute, so it must exist before
	 * the task starts.
	 */
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_list);

		LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), Farsi.GetFarsiFont(this));

		
		dataStorage = ((MutawaApplication)getApplication()).getDataStorage();
		
		
		TextView tvCaption = (TextView)findViewById(R.id.tv_caption);
		tvCaption.setText(getString(R.string.education));


		// The adapter, the validation loop, the add option and every row's delete button and
		// watchers all work on this one list object in place.
		final List<EducationModel> values = dataStorage.getCurrentUser().getEducation();
		
		
		Button btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {											
				// An entry fails when its start year or its institution name is an empty string,
				// and the first failing entry stops the loop. A null field would throw here rather
				// than count as empty. An empty list passes and is saved with no entries. Example:
				// start years "2001" and "" fail on the second entry.
				boolean invalid = false;
				for (EducationModel edm : values){
					if(edm.getYear_of_start().length() < 1 
						|| edm.getInstitution_college_name().length() <1){
						invalid = true;
						break;
					}				
				}
				
				if(invalid){
					// The message joins three resource strings with spaces and names both required
					// fields, whichever one is missing. Nothing is saved and no dialog is shown.
					Toast.makeText(
							getApplicationContext(), 
							getString(R.string.Year_of_start)
							+ " "
							+ getString(R.string.Institution_College_Name)
							+ " "
							+ getString(R.string.required), 
							Toast.LENGTH_SHORT)
						.show();
				}else{
					// getParent() is the dialog's context, so this activity must run embedded in a
					// parent activity; the back action after saving also goes to that parent.
					mDialog = new ProgressDialog(getParent());
					mDialog.setMessage(getString(R.string.loading));
					mDialog.setCancelable(false);
					mDialog.show();						
					new ProfileSaveTask().execute();
				}
				
			}
		});

		final Button options = (Button)findViewById(R.id.btn_options);
		options.setOnClickListener(new OnClickListener() {                
			@Override
			public void onClick(final View v) {
				final ButtonDialog dw = new ButtonDialog(v, getBaseContext(), R.layout.popup_add_item);                    
				dw.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Button b = (Button) v;
						switch (b.getId()) {
						case R.id.add :
							// All six fields of the new model start empty, so the save check
							// rejects it until its start year and institution are typed in.
							values.add(new EducationModel("", "", "", "", "", ""));
							adapter.notifyDataSetChanged();
							Toast.makeText(getApplicationContext(), "+", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						} 
						dw.dismiss();
					}
				});                        
				dw.showLikePopDownMenu();
			}
		});

		
		final ListView lv = (ListView)findViewById(R.id.list);		
		final Typeface tf = Farsi.GetFarsiFont(this);
		adapter = new ArrayAdapter<EducationModel>(this, R.layout.list_item_edu, R.id.label, values) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {				
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				// convertView is ignored, so every call inflates a fresh row whose seven listeners
				// are bound to the position it is drawn at.
				View rowView = inflater.inflate(R.layout.list_item_edu, parent, false);
				
				Button btnDel = (Button)rowView.findViewById(R.id.btn_del);
				btnDel.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// position is the row's index when it was drawn; the redraw gives later
						// rows their shifted indices. Example: deleting row 0 of two makes the old
						// row 1 redraw as row 0.
						values.remove(position);
						adapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "-", Toast.LENGTH_SHORT).show();
					}
				});
				
				TextView edt_start_year = (TextView)rowView.findViewById(R.id.edt_start_year);
				// Each watcher is attached before its setText, so filling the field also runs it;
				// it turns the shaped letters back into base letters, so the model keeps its value.
				edt_start_year.addTextChangedListener(new TextWatcher() {
			        @Override
			        public void onTextChanged(CharSequence s, int start, int before, int count) {
			        	// The model keeps the value returned by Farsi.ConvertToRealFarsi, while
			        	// the field shows it through Farsi.Convert. The start year is one of the
			        	// two values the save check requires.
			        	values.get(position).setYear_of_start(Farsi.ConvertToRealFarsi(s.toString()));
			        }

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {						
					}

					@Override
					public void afterTextChanged(Editable s) {						
					}
			    });
				edt_start_year.setTypeface(tf);				
				edt_start_year.setText(Farsi.Convert(values.get(position).getYear_of_start()));
				
				TextView edt_grad_year = (TextView)rowView.findViewById(R.id.edt_grad_year);
				// The graduation year is stored the same way but is optional: the save check does
				// not look at it.
				edt_grad_year.addTextChangedListener(new TextWatcher() {
			        @Override
			        public void onTextChanged(CharSequence s, int start, int before, int count) {
			        	values.get(position).setYear_of_graduation(Farsi.ConvertToRealFarsi(s.toString()));
			        }

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {						
					}

					@Override
					public void afterTextChanged(Editable s) {						
					}
			    });
				edt_grad_year.setTypeface(tf);				
				edt_grad_year.setText(Farsi.Convert(values.get(position).getYear_of_graduation()));
				
				TextView edt_college = (TextView)rowView.findViewById(R.id.edt_college);
				// Feeds setInstitution_college_name, the second value the save check requires
				// through getInstitution_college_name.
				edt_college.addTextChangedListener(new TextWatcher() {
			        @Override
			        public void onTextChanged(CharSequence s, int start, int before, int count) {
			        	values.get(position).setInstitution_college_name(Farsi.ConvertToRealFarsi(s.toString()));
			        }

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {						
					}

					@Override
					public void afterTextChanged(Editable s) {						
					}
			    });
				edt_college.setTypeface(tf);				
				edt_college.setText(Farsi.Convert(values.get(position).getInstitution_college_name()));
				
				TextView edt_descipline = (TextView)rowView.findViewById(R.id.edt_descipline);
				// Feeds the model's discipline/major value; it is optional for saving.
				edt_descipline.addTextChangedListener(new TextWatcher() {
			        @Override
			        public void onTextChanged(CharSequence s, int start, int before, int count) {
			        	values.get(position).setDiscipline_major(Farsi.ConvertToRealFarsi(s.toString()));
			        }

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {						
					}

					@Override
					public void afterTextChanged(Editable s) {						
					}
			    });
				edt_descipline.setTypeface(tf);				
				edt_descipline.setText(Farsi.Convert(values.get(position).getDiscipline_major()));
				
				TextView edt_degrees = (TextView)rowView.findViewById(R.id.edt_degrees);
				// Feeds setDegrees; it is optional for saving.
				edt_degrees.addTextChangedListener(new TextWatcher() {
			        @Override
			        public void onTextChanged(CharSequence s, int start, int before, int count) {
			        	values.get(position).setDegrees(Farsi.ConvertToRealFarsi(s.toString()));
			        }

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {						
					}

					@Override
					public void afterTextChanged(Editable s) {						
					}
			    });
				edt_degrees.setTypeface(tf);				
				edt_degrees.setText(Farsi.Convert(values.get(position).getDegrees()));
								
				TextView edt_other = (TextView)rowView.findViewById(R.id.edt_other);
				// The field named other fills and updates the model's comments value.
				edt_other.addTextChangedListener(new TextWatcher() {
			        @Override
			        public void onTextChanged(CharSequence s, int start, int before, int count) {
			        	values.get(position).setComments(Farsi.ConvertToRealFarsi(s.toString()));
			        }

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {						
					}

					@Override
					public void afterTextChanged(Editable s) {						
					}
			    });
				edt_other.setTypeface(tf);				
				edt_other.setText(Farsi.Convert(values.get(position).getComments()));

				
				return rowView;
			}
		};
		lv.setAdapter(adapter);	
	}	
	
	  /**********************************************************
	   **********************Save New Pofile Data*****************
	   **********************************************************/	
		private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {			
			@Override
			protected Contributor doInBackground(Void... params) {
				// Runs off the UI thread and sends the whole current user, not only its education,
				// with the stored password and language.
				return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
			}

			@Override
			protected void onPostExecute(Contributor value)  {
				// Runs on the UI thread. It closes the dialog and leaves through the parent,
				// once saveProfile has saved the profile.
				mDialog.dismiss();
				// When saveFailed returns true the tab stays open with the edits still in memory;
				// otherwise the back action is passed to the parent activity.
				if (ProfileActivity.saveFailed(ProfileTabEdu.this, value)) {
					return;
				}
				getParent().onBackPressed();
			}
		}
}
