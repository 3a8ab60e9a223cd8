/*
 * Base of every screen. onCreate sets the layout named by getLayoutId, without a window title where
 * isTitleEnabled says so, and then calls initViews. The toolbar's navigation reaches exitScreen,
 * which goes back on screens with back navigation and toggles the drawer on the others. The back
 * key goes back on the former; on the others it closes the app from its first screen, or else
 * exits the screen. While a screen is in front, initAppHelper lets it register with AppHelper, and
 * onDestroy empties the root view.
 */
package com.xk.android.base.ac;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.xk.android.base.util.ConfirmDialog;

public abstract class XKBaseActivity extends AppCompatActivity {
	protected abstract int getLayoutId();

	/**
	 * Id of the view that holds the whole layout; its children are removed when the screen is
	 * destroyed, so that nothing keeps them.
	 */
	protected abstract int getRootViewId();

	/**
	 * True when the navigation icon and the back key go back through onBackAction; screens
	 * without back navigation use the icon for their drawer.
	 */
	public boolean hasBackNavigation() {
		return true;
	}

	/**
	 * Called on the back key before the screen leaves, to undo any navigation of its own.
	 */
	protected void onNavigationReset() {
	}

	/**
	 * Called each time the screen comes to the front; quote screens register with AppHelper here.
	 */
	public void initAppHelper() {
	}

	protected void initViews() {
	}

	public boolean isTitleEnabled() {
		return true;
	}

	/**
	 * Opens or closes the screen's drawer; a screen without one closes instead.
	 */
	protected void toggleDrawer() {
		finish();
	}

	public void onBackAction() {
		finish();
	}

	public void exitScreen() {
		if (hasBackNavigation()) {
			onBackAction();
		} else {
			toggleDrawer();
		}
	}

	protected Activity getContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isTitleEnabled()) {
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(getLayoutId());
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initAppHelper();
	}

	@Override
	protected void onPause() {
		AppHelper.leave(this);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		onNavigationReset();
		if (hasBackNavigation()) {
			onBackAction();
		} else if (isTaskRoot()) {
			AppHelper.exitApp(this);
		} else {
			exitScreen();
		}
	}

	@Override
	protected void onDestroy() {
		View root = findViewById(getRootViewId());
		if (root instanceof ViewGroup) {
			((ViewGroup) root).removeAllViews();
		}
		super.onDestroy();
	}

	public void showConfirmDialog(ConfirmDialog dialog) {
		dialog.show(this);
	}
}
