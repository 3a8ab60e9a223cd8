/*
 * The text view of the layouts; the app's typefaces reach its text through TypefaceSpan.
 */
package com.xk.android.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoTextView extends TextView {
	public RobotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
