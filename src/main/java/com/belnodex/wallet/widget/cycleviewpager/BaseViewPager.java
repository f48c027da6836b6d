/*
 * A ViewPager with a switch that, when off, refuses all touch handling, so swipes cannot change
 * the page while setCurrentItem still works.
 */
package com.belnodex.wallet.widget.cycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging by swipe can be switched off; pages then change only from code. It
 * swipes unless told otherwise (the banner turns swiping off while it holds a single picture).
 */
public class BaseViewPager extends ViewPager {

    private boolean mScrollable = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while off leaves touches with the child pages instead of letting the
        // pager take over a drag.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while off also tells the parent that the pager does not want the
        // gesture.
        return mScrollable && super.onTouchEvent(ev);
    }
}
