/*
 * A Fragment that builds its own view: a BaseViewPager with a row of dot indicators over its
 * bottom-right corner. setData must come after onCreateView, because it fills the indicator and
 * installs an adapter over the caller's ImageViews. The page listener then keeps the dots in step,
 * pauses the automatic turning during a drag, and in cycle mode swaps an extra end page for the
 * real one once scrolling stops. mHandler posts mWheelRunnable to advance one page, and every
 * selection or settle re-posts it, so the timer always counts from the last change.
 */
package com.belnodex.wallet.widget.cycleviewpager;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnodex.wallet.entity.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner: pictures that turn one after another by themselves (the wheel) or by swipe, with a
 * row of dots for the one shown. In cycle mode the views hold one extra picture at each end (the
 * last one, then all, then the first); settling on an extra one jumps to the picture it copies,
 * so the banner turns round without end.
 */
public class CycleViewPager extends Fragment {

    public interface ImageCycleViewListener {
        void onImageClick(BannerInfo info, int position, View imageView);
    }

    private BaseViewPager mViewPager;
    private LinearLayout mIndicator;
    private List<ImageView> mViews = new ArrayList<ImageView>();
    private List<BannerInfo> mInfos = new ArrayList<BannerInfo>();
    private ImageCycleViewListener mListener;
    private boolean mCycle;
    private boolean mWheel;
    private int mTime = 5000;
    /**
     * Bound to the looper of the thread that creates the fragment, so the wheel steps run on that
     * thread.
     */
    private final Handler mHandler = new Handler();

    private final Runnable mWheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWheel && mViews.size() > 1) {
                // The modulo wraps the last position back to 0. In cycle mode, with views [C, A,
                // B, C, A], a step goes from 3 to 4, and the idle jump then moves to 1, which
                // shows the same A.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mViewPager = new BaseViewPager(getActivity());
        root.addView(mViewPager);
        mIndicator = new LinearLayout(getActivity());
        // 8dp of padding keeps the dots off the banner's edges.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mIndicator.setPadding(padding, padding, padding, padding);
        root.addView(mIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires for swipes, wheel steps and setCurrentItem jumps alike, so the dot and the
                // timer follow every change.
                showDot(position);
                restartWheel();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Stops the wheel mid-drag so it cannot turn the page under the user's finger.
                    mHandler.removeCallbacks(mWheelRunnable);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int current = mViewPager.getCurrentItem();
                    if (mCycle && current == 0) {
                        // With views [C, A, B, C, A], settling on 0 (the copy of C) jumps without
                        // animation to 3, the real C; settling on 4 jumps to 1, the real A.
                        mViewPager.setCurrentItem(mViews.size() - 2, false);
                    } else if (mCycle && current == mViews.size() - 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                    // Restarts the timer after any settle, including one that did not change the
                    // page.
                    restartWheel();
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        // Removes a pending step so it cannot run against this destroyed view.
        mHandler.removeCallbacks(mWheelRunnable);
        super.onDestroyView();
    }

    /** Call before setData: it decides where the pictures start. */
    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public boolean isCycle() {
        return mCycle;
    }

    public void setData(List<ImageView> views, List<BannerInfo> infos, ImageCycleViewListener listener) {
        // The lists are kept, not copied. In cycle mode, views must already hold the extra end
        // pictures, while infos holds only the real ones.
        mViews = views;
        mInfos = infos;
        mListener = listener;
        mIndicator.removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        // One dot per real picture, counted from infos rather than views.
        for (int i = 0; i < infos.size(); i++) {
            View dot = new View(getActivity());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // Each dot gets its own GradientDrawable, so showDot can recolour it by casting the
            // background.
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size;
            mIndicator.addView(dot, params);
        }
        // With one picture or none, swiping is turned off.
        mViewPager.setScrollable(infos.size() > 1);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // The pager uses the caller's own views: each is added to the container on
                // instantiate and removed on destroy.
                final ImageView view = mViews.get(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the info by its real index but passes the raw pager position.
                        if (mListener != null) mListener.onImageClick(mInfos.get(infoIndex(position)), position, view);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // In cycle mode the pager starts at 1, the first real picture, skipping the copy at 0.
        int first = mCycle && views.size() > 1 ? 1 : 0;
        mViewPager.setCurrentItem(first, false);
        showDot(first);
    }

    /** The info shown at a pager position: in cycle mode position 1 is the first picture. */
    private int infoIndex(int position) {
        if (!mCycle) {
            return position;
        }
        // Shifts by one and wraps: with three infos, position 1 gives 0, position 0 gives 2, and
        // position 4 gives 0.
        return (position - 1 + mInfos.size()) % mInfos.size();
    }

    private void showDot(int position) {
        int index = infoIndex(position);
        // The shown dot is opaque white, and the rest are half-transparent white.
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((GradientDrawable) mIndicator.getChildAt(i).getBackground())
                    .setColor(i == index ? Color.WHITE : Color.argb(128, 255, 255, 255));
        }
    }

    /** Turns the pictures by themselves, one every setTime milliseconds. */
    public void setWheel(boolean wheel) {
        mWheel = wheel;
        restartWheel();
    }

    public void setTime(int time) {
        mTime = time;
        // Takes effect at once: the pending step is dropped and the new delay counts from now.
        restartWheel();
    }

    private void restartWheel() {
        mHandler.removeCallbacks(mWheelRunnable);
        if (mWheel) {
            mHandler.postDelayed(mWheelRunnable, mTime);
        }
    }

    public void setIndicatorCenter() {
        ((FrameLayout.LayoutParams) mIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mIndicator.requestLayout();
    }

    public int getHeight() {
        // The height of the fragment's root view; getView() is only set between onCreateView and
        // onDestroyView.
        return getView().getHeight();
    }
}
