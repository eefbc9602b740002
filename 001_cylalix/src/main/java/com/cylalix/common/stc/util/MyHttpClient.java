/*
 * Posts an XML string over a fresh HttpURLConnection and returns the whole response body, encoding
 * the request and decoding the reply as UTF-8.
 */
package com.cylalix.common.stc.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts request XML to the auth console and returns the response body.
 */
public class MyHttpClient {

	/**
	 * @param timeout connect and read timeout in milliseconds
	 */
	public String send(String url, int timeout, String xml) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Both limits use the same value, and the read timeout applies to each read, not to
			// the whole exchange.
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");

			OutputStream ops = connection.getOutputStream();
			ops.write(xml.getBytes("utf-8"));
			ops.close();

			// HttpURLConnection throws IOException here for an error status, so only a successful
			// reply's body is returned.
			InputStream ins = connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// The bytes are gathered first and decoded once, so a multi-byte character split
			// across 1024-byte reads stays whole.
			while ((n = ins.read(buf)) != -1) {
				data.write(buf, 0, n);
			}
			ins.close();
			return new String(data.toByteArray(), "utf-8");
		} finally {
			connection.disconnect();
		}
	}
}
