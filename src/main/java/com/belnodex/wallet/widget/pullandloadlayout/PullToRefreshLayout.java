/*
 * Lets the child be dragged past its top to ask for a refresh, or past its bottom to ask for more.
 * dispatchTouchEvent sees each gesture before the child does. Once a drag starts in a direction
 * the child allows, it cancels the child's gesture and feeds the moves into mOffset through
 * moveTo. On release it either snaps back, or parks the head or foot and sets mState. onLayout
 * places all three views from mOffset. While mState is not INIT, no pull starts until the matching
 * finish call resets it.
 */
package com.belnodex.wallet.widget.pullandloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnodex.wallet.R;

/**
 * Holds one {@link Pullable} child. Pulling it down past the threshold while it is at its top
 * asks for a refresh, pulling it up while it is at its bottom asks for more; the head or foot text
 * stays shown until the screen calls refreshFinish or loadmoreFinish.
 */
public class PullToRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final TextView mHead;
    private final TextView mFoot;
    /**
     * 60 dp in pixels, which is 180 px at a density of 3. It is both the distance a pull must pass
     * and the height of the head and foot, so a parked head exactly fills the gap above the child.
     */
    private final float mThreshold;
    private OnRefreshListener mListener;
    private int mState = INIT;
    /** How far the child is pulled: above 0 down (head shows), below 0 up (foot shows). */
    private float mOffset;
    private float mLastY;
    /**
     * True from the move that starts a pull until the next up or cancel. While it is set, moves
     * change the offset and never reach the child.
     */
    private boolean mPulling;
    /** 1 while the current gesture pulls down, -1 while it pulls up. */
    private int mDirection;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = 60 * getResources().getDisplayMetrics().density;
        mHead = edgeText(context);
        mFoot = edgeText(context);
        addView(mHead);
        addView(mFoot);
        moveTo(0);
    }

    private TextView edgeText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) mThreshold));
        return text;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Hides the head after a refresh; the result code (0 = done) is not shown. */
    public void refreshFinish(int refreshResult) {
        if (mState == REFRESHING) {
            mState = INIT;
            moveTo(0);
        }
    }

    public void loadmoreFinish(int refreshResult) {
        if (mState == LOADING) {
            mState = INIT;
            moveTo(0);
        }
    }

    /**
     * Index 2 is the first child from the layout file, because the head and foot are added in the
     * constructor before inflation adds the rest. It is cast to Pullable on every move.
     */
    private View content() {
        return getChildAt(2);
    }

    private void moveTo(float offset) {
        mOffset = offset;
        // The text follows mState first, then the distance. With mThreshold 180, an offset of 200
        // shows the release-to-refresh text and 120 shows pull-to-refresh.
        mHead.setText(mState == REFRESHING ? R.string.pull_refreshing
                : offset >= mThreshold ? R.string.pull_release_to_refresh : R.string.pull_to_refresh);
        mFoot.setText(mState == LOADING ? R.string.pull_loading
                : -offset >= mThreshold ? R.string.pull_release_to_load : R.string.pull_to_load);
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, so the pull feels stiff.
                float dy = (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                Pullable pullable = (Pullable) content();
                // A pull starts only from rest, and only in a direction the child allows at that
                // moment: down through canPullDown, up through canPullUp.
                if (!mPulling && mState == INIT
                        && (dy > 0 && pullable.canPullDown() || dy < 0 && pullable.canPullUp())) {
                    mPulling = true;
                    mDirection = dy > 0 ? 1 : -1;
                    // The child stops its own scrolling and clicks for the rest of this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    // A pull keeps its direction: pushing back stops at the rest position.
                    moveTo(mDirection * Math.max(0, mDirection * (mOffset + dy)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mPulling) {
                    break;
                }
                mPulling = false;
                // Past the threshold the head stays parked at exactly mThreshold. mState is set
                // before moveTo so the head shows the refreshing text, and the listener is told
                // last.
                if (mOffset >= mThreshold) {
                    mState = REFRESHING;
                    moveTo(mThreshold);
                    if (mListener != null) mListener.onRefresh(this);
                } else if (mOffset <= -mThreshold) {
                    mState = LOADING;
                    moveTo(-mThreshold);
                    if (mListener != null) mListener.onLoadMore(this);
                } else {
                    moveTo(0);
                }
                // The release is consumed too, so the child, already cancelled, sees no up for
                // this gesture.
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Measured a second time at exactly the layout's own size, so the child always fills the
        // visible area whatever measureChildren gave it.
        content().measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = (int) mOffset;
        int width = r - l;
        int height = b - t;
        content().layout(0, top, width, top + height);
        // The head sits just above the child and the foot just below it. At rest both lie outside
        // the layout's own area, and an offset of mThreshold brings the whole head into view.
        mHead.layout(0, top - mHead.getMeasuredHeight(), width, top);
        mFoot.layout(0, top + height, width, top + height + mFoot.getMeasuredHeight());
    }
}
