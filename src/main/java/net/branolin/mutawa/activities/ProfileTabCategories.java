/*
 * Shows every category from the server as a checklist. A category is ticked when its id is in the
 * current user's category id list. Ticking or unticking changes that id list, and save sends the
 * whole profile. Building the list needs the download to finish: onCreate shows a dialog and
 * starts DownloadCatTask, and its onPostExecute builds the adapter and dismisses the dialog. The
 * options button is hidden because this tab has no add or delete.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.models.CategoriesModel;
import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class ProfileTabCategories extends Activity {

	private ProgressDialog mDialog;	
	private DataStorage dataStorage;	
	/**
	 * Assigned only in DownloadCatTask.onPostExecute, so it is null until the download finishes.
	 */
	private ArrayAdapter<CategoriesModel> adapter;
	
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
				mDialog = new ProgressDialog(ProfileTabCategories.this.getParent());
				mDialog.setMessage(getString(R.string.loading));				
				mDialog.setCancelable(false);
				mDialog.show();
				new ProfileSaveTask().execute();
			}
			
		});
		
		TextView  tvCaption = (TextView)this.findViewById(R.id.tv_caption);
		tvCaption.setText(getString(R.string.categories_contribute));
						
		// This first dialog covers the category download; a save click replaces it with a new one
		// in the field.
		mDialog = new ProgressDialog(ProfileTabCategories.this.getParent());
		mDialog.setMessage(getString(R.string.loading));				
		mDialog.setCancelable(false);				

		Button options = (Button) this.findViewById(R.id.btn_options);
		// INVISIBLE hides the button but keeps its space in the layout.
		options.setVisibility(View.INVISIBLE);
		
		initList();	
	}
		
	/**
	 * The dialog is shown first so it blocks the screen until DownloadCatTask.onPostExecute
	 * dismisses it.
	 */
	private void initList(){
		mDialog.show();		
		new DownloadCatTask().execute();
	}
					
	
	private class DownloadCatTask extends AsyncTask<Void, Void, List<CategoriesModel>> {
		
		@Override
		protected List<CategoriesModel> doInBackground(Void... params) {			
			// The download authenticates with the session token, while the save authenticates with
			// the password.
			return ServerDao.getCategories(dataStorage.getLang(), dataStorage.getSessionToken());
		}

		@Override
		protected void onPostExecute(final List<CategoriesModel> allValues) {
			// The checkboxes read and change this list of ids; the rows themselves come from
			// allValues.
			final List<Integer> values = dataStorage.getCurrentUser().getCategories();
			
			ListView lv = (ListView) findViewById(R.id.list);
			final Typeface tf = Farsi.GetFarsiFont(ProfileTabCategories.this);			
			// Rows are the server's categories, not the user's list, so one row appears per
			// downloaded category whether ticked or not.
			adapter = new ArrayAdapter<CategoriesModel>(ProfileTabCategories.this, R.layout.list_item_cat, R.id.label, allValues) {

				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View rowView = inflater.inflate(R.layout.list_item_cat, parent, false);
					
					TextView label = (TextView) rowView.findViewById(R.id.label);
					label.setTypeface(tf);
					label.setText(Farsi.Convert(allValues.get(position).getName()));
					
					final int currentId = allValues.get(position).getId_category();
					
					final CheckBox chb_cat = (CheckBox) rowView.findViewById(R.id.chb_cat);					
					// contains compares with equals, so a boxed id matches any stored Integer
					// of the same value.
					chb_cat.setChecked(values.contains(Integer.valueOf(currentId)));
					// Keep the user's category ids in sync with the checkbox state
					chb_cat.setOnClickListener(new Button.OnClickListener() {					
						@Override
						public void onClick(View v) {
							// isChecked already holds the state after the click, so a tick adds
							// the id and an untick removes it.
							if(chb_cat.isChecked()){
								values.add(Integer.valueOf(currentId));
							}
							else{
								// Boxing the id picks remove(Object) instead of remove(int index);
								// for example, with ids [5, 9], unticking id 5 removes the value 5
								// rather than the element at index 5.
								values.remove(Integer.valueOf(currentId));
							}
						}
					});					
					
					return rowView;
				}
			};
			lv.setAdapter(adapter);
			
			mDialog.dismiss();
		}
	}	
	
	private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {

		@Override
		protected Contributor doInBackground(Void... params) {
			return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
		}

		@Override
		protected void onPostExecute(Contributor value) {
			mDialog.dismiss();			
			// On a failed save the tab stays open with the ticked ids kept.
			if (ProfileActivity.saveFailed(ProfileTabCategories.this, value)) {
				return;
			}

			// Dismisses the blocking dialog and leaves the tab through the parent activity,
			// once the server has saved the profile.
			ProfileTabCategories.this.getParent().onBackPressed();
		}
	}
	
}
