/*
 * Shows the logo with a fade-in and then hands over to MainActivity. onCreate prepares a
 * one-second fade animation, and the end of that animation posts the switch. onStart waits half a
 * second, reveals the logo and starts that animation, so fadeAnimation must already be built,
 * which onCreate running before onStart ensures. Exiting from this screen closes the whole app
 * through AppHelper.
 */
package com.xk.android.app.xpoem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.xk.android.app.xquote.R;
import com.xk.android.base.ac.AppHelper;

public class SplashActivity extends XQuoteActivity{
	private ImageView logoView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}
	
	@Override
	public void exitScreen() {
		AppHelper.exitApp(getContext());
	}
	
	@Override
	protected String getScreenName() {
		return "SplashActivity";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		logoView = (ImageView) findViewById(R.id.imageview);
		
		fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		// This overrides any duration in the resource. The splash lasts about 1.51 s in total: a
		// 500 ms delay, a 1000 ms fade and a 10 ms post.
		fadeAnimation.setDuration(1000);
		
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run(){
						openMainActivity();
					}
				}, 10);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		showLogo();
	}
	
	private void showLogo(){
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				logoView.setVisibility(View.VISIBLE);
				logoView.startAnimation(fadeAnimation);
			}
			
		}, 500);
	}
	
	private Animation fadeAnimation;
	
	private void openMainActivity(){
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		// Finishing removes the splash from the back stack, so pressing back in MainActivity does
		// not return here.
		this.finish();
	}
}
