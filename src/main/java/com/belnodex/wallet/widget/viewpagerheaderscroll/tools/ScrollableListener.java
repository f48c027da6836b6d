/*
 * Asked for each event, so the answer can change within a gesture as the list scrolls.
 */
package com.belnodex.wallet.widget.viewpagerheaderscroll.tools;

import android.view.MotionEvent;

/**
 * A page under the folding header: tells whether a drag should move the header instead of the
 * page's own list.
 */
public interface ScrollableListener {
    boolean isViewBeingDragged(MotionEvent event);
}
