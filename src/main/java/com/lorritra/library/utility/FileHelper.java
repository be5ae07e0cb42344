/*
 * Copies and writes files, and POSTs form fields plus files as multipart/form-data, reading the
 * reply as UTF-8 text. All three public methods catch IOException, print it and carry on, so
 * callers see failure only as a null upload result or a missing or partial file. The private copy
 * loop is shared by all of them and leaves closing the streams to its callers.
 */
package com.lorritra.library.utility;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** File copy and write, and a multipart file upload. */
public class FileHelper {
	/** One file part of a multipart form. */
	public static class FormFile {
		/**
		 * Read directly by uploadFileByHttp1: fileName and contentType go into the part headers,
		 * paramName is the form field name, and file supplies the bytes.
		 */
		private String fileName;
		private File file;
		private String paramName;
		private String contentType;

		public FormFile(String fileName, File file, String paramName, String contentType) {
			this.fileName = fileName;
			this.file = file;
			this.paramName = paramName;
			this.contentType = contentType;
		}
	}

	/** Copies a file, creating the destination's folders. Failures are only printed. */
	public static void copyFile(String oldPath, String newPath) {
		File target = new File(newPath);
		// A bare file name has no parent, so no folders are made.
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		try {
			// A missing source throws here and is only printed, after the destination folders have
			// already been made.
			InputStream in = new FileInputStream(oldPath);
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes the text (UTF-8) to the app's internal file fileName. Failures are only printed. */
	public static void writeFile(Context context, String fileName, String content) {
		try {
			// MODE_PRIVATE replaces any existing content of the file.
			OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * POSTs the params and files as multipart/form-data; files may be null. Returns the response
	 * body, or null when the request fails.
	 */
	public static String uploadFileByHttp1(String url, Map<String, String> params, FormFile[] files) {
		// The timestamp makes the boundary differ on each call, and the boundary must not occur
		// inside any part's data.
		String boundary = "----LorritraBoundary" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			try {
				if (params != null) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						// With boundary B, the field id=7 is written as --B, CRLF,
						// Content-Disposition: form-data; name="id", a blank line, then 7 and
						// CRLF.
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
								+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
					}
				}
				if (files != null) {
					for (FormFile f : files) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.paramName
								+ "\"; filename=\"" + f.fileName + "\"\r\nContent-Type: " + f.contentType + "\r\n\r\n")
								.getBytes("UTF-8"));
						InputStream in = new FileInputStream(f.file);
						try {
							copy(in, out);
						} finally {
							in.close();
						}
						// Ends the file data, so the next --boundary starts on its own line.
						out.write("\r\n".getBytes("UTF-8"));
					}
				}
				// The trailing -- closes the multipart body and must be written last.
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(in, body);
				return body.toString("UTF-8");
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
