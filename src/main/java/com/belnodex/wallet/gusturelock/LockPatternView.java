/*
 * Touch events flow through onTouchEvent into addHit, which asks hit() for the dot under each
 * point and appends it to mPattern. mPattern, mInProgress and the last touch point are shared with
 * onDraw, which draws lines in pick order, a trailing line to the finger and filled dots. The
 * colour follows mDisplayMode, which a caller sets after onPatternDetected. Patterns are stored as
 * digit strings through patternToString and stringToPattern.
 */
package com.belnodex.wallet.gusturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belnodex.wallet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture grid. A finger drawn over it picks cells in the order it reaches them; the
 * listener hears the start, every added cell and, when the finger lifts, the whole pattern. The
 * screen then marks the drawing right or wrong through setDisplayMode.
 */
public class LockPatternView extends View {

    /** One dot of the grid; cells at the same place are equal, so drawn and stored patterns compare. */
    public static class Cell {
        /**
         * Nothing checks the range; grid cells have row and column from 0 to 2, but
         * stringToPattern can build others.
         */
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Matches equals, and for grid cells gives the same 0 to 8 index that patternToString
            // writes.
            return row * 3 + column;
        }
    }

    public enum DisplayMode {
        /**
         * Only Wrong changes the drawing; Correct and Animate both draw in gusturelock_blue.
         */
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * The listener is handed this same list object, so one that keeps it sees later additions and
     * clears.
     */
    private final List<Cell> mPattern = new ArrayList<Cell>();
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private OnPatternListener mListener;
    /**
     * True from the first dot hit until UP or CANCEL, so a touch that never reaches a dot reports
     * neither a pattern nor a start.
     */
    private boolean mInProgress;
    /**
     * Last touch position, used for the line from the last picked dot to the finger.
     */
    private float mTouchX;
    private float mTouchY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    /**
     * Called by the screen after judging a pattern; the next ACTION_DOWN resets it to Correct.
     */
    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    /**
     * Unlike a cancelled gesture or a new drawing, this does not call onPatternCleared.
     */
    public void clearPattern() {
        mPattern.clear();
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    /**
     * Touch input stays ignored until this runs after the view has been disabled.
     */
    public void enableInput() {
        setEnabled(true);
    }

    /** Each cell becomes one digit, row * 3 + column, e.g. the top row drawn left to right is "012". */
    public static String patternToString(List<Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern) {
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }

    public static List<Cell> stringToPattern(String string) {
        List<Cell> pattern = new ArrayList<Cell>();
        for (int i = 0; i < string.length(); i++) {
            // Each character is read as a digit: "5" gives index 5, which is Cell(5 / 3, 5 % 3) =
            // Cell(1, 2).
            int index = string.charAt(i) - '0';
            pattern.add(new Cell(index / 3, index % 3));
        }
        return pattern;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The smaller default size is used for both sides, so the view is square and the grid
        // spacing is equal both ways.
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    private float centerX(int column) {
        // The width is cut into thirds and the middle of each third is taken: width 300 with
        // column 2 gives 300 * 2.5 / 3 = 250.
        return getWidth() * (column + 0.5f) / 3;
    }

    private float centerY(int row) {
        return getHeight() * (row + 0.5f) / 3;
    }

    private float radius() {
        // A ninth of the shorter side: for 300 px the radius is 33.3, so each dot spans two thirds
        // of its 100 px cell.
        return Math.min(getWidth(), getHeight()) / 9f;
    }

    /** The cell whose dot lies under the point, or null between dots. */
    private Cell hit(float x, float y) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // A point counts only inside a dot's circle, so a finger passing between dots adds
                // nothing and skipped dots are not filled in.
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= radius()) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false for ACTION_DOWN means the view receives none of that gesture's later
            // events.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new drawing wipes what the last one left on screen.
                if (!mPattern.isEmpty()) {
                    mPattern.clear();
                    if (mListener != null) mListener.onPatternCleared();
                }
                mDisplayMode = DisplayMode.Correct;
                // Reset so that the first dot hit in this gesture fires onPatternStart again.
                mInProgress = false;
                addHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into this MOVE are tested in order, so a fast swipe does not miss
                // a dot lying between two delivered events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (mInProgress) {
                    mInProgress = false;
                    // The pattern stays on screen after the finger lifts, until clearPattern or
                    // the next ACTION_DOWN.
                    if (mListener != null) mListener.onPatternDetected(mPattern);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    mInProgress = false;
                    mPattern.clear();
                    if (mListener != null) mListener.onPatternCleared();
                }
                break;
        }
        // Stored for every action, including when the view declines nothing, so the trailing line
        // follows the finger.
        mTouchX = event.getX();
        mTouchY = event.getY();
        invalidate();
        return true;
    }

    /** Adds the cell under the point unless it is already in the pattern; the first one starts it. */
    private void addHit(float x, float y) {
        Cell cell = hit(x, y);
        if (cell == null || mPattern.contains(cell)) {
            return;
        }
        if (!mInProgress) {
            // Told before the cell is added, so a listener that clears the view here keeps it.
            if (mListener != null) mListener.onPatternStart();
            mInProgress = true;
        }
        mPattern.add(cell);
        if (mListener != null) mListener.onPatternCellAdded(mPattern);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Wrong draws in a fixed red; every other mode uses the gusturelock_blue resource.
        int color = mDisplayMode == DisplayMode.Wrong ? Color.rgb(238, 57, 57)
                : getResources().getColor(R.color.gusturelock_blue);
        float r = radius();
        // The line is an eighth of the radius: 33.3 px gives about 4.2 px.
        mPaint.setStrokeWidth(r / 8);
        mPaint.setColor(color);
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1);
            Cell b = mPattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPaint);
        }
        // The trailing line is drawn only while a drawing is in progress and at least one dot has
        // been picked.
        if (mInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), mTouchX, mTouchY, mPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // contains relies on Cell.equals, so a new Cell at the same place counts as
                // picked.
                boolean picked = mPattern.contains(new Cell(row, column));
                mPaint.setColor(picked ? color : Color.LTGRAY);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX(column), centerY(row), r, mPaint);
                if (picked) {
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(column), centerY(row), r / 3, mPaint);
                }
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
    }
}
