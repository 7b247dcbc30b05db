/*
 * Shows and edits the signed-in user's profile inside a TabGroupActivity host. On each resume,
 * unless the LinkedIn browser step has just set a flag, ProfileLoadTask logs in again with the
 * stored credentials and puts the returned contributor in DataStorage. It then fills the list
 * header fields, the footer checkboxes and the list of profile sections. The header fields, the
 * gender and date dialogs and the checkboxes all change that same DataStorage contributor;
 * saveProfile copies the text fields into it before ProfileSaveTask sends it to the server. Row
 * clicks open a section as a child activity of the host, and the options popup switches language,
 * logs out, or links or unlinks LinkedIn.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.gui.ButtonDialog;
import net.branolin.mutawa.gui.TabGroupActivity;
import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;
import net.branolin.mutawa.utils.Login;

public class ProfileActivity extends Activity {

	private static final String TAG = "ProfileActivity";

	private DataStorage dataStorage;
	private ProgressDialog mDialog;

	/**
	 * Inflated once in onCreate and added to the list; their child views are looked up only after
	 * a load succeeds.
	 */
	private View headerView;
	private View footerView;
	/**
	 * These stay null until the first successful load, which saveProfile detects through edtEmail.
	 */
	private EditText edtName;
	private EditText edtEmail;
	private EditText edtPhone;
	private TextView tvGender;
	private TextView tvBirthDate;

	private ListView lv;
    
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
		    setContentView(R.layout.profile);

		    LanguageSwitcher.setTypeface(
					(ViewGroup) getWindow().getDecorView().findViewById(
							android.R.id.content), Farsi.GetFarsiFont(this));
			
	        dataStorage = ((MutawaApplication) getApplication())
					.getDataStorage();
	        
			final Button save = (Button) this.findViewById(R.id.btn_save);
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveProfile();
				}
			});
		final Button mBtnMenu = (Button) this.findViewById(R.id.btn_options);
			mBtnMenu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// show the menu
					final ButtonDialog dw = new ButtonDialog(v,
							getBaseContext(), R.layout.popup_options);
					dw.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Button b = (Button) v;
							// Ids not handled here do nothing, but the popup is still dismissed
							// after every click.
							switch (b.getId()) {
							case R.id.en:
								LanguageSwitcher.switchToEn(ProfileActivity.this);
								
								break;
							case R.id.ar:
								LanguageSwitcher.switchToAr(ProfileActivity.this);
								
								break;
							case R.id.logout: {
								Login.makeLogOut(ProfileActivity.this);
								break;
							}
							case R.id.sync:
								syncronize();
								break;
							case R.id.unsync:
								unsyncronize();
								break;
							}

							dw.dismiss();
						}
					});

					dw.showLikePopDownMenu();

				}

			});


			// Made on the tab host given by getParent(), with cancel off; each task dismisses it
			// when it finishes.
			mDialog = new ProgressDialog(getParent());
			mDialog.setMessage(getString(R.string.loading));
			mDialog.setCancelable(false);

		lv = (ListView) findViewById(R.id.list);
		// Setup Header
			headerView = LayoutInflater.from(this).inflate(
					R.layout.profile_header, null);
			LanguageSwitcher.setTypeface((ViewGroup) headerView,
					Farsi.GetFarsiFont(this));
			// Passing false keeps the header and footer from acting as clickable list items.
			lv.addHeaderView(headerView, null, false);

					footerView = LayoutInflater.from(this).inflate(
							R.layout.profile_footer, null);
					LanguageSwitcher.setTypeface((ViewGroup) footerView,
							Farsi.GetFarsiFont(this));
			lv.addFooterView(footerView, null, false);
	  }


	@Override
	protected void onResume() {
		super.onResume();
		// syncronize sets this flag before opening the browser, so the first resume after that
		// only clears it and does not reload; later resumes reload again.
		if (dataStorage.isNeedLinked()) {
			dataStorage.setNeedLinked(false);
		} else {
			initList();
		}

	}
	
	private void saveProfile() {

		try {
            InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // getCurrentFocus can be null when no view has focus; the catch logs that case so the
            // save still goes ahead.
            inputManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e(TAG, "hide keyboard error", e);
        }

        Contributor currentUser = dataStorage.getCurrentUser();
        // Nothing to save while no profile is loaded (the load failed).
        if (currentUser == null || edtEmail == null) {
            saveFailed(this, null);
            return;
        }
        // Only the text fields are copied here; gender, birth date and the two checkboxes were
        // already written to this object by their own handlers.
        currentUser.setEmail(edtEmail.getText().toString());
        currentUser.setName(edtName.getText().toString());
        currentUser.setPhone(edtPhone.getText().toString());

        mDialog.show();
		new ProfileSaveTask().execute();
	}
	
	private void initList() {
	 
		// ProfileLoadTask dismisses the dialog whether or not the load succeeds.
		mDialog.show();
		new ProfileLoadTask().execute();
    }

	private void setupGender() {
		final CharSequence[] items = { "male", "female" };

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle("Gender");
		// No item starts selected (-1). Each pick updates the label and the contributor at once,
		// and the listener does not close the dialog.
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						tvGender.setText(items[item]);

						dataStorage.getCurrentUser().setGender(
								items[item].toString());
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void setupBirthDate() {
		// The stored birth date seeds the picker's starting day.
		Date dob = dataStorage.getCurrentUser().getDob();

		DatePickerDialog.OnDateSetListener l = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The deprecated Date constructor takes years since 1900 and a zero-based month:
				// picking 1990, month 4, day 12 stores new Date(90, 4, 12), which shows as
				// 1990-05-12.
				dataStorage.getCurrentUser().setDob(
						new Date(year - 1900, monthOfYear, dayOfMonth));

				tvBirthDate.setText(new SimpleDateFormat("yyyy-MM-dd")
						.format(dataStorage.getCurrentUser().getDob()));
			}
		};

		// The reverse conversion: getYear gives 90, plus 1900 is 1990, and the month stays
		// zero-based as the picker expects.
		DatePickerDialog dialog = new DatePickerDialog(getParent(), l,
				dob.getYear() + 1900, dob.getMonth(),
				dob.getDate());
		dialog.show();
	}

	private void unsyncronize() {
		// The unlink call is made on this thread and returns before ProfileLoadTask starts, so the
		// reload comes after it.
		ServerDao.unsyncLinkedIn(dataStorage.getCurrentUser().getSession_token());
		mDialog.show();
		new ProfileLoadTask().execute();
	}

	private void syncronize() {
		// Set before leaving for the browser, so the resume on return skips one reload.
		dataStorage.setNeedLinked(true);

		LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory
				.getInstance().createLinkedInOAuthService("YOUR_LINKEDIN_API_KEY",
						"YOUR_LINKEDIN_SECRET_KEY");
		LinkedInApiClientFactory factory = LinkedInApiClientFactory
				.newInstance("YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_SECRET_KEY");

		// The OAuth service, client factory and request token are kept in DataStorage, because
		// this method only starts the flow; the request token carries the callback URI given here.
		dataStorage.setoAuthService(oAuthService);
		dataStorage.setFactory(factory);

		LinkedInRequestToken liToken = oAuthService
				.getOAuthRequestToken("x-oauthflow-linkedin://litestcalback");
		dataStorage.setLiToken(liToken);

		// ACTION_VIEW opens the token's authorization URL outside the app.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(liToken
				.getAuthorizationUrl()));
		startActivity(i);
	}

	/**
	 * row is the index into the profile_fields array, with 0 as the first entry. Each case starts
	 * a child activity in the host under a tag equal to the class name; values above 13 do
	 * nothing.
	 */
	private void listClick(int row) {
		Intent intent;
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();

		switch (row) {
		case 0:
			intent = new Intent(parentActivity, ProfileTabHours.class);
			parentActivity.startChildActivity("ProfileTabHours", intent);
			break;
		case 1:

			intent = new Intent(parentActivity,
					ProfileTabCategories.class);
			parentActivity.startChildActivity("ProfileTabCategories",
					intent);
			break;
		case 2:

			intent = new Intent(parentActivity, ProfileTabObj.class);
			parentActivity.startChildActivity("ProfileTabObj", intent);

			break;
		case 3:

			intent = new Intent(parentActivity, ProfileTabEdu.class);
			parentActivity.startChildActivity("ProfileTabEdu", intent);

			break;
		case 4:

			intent = new Intent(parentActivity, ProfileTabAcad.class);
			parentActivity.startChildActivity("ProfileTabAcad", intent);

			break;
		case 5:

			intent = new Intent(parentActivity,
					ProfileTabNonacad.class);
			parentActivity.startChildActivity("ProfileTabNonacad",
					intent);

			break;
		case 6:

			intent = new Intent(parentActivity,
					ProfileTabCertif.class);
			parentActivity.startChildActivity("ProfileTabCertif", intent);

			break;
		case 7:

			intent = new Intent(parentActivity,
					ProfileTabMember.class);
			parentActivity.startChildActivity("ProfileTabMember", intent);

			break;
		case 8:

			intent = new Intent(parentActivity,
					ProfileTabAwards.class);
			parentActivity.startChildActivity("ProfileTabAwards", intent);

			break;
		case 9:
			intent = new Intent(parentActivity,
					ProfileTabServiceActivities.class);
			parentActivity.startChildActivity("ProfileTabServiceActivities",
					intent);

			break;
		case 10:
			intent = new Intent(parentActivity,
					ProfileTabPublications.class);
			parentActivity.startChildActivity("ProfileTabPublications",
					intent);

			break;
		case 11:
			intent = new Intent(parentActivity,
					ProfileTabProf.class);
			parentActivity.startChildActivity("ProfileTabProf", intent);

			break;
		case 12:
			intent = new Intent(parentActivity,
					ProfileTabQualifications.class);
			parentActivity.startChildActivity("ProfileTabQualifications",
					intent);

			break;
		case 13:
			intent = new Intent(parentActivity,
					ProfileTabHobby.class);
			parentActivity.startChildActivity("ProfileTabHobby", intent);

			break;
		}
	}

	private class ProfileLoadTask extends
			AsyncTask<Void, Void, Contributor> {
		@Override
		protected Contributor doInBackground(Void... params) {
			Contributor value;

			// A Facebook login reuses the stored access token; otherwise the stored email and
			// password are sent again.
			if(dataStorage.isLoginedFb()) {
				value = ServerDao.loginThroughFacebook(dataStorage.getAccessToken(), dataStorage.getLang());
			} else {
				value = ServerDao.login(dataStorage.getEmail(),
						dataStorage.getPassword(), dataStorage.getLang());
			}

			// The result is stored even when it is null, so after a failed load getCurrentUser
			// returns null and saveProfile refuses to save.
			dataStorage.setCurrentUser(value);
			return value;

		}

		@Override
		protected void onPostExecute(final Contributor value) {

			if (value != null) {
				// Each successful load refreshes the session token kept in DataStorage.
				dataStorage.setSessionToken(value.getSession_token());

				final Contributor currentUser = dataStorage.getCurrentUser();

				// Setup Footer
				final CheckBox cb_new_event = (CheckBox) footerView
						.findViewById(R.id.cb_new_event);
				// The checkboxes change only the contributor object; the change reaches the server
				// with the next save.
				cb_new_event
						.setChecked(currentUser.isSingupMyCategories());
				cb_new_event.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentUser.setSingupMyCategories(cb_new_event.isChecked());
					}
				});

				// Setup Footer
				final CheckBox cd_any_event = (CheckBox) footerView
						.findViewById(R.id.cd_any_event);
				cd_any_event.setChecked(currentUser.isSignupAllEvents());
				cd_any_event.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentUser.setSignupAllEvents(cd_any_event.isChecked());
					}
				});

				// Setup Header
				edtName = (EditText) headerView.findViewById(R.id.edt_name);
				edtName.setText(currentUser.getName());

				edtEmail = (EditText) headerView
						.findViewById(R.id.edt_email);
				edtEmail.setText(currentUser.getEmail());

				edtPhone = (EditText) headerView
						.findViewById(R.id.edt_phone);
				edtPhone.setText(currentUser.getPhone());

				tvGender = (TextView) headerView.findViewById(R.id.tv_gender);
				tvGender.setText(currentUser.getGender());

				// The header's own click listener opens the gender chooser; tvGender has no
				// listener of its own.
				headerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setupGender();
					}
				});

				tvBirthDate = (TextView) headerView.findViewById(R.id.tv_dob);

				tvBirthDate.setText(new SimpleDateFormat("yyyy-MM-dd")
						.format(currentUser.getDob()));

				tvBirthDate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setupBirthDate();
					}
				});

				final String[] values = ProfileActivity.this.getResources()
						.getStringArray(R.array.profile_fields);
				final Typeface tf = Farsi.GetFarsiFont(ProfileActivity.this);
				// getView inflates a fresh row on every call and ignores convertView; each label
				// gets the Farsi font and Farsi.Convert of its string.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						ProfileActivity.this, R.layout.rowlayout, R.id.label,
						values) {
					@Override
                    public View getView(int position, View convertView,
                            ViewGroup parent) {

						LayoutInflater inflater = (LayoutInflater) getApplicationContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View rowView = inflater.inflate(R.layout.rowlayout,
								parent, false);
						TextView textView = (TextView) rowView
								.findViewById(R.id.label);

						textView.setTypeface(tf);
						textView.setText(Farsi.Convert(values[position]));

						return rowView;
					}
				};

				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The id is used rather than the position because the header shifts
						// positions by one. The header-wrapping adapter passes on the
						// ArrayAdapter's own id, which equals the array index.
						listClick((int) id);
					}
				});
			}

			// Reached on both outcomes, so the dialog never stays up after a load.
			mDialog.dismiss();
		}
	}

	private class ProfileSaveTask extends
			AsyncTask<Void, Void, Contributor> {
		@Override
		protected Contributor doInBackground(Void... params) {
			// Sends the whole shared contributor with the stored password and language.
			return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());

		}

		@Override
        protected void onPostExecute(final Contributor value) {
			mDialog.dismiss();
			// Only the failure toast is shown; a successful save shows nothing, and the return
			// value is not used here.
			saveFailed(ProfileActivity.this, value);
		}
	}

	/**
	 * True, and the user is told so, when a profile save gave no contributor back: no answer, or
	 * the server's refusal.
	 */
	static boolean saveFailed(Context context, Contributor saved) {
		// Uses the same success test as registration. saveProfile also calls this with null when
		// no profile is loaded, which takes the toast path.
		if (saved != null && saved.getEmail().length() > 0) {
			return false;
		}
		Toast.makeText(context, context.getString(R.string.error_save), Toast.LENGTH_SHORT).show();
		return true;
	}
}
