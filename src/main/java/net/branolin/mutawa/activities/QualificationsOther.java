/*
 * Lets the user edit the free-text "other" entries of the current user's qualifications and then
 * send the whole profile to the server. A list adapter shows one row per entry, each with a memo
 * field and a delete button, and the options popup appends an empty entry. Typing writes into the
 * entry for that row as the text changes. Unlike the language and skill screens, save runs no
 * check for empty entries: it shows the progress dialog on the parent activity and starts
 * ProfileSaveTask straight away.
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
import net.branolin.mutawa.models.qualifications.Other;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class QualificationsOther extends Activity {
    private ArrayAdapter<Other> adapter;
	/**
	 * Created anew on each save click and dismissed in ProfileSaveTask.onPostExecute.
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

        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
        tvCaption.setText(getString(R.string.Other_details));
        
        // The popup handler and the adapter below both act on this one list object; the save
        // listener above does not read it.
        final List<Other> values = dataStorage.getCurrentUser().getQualificationsOther();

        Button options = (Button) findViewById(R.id.btn_options);
        options.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		final ButtonDialog dw = new ButtonDialog(v, getBaseContext(),R.layout.popup_add_item);
        		dw.setOnClickListener(new View.OnClickListener() {

        			@Override
        			public void onClick(View v) {
        				Button b = (Button)v;
        				switch (b.getId()) {
                        case R.id.add:
                        	// A new entry starts with an empty description, and save accepts it as
                        	// it is because no check runs.
                        	values.add(new Other(""));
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
        
        // Assigned before any click can run, so the popup handler above finds adapter set.
        adapter = new ArrayAdapter<Other>(this, R.layout.list_item_member, R.id.label, values) {
        	@Override
        	public View getView(final int position, View convertView, ViewGroup parent) {
				// Each call inflates a new row and ignores convertView, so each row's listeners
				// carry the position the row was drawn for. A redraw after an add or a delete
				// rebinds them to the shifted positions.
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
        				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		View rowView = inflater.inflate(R.layout.list_item_member, parent, false);

        		Button btnDel = (Button)rowView.findViewById(R.id.btn_del);
        		btnDel.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View view) {
            			// There is no minimum count here. Deleting the only entry leaves an empty
            			// list and an empty list view, and a new entry can then only come from the
            			// popup's Add.
            			values.remove(position);
                		adapter.notifyDataSetChanged();
                		Toast.makeText(getApplicationContext(), "-", Toast.LENGTH_SHORT).show();
                    }
                });

        		TextView edt_memo = (TextView) rowView.findViewById(R.id.edt_memo);
        		edt_memo.addTextChangedListener(new TextWatcher() {
                     @Override
                     public void onTextChanged(CharSequence s, int start, int before, int count) {
                         // Runs on every keystroke and stores the converted text straight into the
                         // entry at this row's position.
                         values.get(position).setDescription(Farsi.ConvertToRealFarsi(s.toString()));
                     }
                     @Override
                     public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                     @Override
                     public void afterTextChanged(Editable s) {}
                });
        		edt_memo.setTypeface(tf);      		
        		// The watcher is already attached, so this setText also runs it; it turns the
        		// shaped letters back into base letters for the entry.
        		edt_memo.setText(Farsi.Convert(values.get(position).getDescription()));
        		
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
			if (ProfileActivity.saveFailed(QualificationsOther.this, value)) {
				return;
			}
			getParent().onBackPressed();
			getParent().onBackPressed();
		}
	}	
}
