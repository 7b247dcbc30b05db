/*
 * Lets the user edit the current user's college-level list of strings in a ListView and then save
 * the whole profile to the server. onCreate fetches the list once from DataStorage and shares it
 * with the adapter, the add popup, each row's delete button and each row's text watcher, so every
 * change is made in place. Saving shows a blocking progress dialog on the parent activity and runs
 * ProfileSaveTask, which calls ServerDao.saveProfile off the main thread. Unless
 * ProfileActivity.saveFailed reports a failure, the parent is then stepped back twice.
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

public class ServiceActivitiesCollegeLevel extends Activity {

	/**
	 * Assigned near the end of onCreate; the listeners that use it only run on clicks, after it is
	 * set.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_list);

		ViewGroup v = (ViewGroup) getWindow().getDecorView().findViewById(
				android.R.id.content);
		// Runs before any rows exist; rows made in getView get the font themselves.
		LanguageSwitcher.setTypeface(v, Farsi.GetFarsiFont(this));

		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();

		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Uses the parent activity's context and cannot be cancelled, so it blocks input
				// until onPostExecute closes it.
				mDialog = new ProgressDialog(getParent());
				mDialog.setMessage(getString(R.string.loading));
				mDialog.setCancelable(false);
				mDialog.show();

				new ProfileSaveTask().execute();
			}
		});

		TextView tvCaption = (TextView) findViewById(R.id.tv_caption);
		tvCaption.setText(getString(R.string.CollegeLevel));

		// The same list is shown, appended to, shortened and overwritten below; the save task
		// reads the user from dataStorage again when it runs.
		final List<String> values = dataStorage.getCurrentUser()
				.getServiceActivitiesCollegeLevel();

		Button options = (Button) findViewById(R.id.btn_options);
		options.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final ButtonDialog dw = new ButtonDialog(v, getBaseContext(),
						R.layout.popup_add_item);

				dw.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Button b = (Button) v;
						switch (b.getId()) {

						case R.id.add:

							// Appends an empty string, which shows up as a blank row at the end
							// once the adapter redraws.
							values.add("");
							adapter.notifyDataSetChanged();

							Toast.makeText(getApplicationContext(), "+",
									Toast.LENGTH_SHORT).show();
							break;
						}

						// Reached for every button in the popup, so any click closes it, even one
						// that is not add.
						dw.dismiss();
					}
				});
				dw.showLikePopDownMenu();
			}
		});

		ListView lv = (ListView) findViewById(R.id.list);

		final Typeface tf = Farsi.GetFarsiFont(this);

		adapter = new ArrayAdapter<String>(this, R.layout.list_item_member,
				R.id.label, values) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {

				// convertView is never reused, so every row is inflated anew with its own
				// listeners bound to its own position.
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View rowView = inflater.inflate(R.layout.list_item_member,
						parent, false);

				Button btnDel = (Button) rowView.findViewById(R.id.btn_del);
				btnDel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// position is an int, so this removes by index, not by value; after the
						// redraw every row is rebuilt, so removing index 0 of two entries leaves
						// the old second entry with position 0.
						values.remove(position);
						adapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "-",
								Toast.LENGTH_SHORT).show();
					}
				});

				TextView edt_memo = (TextView) rowView
						.findViewById(R.id.edt_memo);
				edt_memo.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

						// Strings are replaced whole by index on each change, so the entry always
						// matches the field text in base-letter form.
						values.set(position, Farsi.ConvertToRealFarsi(s.toString()));
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				edt_memo.setTypeface(tf);
				// The watcher is attached first, so this setText writes the text back into values,
				// its shaped letters turned back into base letters.
				edt_memo.setText(Farsi.Convert(values.get(position)));

				return rowView;
			}
		};
		lv.setAdapter(adapter);
	}

	private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {
		@Override
		protected Contributor doInBackground(Void... params) {

			// Sends the user, password and language from dataStorage in the background; the result
			// comes back to onPostExecute on the main thread.
			return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
		}

		@Override
		protected void onPostExecute(final Contributor value) {
			// Closed first so the dialog goes away on both success and failure.
			mDialog.dismiss();
			if (ProfileActivity.saveFailed(ServiceActivitiesCollegeLevel.this, value)) {
				return;
			}
			// Both calls target the parent activity, moving it back twice after a successful save.
			getParent().onBackPressed();
			getParent().onBackPressed();
		}
	}

	/**
	 * Set in onCreate and read again by the save task.
	 */
	private DataStorage dataStorage;
	/**
	 * Replaced on every save click; only the most recently created dialog is dismissed.
	 */
	private ProgressDialog mDialog;

}
