/*
 * Pages report attach and detach with their position, so the host knows which page answers.
 */
package com.belnodex.wallet.widget.viewpagerheaderscroll.tools;

/**
 * The host of the pages: each page registers itself under its position while attached.
 */
public interface ScrollableFragmentListener {
    void onFragmentAttached(ScrollableListener listener, int position);

    void onFragmentDetached(ScrollableListener listener, int position);
}
