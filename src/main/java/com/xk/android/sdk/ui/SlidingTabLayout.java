/*
 * A row of tabs over a ViewPager, one for each page title, each inflated from the custom tab
 * view. Tapping a tab shows its page; the tab of the page in view is selected and underlined in
 * the indicator colour. Page changes are passed on to the listener given by
 * setOnPageChangeListener.
 */
package com.xk.android.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * setCustomTabView must come before setViewPager, because the tabs are inflated there from
 * tabLayoutId and tabTextViewId.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	private TabStrip tabStrip;
	private int tabLayoutId;
	private int tabTextViewId;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to the scroll view's width, so a few tabs share the whole row
		// through their equal weights instead of bunching at the start.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * The underline colours, taken in turn by the tabs.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		// The array passed in is stored as it is. Tab i uses colors[i % length], so with two
		// colours the tabs alternate.
		tabStrip.colors = colors;
		tabStrip.invalidate();
	}

	public void setCustomTabView(int layoutId, int textViewId) {
		tabLayoutId = layoutId;
		tabTextViewId = textViewId;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// Drops the tabs of an earlier call, so binding again does not duplicate them.
		tabStrip.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
			((TextView) tab.findViewById(tabTextViewId)).setText(adapter.getPageTitle(i));
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the strip.
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Pager events reach the outside listener through this one, so the tab selection is
		// already updated when that listener hears of a page change.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				// The field is read on each event, so a listener set after setViewPager still gets
				// later events.
				if (pageChangeListener != null) {
					pageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
		// Marks the tab of the page already shown right away, since onPageSelected is only called
		// when the page changes.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		// The selected state lets the tab layouts' selectors style the tab, and it is what
		// dispatchDraw reads to place the underline.
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
		// Redraws the strip so the underline moves even though no child changed size.
		tabStrip.invalidate();
	}

	/**
	 * The tabs' row; it draws the underline below the selected tab.
	 */
	private static class TabStrip extends LinearLayout {
		private int[] colors = {Color.WHITE};
		private Paint paint = new Paint();

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			// 3 dp converted to pixels: at a density of 2.0 the line is 6 px high, after the int
			// cast truncates any fraction.
			int height = (int) (3 * getResources().getDisplayMetrics().density);
			for (int i = 0; i < getChildCount(); i++) {
				View tab = getChildAt(i);
				if (tab.isSelected()) {
					paint.setColor(colors[i % colors.length]);
					// Drawn after the children, so the line lies over the bottom edge of the
					// selected tab.
					canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), paint);
				}
			}
		}
	}
}
