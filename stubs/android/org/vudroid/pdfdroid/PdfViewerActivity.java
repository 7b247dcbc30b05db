/*
 * A plain stand-in for VuDroid's PdfViewerActivity, not the real one: it renders no PDF and only
 * shows which one it was opened with, the Uri of its intent's data, as text.
 */
package org.vudroid.pdfdroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PdfViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(String.valueOf(getIntent().getData()));
		setContentView(text);
	}
}
