package com.xk.android.app.xpoem.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * Turns gestures into swipe directions 1 left, 2 right, 3 up, 4 down, plus double taps. In
 * touchMode 2 it changes the action of touch events passed to handleTouch.
 */
public class SwipeGestureHandler extends GestureDetector.SimpleOnGestureListener {

    private GestureDetector detector;

    private Activity activity;

    // distance in pixels a touch must travel to count as a swipe
    private int minSwipeDistance = 60;

    /**
     * Not read anywhere in this class; the upper bound is the screen size check in onFling.
     */
    private int maxSwipeDistance = 350;

    // minimum fling velocity for a swipe
    private int minSwipeVelocity = 50;

    /**
     * 1 cancels every event after detection; 2 cancels only handled gestures and lets confirmed
     * single taps through.
     */
    private int touchMode = 2;

    private boolean enabled = true;

    private boolean tapped = false;

    private SwipeListener mListener;

    private int screenWidth, screenHeight;

    private float edgeWidth;

    public SwipeGestureHandler(Activity activity, SwipeListener listener) {
        this.activity = activity;
        // Needs a Looper thread, so construct this on the UI thread.
        detector = new GestureDetector(activity, this);
        this.mListener = listener;
        this.edgeWidth = 50f;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        display.getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public void handleTouch(MotionEvent event) {
        if (!enabled) {
            return;
        }

        boolean result = detector.onTouchEvent(event);
        // These changes act on the caller's event object, so the caller must dispatch it after
        // this call.
        if (touchMode == 1) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        } else if (touchMode == 2) {
            // allow single taps re-dispatched from onSingleTapConfirmed
            if (event.getAction() == -13) {
                // -13 is the marker set in onSingleTapConfirmed; it is turned into ACTION_UP so
                // the re-dispatched tap reaches the views.
                event.setAction(MotionEvent.ACTION_UP);
            } else if (result) {
                // if it was a swipe prevent it from being interpreted as a tap
                event.setAction(MotionEvent.ACTION_CANCEL);
            } else {
                // if this was a single tap, or incomplete gesture, reset the tap state
                if (tapped) {
                    // send an ACTION_DOWN so we know a new gesture has started
                    event.setAction(MotionEvent.ACTION_DOWN);
                    tapped = false;
                }
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        // Flings that start within 50px of the left edge are ignored so edge gestures are left
        // alone.
        if (event1.getX() >= 0 && event1.getX() <= edgeWidth) {
            return false;
        }

        float deltaX = Math.abs(event1.getX() - event2.getX());
        float deltaY = Math.abs(event1.getY() - event2.getY());

        if (deltaX > screenWidth || deltaY > screenHeight) {
            return false; // gesture larger than the screen
        }

        float velX = Math.abs(velocityX);
        float velY = Math.abs(velocityY);

        // Horizontal is tested first, so a diagonal fling that passes both thresholds counts as a
        // left or right swipe.
        if (velX > minSwipeVelocity && deltaX > minSwipeDistance) { // horizontal
            if (event1.getX() > event2.getX()) {
                mListener.onSwipe(1);
            } else {
                mListener.onSwipe(2);
            }

            return true;
        } else if (velY > minSwipeVelocity && deltaY > minSwipeDistance) { // vertical
            if (event1.getY() > event2.getY()) {
                mListener.onSwipe(3);
            } else {
                mListener.onSwipe(4);
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        tapped = true;
        // Returning false keeps the tap from being consumed; tapped lets handleTouch reset the
        // action on the next event.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mListener.onDoubleTapped();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Consumes every event of the double-tap sequence so it is not also treated as a swipe or
        // tap.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        // re-dispatch the tap with a marker action so handleTouch lets it through
        if (touchMode == 2) {
            ev.setAction(-13);
            activity.dispatchTouchEvent(ev);
        }

        return false;
    }

    public interface SwipeListener {
        void onSwipe(int direction);

        void onDoubleTapped();
    }
}
