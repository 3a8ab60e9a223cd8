/*
 * Draws its text in a typeface loaded from the app's assets under the given name (the
 * Actionbar_Typeface and Desc_VI_Typeface strings). Each typeface is loaded once and kept.
 */
package com.xk.android.sdk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;

public class TypefaceSpan extends MetricAffectingSpan {
	private static HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	private Typeface typeface;

	public TypefaceSpan(Context context, String name) {
		typeface = typefaces.get(name);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), name);
			typefaces.put(name, typeface);
		}
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
