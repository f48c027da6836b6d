/*
 * Relays a ViewPager's page events to one PageChangeListener. setViewPager installs a relay on the
 * pager and then selects the page. Each relay method reads mListener at call time, so the listener
 * may be set before or after binding, and events arriving with none set are dropped. The row's own
 * children are left to the layout.
 */
package com.belnodex.wallet.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bottom tab bar: a row holding the tab buttons, bound to the main pager. It turns the pager
 * to a tab and passes the pager's page changes on to the screen, which checks the buttons.
 */
public class ViewPagerIndicator extends LinearLayout {

    public interface PageChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    private PageChangeListener mListener;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        mListener = listener;
    }

    /** Binds the pager (again, replacing an earlier binding) and shows the page at position. */
    public void setViewPager(ViewPager viewPager, int position) {
        // The pager keeps a single listener through this setter, so this relay replaces whatever
        // was set before, including an earlier relay from this method.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (mListener != null) mListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) mListener.onPageScrollStateChanged(state);
            }
        });
        // Runs after the relay is installed, so a page change it causes already reaches the
        // listener.
        viewPager.setCurrentItem(position);
    }
}
