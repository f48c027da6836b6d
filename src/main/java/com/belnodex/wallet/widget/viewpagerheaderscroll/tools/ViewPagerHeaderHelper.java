/*
 * Follows one gesture through two entry points: onLayoutInterceptTouchEvent while the children
 * still get the touch, and onLayoutTouchEvent once the layout owns it. Both reset on a down and
 * share the start and last y, the moving flag and the velocity tracker. The listener hears
 * onMoveStarted, then onMove deltas, then onMoveEnded with the release velocity. Only
 * setHeaderExpand changes which drag direction is intercepted.
 */
package com.belnodex.wallet.widget.viewpagerheaderscroll.tools;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Decides when a vertical drag moves the header above a ViewPager rather than the page: an open
 * header folds on a drag up, a folded one opens on a drag down once the page's list is at its
 * top. The listener moves the views; this only reports the moves.
 */
public class ViewPagerHeaderHelper {

    public interface OnViewPagerTouchListener {
        boolean isViewBeingDragged(MotionEvent event);

        void onMoveStarted(float y);

        void onMove(float y, float dy);

        void onMoveEnded(boolean isVerticalMoving, float velocity);
    }

    private final OnViewPagerTouchListener mListener;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private boolean mHeaderExpand = true;
    private boolean mIsBeingMoved;
    private boolean mInArea;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionY;

    public ViewPagerHeaderHelper(Context context, OnViewPagerTouchListener listener) {
        mListener = listener;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderExpand(boolean headerExpand) {
        mHeaderExpand = headerExpand;
    }

    public float getInitialMotionY() {
        return mInitialMotionY;
    }

    public float getLastMotionY() {
        return mLastMotionY;
    }

    /** Takes over a drag that starts above headerBottom (header plus tabs) and should move the header. */
    public boolean onLayoutInterceptTouchEvent(MotionEvent event, int headerBottom) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(event);
                // Decided once per gesture from the down, so a drag starting at or below
                // headerBottom is never intercepted.
                mInArea = event.getY() < headerBottom;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialMotionY;
                // Measured from the down point. With a slop of 16, a move from y 300 to 280 with 5
                // px sideways gives dy -20: past the slop and more vertical than horizontal, so an
                // open header starts folding.
                if (mInArea && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(event.getX() - mInitialMotionX)
                        && (mHeaderExpand ? dy < 0 : dy > 0 && mListener.isViewBeingDragged(event))) {
                    startMove(event);
                }
                break;
        }
        return mIsBeingMoved;
    }

    public boolean onLayoutTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingMoved) {
                    // Only the slop is checked here, with no area or direction test, for gestures
                    // that reach this method without being intercepted.
                    if (Math.abs(event.getY() - mInitialMotionY) <= mTouchSlop) {
                        break;
                    }
                    startMove(event);
                }
                mVelocityTracker.addMovement(event);
                // Delta from the last y, negative upward: moving from 280 to 270 reports -10.
                mListener.onMove(event.getY(), event.getY() - mLastMotionY);
                mLastMotionY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingMoved) {
                    mVelocityTracker.addMovement(event);
                    // Units of 1000 give pixels per second, negative for an upward fling.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    mLastMotionY = event.getY();
                    mIsBeingMoved = false;
                    // Reached only after a move started, so a tap or a move within the slop ends
                    // without any callback.
                    mListener.onMoveEnded(true, mVelocityTracker.getYVelocity());
                }
                break;
        }
        // Always true, so the layout keeps every gesture it is offered from the down on.
        return true;
    }

    private void down(MotionEvent event) {
        mInitialMotionX = event.getX();
        mInitialMotionY = mLastMotionY = event.getY();
        mIsBeingMoved = false;
        if (mVelocityTracker != null) mVelocityTracker.recycle();
        mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
    }

    private void startMove(MotionEvent event) {
        mIsBeingMoved = true;
        // Resets the last y to where the move starts, so the first onMove delta leaves out the
        // slop already travelled.
        mLastMotionY = event.getY();
        mListener.onMoveStarted(event.getY());
    }
}
