/*
 * The SDK's resource ids by kind, each one the id of the resource of that name in the R that aapt
 * makes for com.xk.android.sdk.
 */
package com.xk.android.sdk;

public final class R2 {
	public static final class Anim {
		public static final int slide_in_left = R.anim.slide_in_left;
		public static final int slide_in_right = R.anim.slide_in_right;
		public static final int slide_out_left = R.anim.slide_out_left;
		public static final int slide_out_right = R.anim.slide_out_right;
	}

	public static final class Id {
		public static final int rootview = R.id.rootview;
		public static final int toolbar = R.id.toolbar;
		public static final int icon = R.id.icon;
		public static final int title = R.id.title;
		public static final int version = R.id.version;
		public static final int desc = R.id.desc;
		public static final int download = R.id.download;
		public static final int viewpager = R.id.viewpager;
		public static final int tabs = R.id.tabs;
		public static final int tab_tv = R.id.tab_tv;
		public static final int gridview = R.id.gridview;
	}

	public static final class LayoutRes {
		public static final int activity_more_game = R.layout.activity_more_game;
		public static final int f_games = R.layout.f_games;
		public static final int games_items = R.layout.games_items;
		public static final int games_details = R.layout.games_details;
		public static final int tab_textview = R.layout.tab_textview;
	}

	public static final class StringRes {
		public static final int Actionbar_Typeface = R.string.Actionbar_Typeface;
		public static final int more_games_app_title = R.string.more_games_app_title;
		public static final int f_version = R.string.f_version;
		public static final int open = R.string.open;
	}

	public static final class ArrayRes {
		public static final int tabs = R.array.tabs;
	}

	public static final class ColorRes {
		public static final int white = R.color.white;
	}
}
