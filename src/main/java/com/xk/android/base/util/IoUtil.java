/*
 * Stream helpers: a null-or-empty string test, a buffered byte copy from one stream to another,
 * and a read of a whole stream into a UTF-8 string that closes the input once every byte has been
 * read, or once a read fails.
 */
package com.xk.android.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Copy bytes from an InputStream to an OutputStream. Any error stops the
	 * copy silently.
	 * 
	 * @param input
	 *            the InputStream to read from
	 * @param output
	 *            the OutputStream to write to
	 */
	public static void copyStream(InputStream input, OutputStream output) {
		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			// Reads up to 1024 bytes per pass and writes only the len bytes actually read, so a
			// short final read is not padded.
			while ((len = input.read(buffer, 0, 1024)) != -1) {
				output.write(buffer, 0, len);
			}
		} catch (Exception e) {
			// Ignore.
		}
	}

	public static String readToString(InputStream inputStream) {
		String result = null;
		if (inputStream != null) {
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			try {
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				outStream.flush();
				inputStream.close();
				buffer = outStream.toByteArray();
				outStream.close();
				// Decoding waits until every byte is collected, so a multi-byte UTF-8 character
				// split across two 1024-byte reads still decodes correctly.
				result = new String(buffer, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
				result = null;
				try {
					inputStream.close();
				} catch (IOException closeError) {
				}
			}
		}
		return result;
	}
}
