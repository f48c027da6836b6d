/*
 * Checks that BaseViewPager's scrollable switch decides whether a finger swipe turns the page.
 * twoPagePager puts a pager with two blank pages into a Robolectric activity and sizes it by hand;
 * swipeLeft feeds it one horizontal drag. The same pager and swipe are used twice: while not
 * scrollable it must stay on page 0, and once scrollable it must reach page 1.
 */
package com.belnodex.wallet.widget.cycleviewpager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseViewPagerTest {

    private BaseViewPager twoPagePager() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseViewPager pager = new BaseViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so matching is by
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Without this measure and layout the pager would have no width to page by; at 400 wide,
        // the swipe from x 350 to 60 covers 290 pixels, about 72% of a page.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);
        return pager;
    }

    /** A slow finger drag from right to left over most of the page. */
    private void swipeLeft(BaseViewPager pager) {
        long t = 1000;
        float[] xs = {350, 330, 250, 150, 60};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // All events share down time t and each comes 100 ms after the one before; y stays at
            // 200 so only horizontal motion is seen.
            MotionEvent event = MotionEvent.obtain(t, t + i * 100, action, xs[i], 200, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t + xs.length * 100, MotionEvent.ACTION_UP, 60, 200, 0);
        pager.dispatchTouchEvent(up);
        up.recycle();
    }

    @Test
    public void swipeTurnsThePageOnlyWhileScrollable() {
        BaseViewPager pager = twoPagePager();
        pager.setScrollable(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        // The second swipe starts from page 0 only because the first one left the pager there.
        pager.setScrollable(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }
}
