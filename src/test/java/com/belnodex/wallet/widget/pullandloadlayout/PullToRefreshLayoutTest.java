/*
 * Drives PullToRefreshLayout with synthetic vertical drags over an empty PullableListView allowed
 * to pull both ways, recording each listener call in order in mCalls. A short pull must call
 * nothing; a long pull down calls onRefresh once even if repeated before refreshFinish; a long
 * pull up then calls onLoadMore, and after loadmoreFinish a pull down refreshes again.
 */
package com.belnodex.wallet.widget.pullandloadlayout;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshLayoutTest {

    private PullToRefreshLayout mLayout;
    private final List<String> mCalls = new ArrayList<String>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        mLayout = new PullToRefreshLayout(context, null);
        // An empty list sits at both its top and its bottom.
        PullableListView list = new PullableListView(context);
        list.setCanPullDown(true);
        list.setCanPullUp(true);
        mLayout.addView(list);
        // Measured and laid out by hand at 480×800 so that the drags at x 240 and y between 100
        // and 700 fall inside it.
        mLayout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mLayout.layout(0, 0, 480, 800);
        mLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                mCalls.add("refresh");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                mCalls.add("load");
            }
        });
    }

    /** Drags the finger from fromY to toY in four steps and lifts it. */
    private void drag(float fromY, float toY) {
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // y moves in four equal steps 20 ms apart: drag(100, 400) puts the finger at 100, 175,
            // 250, 325 and 400.
            MotionEvent event = MotionEvent.obtain(0, i * 20, action, 240, fromY + (toY - fromY) * i / 4, 0);
            mLayout.dispatchTouchEvent(event);
            event.recycle();
        }
        MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 240, toY, 0);
        mLayout.dispatchTouchEvent(up);
        up.recycle();
    }

    @Test
    public void pullsPastTheThresholdAskForRefreshAndMoreUntilFinished() {
        // The layout moves half as far as the finger; the threshold is 60 dp.
        drag(100, 200);
        assertEquals(new ArrayList<String>(), mCalls);

        drag(100, 400);
        // This second long pull comes while the first refresh is still open and must not add a
        // call.
        drag(100, 400);
        assertEquals("refreshing asks once", 1, mCalls.size());
        mLayout.refreshFinish(0);

        // A 400-pixel pull up from near the bottom of the 800-high layout asks for more.
        drag(700, 300);
        mLayout.loadmoreFinish(0);
        // With both finished, this pull down must ask for a refresh again.
        drag(100, 400);
        List<String> expected = new ArrayList<String>();
        expected.add("refresh");
        expected.add("load");
        expected.add("refresh");
        assertEquals(expected, mCalls);
    }
}
