/*
 * Base for screens that react to swipes. Every touch reaching the window is offered to a
 * SwipeGestureHandler before normal dispatch. The handler's direction callbacks become overridable
 * onSwipeLeft, onSwipeRight, onSwipeUp and onSwipeDown hooks, all empty by default. Subclasses
 * decide through isSwipeEnabled whether touches are inspected at all.
 */
package com.xk.android.app.xpoem;

import android.os.Bundle;
import android.view.MotionEvent;

import com.xk.android.app.xpoem.util.SwipeGestureHandler;

public abstract class SwipeLeftNavActivity extends XQuoteActivity implements SwipeGestureHandler.SwipeListener{
    private SwipeGestureHandler swipeDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeDetector = new SwipeGestureHandler(this, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(isSwipeEnabled()) {
            // The handler's result is ignored and the event always continues to super, so child
            // views still receive every touch.
            swipeDetector.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    
    // Direction codes reported by the gesture handler: 1 left, 2 right, 3 up, 4 down
    @Override
    public void onSwipe(int direction) {
        switch(direction){
            case 1:
                onSwipeLeft();
                break;
            case 2:
                onSwipeRight();
                break;
            case 3:
                onSwipeUp();
                break;
            case 4:
                onSwipeDown();
                break;
        }
    }

    @Override
    public void onDoubleTapped() {

    }

    protected void onSwipeDown() {
    }

    protected void onSwipeUp() {
    }

    protected void onSwipeRight() {
    }

    protected void onSwipeLeft() {
    }

    protected abstract boolean isSwipeEnabled();
}
