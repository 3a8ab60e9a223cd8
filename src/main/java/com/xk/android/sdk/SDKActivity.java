/*
 * Base activity for the SDK screens. It sets slide transitions on open and finish and sets up the
 * toolbar when the layout has one. When a subclass returns a broadcast action, it registers a
 * receiver that passes matching broadcasts to onUpdateReceived. The registered flag is saved in
 * the instance state and checked again in onDestroy before unregistering.
 */
package com.xk.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;

import com.xk.android.base.ac.XKBaseActivity;
import com.xk.android.base.util.IoUtil;

public abstract class SDKActivity extends XKBaseActivity {
	/**
	 * True while updateReceiver counts as registered; saved and restored under the key
	 * bIsReceiverRegister.
	 */
	private boolean receiverRegistered = false;
	private UpdateReceiver updateReceiver = null;
	protected Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		initToolbar();

		// A null or empty action means no receiver is wanted, and none is registered.
		String action = getReceiverAction();
		if (!IoUtil.isEmpty(action)) {
			if (savedInstanceState != null) {
				// The restored flag is the old instance's, whose receiver its onDestroy
				// unregisters; this instance still registers its own below.
				receiverRegistered = savedInstanceState.getBoolean("bIsReceiverRegister");
			}
			if (updateReceiver == null) {
				IntentFilter filter = new IntentFilter(action);
				updateReceiver = new UpdateReceiver();
				registerReceiver(updateReceiver, filter);

				receiverRegistered = true;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("bIsReceiverRegister", receiverRegistered);
		super.onSaveInstanceState(outState);
	}

	protected abstract String getReceiverAction();

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so that this slide pair, rather than the default animation,
		// applies to the exit.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		if (receiverRegistered) {
			try {
				// Any exception from unregistering is swallowed, and the flag then stays true.
				unregisterReceiver(updateReceiver);
				receiverRegistered = false;
			} catch (Exception e) {

			}
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {

	}

	class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again before handling the intent; the update code comes from the
			// extra xk.intent.update and is 0 when that extra is absent.
			if (!IoUtil.isEmpty(getReceiverAction()) && getReceiverAction().equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				int update = intent.getIntExtra("xk.intent.update", 0);

				onUpdateReceived(update, bundle);
			}
		}

	}

	protected void onUpdateReceived(int update, Bundle bundle) {
	}

	@Override
	protected int getRootViewId() {
		return R.id.rootview;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home item is handled here and reported as consumed; other items return whatever
			// the superclass decides.
			exitScreen();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public boolean isTitleEnabled() {
		return false;
	}

	private void initToolbar() {
		// The toolbar is optional; with no toolbar view in the layout, none of the setup or
		// listeners below are applied.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setTitleTextColor(Color.WHITE);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Delegates to this activity's onMenuItemClick, which returns false unless a
					// subclass overrides it.
					return SDKActivity.this.onMenuItemClick(item);
				}
			});
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					onNavigationClick();
				}
			});
		}
	}

	public void setTitleRes(int resId) {
		setTitleText(getString(resId));
	}

	public void setTitleText(String title) {
		SpannableString spannable = new SpannableString(title);
		// The TypefaceSpan covers the whole title, from index 0 to its length, using the typeface
		// named by the Actionbar_Typeface string resource.
		spannable.setSpan(new com.xk.android.sdk.ui.TypefaceSpan(this, getString(R.string.Actionbar_Typeface)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(spannable);
	}

	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}

	/**
	 * By default the navigation button does the same as the home menu item; subclasses can
	 * override this to change it.
	 */
	protected void onNavigationClick() {
		exitScreen();
	}
}
