/*
 * An ExpandableListView that tells a pull-to-refresh container whether it may be pulled down at
 * its top or up at its bottom. Each direction is gated by a flag that stays false until it is set.
 */
package com.belnodex.wallet.widget.pullandloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullableExpandableListView extends ExpandableListView implements Pullable {

    private boolean mCanPullDown = false;
    /**
     * This field is static, so calling setCanPullUp on any instance switches pull-up for every
     * PullableExpandableListView at once.
     */
    public static boolean mCanPullUp = false;

    public PullableExpandableListView(Context context) {
        super(context);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPullDown(boolean canPullDown) {
        this.mCanPullDown = canPullDown;
    }


    public void setCanPullUp(boolean canPullUp) {
        PullableExpandableListView.mCanPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        if (mCanPullDown) {
            // getCount counts the flattened positions of groups and expanded children. The top
            // check passes only when row 0 is visible and not scrolled partly off the screen.
            if (getCount() == 0) {
                // 如果没有任何项目，可以下拉>mCanPull 可以控制下拉
                return true;
            } else if (getFirstVisiblePosition() == 0
                    && getChildAt(0) != null && getChildAt(0).getTop() >= 0) {
                // 滑到ListView的顶部了
                return true;
            } else
                return false;
        } else
            return false;
    }

    @Override
    public boolean canPullUp() {
        if (mCanPullUp) {
            // getChildAt indexes only the visible children, so the last row is child number last
            // minus first; for example, rows 5 to 9 of 10 give child 4. Pull-up is allowed once
            // that row's bottom fits within the measured height.
            if (getCount() == 0) {
                // 如果没有任何项目，可以上拉 >mCanPull 可以控制上拉
                return true;
            } else if (getLastVisiblePosition() == (getCount() - 1)) {
                // 滑到底部了
                if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
                        && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())
                    return true;
            } else
                return false;
        } else
            return false;

        // Reached when the last row is shown only in part.
        return false;

    }
}
