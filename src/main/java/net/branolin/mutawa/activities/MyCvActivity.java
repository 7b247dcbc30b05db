/*
 * Offers three CV templates in a list. Tapping a row opens a context menu that either generates
 * the user's CV from the server or previews a bundled sample PDF. Generate shows the progress
 * dialog and runs GenerateAndDownloadCVTask. That task asks ServerDao for a PDF link using the
 * template id, language and session token, downloads the file and opens PdfViewerActivity with the
 * local Uri and the link. Preview maps the template id to a raw resource, turns it into a Uri
 * through ConnectionUtils.downloadPDFFromRes, and opens the same viewer with a preview flag and
 * the template id.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.branolin.mutawa.MutawaApplication;
import net.branolin.mutawa.R;
import net.branolin.mutawa.dao.DataStorage;
import net.branolin.mutawa.dao.ServerDao;
import net.branolin.mutawa.models.CVTemplate;
import net.branolin.mutawa.utils.ConnectionUtils;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

import org.vudroid.pdfdroid.PdfViewerActivity;

public class MyCvActivity extends Activity {

	private DataStorage dataStorage;

	private ListView templatesList;

	private ProgressDialog mDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_cv);
		LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView()
				.findViewById(android.R.id.content), Farsi.GetFarsiFont(this));
		dataStorage = ((MutawaApplication) getApplication()).getDataStorage();

		// Ids 1 to 3 here must match the ids that previewPDF maps to raw PDFs. A new template
		// needs an entry in both places.
		List<CVTemplate> values = new ArrayList<CVTemplate>();
		values.add(new CVTemplate(1, R.drawable.abet, getText(
				R.string.cv_template_abet).toString()));
		values.add(new CVTemplate(2, R.drawable.template2, getText(
				R.string.cv_template_template2).toString()));
		values.add(new CVTemplate(3, R.drawable.template3, getText(
				R.string.cv_template_template3).toString()));

		templatesList = (ListView) findViewById(R.id.templates_list);
		final Typeface tf = Farsi.GetFarsiFont(this);
		ArrayAdapter<CVTemplate> adapter = new ArrayAdapter<CVTemplate>(this,
				R.layout.cv_template_rowlayout, R.id.label, values) {
			// Each call inflates a new row and fetches the template through
			// templatesList.getItemAtPosition, which returns the adapter's item at that position.
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View rowView = inflater.inflate(R.layout.cv_template_rowlayout,
						parent, false);
				CVTemplate template = (CVTemplate) templatesList
						.getItemAtPosition(position);
				TextView textView = (TextView) rowView.findViewById(R.id.label);
				textView.setTypeface(tf);
				textView.setText(Farsi.Convert(template.getLabel()));
				ImageView templateSmallPreview = (ImageView) rowView
						.findViewById(R.id.templateSmallPreview);
				templateSmallPreview.setImageResource(template
						.getTemplateSmallPreviewResId());
				return rowView;
			}
		};
		templatesList.setAdapter(adapter);
		templatesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				templatesList.showContextMenuForChild(view);

			}
		});
		registerForContextMenu(templatesList);

		mDialog = new ProgressDialog(getParent());
		mDialog.setMessage(getString(R.string.loading));
		mDialog.setCancelable(false);
	}
	 
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    // The menu is built only for the template list, with the tapped template's label as its
	    // header.
	    if(v.getId() == R.id.templates_list){
	    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		    CVTemplate template = (CVTemplate) templatesList.getItemAtPosition(info.position);
	        menu.setHeaderTitle(template.getLabel());
            MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.cv_context_menu, menu);
	    }
	    
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // The position comes from the menu info, so the action applies to the template whose menu
	    // was opened.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    CVTemplate template = (CVTemplate) templatesList.getItemAtPosition(info.position);
	    boolean handled = false;
	    switch (item.getItemId()) {
	    case R.id.generate:
	        generatePDF(template);
	        handled = true;
	        break;
	    case R.id.preview:
	        previewPDF(template);
	        handled = true;
	        break;
	    default:
	        // Any other menu id is left to the superclass.
	        handled = super.onContextItemSelected(item);
	    }
	    return handled;
	}
	
	private class GenerateAndDownloadCVTask extends AsyncTask<CVTemplate, Void, Pair<Uri, String>>{

		@Override
		protected Pair<Uri, String> doInBackground(CVTemplate... params) {
			// This runs off the UI thread and uses the session token and language stored in
			// DataStorage.
			String pdfLink = ServerDao.getPdfLink(params[0].getId(), dataStorage.getLang(), dataStorage.getSessionToken());
			// The pair carries the downloaded local Uri as first and the remote link as second.
			// onPostExecute checks first for null.
			return new Pair<Uri, String>(ConnectionUtils.downloadPDF(pdfLink), pdfLink);
		}
		
		@Override
		protected void onPostExecute(Pair<Uri, String> result) {
			mDialog.dismiss();
			// A null Uri shows a toast. Otherwise the viewer gets previewCVconst false and the
			// link.
			if(result.first != null){
				Intent intent = new Intent(Intent.ACTION_VIEW, result.first);
			    // setClass makes the intent explicit for PdfViewerActivity while keeping
			    // ACTION_VIEW and the PDF Uri as data.
			    intent.setClass(MyCvActivity.this.getParent(), PdfViewerActivity.class);
			    intent.putExtra("previewCVconst", false);
			    intent.putExtra("pdfLink", result.second);
	            MyCvActivity.this.startActivity(intent);
			}else{
				Toast.makeText(MyCvActivity.this, "Sorry, problem occured", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	private void generatePDF(CVTemplate template){
		mDialog.show();
		new GenerateAndDownloadCVTask().execute(template);
	}
	
	private void previewPDF(CVTemplate template){
		InputStream pdfIS = null;
		// For an id outside 1 to 3, pdfIS stays null and is passed on as such.
		if(1 == template.getId()){
			pdfIS = getResources().openRawResource(R.raw.abet_eng);
		}else if(2 == template.getId()){
			pdfIS = getResources().openRawResource(R.raw.template_2_eng);
		}else if(3 == template.getId()){
			pdfIS = getResources().openRawResource(R.raw.template_3_eng);
		}
		Uri pdfUri = ConnectionUtils.downloadPDFFromRes(pdfIS);
		if(pdfUri != null){
			Intent intent = new Intent(Intent.ACTION_VIEW, pdfUri);
		    intent.setClass(MyCvActivity.this.getParent(), PdfViewerActivity.class);
		    // The preview path sends previewCVconst true with the template id, whereas the
		    // generate path sends false with the link.
		    intent.putExtra("previewCVconst", true);
		    intent.putExtra("templateId", template.getId());
			this.startActivity(intent);
		}else{
			Toast.makeText(MyCvActivity.this, "Sorry, problem occured", Toast.LENGTH_SHORT).show();
		}
	}

}
