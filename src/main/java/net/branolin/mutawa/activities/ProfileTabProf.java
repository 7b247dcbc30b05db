/*
 * Lists the current user's professional development activities for editing and saves the whole
 * profile to the server. onCreate reads the list from the current user in DataStorage. The add
 * popup and each row's delete button, text watchers and date picker all change that one list in
 * place. The save button shows a progress dialog and starts ProfileSaveTask. That task sends the
 * same current user from DataStorage, so what was edited here is what goes out, and then it closes
 * the dialog.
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
import net.branolin.mutawa.models.ProfModel;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class ProfileTabProf extends Activity {

   /**
    * Assigned near the end of onCreate, after the popup listener that uses it is registered; that
    * listener can only run once onCreate has returned, so the adapter is set by then.
    */
   private ArrayAdapter<ProfModel> adapter;
   private DataStorage dataStorage;
   /**
    * Created anew on each save click and closed by ProfileSaveTask.onPostExecute.
    */
   private ProgressDialog mDialog;

   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.profile_list);

      // Runs after setContentView so the inflated views under the content root already exist and
      // all get the Farsi typeface.
      LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView()
            .findViewById(android.R.id.content), Farsi.GetFarsiFont(this));


      // The same DataStorage the save task reads the user, password and language from.
      dataStorage = ((MutawaApplication)getApplication()).getDataStorage();

      Button btn_save = (Button)findViewById(R.id.btn_save);
      btn_save.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Built on the parent activity that hosts this screen, as the date picker below also
            // is.
            mDialog = new ProgressDialog(getParent());
            mDialog.setMessage(getString(R.string.loading));
            // Not cancelable, so it stays up until onPostExecute dismisses it.
            mDialog.setCancelable(false);
            mDialog.show();
            new ProfileSaveTask().execute();
         }
      });

      TextView tvCaption = (TextView) findViewById(R.id.tv_caption);
      tvCaption.setText(getString(R.string.professional_development_activities));
      // One list object backs the adapter and is changed by every listener below, so an add, edit
      // or delete is seen by all of them at once.
      final List<ProfModel> values = dataStorage.getCurrentUser().getProfessionalActivities();

      final Button options = (Button) this.findViewById(R.id.btn_options);
      options.setOnClickListener(new OnClickListener() {

         @Override
         public void onClick(View v) {
             final ButtonDialog dw = new ButtonDialog(v, ProfileTabProf.this.getBaseContext(), R.layout.popup_add_item);
             dw.setOnClickListener(new OnClickListener() { // listen for clicks in the popup layout

                 @Override
                 public void onClick(View  v) {
                     Button b = (Button) v; // the pressed button in the popup menu

                     switch (b.getId()) { //check which button has been pressed
                     case R.id.add: {
                       // A new entry starts with an empty name and topic and the current date and
                       // time; the adapter was built on this same list, so notifyDataSetChanged is
                       // enough to show the new row.
                       values.add(new ProfModel("", "", new Date()));
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), "+", Toast.LENGTH_SHORT).show();
                        break;
                     }
                     // Any other button in the popup changes nothing but still closes the popup.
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
      // Because getView is overridden, the adapter never fills R.id.label itself; each row is
      // built entirely in the method below.
      adapter = new ArrayAdapter<ProfModel>(this, R.layout.list_item_prof, R.id.label, values) {
         @Override
         public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                  Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is ignored, so the listeners
            // attached below always belong to this call's position.
            View rowView = inflater.inflate(R.layout.list_item_prof, parent, false);

            Button btnDel = (Button) rowView.findViewById(R.id.btn_del);
            btnDel.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                  // Removing shifts each later entry down one index; notifyDataSetChanged makes
                  // the list call getView again, so the remaining rows get listeners bound to
                  // their new positions.
                  values.remove(position);
                  adapter.notifyDataSetChanged();
                  Toast.makeText(getApplicationContext(), "-", Toast.LENGTH_SHORT).show();
                  
               }
            });
            
            TextView edt_name = (TextView) rowView.findViewById(R.id.edt_name);
            // This watcher is attached before the setText below, so that call also runs it; it
            // stores the text with its shaped letters turned back into base letters.
            edt_name.addTextChangedListener(new TextWatcher() {
               
               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
                  values.get(position).setName(Farsi.ConvertToRealFarsi(s.toString()));
               }
               
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               }
               
               @Override
               public void afterTextChanged(Editable s) {
               }
            });
            edt_name.setTypeface(tf);
            // The stored name is passed through Farsi.Convert before it is shown.
            edt_name.setText(Farsi.Convert(values.get(position).getName()));
   
            TextView edt_topic = (TextView) rowView.findViewById(R.id.edt_topic);
            // Same order as the name field: watcher first, then setText, so drawing the row also
            // rewrites the stored topic through ConvertToRealFarsi.
            edt_topic.addTextChangedListener(new TextWatcher() {
               
               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
                  values.get(position).setTopic(Farsi.ConvertToRealFarsi(s.toString()));
               }
               
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               }
               
               @Override
               public void afterTextChanged(Editable s) {
               }
            });
            edt_topic.setTypeface(tf);
            edt_topic.setText(Farsi.Convert(values.get(position).getTopic()));

            final TextView tvDate = (TextView) rowView.findViewById(R.id.tv_date);
            // Shown as a four-digit year, two-digit month and two-digit day joined by hyphens.
            tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(values.get(position).getDate()));
            tvDate.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                  Date date = values.get(position).getDate();
                  DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                     public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // java.util.Date counts years from 1900, so 1900 is taken off the picker's
                        // full year; both count months from 0 for January, so monthOfYear passes
                        // through as is.
                        values.get(position).setDate(new Date(year - 1900, monthOfYear, dayOfMonth));
                        // The label is set directly because picking a date does not ask the
                        // adapter to redraw the row.
                        tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(values.get(position).getDate()));
                     }
                  };
                  // Adding 1900 back to getYear reverses the offset used in onDateSet, so the
                  // picker opens on the stored date.
                  DatePickerDialog dialog = new DatePickerDialog(getParent(), listener, date.getYear() + 1900, date
                        .getMonth(), date.getDate());
                  dialog.show();
               }
            });

            return rowView;
         }
      };
      lv.setAdapter(adapter);
   }

   /**
    * Sends the current user's profile off the UI thread. It then closes the progress dialog and,
    * once the profile is saved, goes back through the parent.
    */
   private class ProfileSaveTask extends AsyncTask<Void, Void, Contributor> {

      @Override
      protected Contributor doInBackground(Void... params) {
         // Sends the whole current user with the stored password and language, not only this tab's
         // list.
         return ServerDao.saveProfile(dataStorage.getCurrentUser(), dataStorage.getPassword(), dataStorage.getLang());
      }

      @Override
      protected void onPostExecute(Contributor value) {
         // Dismissed before the result is checked, so the dialog closes on failure as well as on
         // success.
         mDialog.dismiss();
         // When saveFailed reports the result as a failure, the task stops here and this screen
         // stays open.
         if (ProfileActivity.saveFailed(ProfileTabProf.this, value)) {
            return;
         }
         // On success, asks the parent activity to handle a back press, as if the user had pressed
         // back.
         getParent().onBackPressed();
      }
   }

}
