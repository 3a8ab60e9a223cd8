/*
 * A ViewPager whose background moves slower than its pages: the background is a quarter of the
 * pager wider for each page after the first, of set_max_pages pages, and slides across that width
 * as the pages scroll.
 */
package com.xk.android.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPagerParallax extends ViewPager {
	private int maxPages = 1;

	public ViewPagerParallax(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void set_max_pages(int maxPages) {
		this.maxPages = maxPages;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		Drawable background = getBackground();
		if (background != null && maxPages > 1) {
			int extra = getWidth() / 4 * (maxPages - 1);
			int shift = (int) (extra * (position + offset) / (maxPages - 1));
			background.setBounds(-shift, 0, getWidth() + extra - shift, getHeight());
			invalidate();
		}
	}
}
