/*
 * Drives LockPatternView in Robolectric by giving it a fixed layout and sending it synthetic touch
 * events, then checks what its OnPatternListener receives. setUp logs each callback as a short tag
 * in mEvents and copies the detected pattern into mDetected, so a test can check both the order of
 * callbacks and the final cells. The first test also checks that patternToString and
 * stringToPattern round-trip. The second test swaps in a listener that clears and re-enables the
 * view from onPatternStart, and checks that the new drawing still keeps its first cell.
 */
package com.belnodex.wallet.gusturelock;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belnodex.wallet.gusturelock.LockPatternView.Cell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockPatternViewTest {

    private LockPatternView mView;
    /**
     * Tags arrive in callback order: "start", "cleared", or "cellN", where N is the pattern's size
     * when that cell was added, so "cell3" means a third cell was just appended.
     */
    private final List<String> mEvents = new ArrayList<String>();
    /**
     * Holds a copy of the list handed to onPatternDetected, so the assertions see the pattern as
     * it was at detection.
     */
    private List<Cell> mDetected;

    @Before
    public void setUp() {
        mView = new LockPatternView(RuntimeEnvironment.getApplication(), null);
        // 300 px square: dots at 50, 150 and 250 on each axis, each 33 px round.
        mView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Touches are only meaningful after measure and layout: together they give the view the
        // 300 by 300 bounds that the dot positions above come from.
        mView.layout(0, 0, 300, 300);
        mView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                mEvents.add("start");
            }

            @Override
            public void onPatternCleared() {
                mEvents.add("cleared");
            }

            @Override
            public void onPatternCellAdded(List<Cell> pattern) {
                mEvents.add("cell" + pattern.size());
            }

            @Override
            public void onPatternDetected(List<Cell> pattern) {
                mDetected = new ArrayList<Cell>(pattern);
            }
        });
    }

    private void touch(int action, float x, float y) {
        // The same uptime serves as both down time and event time; the final 0 passed to obtain is
        // the meta state.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        mView.dispatchTouchEvent(event);
        // The event is recycled only after dispatchTouchEvent returns, because the view reads it
        // during that synchronous call.
        event.recycle();
    }

    @Test
    public void drawnPathReachesListenerAsCellsAndSurvivesStorage() {
        touch(MotionEvent.ACTION_DOWN, 5, 5);        // between dots: nothing yet
        touch(MotionEvent.ACTION_MOVE, 50, 50);      // (0,0) starts the pattern
        touch(MotionEvent.ACTION_MOVE, 100, 50);     // between dots
        touch(MotionEvent.ACTION_MOVE, 150, 60);     // (0,1)
        touch(MotionEvent.ACTION_MOVE, 52, 48);      // (0,0) again: not added twice
        touch(MotionEvent.ACTION_MOVE, 250, 150);    // (1,2)
        touch(MotionEvent.ACTION_MOVE, 150, 250);    // (2,1)
        touch(MotionEvent.ACTION_UP, 150, 250);

        // Row-column pairs in the order they were touched, ignoring the moves that landed between
        // dots.
        List<Cell> drawn = Arrays.asList(new Cell(0, 0), new Cell(0, 1), new Cell(1, 2), new Cell(2, 1));
        assertEquals(drawn, mDetected);
        // There is no "cleared" tag and there are only four cell tags, so returning to (0,0) fired
        // no callback.
        assertEquals(Arrays.asList("start", "cell1", "cell2", "cell3", "cell4"), mEvents);
        String stored = LockPatternView.patternToString(mDetected);
        // Each cell is one digit, row*3+column: (0,0) gives 0, (0,1) gives 1, (1,2) gives 5 and
        // (2,1) gives 7.
        assertEquals("0157", stored);
        assertEquals(drawn, LockPatternView.stringToPattern(stored));
        // All nine cells in reverse order cover every digit and a full-length pattern, and the
        // result must match the input string exactly.
        assertEquals("876543210", LockPatternView.patternToString(LockPatternView.stringToPattern("876543210")));
    }

    @Test
    public void listenerClearingTheViewOnStartKeepsTheFirstCell() {
        // LockSetupActivity clears the view from onPatternStart when a failed confirmation is redrawn.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // A one-cell tap on (0,0) leaves a finished pattern on the view, which gives the new
        // listener something to clear.
        touch(MotionEvent.ACTION_UP, 50, 50);
        mView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // This runs while the view is still handling the ACTION_DOWN that began the new
                // pattern, so the clear and enable happen in the middle of that gesture.
                mView.clearPattern();
                mView.enableInput();
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<Cell> pattern) {
                mDetected = new ArrayList<Cell>(pattern);
            }
        });
        touch(MotionEvent.ACTION_DOWN, 250, 250);
        touch(MotionEvent.ACTION_MOVE, 150, 150);
        touch(MotionEvent.ACTION_UP, 150, 150);

        // (2,2) from the ACTION_DOWN is kept even though the view was cleared inside
        // onPatternStart, and it is followed by (1,1) from the move.
        assertEquals(Arrays.asList(new Cell(2, 2), new Cell(1, 1)), mDetected);
    }
}
