/*
 * Hands the frame's intercept and touch decisions to one listener. When
 * onLayoutInterceptTouchEvent returns true, the framework cancels the children's gesture and sends
 * the rest of it to onTouchEvent, which asks onLayoutTouchEvent. With no listener set, the frame
 * intercepts nothing and consumes nothing.
 */
package com.belnodex.wallet.widget.viewpagerheaderscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that lets its listener look at every touch before the children do and take it over.
 */
public class TouchCallbackLayout extends FrameLayout {

    public interface TouchEventListener {
        boolean onLayoutInterceptTouchEvent(MotionEvent event);

        boolean onLayoutTouchEvent(MotionEvent event);
    }

    private TouchEventListener mTouchEventListener;

    public TouchCallbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventListener(TouchEventListener touchEventListener) {
        mTouchEventListener = touchEventListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mTouchEventListener != null && mTouchEventListener.onLayoutInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false for a down means this frame gets no more events of that gesture.
        return mTouchEventListener != null && mTouchEventListener.onLayoutTouchEvent(ev);
    }
}
