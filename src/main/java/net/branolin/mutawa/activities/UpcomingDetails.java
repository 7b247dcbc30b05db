/*
 * Shows the details of the event that DataStorage holds as the current event, inside a tab group.
 * From here the user can apply to the event, open its map location, address text or institution
 * page, and copy some fields by long press. onCreate reads the event once, fills every field and
 * wires the click handlers. Applying and institution loading run as AsyncTasks that share a
 * non-cancelable progress dialog, shown before execute() and dismissed in onPostExecute. Applying
 * while not logged in sets a need-contribute flag and switches tab; when this screen is created
 * again with the flag set, it marks the event pending and repeats the apply.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.gui.ButtonDialog;
import net.branolin.mutawa.gui.TabGroupActivity;
import net.branolin.mutawa.models.InstitutionModel;
import net.branolin.mutawa.models.UpcomingEvent;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

/**
 * Child screen of a TabGroupActivity: getParent() is cast to that type to open further screens
 * inside the same tab.
 */
public class UpcomingDetails extends Activity {


    /**
     * Application-wide store that supplies the current event, login state, session token, language
     * and the need-contribute flag.
     */
    private DataStorage dataStorage;
    /**
     * Shared by both tasks, so a second task started while one is running reuses the same dialog
     * and the first onPostExecute dismisses it.
     */
    private ProgressDialog mDialog;

    /**
     * Read from dataStorage once in onCreate; LoadInstitutionTask reads the stored current event
     * again instead of this field.
     */
    private UpcomingEvent eventModel;
    /**
     * Apply button; hidden once the event has any contributor state, has expired, or after the
     * apply call returns.
     */
    private Button buttonContribute;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before any findViewById lookup below, or every lookup
        // returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upcoming_details);

        dataStorage = ((MutawaApplication) getApplication()).getDataStorage();

        this.eventModel = dataStorage.getCurrentEvent();

        // Built on the parent activity that hosts this screen, since this activity runs embedded
        // in a tab group.
        mDialog = new ProgressDialog(getParent());
        mDialog.setMessage(getString(R.string.loading));
        mDialog.setCancelable(false);

        buttonContribute = (Button) findViewById(R.id.buttonLocation);

        //apply
        if (dataStorage.isNeedContribute()){
            // Returning after a deferred apply: the state is set to pending locally so the state
            // block below hides the button and shows pending. The flag is cleared before
            // contributeClick, so it fires again on a later creation only if contributeClick sets
            // it again.
            eventModel.setContributorState("pending");
            dataStorage.setNeedContribute(false);
            contributeClick();
        }else{
            //check if it is expired event
            if (eventModel.getExpireDate() != null && eventModel.getExpireDate().getTime() + 86400000 <  new Date().getTime()){
                // The expire date counts as a full last day: the button hides only once now is
                // more than 86400000 ms (one day) past the stored expire time, so an expire time
                // at midnight keeps the button visible until the next midnight. A null expire date
                // keeps it visible.
                buttonContribute.setVisibility(View.INVISIBLE);
            }
        }

        buttonContribute.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    contributeClick();
                }
            });

        //show contribute state if necessary
        if (eventModel.getContributorState().length() > 0){
            // Any non-empty state hides the button. Text is set only for pending, accepted or
            // rejected (case-insensitive), so any other value leaves the state view at its layout
            // default.
            buttonContribute.setVisibility(View.INVISIBLE);

            TextView state = (TextView)findViewById(R.id.state);

            if (eventModel.getContributorState().equalsIgnoreCase("pending")){
                state.setText(getString(R.string.state_pending));
            }

            if (eventModel.getContributorState().equalsIgnoreCase("accepted")){
                state.setText(getString(R.string.state_accepted));
            }

            if (eventModel.getContributorState().equalsIgnoreCase("rejected")){
                state.setText(getString(R.string.state_rejected));
            }
        }

        // загаловок
        final TextView tv_caption = (TextView) findViewById(R.id.tv_caption);
        tv_caption.setText(eventModel.getEventName());
        tv_caption.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press copies the shown text to the system clipboard and confirms with a
                // toast; the event time and last apply day use the same pattern.
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(tv_caption.getText());
                
                Toast.makeText(getApplicationContext(),getString(R.string.text2clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Changelanguage button
        Button button = (Button) findViewById(R.id.button1);

        if (dataStorage.isLogined()) {
            // The language switcher is offered only to users who are not logged in.
            button.setVisibility(View.INVISIBLE);
        }

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Pops a grid of choices below the button; picking one passes the clicked view and
                // this activity to LanguageSwitcher, then closes the popup.
                final ButtonDialog dw = new ButtonDialog(v, getBaseContext(), R.layout.popup_grid_layout);

                dw.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LanguageSwitcher.switchLang(v, UpcomingDetails.this);
                        dw.dismiss();
                    }
                });
                dw.showLikePopDownMenu();
            }


        });

        //location
        final TextView location = (TextView) findViewById(R.id.tv_location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocationClick();
            }
        });

        //address details
        final TextView address = (TextView) findViewById(R.id.tv_address_details);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddress();
            }
        });


        //institution
        final TextView institution = (TextView) findViewById(R.id.institution_data);
        institution.setText(eventModel.getInstitutionName());
        institution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInstitution();
            }
        });
        
        // The header and the value both open the institution page.
        final TextView view = (TextView) findViewById(R.id.institution_data_header);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInstitution();
            }
        });

        //event time
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm a");

        final TextView eventTime = (TextView) findViewById(R.id.event_time_data);
        // The event time is printed in GMT as year-month-day then a 12-hour hour:minute with an
        // AM/PM marker, so the device time zone is not applied.
        formatter.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("GMT")));
        eventTime.setText(formatter.format(eventModel.getDate()));
        eventTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(eventTime.getText());

                Toast.makeText(getApplicationContext(),getString(R.string.text2clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        //type of work
        TextView typeOfWork = (TextView) findViewById(R.id.type_of_work_data);
        typeOfWork.setText(eventModel.getCategory());

        //amount of time
        TextView amountOfTime = (TextView) findViewById(R.id.amount_of_time_data);
        amountOfTime.setText(eventModel.getAmountOfTime());

        //duration
        TextView duration = (TextView) findViewById(R.id.duration_data);
        duration.setText(eventModel.getDuration());

        //segregated
        TextView eventSegregated = (TextView) findViewById(R.id.event_segregated_data);

        // Only male and female (case-insensitive) are recognised; any other value, including an
        // empty one, is shown as both.
        if (eventModel.getSegregated().equalsIgnoreCase("male")){
            eventSegregated.setText(getString(R.string.male));
        }else if (eventModel.getSegregated().equalsIgnoreCase("female")){
            eventSegregated.setText(getString(R.string.female));
        }else{
            eventSegregated.setText(getString(R.string.both));
        }

        //rewarding
        TextView rewardingCertificate = (TextView) findViewById(R.id.rewarding_certificate_data);

        // Only the string "1" means a certificate is given; every other value shows no.
        if (eventModel.getRewardingCertificate().equalsIgnoreCase("1")){
            rewardingCertificate.setText(getString(R.string.yes));
        }else{
            rewardingCertificate.setText(getString(R.string.no));
        }

        //qualifications 
        TextView qualifications = (TextView) findViewById(R.id.qualifications_data);
        qualifications.setText(eventModel.getQualificationsNeeded());

        //apply last day
        SimpleDateFormat formatterLasrDay = new SimpleDateFormat("yyyy-MM-dd");


        final TextView applyLastDay = (TextView) findViewById(R.id.apply_last_day_data);
        // Unlike the event time, this formatter keeps the device default time zone and shows only
        // the date.
        applyLastDay.setText(formatterLasrDay.format(eventModel.getExpireDate()));
        applyLastDay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(applyLastDay.getText());

                Toast.makeText(getApplicationContext(),getString(R.string.text2clipboard), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        //already applied
        TextView alreadyApplied = (TextView) findViewById(R.id.already_applied_data);
        alreadyApplied.setText(eventModel.getContributorsCount());
        // Applied last so that every text view filled above, under the content root, gets the
        // Farsi font.
        LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView()
                .findViewById(android.R.id.content), Farsi.GetFarsiFont(this));



    }


    /**
     * Passes the event coordinates as the extras showLocationLat and showLocationLon and opens the
     * map screen inside the same tab group.
     */
    private void onLocationClick() {
        // event map
        TabGroupActivity parentActivity = (TabGroupActivity) getParent();
        Intent intent = new Intent(parentActivity, ShowLocationActivity.class);

        intent.putExtra("showLocationLat", eventModel.getLat());
        intent.putExtra("showLocationLon", eventModel.getLon());

        parentActivity.startChildActivity("ShowLocationActivity",
                intent);
    }

    private void openInstitution() {
        //institution details
        mDialog.show();
        new LoadInstitutionTask().execute();
    }
    
    /**
     * UpcomingTabAddress reads the address itself from the current event in dataStorage, so no
     * extras are passed.
     */
    private void openAddress(){
        TabGroupActivity parentActivity = (TabGroupActivity) getParent();
        Intent intent = new Intent(parentActivity, UpcomingTabAddress.class);

        parentActivity.startChildActivity("UpcomingTabAddress",
                intent);
    }

    /**
     * Logged-in users apply at once. Others are sent to the tab at index 2 with the flag set, and
     * onCreate finishes the apply when this screen is created again with the flag still set.
     */
    private void contributeClick(){
        if (dataStorage.isLogined()) {
            mDialog.show();
            new ApplyToEventTask().execute();
        }else{
            dataStorage.setNeedContribute(true);
            dataStorage.getMainTabActivity().getTabHost().setCurrentTab(2);

        }
    }

    /**
     * Sends the apply request off the UI thread with the session token. The server result is not
     * read: once the call returns, the button is hidden and the state is shown as pending.
     */
    private class ApplyToEventTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            ServerDao.applyToEvent(eventModel.getEventId(),dataStorage.getSessionToken());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (buttonContribute != null){
                buttonContribute.setVisibility(View.INVISIBLE);
                TextView state = (TextView)findViewById(R.id.state);
                state.setText(getString(R.string.state_pending));
            }
            mDialog.dismiss();
        }
    }

    /**
     * Finds the current event's institution by downloading the whole institution list for the
     * current language and taking the first entry whose id equals the event's institution id. The
     * result is null if none matches. onPostExecute stores that result, even when null, and opens
     * InstitutionDetails in the tab group.
     */
    private class LoadInstitutionTask extends AsyncTask<Void, Void, InstitutionModel> {
        @Override
        protected InstitutionModel doInBackground(Void... arg0) {

            InstitutionModel result = null;

            List<InstitutionModel> tmpInstList = ServerDao.getInstitutionList(dataStorage.getLang());
            // Cached before the search, so the full list is stored whether or not a match is
            // found.
            dataStorage.setInstitutionModelsCach(tmpInstList);
            
            for(InstitutionModel instutionModel : tmpInstList){
                if (instutionModel.getId_institution() ==  dataStorage.getCurrentEvent().getInstitutionId()){
                    result = instutionModel;
                    break;
                }

            }
            return result;
        }

        @Override
        protected void onPostExecute(InstitutionModel value) {
            // Dismissed before navigation so the dialog does not stay over the next screen.
            mDialog.dismiss();
            dataStorage.setInstitutionModel(value);

            TabGroupActivity parentActivity = (TabGroupActivity) getParent();
            Intent intent = new Intent(parentActivity, InstitutionDetails.class);
            parentActivity.startChildActivity("InstitutionDetails",
                    intent);
        }
    }

}
