/*
 * Lets the user edit how many hours they offer per day, week or month, then saves the whole
 * profile to the server. The current user keeps this as one string of the form unit,number, such
 * as week,10. onCreate splits that string to fill the number field and check one of the three
 * radio buttons. The save button rebuilds the string from the field and the checked button, then
 * shows a non-cancelable progress dialog on the parent activity. It then runs ProfileSaveTask,
 * which calls ServerDao.saveProfile off the UI thread and backs out through the parent unless
 * ProfileActivity.saveFailed reports a failure.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class ProfileTabHours extends Activity {

	private DataStorage dataStorage;
	private ProgressDialog mDialog;

	/**
	 * Read at save time to pick the unit prefix, and set at load time from the stored unit.
	 */
	RadioButton optionDay, optionWeek, optionMonth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_tab_hours);
		LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), Farsi.GetFarsiFont(this));

		dataStorage = ((MutawaApplication)getApplication()).getDataStorage();
		
		final EditText edtMemo = (EditText)findViewById(R.id.edt_memo);
				
	    optionDay = (RadioButton)findViewById(R.id.option1);
	    optionWeek = (RadioButton)findViewById(R.id.option2);
	    optionMonth = (RadioButton)findViewById(R.id.option3);
		
		Button btnSave = (Button)findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				String s = edtMemo.getText().toString();
				 
				// An empty field leaves the stored hours as they are and starts no save. With text
				// 10 and week checked, the user gets week,10. If no option is checked, the hours
				// stay unchanged but the save still runs.
				if(s.length() >0 ){
					if(optionDay.isChecked()){
						dataStorage.getCurrentUser().setHours("day,"+ s);
					}
					if(optionWeek.isChecked()){
						dataStorage.getCurrentUser().setHours("week,"+ s);
					}
					if(optionMonth.isChecked()){
						dataStorage.getCurrentUser().setHours("month,"+ s);
					}					
					mDialog = new ProgressDialog(getParent());
					mDialog.setMessage(getString(R.string.loading));
					mDialog.setCancelable(false);
					mDialog.show();
					
					
					
					new ProfileSaveTask().execute();
				}
				 
			}
		});
		
		
		try{
			// Example: week,10 gives unit week and hours 10. A value without a comma makes index 1
			// throw, and a null value throws on split. The catch logs either case and leaves the
			// field and options as the layout set them. With more than one comma, only the part
			// after the first comma and before the second is shown.
			String timeUnit = dataStorage.getCurrentUser().getHours().split(",")[0];
			String hours = dataStorage.getCurrentUser().getHours().split(",")[1];
			
			edtMemo.setText(hours);
			if(timeUnit.equalsIgnoreCase("day")){
				optionDay.setChecked(true);
			}else if(timeUnit.equalsIgnoreCase("week")){
				optionWeek.setChecked(true);
			}else{
				optionMonth.setChecked(true);
			}			
			
		}catch (Exception e) {
			Log.e("ProfileTabHours", "parsing Hours", e);
		}
	}
	
	 /**********************************************************
	   **********************Save New Pofile Data*****************
	   **********************************************************/	
		private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {			
			@Override
			protected Contributor doInBackground(Void... params) {
				return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
			}

			@Override
			protected void onPostExecute(Contributor value)  {
				mDialog.dismiss();
				// On failure the tab stays open; otherwise the back action is passed to the parent
				// activity.
				if (ProfileActivity.saveFailed(ProfileTabHours.this, value)) {
					return;
				}
				getParent().onBackPressed();
			}
		}

	
}
