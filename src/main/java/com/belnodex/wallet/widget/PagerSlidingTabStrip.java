/*
 * A horizontal row of equal-width text tabs built from a ViewPager's adapter titles. setViewPager
 * builds the tabs and registers one page listener. That listener stores the scroll position and
 * offset for onDraw's underline, recolours the titles on selection, and forwards every event to
 * the optional delegate. Tabs are built once, so a later change in the adapter's count or titles
 * needs another setViewPager call.
 */
package com.belnodex.wallet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnodex.wallet.R;

/**
 * Tabs across the top, one per page title of the pager's adapter. A tap opens that page; the
 * current tab's title is red, with a red bar under it that follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegate;
    private int mScrollPosition;
    private float mScrollOffset;
    private final Paint mPaint = new Paint();

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; without this the underline would never be drawn.
        setWillNotDraw(false);
        mPaint.setColor(getResources().getColor(R.color.color_common_red));
    }

    /** Call after setViewPager; the pager's page changes reach this listener too. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Drops the tabs of any earlier pager so that repeated calls don't stack them.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 shares the strip's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left of the scroll, and positionOffset runs from 0
                // to 1 toward the next page; onDraw reads both.
                mScrollPosition = position;
                mScrollOffset = positionOffset;
                invalidate();
                if (mDelegate != null) mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Title colours change only when a page is selected, while the bar moves
                // continuously during the scroll.
                select(position);
                if (mDelegate != null) mDelegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegate != null) mDelegate.onPageScrollStateChanged(state);
            }
        });
        // Sets the underline and colours on the pager's current page before any scroll event
        // arrives.
        mScrollPosition = pager.getCurrentItem();
        select(mScrollPosition);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.color_common_red : R.color.c1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no tab at this position (before setViewPager, or with an empty adapter) there is
        // nothing to draw.
        View tab = getChildAt(mScrollPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getChildAt(mScrollPosition + 1);
        if (next != null) {
            // Interpolates between this tab and the next: with tabs at 0-100 and 100-200 and an
            // offset of 0.5, the bar spans 50 to 150.
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        // A 2dp bar along the bottom edge.
        canvas.drawRect(left, getHeight() - 2 * getResources().getDisplayMetrics().density, right, getHeight(), mPaint);
    }
}
