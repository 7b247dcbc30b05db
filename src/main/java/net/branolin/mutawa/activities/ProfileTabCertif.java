/*
 * Lets the user edit the current user's certifications as a list of free-text rows, then sends the
 * whole profile to the server. onCreate binds one list, taken from the current user, to an
 * ArrayAdapter. Each row holds a text field and a delete button. The options popup appends an
 * empty row, the delete button removes a row, and each text change writes the field back into the
 * list at that row's position. The save button shows a non-cancelable progress dialog on the
 * parent activity. ProfileSaveTask then calls ServerDao.saveProfile off the UI thread, dismisses
 * the dialog, and backs out through the parent unless ProfileActivity.saveFailed reports a
 * failure.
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

public class ProfileTabCertif extends Activity {

	/**
	 * Shared application store, fetched once in onCreate. It supplies the current user being
	 * edited, plus the password and language the save call sends.
	 */
	private DataStorage dataStorage;
	/**
	 * Wraps the same list the add and delete handlers change; they call notifyDataSetChanged on it
	 * so the rows redraw.
	 */
	private ArrayAdapter<String> adapter; 
	/**
	 * Set on each save click and dismissed in the task's onPostExecute, so it must exist before
	 * the task starts.
	 */
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_list);

		LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), Farsi.GetFarsiFont(this));

		dataStorage = ((MutawaApplication)getApplication()).getDataStorage();
		
		Button btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// getParent() is the dialog's context, so this activity must run embedded in a
				// parent activity; the back action after saving also goes to that parent.
				mDialog = new ProgressDialog(getParent());
				mDialog.setMessage(getString(R.string.loading));
				mDialog.setCancelable(false);
				mDialog.show();						
				new ProfileSaveTask().execute();
				
			}
		});
		
		TextView tvCaption = (TextView)findViewById(R.id.tv_caption);
		tvCaption.setText(getString(R.string.certifications));

		// The adapter, the add option and every row's delete button and watcher all work on this
		// one list object in place.
		final List<String> values = dataStorage.getCurrentUser().getCertifications();
		
		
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
							// A new entry starts as an empty string; after the redraw it gets a
							// field of its own. Any other popup button only closes the popup.
							values.add("");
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
		adapter = new ArrayAdapter<String>(this, R.layout.list_item_member, R.id.label, values) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				// convertView is ignored, so every call inflates a fresh row whose listeners are
				// bound to the position it is drawn at, with nothing carried over from a recycled
				// view.
				View rowView = inflater.inflate(R.layout.list_item_member, parent, false);
				
				Button btnDel = (Button)rowView.findViewById(R.id.btn_del);
				btnDel.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// position is the row's index when it was drawn; notifyDataSetChanged
						// redraws every row so later rows pick up their shifted indices. Example:
						// deleting row 1 of three makes the old row 2 redraw as row 1.
						values.remove(position);
						adapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "-", Toast.LENGTH_SHORT).show();
					}
				});
				
				TextView edt_memo = (TextView)rowView.findViewById(R.id.edt_memo);
				// The watcher is attached before setText below, so that initial setText also fires
				// it. It turns the shaped letters back into base letters, so the entry stays as it was.
				edt_memo.addTextChangedListener(new TextWatcher() {
			        @Override
			        public void onTextChanged(CharSequence s, int start, int before, int count) {
			            // The list keeps the text as returned by Farsi.ConvertToRealFarsi, while
			            // the field shows it through Farsi.Convert.
			            values.set(position, Farsi.ConvertToRealFarsi(s.toString()));
			        }

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {						
					}

					@Override
					public void afterTextChanged(Editable s) {						
					}
			    });
				edt_memo.setTypeface(tf);
				edt_memo.setText(Farsi.Convert(values.get(position)));				
				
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
				// Runs off the UI thread and sends the whole current user, not only its
				// certifications, with the stored password and language.
				return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
			}

			@Override
			protected void onPostExecute(Contributor value)  {
				// Runs on the UI thread. It closes the dialog and leaves through the parent,
				// once saveProfile has saved the profile.
				mDialog.dismiss();
				// When saveFailed returns true the tab stays open with the edits still in memory;
				// otherwise the back action is passed to the parent activity.
				if (ProfileActivity.saveFailed(ProfileTabCertif.this, value)) {
					return;
				}
				getParent().onBackPressed();
			}
		}
}
