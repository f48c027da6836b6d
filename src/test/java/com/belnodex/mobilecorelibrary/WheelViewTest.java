package com.belnodex.mobilecorelibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.belnodex.mobilecorelibrary.widgets.wheel.OnWheelChangedListener;
import com.belnodex.mobilecorelibrary.widgets.wheel.OnWheelScrollListener;
import com.belnodex.mobilecorelibrary.widgets.wheel.WheelView;
import com.belnodex.mobilecorelibrary.widgets.wheel.adapters.AbstractWheelTextAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The rules the interest-rate and term pickers rest on: the wheel's current item, the values onChanged reports, and
// the scroll start/finish that frame a drag.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    private static final String[] TERMS = {"1个月", "3个月", "6个月", "9个月", "12个月"};

    private WheelView wheel;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wheel = new WheelView(activity, null);
        wheel.setViewAdapter(new AbstractWheelTextAdapter(activity, android.R.layout.simple_list_item_1, 0) {
            {
                setItemTextResource(android.R.id.text1);
            }

            @Override
            public int getItemsCount() {
                return TERMS.length;
            }

            @Override
            protected CharSequence getItemText(int index) {
                return TERMS[index];
            }
        });
        activity.setContentView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("started");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("finished " + TERMS[w.getCurrentItem()]);
            }
        });
    }

    @Test
    public void setCurrentItemReportsOldAndNewOnlyOnAChange() {
        wheel.setCurrentItem(3);
        wheel.setCurrentItem(3);
        wheel.setCurrentItem(TERMS.length);
        assertEquals(Arrays.asList("0>3"), events);
        assertEquals(3, wheel.getCurrentItem());
    }

    @Test
    public void dragUpSettlesOnTheItemNowInTheMiddle() {
        drag(-2.3f);
        assertEquals(Arrays.asList("started", "0>1", "1>2", "finished 6个月"), events);
        assertEquals(2, wheel.getCurrentItem());
    }

    @Test
    public void dragDownPastTheFirstItemStopsThereUnlessCyclic() {
        drag(1f);
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCyclic(true);
        drag(1f);
        assertEquals(Arrays.asList("started", "finished 1个月", "started", "0>4", "finished 12个月"), events);
    }

    // Drags by the given number of item heights (up when negative), holding still before lifting so it does not fling.
    private void drag(float items) {
        float step = wheel.getHeight() / 5f * items / 10;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, y);
        for (int i = 1; i <= 10; i++) {
            touch(t, t + i * 20, MotionEvent.ACTION_MOVE, y + step * i);
        }
        touch(t, t + 500, MotionEvent.ACTION_MOVE, y + step * 10);
        touch(t, t + 510, MotionEvent.ACTION_UP, y + step * 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void touch(long down, long time, int action, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, 10, y, 0);
        wheel.dispatchTouchEvent(event);
        event.recycle();
    }
}
