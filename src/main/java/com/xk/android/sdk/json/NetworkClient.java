/*
 * The SDK's HTTP client: request GETs the address, with the given request headers if any, and
 * returns the body decoded in the given charset (UTF-8 when null). An answer other than 200 is an
 * IOException. The XML parser's exceptions are declared too, as its callers catch them.
 */
package com.xk.android.sdk.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import com.xk.android.base.util.IoUtil;

public class NetworkClient {

	public static String request(String url, Map<String, String> headers, String charset)
			throws IOException, ParserConfigurationException, SAXException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			IoUtil.copyStream(in, body);
			in.close();
			return body.toString(charset == null ? "UTF-8" : charset);
		} finally {
			connection.disconnect();
		}
	}
}
