/*
 * Lets the user edit the current user's membership entries, a list of strings, and send the whole
 * user to the server. The add menu, each row's delete button and each row's text watcher all
 * change the list that `values` holds, then tell the adapter to redraw. Save shows a progress
 * dialog that cannot be cancelled and runs ProfileSaveTask off the UI thread. The task sends
 * `dataStorage.getCurrentUser()`, closes the dialog and, unless ProfileActivity.saveFailed reports
 * a failure, goes back through the parent activity.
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

public class ProfileTabMember extends Activity {
	private DataStorage dataStorage;
	private ArrayAdapter<String> adapter;
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_list);

		LanguageSwitcher.setTypeface(
				(ViewGroup) getWindow().getDecorView().findViewById(
						android.R.id.content), Farsi.GetFarsiFont(this));

		// The storage comes from the application object, so every profile tab reads and edits the
		// same current user.
		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();

		final Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built on the parent activity, the same activity the save task
				// later goes back through. It is kept in a field so onPostExecute can dismiss it.
				mDialog = new ProgressDialog(getParent());
				mDialog.setMessage(getString(R.string.loading));
				mDialog.setCancelable(false);
				mDialog.show();
				new ProfileSaveTask().execute();
			}
		});

		TextView tvCaption = (TextView) findViewById(R.id.tv_caption);
		tvCaption.setText(getString(R.string.current_membership));

		final List<String> values = dataStorage.getCurrentUser()
				.getCurrentMembership();

		final Button options = (Button) findViewById(R.id.btn_options);
		options.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the button with id `add` is handled in the switch; a click on any other
				// button in the popup still dismisses it.
				final ButtonDialog dw = new ButtonDialog(v, getBaseContext(),
						R.layout.popup_add_item);
				dw.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Button b = (Button) v;
						switch (b.getId()) {
						case R.id.add:
							// A new entry is an empty string; notifyDataSetChanged makes the
							// ListView call getView again, so the new row shows an empty field.
							values.add("");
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

		adapter = new ArrayAdapter<String>(this, R.layout.list_item_member,
				R.id.label, values) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// `convertView` is never reused: each call inflates a fresh row, so its listeners
				// are bound only to the `position` of that call.
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View rowView = inflater.inflate(
						R.layout.list_item_member, parent, false);

				Button btnDel = (Button) rowView.findViewById(R.id.btn_del);
				btnDel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing shifts later entries down by one, and the redraw rebuilds every
						// row with its new index. For example, removing index 1 from [a, b, c]
						// gives [a, c], and c's row is rebuilt with position 1.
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
						// Each change writes the field's whole text over this row's entry, so
						// `values` always holds the full current text of every row.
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
				// The watcher is attached before this setText, so setting the text fires
				// onTextChanged, which turns the shaped letters back into base letters for values.
				edt_memo.setText(Farsi.Convert(values.get(position)));
				return rowView;
			}
		};
		lv.setAdapter(adapter);
	}

	private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {
		@Override
		protected Contributor doInBackground(Void... params) {
			// Runs on a background thread and sends the user together with the password and
			// language held in storage.
			return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
		}

		@Override
		protected void onPostExecute(Contributor value) {
			// The dialog is dismissed before the result is checked, so it closes on both success
			// and failure; when saveFailed returns true, this screen stays open.
			mDialog.dismiss();
			if (ProfileActivity.saveFailed(ProfileTabMember.this, value)) {
				return;
			}
			// Leaves through the parent once the profile is saved.
			getParent().onBackPressed();
		}
	}
}
