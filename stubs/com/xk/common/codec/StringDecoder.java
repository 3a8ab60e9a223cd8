/*
 * Stand-in for the maker's decoder of hidden strings, which is not to be had: decode returns the
 * text unchanged. So the app's data files are plain JSON, and the addresses it hides stay
 * unreadable (requests to them fail).
 */
package com.xk.common.codec;

public class StringDecoder {
	public String decode(String text) {
		return text;
	}
}
