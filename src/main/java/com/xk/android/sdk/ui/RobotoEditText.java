/*
 * The text field of the layouts (the category search and the reminder time).
 */
package com.xk.android.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class RobotoEditText extends EditText {
	public RobotoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
