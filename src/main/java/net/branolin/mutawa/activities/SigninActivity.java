/*
 * Runs the sign-in screen inside a TabGroupActivity parent. Its buttons open the new-account or
 * existing-account screens as child activities, show a language popup, or start a Facebook login.
 * On the Facebook path, a confirmed dialog calls getAccessToken. If a session is already valid,
 * LoginFbTask logs out until it is not, then calls getAccessToken again, which now forces a fresh
 * login. On success, LoginTask sends the token and language to ServerDao. A contributor with an
 * email is then stored in default shared preferences and in the application's shared DataStorage
 * before Login.makeLogin is called.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.facebook.FacebookConnector;
import net.branolin.mutawa.facebook.SessionEvents;
import net.branolin.mutawa.gui.ButtonDialog;
import net.branolin.mutawa.gui.TabGroupActivity;
import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;
import net.branolin.mutawa.utils.Login;

/**
 * Class  for login/sing in screen
 * 
 */

public class SigninActivity extends Activity {
	private static final String TAG = "SigninActivity";

	private FacebookConnector facebookConnector;
	
	private DataStorage dataStorage;
	
	private ProgressDialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin);
		LanguageSwitcher.setTypeface(
				(ViewGroup) getWindow().getDecorView().findViewById(
						android.R.id.content), Farsi.GetFarsiFont(this));	
		// Shared application-wide store; LoginTask writes the session, tokens and current user
		// here.
		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();
		
    	// One builder serves both account buttons. Each click resets the message and both buttons
    	// before show(), so the dialog always matches the button just pressed. It is built on the
    	// parent because this activity runs embedded in the tab group.
    	final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
    	Button btnExistAcc = (Button) findViewById(R.id.button3);
    	btnExistAcc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog ad = builder.setMessage(
						getString(R.string.exist_acc_login))
						.setNegativeButton(
								getString(R.string.cancel),
								btnExistAccClickListener)
						.setPositiveButton(
								getString(R.string.contin),
								btnExistAccClickListener).show();
				// The Farsi typeface is applied after show(), once the dialog's content view
				// exists.
				LanguageSwitcher.setTypeface(
						(ViewGroup) ad.getWindow().getDecorView().findViewById(
								android.R.id.content), Farsi.GetFarsiFont(SigninActivity.this));
			}
		});

    	Button btnFbAcc = (Button) findViewById(R.id.button4);
    	btnFbAcc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog ad = builder.setMessage(
						getString(R.string.fb_acc_login))
						.setNegativeButton(
								getString(R.string.cancel),
								btnFbAccClickListener)
						.setPositiveButton(
								getString(R.string.contin),
								btnFbAccClickListener).show();
				
				LanguageSwitcher.setTypeface(
						(ViewGroup) ad.getWindow().getDecorView().findViewById(
								android.R.id.content), Farsi.GetFarsiFont(SigninActivity.this));
			}
		});
    	    	
    	Button btnNewAcc = (Button) findViewById(R.id.button2);
    	btnNewAcc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started through the parent TabGroupActivity under the id "NewAccActivity" rather
				// than with startActivity, so navigation stays within the tab group.
				Intent intent = new Intent(getParent(), NewAccActivity.class);
				((TabGroupActivity) getParent()).startChildActivity(
						"NewAccActivity", intent);
			}
		});

    	Button button = (Button) findViewById(R.id.button1);
    	button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Popup of language choices; tapping one switches the language for this activity
				// and closes the popup.
				final ButtonDialog dw = new ButtonDialog(v,getBaseContext(), R.layout.popup_grid_layout);
				View.OnClickListener listener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LanguageSwitcher.switchLang(v, SigninActivity.this);
						dw.dismiss();
					}
				};
				dw.setOnClickListener(listener);
				dw.showLikePopDownMenu();
			}
		});
    	
    	// Not cancelable. It is shown by setupAccessToken and dismissed at the start of
    	// LoginTask.onPostExecute, so it blocks the screen for the whole server call.
    	mDialog = new ProgressDialog(getParent());
		mDialog.setMessage(getString(R.string.loading));
		mDialog.setCancelable(false);
		
    	// create facebook connection object
    	facebookConnector = 
    	    	new FacebookConnector("YOUR_FACEBOOK_APP_ID", getParent(),
    	    			getApplicationContext(), new String[] {"user_about_me", "user_birthday", "user_hometown", "user_location", "email"});

	}
	
	/**
	 * Starts newIntent in the parent's LocalActivityManager under whatRaplaceId, with
	 * FLAG_ACTIVITY_CLEAR_TOP, and puts that activity's decor view in place of this screen's
	 * content. The parent must be an ActivityGroup, or the cast throws.
	 */
	public void replaceContentView(String whatRaplaceId, Intent newIntent){
	    ActivityGroup tmpActivityGroup = (ActivityGroup) getParent();
	    LocalActivityManager tmpLocalActivityManager = tmpActivityGroup.getLocalActivityManager();
	    Window tmpWindow = tmpLocalActivityManager.startActivity(whatRaplaceId, newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	    View view = tmpWindow.getDecorView();
	    SigninActivity.this.setContentView(view);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result to the Facebook SDK so it can finish the authorization that forseLogin
		// started.
		facebookConnector.getFacebook().authorizeCallback(requestCode, resultCode, data);
	}   
	
	/**
	 * Only the positive button acts, opening LoginActivity in the tab group; negative just lets
	 * the dialog close.
	 */
	DialogInterface.OnClickListener btnExistAccClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
            case DialogInterface.BUTTON_POSITIVE:
            	Intent intent = new Intent(getParent(), LoginActivity.class);
				((TabGroupActivity) getParent()).startChildActivity(
						"LoginActivity", intent);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            }
        }
    };
    
    DialogInterface.OnClickListener btnFbAccClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
            case DialogInterface.BUTTON_POSITIVE:
            	getAccessToken();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            }
        }
    };
	    
		
	    
	/**
	 * Called twice on the re-login path: first with a valid session, which starts the logout task,
	 * then from LoginFbTask.onPostExecute, once the session is invalid, which reaches the forced
	 * login.
	 */
	public void getAccessToken() {
		// if session is valid, log out first and then request a fresh login
		if (facebookConnector.getFacebook().isSessionValid()) {
			new LoginFbTask().execute();
		} else {
			// there's no valid session,then you need to force login
			SessionEvents.AuthListener listener = new SessionEvents.AuthListener() {
				
				@Override
				public void onAuthSucceed() {
					// The token is read from the connector once authorization has succeeded.
					// LoginTask reads it again from the connector, not from this argument.
					setupAccessToken(facebookConnector.getFacebook().getAccessToken());
				}
				
				@Override
				public void onAuthFail(String error) {
					Toast.makeText(
		    		         getApplicationContext(),
		    		         SigninActivity.this.getString(R.string.error_login), Toast.LENGTH_SHORT).show();
				}
			};
			
			// A new listener is registered on every pass through this branch.
			SessionEvents.addAuthListener(listener);
			
			// force login
			facebookConnector.forseLogin();
		}		
	}

	private void setupAccessToken(String accessToken) {
		mDialog.show();
		new LoginTask().execute();		
	}
	
	private class LoginFbTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Polls every 100 ms and calls logout until isSessionValid turns false. An interrupt
			// is swallowed, so the loop keeps going.
			while(facebookConnector.getFacebook().isSessionValid()){
				facebookConnector.logout();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			return null;
		} 
		@Override
        protected void onPostExecute(Void result) {
			// Runs on the UI thread after logout, so getAccessToken now takes the forced-login
			// branch.
			getAccessToken();
        }	
	}
	
	private class LoginTask extends AsyncTask<Void, Void, Contributor> {
		@Override
		protected Contributor doInBackground(Void... params) {
		     // A null result is treated as a failed login in onPostExecute.
		     return ServerDao.loginThroughFacebook(
		    		 facebookConnector.getFacebook().getAccessToken(),dataStorage.getLang());
		} 
		@Override
        protected void onPostExecute(Contributor contributor) {
			// Read before the dialog is dismissed, so the same token is saved to both preferences
			// and dataStorage.
			String accessToken = facebookConnector.getFacebook().getAccessToken();
			mDialog.dismiss();
			if (contributor == null) {
				Toast.makeText(
	    		         getApplicationContext(),
	    		         SigninActivity.this.getString(R.string.error_login), Toast.LENGTH_SHORT).show();
				return;
			} else {
				// A returned contributor with an empty email is still rejected with the same error
				// toast as a null result.
				if (contributor.getEmail().length() > 0) {
					// Preferences keep "logined", "atoken" and "sassion" beyond this process;
					// commit() writes them synchronously before dataStorage is updated.
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SigninActivity.this).edit();
					editor.putString("logined", "true");
					editor.putString("atoken", accessToken);
					editor.putString("sassion", contributor.getSession_token());
					editor.commit();
					dataStorage.setSessionToken(contributor.getSession_token());
					dataStorage.setAccessToken(accessToken);
					dataStorage.setCurrentUser(contributor);
					dataStorage.setLogined(true);
					dataStorage.setLoginedFb(true);
					
					Login.makeLogin(SigninActivity.this);
				}
				else {
					Toast.makeText(
		    		         getApplicationContext(),
		    		         SigninActivity.this.getString(R.string.error_login), Toast.LENGTH_SHORT).show();
					return;
				}
			}
        }	
	}

}
