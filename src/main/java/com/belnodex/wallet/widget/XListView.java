/*
 * A ListView that takes over vertical drags at either end to grow a header or footer row. While
 * the top row shows and the finger moves down, the head's height follows half the finger's travel;
 * at the bottom the foot grows the same way upward. On release, a row at or past the threshold
 * fires onRefresh or onLoadMore, and both rows then shrink back to zero. Each pull must be enabled
 * separately, and nothing fires without a listener.
 */
package com.belnodex.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnodex.wallet.R;

/**
 * A list whose first row is a pull head and last row a pull foot: pulled past the threshold at
 * its top it asks its listener to refresh, at its bottom to load more. The head is the list's
 * first header, so the screen's own headers start at position 1.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView mHead;
    private final TextView mFoot;
    private final float mThreshold;
    private boolean mPullRefreshEnable;
    private boolean mPullLoadEnable;
    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private float mLastY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp in pixels: on a density-3 screen that is 180px of row height, or 360px of finger
        // travel.
        mThreshold = 60 * getResources().getDisplayMetrics().density;
        mHead = edgeText(context);
        mFoot = edgeText(context);
        // Added first, as a non-selectable header, so it always sits at position 0, which the top
        // check in onTouchEvent relies on.
        addHeaderView(mHead, null, false);
        // Likewise the foot is always the last position, getCount() - 1.
        addFooterView(mFoot, null, false);
        // Registered once on the list itself; it only forwards to whatever mScrollListener holds.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollListener != null) {
                    mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /** Held here, so that the listener hears the first scroll once rows are laid out, not at once. */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private TextView edgeText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // Starts folded at height 0; stretch later changes this same LayoutParams object.
        text.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // A list measures a row of height 0 as unbounded; this keeps a folded edge at 0.
        text.setMaxHeight(0);
        return text;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    private void stretch(TextView edge, float height, int pullText, int releaseText) {
        // Negative heights are floored at 0, so pushing back past fully folded cannot invert the
        // row.
        edge.getLayoutParams().height = (int) Math.max(0, height);
        // The text switches to the release prompt once the row reaches the threshold, so the user
        // knows that letting go now triggers the action.
        edge.setText(height >= mThreshold ? releaseText : pullText);
        // Needed because only the LayoutParams field was changed.
        edge.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starting point for the deltas computed on each ACTION_MOVE.
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, so the pull feels stiff.
                float dy = (ev.getY() - mLastY) / 2;
                // Updated on every move, so dy is the travel since the last event, not since the
                // press.
                mLastY = ev.getY();
                int head = mHead.getLayoutParams().height;
                int foot = mFoot.getLayoutParams().height;
                // The head takes the drag when the list is at its top and either the head is
                // already open (so an upward drag shrinks it) or the finger moves down.
                if (mPullRefreshEnable && getFirstVisiblePosition() == 0 && (head > 0 || dy > 0)) {
                    stretch(mHead, head + dy, R.string.pull_to_refresh, R.string.pull_release_to_refresh);
                    // Keeps the list pinned to its top while the head grows; returning true
                    // withholds the move from ListView so it does not also scroll.
                    setSelection(0);
                    return true;
                }
                // The mirror case at the bottom: an upward movement gives a negative dy, so foot -
                // dy grows the foot, and dy = -15 turns a 40px foot into 55px.
                if (mPullLoadEnable && getLastVisiblePosition() == getCount() - 1 && (foot > 0 || dy < 0)) {
                    stretch(mFoot, foot - dy, R.string.pull_to_load, R.string.pull_release_to_load);
                    setSelection(getCount() - 1);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The list has no way to be told a refresh ended, so both ends fold back at once.
                if (mListener != null && mHead.getLayoutParams().height >= mThreshold) {
                    mListener.onRefresh();
                }
                if (mListener != null && mFoot.getLayoutParams().height >= mThreshold) {
                    mListener.onLoadMore();
                }
                stretch(mHead, 0, R.string.pull_to_refresh, R.string.pull_release_to_refresh);
                stretch(mFoot, 0, R.string.pull_to_load, R.string.pull_release_to_load);
                break;
        }
        // Down and up events, and moves not taken above, still reach ListView for normal scrolling
        // and clicks.
        return super.onTouchEvent(ev);
    }
}
