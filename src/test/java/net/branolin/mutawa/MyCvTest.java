/*
 * Checks the My CV tab for a remembered login: it lists three templates, a tap opens a dialog
 * offering Generate and Preview, and each choice starts PdfViewerActivity with a file the test
 * reads with PDFBox. openMyCv saves a login so that tab 3 is My CV. choose taps a template row,
 * then a dialog item, and returns the next started intent, or null when no screen was started.
 */
package net.branolin.mutawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.branolin.mutawa.activities.MyCvActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.vudroid.pdfdroid.PdfViewerActivity;

public class MyCvTest extends AppTestCase {

	private ListView openMyCv() throws Exception {
		// Tab 3 exists only when logged in, so the login is saved before the start.
		saveLogin("layla@example.com", "secret1");
		startApp();
		return templates();
	}

	private ListView templates() {
		return ((MyCvActivity) tab(3)).findViewById(R.id.templates_list);
	}

	private AlertDialog tapTemplate(int position) {
		ListView templates = templates();
		// The row's child view is passed along, with its position also used as the id.
		templates.performItemClick(templates.getChildAt(position), position, position);
		settle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private Intent choose(int position, int item) {
		shadowOf(tapTemplate(position)).clickOnItem(item);
		settle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Checks that the intent targets the viewer, reads the file at the intent's data path, and
	 * requires the four-byte "%PDF" header before parsing. The try-with-resources closes the
	 * document.
	 */
	private static String pdfText(Intent viewer) throws Exception {
		assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
		byte[] bytes = Files.readAllBytes(new File(viewer.getData().getPath()).toPath());
		assertEquals("%PDF", new String(bytes, 0, 4, "US-ASCII"));
		try (PDDocument pdf = Loader.loadPDF(bytes)) {
			return new PDFTextStripper().getText(pdf);
		}
	}

	@Test
	public void listsTheThreeTemplatesAndATapOffersGenerateAndPreview() throws Exception {
		ListView templates = openMyCv();

		String[] labels = {"ABET template", "Template 2", "Template 3"};
		int[] images = {R.drawable.abet, R.drawable.template2, R.drawable.template3};
		assertEquals(3, templates.getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(labels[i], ((TextView) templates.getChildAt(i).findViewById(R.id.label)).getText().toString());
			ImageView image = templates.getChildAt(i).findViewById(R.id.templateSmallPreview);
			// Each row's image must come from that template's own drawable resource.
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
		AlertDialog menu = tapTemplate(1);
		// The dialog's title is the tapped template's label, and its two items appear in this
		// order.
		assertEquals("Template 2", shadowOf(menu).getTitle().toString());
		ListAdapter items = menu.getListView().getAdapter();
		assertEquals(2, items.getCount());
		assertEquals("Generate my CV", items.getItem(0).toString());
		assertEquals("Preview the template", items.getItem(1).toString());
	}

	@Test
	public void previewOpensTheTemplatesSamplePdf() throws Exception {
		openMyCv();

		for (int i = 0; i < 3; i++) {
			Intent viewer = choose(i, 1);
			// Preview sets the flag and a 1-based template id, i + 1, and the sample PDF's text
			// starts with that template's own heading.
			assertTrue(viewer.getBooleanExtra("previewCVconst", false));
			assertEquals(i + 1, viewer.getIntExtra("templateId", 0));
			assertTrue(pdfText(viewer).startsWith(new String[] {"ABET CV template", "CV template 2", "CV template 3"}[i]));
		}
	}

	@Test
	public void generateOpensTheServersCvOfTheProfile() throws Exception {
		openMyCv();

		Intent viewer = choose(2, 0);
		// The default here is true, so reading false proves that Generate set the flag to false.
		assertFalse(viewer.getBooleanExtra("previewCVconst", true));
		// The link handed to the viewer is the one the server stores for this account, and the PDF
		// names the template and the profile's name.
		assertEquals(server.contributor("layla@example.com").getString("cv_link"), viewer.getStringExtra("pdfLink"));
		String text = pdfText(viewer);
		assertTrue(text, text.contains("Template 3"));
		assertTrue(text, text.contains("Layla Hassan"));
	}

	@Test
	public void generateWithoutAValidSessionOrServerShowsTheProblemToast() throws Exception {
		openMyCv();
		// With a session token the server doesn't know, Generate starts no viewer and shows the
		// problem toast.
		dataStorage().setSessionToken("unknown-session");

		assertNull(choose(0, 0));
		assertEquals("Sorry, problem occured", ShadowToast.getTextOfLatestToast());

		server.stop();
		// The toast is reset so the second check sees the toast caused by the stopped server.
		ShadowToast.reset();
		assertNull(choose(0, 0));
		assertEquals("Sorry, problem occured", ShadowToast.getTextOfLatestToast());
	}
}
