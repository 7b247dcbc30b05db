/*
 * Shows the current institution's contact information under a caption from the contact_information
 * string. The institution is read from the shared DataStorage rather than from intent extras. It
 * shares the institution_tab_info layout with the address, description and work-type screens,
 * applies the Farsi typeface to all views, and writes the text into an EditText.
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

public class InstitutionTabContactInfo extends Activity {

	private DataStorage dataStorage;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.institution_tab_info);

        LanguageSwitcher.setTypeface((ViewGroup) getWindow()
				.getDecorView().findViewById(android.R.id.content),
				Farsi.GetFarsiFont(this));
        
        dataStorage = ((MutawaApplication)getApplication()).getDataStorage();
        TextView caption = (TextView)findViewById(R.id.tv_caption);
        caption.setText( getString(R.string.contact_information));
        EditText memo = (EditText)findViewById(R.id.tv_memo);
        memo.setText(dataStorage.getInstitutionModel().getContact_info());
    }
}
