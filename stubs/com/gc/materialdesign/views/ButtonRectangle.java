/*
 * Stand-in for the material design library's rectangular button, which is not to be had: a plain
 * Button, so that the layouts' button shows its text and takes its android:onClick.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRectangle extends Button {
	public ButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
