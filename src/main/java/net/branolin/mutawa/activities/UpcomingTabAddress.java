/*
 * Shows the current event's address details from DataStorage in a text box. It reuses the
 * institution info layout, with the caption replaced by the address-details label.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class UpcomingTabAddress extends Activity {

    private DataStorage dataStorage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.institution_tab_info);

        LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView()
                .findViewById(android.R.id.content), Farsi.GetFarsiFont(this));

        dataStorage = ((MutawaApplication) getApplication()).getDataStorage();

        TextView caption = (TextView) findViewById(R.id.tv_caption);
        caption.setText(getString(R.string.address_details));

        // The address comes from the current event, so the calling screen must have stored that
        // event in dataStorage before opening this one.
        EditText memo =      (EditText) findViewById(R.id.tv_memo);
        memo.setText(dataStorage.getCurrentEvent().getAddressDetails());

    }

}
