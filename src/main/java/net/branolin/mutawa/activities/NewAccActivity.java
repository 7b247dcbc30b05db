/*
 * Lets a user create an account. onCreate wires a language popup and a save button. The save
 * button checks the three fields, copies the email and password into fields, and starts
 * RegisterTask, which registers on the server off the UI thread. On success the credentials and
 * session token go to the default shared preferences and to the application's shared DataStorage,
 * and then Login.makeLogin runs; otherwise an error toast is shown. mDialog is shown before the
 * task starts and dismissed when it finishes.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.gui.ButtonDialog;
import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;
import net.branolin.mutawa.utils.Login;

public class NewAccActivity extends Activity {
    
	/**
	 * Built at the end of onCreate on getParent(), the hosting activity; cancel is off, so the
	 * user waits until RegisterTask reports back.
	 */
	private ProgressDialog mDialog;
	/**
	 * Copied from the form just before RegisterTask starts, so the background thread reads these
	 * fixed strings rather than the views.
	 */
	private String email;
	private String password;

	private DataStorage dataStorage;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.new_acc);

		LanguageSwitcher.setTypeface(
				(ViewGroup) getWindow().getDecorView().findViewById(
						android.R.id.content), Farsi.GetFarsiFont(this));
		
        dataStorage = ((MutawaApplication) getApplication()).getDataStorage();
		
	    Button mBtnMenu = (Button) this.findViewById(R.id.button1);
	    
	    // The popup passes the clicked view to LanguageSwitcher.switchLang, and the popup is
	    // dismissed after every choice.
	    mBtnMenu.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
				// show the menu
				final ButtonDialog dw = new ButtonDialog(v, getBaseContext(),
						R.layout.popup_grid_layout);
				dw.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LanguageSwitcher.switchLang(v, NewAccActivity.this);
						dw.dismiss();
					}
				});

				dw.showLikePopDownMenu();

			}
		});
        
        final EditText etEmail = (EditText) this.findViewById(R.id.et_email);
        final EditText etPwd = (EditText) this.findViewById(R.id.et_pwd);
        final EditText etConfirmPwd = (EditText) this.findViewById(R.id.et_confirm_pwd);
        
        Button btnSave = (Button) this.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any empty field stops the save with one toast that names the fields as required;
				// length counts characters, so a single space passes.
				if(etEmail.length() < 1 || etPwd.length() < 1 || etConfirmPwd.length() < 1 ) {
					Toast.makeText(getApplicationContext(), getString(R.string.username) + " " + 
							getString(R.string.pass) + " " + getString(R.string.required), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// An exact string match, so case and trailing spaces count.
				if(etPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
					email = etEmail.getText().toString();
					password = etPwd.getText().toString();
					
					// mDialog is assigned later in onCreate, but clicks only arrive after onCreate
					// returns, so it is set by now.
					mDialog.show();
					new RegisterTask().execute();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.pwd_not_match), Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        mDialog = new ProgressDialog(getParent());
		mDialog.setMessage(getString(R.string.loading));
		mDialog.setCancelable(false);
	}
    
    private class RegisterTask extends AsyncTask<Void, Void, Contributor> {
		@Override
		protected Contributor doInBackground(Void... params) {
			// New accounts are registered with a fixed "male" gender and the language held in
			// DataStorage.
			return ServerDao.register(email, password, dataStorage.getLang(), "male");
		}
		@Override
        protected void onPostExecute(Contributor value) {
           
			mDialog.dismiss();

			// Success needs both a returned contributor and a non-empty email; anything else falls
			// to the error toast.
			if(value != null && value.getEmail().length() > 0) {
				//save login
				SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(NewAccActivity.this).edit();
				ed.putString("logined", "true");
				ed.putString("email", email);
				ed.putString("password", password);
				ed.putString("sassion", value.getSession_token());
				ed.commit();

				// DataStorage gets the same values because other screens read it:
				// ProfileActivity's load task logs in again with this email and password.
				dataStorage.setEmail(email);
				dataStorage.setPassword(password);
				dataStorage.setSessionToken(value.getSession_token());
				dataStorage.setCurrentUser(value);

				dataStorage.setLogined(true);
				// Marks an email login, so ProfileLoadTask calls login rather than
				// loginThroughFacebook.
				dataStorage.setLoginedFb(false);

				// Runs only after DataStorage is filled.
				Login.makeLogin(NewAccActivity.this);

			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.error_login), Toast.LENGTH_SHORT).show();
			}
		}
	}
    
}
