/*
 * Lets the user edit the current user's hobbies as one block of text, then saves the whole profile
 * to the server. onCreate fills the field from getHobbies. The save button copies the field back
 * into the current user, shows a non-cancelable progress dialog on the parent activity and starts
 * ProfileSaveTask. That task calls ServerDao.saveProfile off the UI thread, dismisses the dialog,
 * and backs out through the parent unless ProfileActivity.saveFailed reports a failure.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class ProfileTabHobby extends Activity {

	private DataStorage dataStorage;
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_tab_hobby);

		LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), Farsi.GetFarsiFont(this));

		dataStorage = ((MutawaApplication)getApplication()).getDataStorage();
		
		final EditText edtMemo = (EditText)findViewById(R.id.edt_memo);
		// Unlike the list tabs, the text goes in and out here without any Farsi conversion.
		edtMemo.setText(dataStorage.getCurrentUser().getHobbies());
		
		Button btnSave = (Button)findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The user object is changed before the save starts, so the new text stays in
				// memory even if the save fails. There is no check, so an empty text is saved too.
				dataStorage.getCurrentUser().setHobbies(edtMemo.getText().toString());				
				
				mDialog = new ProgressDialog(getParent());
				mDialog.setMessage(getString(R.string.loading));
				mDialog.setCancelable(false);
				mDialog.show();						
				new ProfileSaveTask().execute();
			}
		});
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
				if (ProfileActivity.saveFailed(ProfileTabHobby.this, value)) {
					return;
				}
				getParent().onBackPressed();
			}
		}
}
