/*
 * Shows the current institution's categories as one text under a caption from the type_of_work
 * string. The institution is read from the shared DataStorage. It shares the institution_tab_info
 * layout with the other institution sub-screens and applies the Farsi typeface to all views.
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
import net.branolin.mutawa.models.Category;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class InstitutionTabWorkType extends Activity {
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
        caption.setText( getString(R.string.type_of_work));
        EditText memo = (EditText)findViewById(R.id.tv_memo);
        String cat ="";
        // Each category name is followed by "; ", so categories A and B give "A; B; ", and an
        // empty category list leaves the memo empty.
        for(Category category: dataStorage.getInstitutionModel().getCategories()){
        	cat += category.getName() +"; ";
        }
        memo.setText(cat);
    }
}
