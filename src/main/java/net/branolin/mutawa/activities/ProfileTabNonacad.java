/*
 * Lets the user edit the current user's non-academic experience list, one
 * NonAcademicExperienceModel per row, and send the whole user to the server. Each row binds five
 * text fields and two radio buttons to the model at that row's index, so every edit goes straight
 * into the model object. The add menu appends a blank model and the delete button removes one;
 * both then redraw the list. Save first requires company, from and to to be filled in on every
 * entry, and only then runs ProfileSaveTask. That task closes the progress dialog and goes back
 * through the parent unless ProfileActivity.saveFailed reports a failure.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.gui.ButtonDialog;
import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.models.NonAcademicExperienceModel;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class ProfileTabNonacad extends Activity {
	private DataStorage dataStorage;
	private ArrayAdapter<NonAcademicExperienceModel> adapter;
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_list);

		LanguageSwitcher.setTypeface(
				(ViewGroup) getWindow().getDecorView().findViewById(
						android.R.id.content), Farsi.GetFarsiFont(this));

		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();

		// The list is read before the save listener is set because the listener's check loops over
		// it.
		final List<NonAcademicExperienceModel> values = dataStorage
				.getCurrentUser().getNonAcademicExperience();

		final Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check stops at the first entry whose company, from or to is empty, shows one
				// toast that joins four strings with spaces, and returns without saving. An empty
				// list skips straight to the save. Title, description and employment are never
				// checked.
				for (NonAcademicExperienceModel value : values) {
					if (value.getCompany().length() < 1
							|| value.getFrom().length() < 1
							|| value.getTo().length() < 1) {
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.institution)
										+ " "
										+ getString(R.string.From)
										+ " "
										+ getString(R.string.To)
										+ " "
										+ getString(R.string.required),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The dialog is built on the parent activity and kept in a field so onPostExecute
				// can dismiss it.
				mDialog = new ProgressDialog(getParent());
				mDialog.setMessage(getString(R.string.loading));
				mDialog.setCancelable(false);
				mDialog.show();
				new ProfileSaveTask().execute();
			}
		});

		TextView tvCaption = (TextView) findViewById(R.id.tv_caption);
		tvCaption.setText(getString(R.string.non_academic_exp));

		final Button options = (Button) findViewById(R.id.btn_options);
		options.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the button with id `add` is handled in the switch; a click on any other
				// button in the popup just closes it.
				final ButtonDialog dw = new ButtonDialog(v, getBaseContext(),
						R.layout.popup_add_item);
				dw.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Button b = (Button) v;
						switch (b.getId()) {
						case R.id.add:
							// A new entry starts with six empty strings, so it fails the save
							// check until company, from and to are filled in.
							values.add(new NonAcademicExperienceModel("", "",
									"", "", "", ""));
							adapter.notifyDataSetChanged();
							Toast.makeText(getApplicationContext(), "+",
									Toast.LENGTH_SHORT).show();
							break;
						}
						dw.dismiss();
					}
				});
				dw.showLikePopDownMenu();
			}
		});

		ListView lv = (ListView) findViewById(R.id.list);
		final Typeface tf = Farsi.GetFarsiFont(this);
		adapter = new ArrayAdapter<NonAcademicExperienceModel>(this,
				R.layout.list_item_nonacad, R.id.label, values) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// `convertView` is ignored and each row is inflated fresh, so every listener below
				// captures only this call's `position`.
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View rowView = inflater.inflate(
						R.layout.list_item_nonacad, parent, false);

				Button btnDel = (Button) rowView.findViewById(R.id.btn_del);
				btnDel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing shifts later entries down by one, and the redraw rebuilds each
						// row with its new index. For example, deleting index 0 of three entries
						// leaves two, which are rebuilt at positions 0 and 1.
						values.remove(position);
						adapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "-",
								Toast.LENGTH_SHORT).show();
					}
				});

				// company
				TextView edt_company = (TextView) rowView
						.findViewById(R.id.edt_company);
				// Every watcher here is attached before its setText, so the initial setText also
				// runs it; it turns the shaped letters back into base letters for the model field.
				edt_company.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						values.get(position).setCompany(Farsi.ConvertToRealFarsi(s.toString()));
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				edt_company.setTypeface(tf);
				edt_company
						.setText(Farsi.Convert(values.get(position).getCompany()));

				// description
				TextView edt_brief = (TextView) rowView
						.findViewById(R.id.edt_brief);
				edt_brief.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The description is written back on every change like the other fields,
						// but the save check ignores it.
						values.get(position).setDescription(Farsi.ConvertToRealFarsi(s.toString()));
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				edt_brief.setTypeface(tf);
				edt_brief.setText(Farsi.Convert(values.get(position)
						.getDescription()));

				// title
				TextView edt_title = (TextView) rowView
						.findViewById(R.id.edt_title);
				edt_title.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// A blank title still passes the save check.
						values.get(position).setTitle(Farsi.ConvertToRealFarsi(s.toString()));
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				edt_title.setTypeface(tf);
				edt_title.setText(Farsi
						.Convert(values.get(position).getTitle()));

				// from
				TextView edt_from_year = (TextView) rowView
						.findViewById(R.id.edt_from_year);
				edt_from_year.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// From and to are kept as text. The save check only requires each to be
						// non-empty, so any text, in any order, is accepted.
						values.get(position).setFrom(Farsi.ConvertToRealFarsi(s.toString()));
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				edt_from_year.setTypeface(tf);
				edt_from_year.setText(Farsi.Convert(values.get(position)
						.getFrom()));

				// to
				TextView edt_to_year = (TextView) rowView
						.findViewById(R.id.edt_to_year);
				edt_to_year.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						values.get(position).setTo(Farsi.ConvertToRealFarsi(s.toString()));
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				edt_to_year.setTypeface(tf);
				edt_to_year
						.setText(Farsi.Convert(values.get(position).getTo()));

				RadioButton radio_full = (RadioButton) rowView
						.findViewById(R.id.radio_full);
				// Each click stores a fixed string in the model; this is the only place employment
				// changes.
				radio_full.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						values.get(position).setEmployment("full-time");
					}
				});
				RadioButton radio_part = (RadioButton) rowView
						.findViewById(R.id.radio_part);
				radio_part.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						values.get(position).setEmployment("part-time");
					}
				});

				// The match ignores case, so "Full-Time" checks the full-time button. Any other
				// value, including "" on a new entry, checks part-time. setChecked does not fire
				// the click listeners, so a new entry keeps "" until one of the buttons is
				// clicked.
				if (values.get(position).getEmployment()
						.equalsIgnoreCase("full-time")) {
					radio_part.setChecked(false);
					radio_full.setChecked(true);
				} else {
					radio_part.setChecked(true);
					radio_full.setChecked(false);
				}

				return rowView;
			}
		};
		lv.setAdapter(adapter);
	}

	private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {
		@Override
		protected Contributor doInBackground(Void... params) {
			// Runs on a background thread and sends the whole current user, with the password and
			// language from storage.
			return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
		}

		@Override
		protected void onPostExecute(Contributor value) {
			// The dialog is closed before the result is checked, so it goes away on both paths;
			// when saveFailed returns true, this screen stays open.
			mDialog.dismiss();
			if (ProfileActivity.saveFailed(ProfileTabNonacad.this, value)) {
				return;
			}
			// Returns through the parent once the server has saved the profile.
			getParent().onBackPressed();
		}
	}
}
