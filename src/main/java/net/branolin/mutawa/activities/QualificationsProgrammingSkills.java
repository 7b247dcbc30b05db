/*
 * Lets the user edit the programming skill entries of the current user's qualifications and then
 * send the whole profile to the server. It works like the language screen: one list object feeds
 * the adapter, the add popup, the row delete buttons and the text watchers. Save first requires a
 * skill name and a skill level on every entry. It then shows a progress dialog on the parent
 * activity and starts ProfileSaveTask, which posts the current user in the background. The rows
 * reuse the language row layout, with its captions set to the skill labels.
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
import net.branolin.mutawa.models.qualifications.ProgrammingSkills;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class QualificationsProgrammingSkills extends Activity {
    private ArrayAdapter<ProgrammingSkills> adapter;
	/**
	 * Created anew on each accepted save click and dismissed in ProfileSaveTask.onPostExecute.
	 */
	private ProgressDialog mDialog;
	private DataStorage dataStorage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_list);
        // Runs after setContentView so that the content root already holds the inflated views that
        // get the Farsi typeface.
        LanguageSwitcher.setTypeface((ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content), Farsi.GetFarsiFont(this));
		
    	dataStorage = ((MutawaApplication) getApplication()).getDataStorage();

        // The adapter, the add and delete handlers and the row text watchers all work on this one
        // list object.
        final List<ProgrammingSkills> values = dataStorage.getCurrentUser().getQualificationsProgrammingSkills();

        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the first entry with an empty skill level or skill name, shows one
				// toast and starts no save. An entry just added by the popup has both strings
				// empty, so it blocks the save until both fields are filled. An empty list passes,
				// because the loop has nothing to test.
				for(ProgrammingSkills value : values){
					if ((value.getSkill_level().length()<1) || (value.getSkill_name().length()<1)){
				       	Toast.makeText(getApplicationContext(), getString(R.string.SkillLevel)+ " " + getString(R.string.SkillName) + " " + getString(R.string.required), 
				        		Toast.LENGTH_SHORT).show();
				       	return;
					}
				}
				
				// Built on the activity returned by getParent(), the same one the save task later
				// sends back presses to.
				mDialog = new ProgressDialog(getParent()); 
				mDialog.setMessage(getString(R.string.loading)); 
				mDialog.setCancelable(false); 
				mDialog.show();
				new ProfileSaveTask().execute();
			}
        });

        TextView tvCaption = (TextView) findViewById(R.id.tv_caption);
        tvCaption.setText(getString(R.string.ProgrammingSkills));

        Button options = (Button) findViewById(R.id.btn_options);
        options.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the button with id add changes the list, but any button press closes the
				// popup.
				final ButtonDialog dw = new ButtonDialog(v, getBaseContext(),R.layout.popup_add_item);
				dw.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Button b = (Button)v;
						switch (b.getId()) {
	                        case R.id.add:
	                        	// Both strings of the new entry start empty, so the save check
	                        	// rejects it until both fields are typed in.
	                        	values.add(new ProgrammingSkills("", ""));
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
        
        ListView lv = (ListView)findViewById(R.id.list);
        
        final Typeface tf = Farsi.GetFarsiFont(this);
        
        // Uses the language row layout, so the fields named for a language name and a language
        // level here hold the skill name and the skill level.
        adapter = new ArrayAdapter<ProgrammingSkills>(this, R.layout.list_item_lang, R.id.label, values) {
        	@Override
        	public View getView(final int position, View convertView, ViewGroup parent) {
        		// Each call inflates a new row and ignores convertView, so each row's listeners
        		// carry the position the row was drawn for. A redraw after an add or a delete
        		// rebinds them to the shifted positions.
        		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
        				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		View rowView = inflater.inflate(R.layout.list_item_lang, parent, false);

        		Button btnDel = (Button)rowView.findViewById(R.id.btn_del);
        		btnDel.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View view) {
            			// Unlike the language screen, there is no minimum count. Removing the last
            			// entry leaves an empty list, which then passes the save check.
            			values.remove(position);
                		adapter.notifyDataSetChanged();
                		Toast.makeText(getApplicationContext(), "-", Toast.LENGTH_SHORT).show();
                    }
                });

        		TextView edt_LanguageName = (TextView) rowView.findViewById(R.id.edt_LanguageName);
        		edt_LanguageName.addTextChangedListener(new TextWatcher() {
                     @Override
                     public void onTextChanged(CharSequence s, int start, int before, int count) {
                    	 // Runs on every keystroke and stores the converted text as the skill name
                    	 // of the entry at this row's position.
                    	 values.get(position).setSkill_name(Farsi.ConvertToRealFarsi(s.toString()));
                     }
                     @Override
                     public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                     @Override
                     public void afterTextChanged(Editable s) {}
                });
        		edt_LanguageName.setTypeface(tf);      		
        		// The watcher is already attached, so this setText also runs it; it turns the
        		// shaped letters back into base letters for the entry.
        		edt_LanguageName.setText(Farsi.Convert(values.get(position).getSkill_name()));
        		
        		
        		TextView edt_LanguageLevel = (TextView) rowView.findViewById(R.id.edt_LanguageLevel);
        		edt_LanguageLevel.addTextChangedListener(new TextWatcher() {
                     @Override
                     public void onTextChanged(CharSequence s, int start, int before, int count) {
                    	 // Stores the converted text as the skill level of the entry at this row's
                    	 // position, on every keystroke.
                    	 values.get(position).setSkill_level(Farsi.ConvertToRealFarsi(s.toString()));
                     }
                     @Override
                     public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                     @Override
                     public void afterTextChanged(Editable s) {}
                });
        		edt_LanguageLevel.setTypeface(tf);      		
        		// Same as for the name: the entry keeps the skill level in base letters.
        		edt_LanguageLevel.setText(Farsi.Convert(values.get(position).getSkill_level()));
        		
        		// The shared row layout's captions are set on every row to the skill name and
        		// skill level strings, passed through Farsi.Convert like the field values.
        		TextView tv_LanguageName = (TextView) rowView.findViewById(R.id.tv_LanguageName);
        		tv_LanguageName.setText(Farsi.Convert(getString(R.string.SkillName)));
        		TextView tv_LanguageLevel = (TextView) rowView.findViewById(R.id.tv_LanguageLevel);
        		tv_LanguageLevel.setText(Farsi.Convert(getString(R.string.SkillLevel)));
        		
        		return rowView;
        	}  
        };
        lv.setAdapter(adapter);
	}
	
	/**
	 * Sends the current user with the stored password and language off the main thread. It then
	 * dismisses the dialog and, once the profile is saved, sends two back presses to the parent
	 * activity.
	 */
	private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {
		/**
		 * Called on a background thread; its result is handed to onPostExecute on the main thread.
		 */
		protected Contributor doInBackground(Void... params) {
	  		return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
		}

		protected void onPostExecute(Contributor value) {
			mDialog.dismiss();
			// When saveFailed reports true for the returned Contributor, the method stops here and
			// this screen stays open with the user's edits.
			if (ProfileActivity.saveFailed(QualificationsProgrammingSkills.this, value)) {
				return;
			}
			getParent().onBackPressed();
			getParent().onBackPressed();
		}
	}
}
