/*
 * Common base for the app's screens. onCreate sets up the toolbar when the layout has one and
 * reports a screen view to the app tracker under the name from getScreenName. It also creates
 * banner ads in the adLayout view, which onDestroy releases. Toolbar navigation calls exitScreen,
 * and setTitle draws titles in the typeface named by the Actionbar_Typeface string.
 */
package com.xk.android.app.xpoem;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.xk.android.app.adscfg.BannerAds;
import com.xk.android.app.xquote.R;
import com.xk.android.base.ac.XKBaseActivity;
import com.xk.android.base.util.IoUtil;
import com.xk.android.sdk.ui.TypefaceSpan;

public abstract class XQuoteActivity extends XKBaseActivity{
	@Override
	protected int getRootViewId(){
		return R.id.rootview;
	}
	
	@Override
	public boolean hasBackNavigation() {
		return false;
	}
	
	@Override
	protected void onNavigationReset() {
	}
	
	protected void onNavigationClicked() {
		exitScreen();
	}
	
	protected abstract String getScreenName();
	
	protected Toolbar toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initToolbar();
		
		String screenName = getScreenName();
		
		// A null or empty screen name skips the analytics hit.
		if(IoUtil.isEmpty(screenName) == false){
			Tracker gaTracker = ((XPoemApp)getApplication()).getTracker(XPoemApp.TrackerType.APP_TRACKER);
			gaTracker.setScreenName(screenName);
			gaTracker.send(new HitBuilders.AppViewBuilder().build());
		}
		
		// Subclasses that override onCreate must call super, or adHelper stays null.
		adHelper = new BannerAds(this, findViewById(R.id.adLayout));
		adHelper.initAds();
	}
	
    private BannerAds adHelper;
    
    /**
     * Shows an interstitial ad, and does nothing if onCreate has not yet created adHelper.
     */
    public void refreshAds(){
    	if(adHelper != null){
    		adHelper.showInterstitial();
    	}
    }
    
    @Override
    protected void onDestroy() {
    	// Ads are released before the base class tears the activity down.
    	adHelper.destroy();
    	super.onDestroy();
    }
    
    private void initToolbar(){
    	toolbar = (Toolbar) findViewById(R.id.toolbar);
    	
    	// Layouts without a toolbar view skip all toolbar setup, including the navigation click
    	// handler.
    	if(toolbar != null){
    		toolbar.setTitleTextColor(Color.WHITE);
    		setSupportActionBar(toolbar);
    		
    		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    		getSupportActionBar().setHomeButtonEnabled(true);
    		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onNavigationClicked();
				}
			});
    	}
    }
	
    public void setTitleRes(int titleRes){
        setTitle(getString(titleRes));
    }
    
    public void setTitle(String title){
    	// When getSupportActionBar() returns null the title is left unchanged. Otherwise the typeface span covers
    	// the whole string, from 0 to its length.
    	if(getSupportActionBar() != null){
	    	Spannable spannableTitle = new SpannableString(title);
	    	spannableTitle.setSpan(
	    			new TypefaceSpan(this, getString(R.string.Actionbar_Typeface)),
	                0,
	                spannableTitle.length(),
	                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	
	    	getSupportActionBar().setTitle(spannableTitle);
    	}
    }
}
