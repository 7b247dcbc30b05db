/*
 * Lets the user edit the current user's objective in a single text field and save it to the
 * server. Typing only changes the field; the click handler copies the text into the user before it
 * starts ProfileSaveTask. That task sends the user in the background, closes the progress dialog
 * and goes back through the parent unless ProfileActivity.saveFailed reports a failure.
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

public class ProfileTabObj extends Activity {
	private DataStorage dataStorage;
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_tab_obj);

		LanguageSwitcher.setTypeface(
				(ViewGroup) getWindow().getDecorView().findViewById(
						android.R.id.content), Farsi.GetFarsiFont(this));

		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();

		final EditText edtMemo = (EditText) findViewById(R.id.edt_memo);
		// The text is loaded once, when the activity is created, with no Farsi conversion, unlike
		// the list tabs.
		edtMemo.setText(dataStorage.getCurrentUser().getObjective());

		Button btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text must be copied into the user before the task starts, because
				// doInBackground sends whatever the user object holds at that moment.
				dataStorage.getCurrentUser().setObjective(
						edtMemo.getText().toString());
				// The dialog is built on the parent activity and kept in a field so onPostExecute
				// can close it.
				mDialog = new ProgressDialog(getParent());
				mDialog.setMessage(getString(R.string.loading));
				mDialog.setCancelable(false);
				mDialog.show();
				new ProfileSaveTask().execute();
			}
		});
	}

	private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {
		@Override
		protected Contributor doInBackground(Void... params) {
			return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
		}

		@Override
		protected void onPostExecute(Contributor value) {
			// Dismissing comes first so the dialog closes on both success and failure; when
			// saveFailed returns true, the user stays on this tab.
			mDialog.dismiss();
			if (ProfileActivity.saveFailed(ProfileTabObj.this, value)) {
				return;
			}
			// Goes back through the hosting parent once the profile is saved.
			getParent().onBackPressed();
		}
	}
}
