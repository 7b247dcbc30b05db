package net.branolin.mutawa.utils;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP calls to the server and the PDF files handed to the viewer. On any failure a method logs it
 * and gives null, except makePostRequest, whose callers parse its answer as JSON: it gives "".
 */
public class ConnectionUtils {
	private static final String TAG = "ConnectionUtils";

	/**
	 * POSTs the form-encoded body (UTF-8) and returns the answer as UTF-8 text.
	 */
	public static String makePostRequest(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "POST " + url + " failed", e);
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Downloads the PDF at the link into a temporary file and returns that file's Uri.
	 */
	public static Uri downloadPDF(String link) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(link).openConnection();
			return saveToFile(connection.getInputStream());
		} catch (Exception e) {
			Log.e(TAG, "download of " + link + " failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Copies the PDF in the stream (a raw resource) into a temporary file and returns that file's
	 * Uri.
	 */
	public static Uri downloadPDFFromRes(InputStream in) {
		try {
			return saveToFile(in);
		} catch (Exception e) {
			Log.e(TAG, "copy of the PDF failed", e);
			return null;
		}
	}

	private static Uri saveToFile(InputStream in) throws IOException {
		byte[] data = readAll(in);
		File file = File.createTempFile("mutawa", ".pdf");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return Uri.fromFile(file);
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
