/*
 * A ListView that tells a pull-to-refresh container whether it can be pulled down at the top or up
 * at the bottom. Both directions stay off until setCanPullDown or setCanPullUp turns them on.
 */
package com.belnodex.wallet.widget.pullandloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {

    private boolean mCanPullDown = false;
    /**
     * Unlike in the expandable variant, this flag belongs to each instance.
     */
    public boolean mCanPullUp = false;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPullDown(boolean canPullDown) {
        this.mCanPullDown = canPullDown;
    }


    public void setCanPullUp(boolean canPullUp) {
        this.mCanPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        if (mCanPullDown) {
            // Pull-down needs row 0 to be visible with its top at or below the list's top edge. A
            // negative top means the row is partly scrolled away.
            if (getCount() == 0) {
                // 没有item的时候也可以下拉刷新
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
            // For pull-up, child index last minus first picks the last row on screen; for example,
            // positions 12 to 19 of 20 give child 7. That row's bottom must not pass the measured
            // height.
            if (getCount() == 0) {
                /** 如果没有任何项目，可以上拉 >mCanPull 可以控制上拉*/
                return true;
            } else if (getLastVisiblePosition() == (getCount() - 1)) {
                /** 滑到底部了*/
                if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
                        && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())
                    return true;
            } else
                return false;
        } else
            return false;

        return false;

    }
}
