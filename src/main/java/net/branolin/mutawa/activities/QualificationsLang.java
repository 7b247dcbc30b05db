/*
 * Lets the user edit the language entries of the current user's qualifications and then send the
 * whole profile to the server. onCreate binds the list returned for the current user to a list
 * adapter, so adding, deleting and typing in a row all act on that one list object. The save
 * button first requires a name and a level on every entry. It then shows a non-cancelable progress
 * dialog on the parent activity and starts ProfileSaveTask, which posts the current user in the
 * background and closes the dialog when it finishes.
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
import net.branolin.mutawa.models.qualifications.Languages;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class QualificationsLang extends Activity {
    private ArrayAdapter<Languages> adapter;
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
        final List<Languages> values = dataStorage.getCurrentUser().getQualificationsLang();
        
        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the first entry whose level or name is empty, shows one toast and
				// starts no save. For example, after Add appends an entry with two empty strings,
				// pressing save before both fields are filled shows the toast and sends nothing.
				for(Languages value : values){
					if ((value.getLevel().length()<1) || (value.getName().length()<1)){
				       	Toast.makeText(getApplicationContext(), getString(R.string.LanguageLevel)+ " " + getString(R.string.LanguageName) + " " + getString(R.string.required), 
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
        tvCaption.setText(getString(R.string.language));

        Button options = (Button) findViewById(R.id.btn_options);
        options.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup uses the popup_add_item layout. Only the button with id add changes
				// the list, but any button press closes the popup.
				final ButtonDialog dw = new ButtonDialog(v, getBaseContext(),R.layout.popup_add_item);
				dw.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Button b = (Button)v;
						switch (b.getId()) {
	                        case R.id.add:
	                        	// Both strings of the new entry start empty, so the save check
	                        	// rejects it until both fields are typed in.
	                        	values.add(new Languages("", ""));
	            				// notifyDataSetChanged makes the list view call getView again, so
	            				// the new row appears with its own watchers.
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
        
        // Assigned here, before any click can run, so the listeners above that use adapter find it
        // set.
        adapter = new ArrayAdapter<Languages>(this, R.layout.list_item_lang, R.id.label, values) {
        	@Override
        	public View getView(final int position, View convertView, ViewGroup parent) {
        		// Each call inflates a new row and ignores convertView, so every row's listeners
        		// hold the position the row was drawn for. After an add or a delete, the redraw
        		// builds the rows again with the shifted positions.
        		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
        				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		View rowView = inflater.inflate(R.layout.list_item_lang, parent, false);

        		Button btnDel = (Button)rowView.findViewById(R.id.btn_del);
        		btnDel.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View view) {
            			// Keeps at least one entry. With a single entry the button does nothing;
            			// with three entries it removes the one at this position, and the entries
            			// after it move up one place.
            			if(adapter.getCount() > 1){
            				values.remove(position);
                    		adapter.notifyDataSetChanged();
                    		Toast.makeText(getApplicationContext(), "-", Toast.LENGTH_SHORT).show();
            			}
                    }
                });

        		TextView edt_LanguageName = (TextView) rowView.findViewById(R.id.edt_LanguageName);
        		edt_LanguageName.addTextChangedListener(new TextWatcher() {
                     @Override
                     public void onTextChanged(CharSequence s, int start, int before, int count) {
                    	 // Runs on every keystroke and stores the converted text straight into the
                    	 // entry at this row's position.
                    	 values.get(position).setName(Farsi.ConvertToRealFarsi(s.toString()));
                     }
                     @Override
                     public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                     @Override
                     public void afterTextChanged(Editable s) {}
                });
        		edt_LanguageName.setTypeface(tf);      		
        		// The watcher is already attached, so this setText also runs it; it turns the
        		// shaped letters back into base letters for the entry.
        		edt_LanguageName.setText(Farsi.Convert(values.get(position).getName()));
        		
        		
        		TextView edt_LanguageLevel = (TextView) rowView.findViewById(R.id.edt_LanguageLevel);
        		edt_LanguageLevel.addTextChangedListener(new TextWatcher() {
                     @Override
                     public void onTextChanged(CharSequence s, int start, int before, int count) {
                    	 values.get(position).setLevel(Farsi.ConvertToRealFarsi(s.toString()));
                     }
                     @Override
                     public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                     @Override
                     public void afterTextChanged(Editable s) {}
                });
        		edt_LanguageLevel.setTypeface(tf);      		
        		// Same as for the name: the entry keeps the level in base letters.
        		edt_LanguageLevel.setText(Farsi.Convert(values.get(position).getLevel()));
        		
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
			if (ProfileActivity.saveFailed(QualificationsLang.this, value)) {
				return;
			}
			getParent().onBackPressed();
			getParent().onBackPressed();
		}
	}	
}
