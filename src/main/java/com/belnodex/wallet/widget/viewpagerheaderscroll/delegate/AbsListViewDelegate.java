/*
 * Judges from the list's scroll position alone whether it rests at its top.
 */
package com.belnodex.wallet.widget.viewpagerheaderscroll.delegate;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Answers {@link com.belnodex.wallet.widget.viewpagerheaderscroll.tools.ScrollableListener} for a
 * list page.
 */
public class AbsListViewDelegate {

    /** True while the list rests at its top (or is empty), so a drag down belongs to the header. */
    public boolean isViewBeingDragged(MotionEvent event, AbsListView view) {
        if (view.getCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        // The first item must be visible and not scrolled above the top padding: with padding 0, a
        // first child at top -5 gives false. A null first child, before layout, also gives false.
        return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
    }
}
