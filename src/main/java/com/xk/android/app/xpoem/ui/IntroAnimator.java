package com.xk.android.app.xpoem.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.xk.android.app.xpoem.util.Prefs;
import com.xk.android.app.xquote.R;

/**
 * The first start's intro: a tip on how to use the main screen fades in over it and out again,
 * then the intro is turned off for later starts and the listener is told.
 */
public class IntroAnimator {
    private Context context;

    public IntroAnimator(Context context) {
        this.context = context;
    }

    public void play(final IntroListener listener) {
        final ViewGroup root = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        final TextView tip = new TextView(context);
        tip.setText(R.string.intro_tip);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(20);
        tip.setGravity(Gravity.CENTER);
        tip.setBackgroundColor(0xCC000000);
        root.addView(tip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(1500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removed on the next turn, since a view can't leave its parent while it draws;
                // without its animation, so that it does not linger as a disappearing view.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        tip.clearAnimation();
                        root.removeView(tip);
                        Prefs.setTipsEnabled(context, false);
                        listener.onFinished();
                    }
                });
            }
        });
        tip.startAnimation(animation);
    }

    public interface IntroListener {
        void onFinished();
    }
}
