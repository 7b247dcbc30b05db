/*
 * Part of the plain stand-in for the app's server (see BackendServer), not the real thing: writes
 * a contributor's CV as a plain PDF with PDFBox, one line per profile entry under the template's
 * name. Text is drawn with the app's font src/main/assets/TAHOMA.TTF (relative to the working
 * directory), else the machine's DejaVuSans.ttf.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.json.JSONArray;
import org.json.JSONObject;

class CvPdf {
	private static final float MARGIN = 50;
	private static final float SIZE = 11;
	private static final float LEADING = 15;

	private final PDDocument doc;
	private final PDType0Font font;
	private PDPageContentStream out;
	private float y;

	static String templateName(int template) {
		switch (template) {
		case 1:
			return "ABET template";
		case 2:
			return "Template 2";
		case 3:
			return "Template 3";
		default:
			return "Template " + template;
		}
	}

	/** The CV of that contributor (as the server answers it) in that template, as PDF bytes. */
	static byte[] make(int template, JSONObject c) throws IOException {
		try (PDDocument doc = new PDDocument()) {
			CvPdf pdf = new CvPdf(doc);
			pdf.line("CV - " + templateName(template) + " (template " + template + ")");
			pdf.line("");
			pdf.line("Name: " + c.optString("name"));
			pdf.line("Email: " + c.optString("email"));
			pdf.line("Phone: " + c.optString("phone"));
			pdf.line("Gender: " + c.optString("gender"));
			pdf.line("Date of birth: " + date(c.optString("dob")));
			pdf.line("Objective: " + c.optString("objective"));
			pdf.line("Hours: " + c.optString("hours"));
			pdf.line("Hobbies: " + c.optString("hobbies"));
			pdf.section("Education", c.optJSONArray("education"));
			pdf.section("Academic experience", c.optJSONArray("academicExperience"));
			pdf.section("Non-academic experience", c.optJSONArray("nonAcademicExperience"));
			pdf.section("Certifications", c.optJSONArray("certifications"));
			pdf.section("Current membership", c.optJSONArray("currentMembership"));
			pdf.section("Honors and awards", c.optJSONArray("honorsAwards"));
			pdf.section("Publications", c.optJSONArray("publications"));
			pdf.section("Professional development", c.optJSONArray("professionalActivities"));
			pdf.section("Categories", c.optJSONArray("my_categories"));
			JSONObject q = c.optJSONObject("qualifications");
			if (q != null) {
				pdf.section("Languages", q.optJSONArray("languages"));
				pdf.section("Programming skills", q.optJSONArray("programming_skills"));
				pdf.section("Social activities", q.optJSONArray("social_activities"));
				pdf.section("Other qualifications", q.optJSONArray("other"));
			}
			JSONObject s = c.optJSONObject("serviceActivities");
			if (s != null) {
				pdf.section("Department level service", s.optJSONArray("departmentLevel"));
				pdf.section("College level service", s.optJSONArray("collegeLevel"));
				pdf.section("University level service", s.optJSONArray("universityLevel"));
				pdf.section("Service outside the university", s.optJSONArray("outsideUniversityLevel"));
				pdf.section("Professional service", s.optJSONArray("professionalService"));
			}
			pdf.out.close();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			doc.save(bytes);
			return bytes.toByteArray();
		}
	}

	private CvPdf(PDDocument doc) throws IOException {
		this.doc = doc;
		File file = new File("src/main/assets/TAHOMA.TTF");
		if (!file.isFile()) {
			file = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
		}
		font = PDType0Font.load(doc, file);
		newPage();
	}

	private void newPage() throws IOException {
		if (out != null) {
			out.close();
		}
		PDPage page = new PDPage(PDRectangle.A4);
		doc.addPage(page);
		out = new PDPageContentStream(doc, page);
		out.setFont(font, SIZE);
		y = PDRectangle.A4.getHeight() - MARGIN;
	}

	/**
	 * A heading and one line per entry: the entry's values (but ids) joined by ", ". Empty sections
	 * are left out.
	 */
	private void section(String title, JSONArray entries) throws IOException {
		if (entries == null || entries.length() == 0) {
			return;
		}
		line("");
		line(title + ":");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.optJSONObject(i);
			if (entry == null) {
				line("  - " + entries.opt(i));
				continue;
			}
			StringBuilder sb = new StringBuilder();
			for (Iterator<String> it = entry.keys(); it.hasNext();) {
				String key = it.next();
				if (key.startsWith("id_")) {
					continue;
				}
				String value = key.equals("date") ? date(entry.optString(key)) : entry.optString(key);
				if (!value.isEmpty()) {
					sb.append(sb.length() > 0 ? ", " : "").append(value);
				}
			}
			line("  - " + sb);
		}
	}

	/** Writes text, wrapped to the page width, on as many lines (and pages) as it needs. */
	private void line(String text) throws IOException {
		for (String part : text.split("\n", -1)) {
			for (String wrapped : wrap(printable(part.replace('\r', ' ').replace('\t', ' ')))) {
				if (y < MARGIN) {
					newPage();
				}
				out.beginText();
				out.newLineAtOffset(MARGIN, y);
				out.showText(wrapped);
				out.endText();
				y -= LEADING;
			}
		}
	}

	private List<String> wrap(String text) throws IOException {
		float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
		List<String> lines = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		for (String word : text.split(" ")) {
			String candidate = current.length() == 0 ? word : current + " " + word;
			if (current.length() > 0 && font.getStringWidth(candidate) / 1000 * SIZE > width) {
				lines.add(current.toString());
				current = new StringBuilder(word);
			} else {
				current = new StringBuilder(candidate);
			}
		}
		lines.add(current.toString());
		return lines;
	}

	/** The text with each character that the font can't draw replaced by '?'. */
	private String printable(String text) {
		StringBuilder sb = new StringBuilder();
		text.codePoints().forEach(cp -> {
			String ch = new String(Character.toChars(cp));
			try {
				font.encode(ch);
				sb.append(ch);
			} catch (Exception e) {
				sb.append('?');
			}
		});
		return sb.toString();
	}

	/** Seconds since the epoch as yyyy-MM-dd (UTC); anything else as it is. */
	private static String date(String seconds) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.format(new Date(Long.parseLong(seconds) * 1000L));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}
}
