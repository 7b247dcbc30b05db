/*
 * Signs a user in with login and password and, on success, records the session in the shared
 * DataStorage before calling Login.makeLogin. The login button requires both fields to be
 * non-empty, hides the keyboard, copies the inputs into fields and starts LoginTask. LoginTask
 * sends those fields and the current language to ServerDao.login off the UI thread. Back on the UI
 * thread it dismisses the progress dialog and treats a null contributor, or one with an empty
 * email, as a failed login. When "remember me" is checked, the credentials and session token are
 * also written to the default SharedPreferences.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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

public class LoginActivity extends Activity {
	
	private final String TAG = "LoginActivity";
	
	private ProgressDialog mDialog;
	
	private DataStorage dataStorage;
	
	/**
	 * These three fields are set by the click handler on the UI thread before LoginTask starts.
	 * The task's background step and onPostExecute both read them.
	 */
	private String login;
	private String pwd;
	private boolean rememberMe;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView()
				.findViewById(android.R.id.content), Farsi.GetFarsiFont(this));
        dataStorage = ((MutawaApplication)getApplication()).getDataStorage();
        final EditText edt_login = (EditText) findViewById(R.id.edt_login);
        final EditText edt_pass = (EditText) findViewById(R.id.edt_pass);
        final CheckBox chb_remember = (CheckBox) findViewById(R.id.chb_remember);
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ButtonDialog dw = new ButtonDialog(v, LoginActivity.this.getBaseContext(), R.layout.popup_grid_layout);
				dw.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LanguageSwitcher.switchLang(v, LoginActivity.this);
						dw.dismiss();						
					}
				});
				dw.showLikePopDownMenu();				
			}
		});
        Button btnLogin = (Button) findViewById(R.id.login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		// length() counts the characters currently in each field, so one character is
	    		// enough. An empty field instead shows a toast built from three localized strings.
	    		if(edt_login.length() >=1 && edt_pass.length() >= 1){
	    			try{
		    			// getCurrentFocus() returns null when no view has focus, which would throw
		    			// here. The catch logs it so the login still proceeds.
		    			InputMethodManager inputManager = (InputMethodManager)LoginActivity.this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    			}catch (Exception e) {
	    				Log.e(TAG, "hide keyboard error");
					}
	    			login = edt_login.getText().toString();
					pwd = edt_pass.getText().toString();
					rememberMe = chb_remember.isChecked();
					// The remember-me choice goes into DataStorage before the request, whatever
					// the login result.
					dataStorage.setRememberMe(rememberMe);
					if(login.length() > 0 && pwd.length() > 0){						
						mDialog.show();
						new LoginTask().execute();
					}
		    	}else{
		    		Toast.makeText(getApplicationContext(), getString(R.string.username) + " " + 
		    				getString(R.string.pass) + " " + getString(R.string.required), Toast.LENGTH_SHORT).show();
		    	}				
	    	}
	    });
        // The dialog is created on the parent's context, like the other screens hosted in a group.
        // It exists before any click can show it.
        mDialog = new ProgressDialog(getParent());
        mDialog.setMessage(getString(R.string.loading));
        mDialog.setCancelable(false);
    }
    private class LoginTask extends AsyncTask<Void, Void, Contributor>{

    	@Override
		protected Contributor doInBackground(Void... params) {    		
    		return ServerDao.login(login, pwd, dataStorage.getLang());
		}
    	@Override
		protected void onPostExecute(Contributor contributor) {    			
    		// Dismissing first closes the dialog on every outcome, including the error branches.
    		mDialog.dismiss();
			if(contributor != null){
				// A returned contributor with an empty email gets the same error toast as a null
				// result.
				if(contributor.getEmail().length() > 0){
                    try{
                        if(rememberMe){
                            // The keys are spelled "logined", "email", "password" and "sassion",
                            // and the login flag is stored as the string "true". Code that reads
                            // them back must use the same spellings and type.
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("logined", "true");
                            editor.putString("email", login);
                            editor.putString("password", pwd);
                            editor.putString("sassion", contributor.getSession_token());
                            editor.commit();
                        }
                        // DataStorage receives the session on every successful login, whether or
                        // not it was remembered, and the LoginedFb flag is cleared.
                        dataStorage.setSessionToken(contributor.getSession_token());
                        dataStorage.setEmail(login);
                        dataStorage.setPassword(pwd);
                        dataStorage.setCurrentUser(contributor);
                        dataStorage.setLogined(true);
                        dataStorage.setLoginedFb(false);
                        // makeLogin is called only after every DataStorage field above has been
                        // set.
                        Login.makeLogin(LoginActivity.this);
                    }catch (Exception e) {
                        Log.e(TAG, "login error", e);
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                    }
				}else{
					Toast.makeText(getApplicationContext(),
							getString(R.string.error_login), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(),
						getString(R.string.error_login), Toast.LENGTH_SHORT).show();
			}				
		}
    }
    
}
