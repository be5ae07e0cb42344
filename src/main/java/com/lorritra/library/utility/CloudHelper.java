/*
 * Sends a URL-encoded form by POST and reads the whole reply into a String in the same charset,
 * returning null on any I/O failure.
 */
package com.lorritra.library.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** A form POST over HttpURLConnection. */
public class CloudHelper {
	/**
	 * POSTs params (may be null) as application/x-www-form-urlencoded in the given charset.
	 * Returns the response body, or null when the request fails.
	 */
	public static String getStringDataOfCloudByPostMap(String url, Map<String, String> params, String charset) {
		try {
			StringBuilder form = new StringBuilder();
			// With null or empty params, the request body is empty.
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Pairs are joined with &. For example, {a=1, b=x y} in UTF-8 gives a=1&b=x+y,
					// and the map's iteration order decides the pair order.
					if (form.length() > 0) {
						form.append('&');
					}
					// A null value is sent as an empty field, and both key and value are encoded
					// in charset.
					form.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(form.toString().getBytes(charset));
			} finally {
				out.close();
			}
			// For an HTTP error status this throws IOException, which the catch turns into null.
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
				return body.toString(charset);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
