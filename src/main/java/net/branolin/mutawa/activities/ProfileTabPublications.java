/*
 * Lists the current user's publications for editing, each with a title, co-authors, place
 * published and date, and saves the whole profile to the server. onCreate reads the list from the
 * current user in DataStorage. The add popup and each row's text watchers, date picker and delete
 * button all change that single list in place. The save button shows a non-cancelable progress
 * dialog and starts ProfileSaveTask. That task sends the same current user and closes the dialog
 * when the server call returns.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.gui.ButtonDialog;
import net.branolin.mutawa.models.Contributor;
import net.branolin.mutawa.models.PublicationsModel;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class ProfileTabPublications extends Activity {
   /**
    * Set at the end of onCreate; the popup and delete listeners that call notifyDataSetChanged on
    * it can only fire after that.
    */
   private ArrayAdapter<PublicationsModel> adapter;
   private DataStorage dataStorage;
   /**
    * Replaced on every save click; ProfileSaveTask dismisses it when the save returns.
    */
   private ProgressDialog mDialog;

   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.profile_list);
      
      // Placed after setContentView so every view under the content root already exists to take
      // the Farsi typeface.
      LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView()
            .findViewById(android.R.id.content), Farsi.GetFarsiFont(this));
      
      
      dataStorage = ((MutawaApplication)getApplication()).getDataStorage();

      Button btn_save = (Button)findViewById(R.id.btn_save);
      btn_save.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // The progress dialog, like the date picker below, is built on the hosting parent
            // activity.
            mDialog = new ProgressDialog(getParent());
            mDialog.setMessage(getString(R.string.loading));
            // Stays up until onPostExecute dismisses it, since pressing back cannot cancel it.
            mDialog.setCancelable(false);
            mDialog.show();
            new ProfileSaveTask().execute();
         }
      });

      
      TextView tvCaption = (TextView) findViewById(R.id.tv_caption);
      tvCaption.setText(getString(R.string.publications));
      // This one list object backs the adapter and is changed by every listener below, so an add,
      // edit or delete shows up everywhere at once.
      final List<PublicationsModel> values = dataStorage.getCurrentUser().getPublications();

      final Button options = (Button) this.findViewById(R.id.btn_options);
      options.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View v) {
             final ButtonDialog dw = new ButtonDialog(v, ProfileTabPublications.this.getBaseContext(), R.layout.popup_add_item);
             dw.setOnClickListener(new OnClickListener() { // listen for clicks in the popup layout

                 @Override
                 public void onClick(View  v) {
                     Button b = (Button) v; // the pressed button in the popup menu

                     switch (b.getId()) { //check which button has been pressed
                     case R.id.add: {
                       // A new publication has an empty title, co-authors and place and the
                       // current date and time; since the adapter wraps this list, notifying it is
                       // enough to draw the new row.
                       values.add(new PublicationsModel("", "", "", new Date()));
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), "+", Toast.LENGTH_SHORT).show();
                        break;
                     }
                     // Other popup buttons are ignored, though the popup is still closed below.
                     default:
                        break;
                     } // end switch for button on popup menu

                     dw.dismiss(); // close the popup menu
                 } //end onCLick for the popup menu
             });

             dw.showLikePopDownMenu();
         }
      });


      

      ListView lv = (ListView)this.findViewById(R.id.list);
      final Typeface tf = Farsi.GetFarsiFont(this);
      // Because getView is overridden, R.id.label is never filled by the adapter; each row is
      // built entirely below.
      adapter = new ArrayAdapter<PublicationsModel>(this, R.layout.list_item_publications, R.id.label, values) {
         @Override
         public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                  Context.LAYOUT_INFLATER_SERVICE);
            // convertView is not reused; each call inflates its own row, so every listener set on
            // it is bound to this call's position.
            View rowView = inflater.inflate(R.layout.list_item_publications, parent, false);

            TextView tvTitle = (TextView) rowView.findViewById(R.id.edt_title);
            // The watcher is attached before setText, so setting the converted title also runs
            // it; it writes the title back with base letters. The same holds for the co-author
            // and place fields.
            tvTitle.addTextChangedListener(new TextWatcher() {
               
               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
                  values.get(position).setTitle(Farsi.ConvertToRealFarsi(s.toString()));
               }
               
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               }
               
               @Override
               public void afterTextChanged(Editable s) {
               }
            });
            tvTitle.setTypeface(tf);
            // The stored title is passed through Farsi.Convert for display.
            tvTitle.setText(Farsi.Convert(values.get(position).getTitle()));

            TextView tvAuthors = (TextView) rowView.findViewById(R.id.edt_authors);
            tvAuthors.addTextChangedListener(new TextWatcher() {
               
               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
                  values.get(position).setCoAuthors(Farsi.ConvertToRealFarsi(s.toString()));
               }
               
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               }
               
               @Override
               public void afterTextChanged(Editable s) {
               }
            });
            tvAuthors.setTypeface(tf);
            tvAuthors.setText(Farsi.Convert(values.get(position).getCoAuthors()));

            TextView tvPublished = (TextView) rowView.findViewById(R.id.edt_where);
            tvPublished.addTextChangedListener(new TextWatcher() {
               
               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
                  values.get(position).setWherePublished(Farsi.ConvertToRealFarsi(s.toString()));
               }
               
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               }
               
               @Override
               public void afterTextChanged(Editable s) {
               }
            });
            tvPublished.setTypeface(tf);
            tvPublished.setText(Farsi.Convert(values.get(position).getWherePublished()));

            final TextView tvDate = (TextView) rowView.findViewById(R.id.tv_date);
            // Formatted as a four-digit year, then a two-digit month and day, separated by
            // hyphens.
            tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(values.get(position).getDate()));
            tvDate.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                  Date date = values.get(position).getDate();
                  DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                     public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Date's constructor takes the year minus 1900 and a month counted from 0
                        // for January, the same month numbering the picker hands over, so only the
                        // year needs adjusting.
                        values.get(position).setDate(new Date(year - 1900, monthOfYear, dayOfMonth));
                        // Updated here directly, since choosing a date does not call
                        // notifyDataSetChanged.
                        tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(values.get(position).getDate()));
                     }
                  };
                  // getYear returns years since 1900, so adding 1900 gives the picker the full
                  // year and it opens on the stored date.
                  DatePickerDialog dialog = new DatePickerDialog(getParent(), listener, date.getYear() + 1900, date
                        .getMonth(), date.getDate());
                  dialog.show();
               }
            });

            Button btnDel = (Button) rowView.findViewById(R.id.btn_del);
            btnDel.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                  // Later entries move down one index; notifyDataSetChanged has getView run again,
                  // so the remaining rows' listeners use their new positions.
                  values.remove(position);
                  adapter.notifyDataSetChanged();
                  Toast.makeText(getApplicationContext(), "-", Toast.LENGTH_SHORT).show();
               }
            });
            return rowView;
         }
      };
      lv.setAdapter(adapter);
   }

   /**
    * Saves the current user's whole profile off the UI thread. It then closes the progress dialog
    * and, once the profile is saved, returns through the parent activity.
    */
   private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {

      @Override
      protected Contributor doInBackground(Void... params) {
         // Sends the complete current user with the stored password and language as one save, not
         // just the publications.
         return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
      }

      @Override
      protected void onPostExecute(Contributor value) {
         // Dismissed first, so the dialog closes whatever the result.
         mDialog.dismiss();
         // A result that saveFailed counts as a failure ends the task here and leaves this screen
         // open.
         if (ProfileActivity.saveFailed(ProfileTabPublications.this, value)) {
            return;
         }
         // After a successful save, the parent activity is asked to handle a back press.
         getParent().onBackPressed();
      }
   }

}
