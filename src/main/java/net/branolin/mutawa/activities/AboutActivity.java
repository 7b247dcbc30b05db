/*
 * Shows the about screen. Every view under the content root gets the Farsi typeface. Tapping the
 * address text opens the server URL from a string resource in a browser. A language button opens a
 * ButtonDialog popup whose click switches the language through LanguageSwitcher and closes the
 * popup. The button is hidden once the shared DataStorage reports a logged-in user.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.gui.ButtonDialog;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class AboutActivity extends Activity {

	private DataStorage dataStorage;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        LanguageSwitcher.setTypeface((ViewGroup) getWindow()
				.getDecorView().findViewById(android.R.id.content),
				Farsi.GetFarsiFont(this));
        
        dataStorage = ((MutawaApplication)getApplication()).getDataStorage();
        
        TextView tv_url = (TextView) findViewById(R.id.tv_url);
        
        tv_url.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String url = getString(R.string.server_url);
		        if (!url.startsWith("http://") && !url.startsWith("https://"))
		            url = "http://" + url;
		        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        AboutActivity.this.startActivity(browserIntent);
				
			}
        	
        });
        
        Button button = (Button) findViewById(R.id.button1);
        
    	if(dataStorage.isLogined()) {
    		// INVISIBLE rather than GONE keeps the button's space in the layout, so the rest of
    		// the screen does not shift for logged-in users.
    		button.setVisibility(View.INVISIBLE);
		}
        
        button.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
                 
                ButtonDialog dw = new ButtonDialog(v, getBaseContext(), R.layout.popup_grid_layout);
                 
                dw.setOnClickListener(new Button.OnClickListener() {
                     
                    @Override
                    public void onClick(View v) {
                    	LanguageSwitcher.switchLang(v, AboutActivity.this); 
                        dw.dismiss();
                    }
                });
                 
                dw.showLikePopDownMenu();
            }
        });
    }
}
