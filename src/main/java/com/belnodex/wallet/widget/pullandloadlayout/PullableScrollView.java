/*
 * A ScrollView that allows pull-down only at scroll offset 0, and pull-up only once it is scrolled
 * to the end of its single child.
 */
package com.belnodex.wallet.widget.pullandloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView implements Pullable {
    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean canPullDown() {
        if (getScrollY() == 0) {
            // 滑到ScrollView顶部了
            return true;
        } else
            return false;
    }

    @Override
    public boolean canPullUp() {
        // Needs a child at index 0. The limit is the child's height minus the view's height; for
        // example, 2000 minus 800 gives 1200. A child shorter than the view makes the limit
        // negative, so pull-up is then always allowed.
        if (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight())) {
            // 滑到ScrollView底部了
            return true;
        } else
            return false;
    }

    public interface PageChangeListener {
        void onPageScrolled();
    }
}
