/*
 * Builds a pattern from touches as an ordered cell list plus a 3x3 selected grid, and every
 * onTouchEvent path goes through resetPattern, addCellAt or clearPattern to change them. A
 * touch-down resets and begins a stroke if it lands on a dot; moves feed batched historical points
 * and then the current one through startOrAdd. A lift adds its point, ends the stroke and reports
 * a copy of the list; a cancel clears and reports cleared. onDraw reads the list, the grid,
 * displayMode, inProgress and the last touch point. Listeners always get copies, so changing them
 * leaves the view untouched.
 */
package com.zenraren.cleaner.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots that the user joins with a finger. The listener hears when a drawing starts,
 * each cell it adds, and the finished pattern when the finger lifts. The drawing stays on screen,
 * in the colours of the display mode, until clearPattern.
 */
public class PatternView extends View {
    /**
     * Side of the grid; the Cell table, the selected array and all geometry are sized from it.
     */
    private static final int SIZE = 3;

    /**
     * Fill of dots that are not part of the pattern.
     */
    private static final int COLOR_DOT = Color.argb(0x99, 0xFF, 0xFF, 0xFF);
    /**
     * Colour of the line and selected dots in Correct mode; the next one is used in Wrong mode.
     */
    private static final int COLOR_CORRECT = Color.rgb(0x4F, 0xC3, 0xF7);
    private static final int COLOR_WRONG = Color.rgb(0xEF, 0x53, 0x50);

    /**
     * One dot of the grid. The 9 instances are shared, so cells compare by identity.
     */
    public static final class Cell {
        /**
         * Filled once in the static block; of always hands out these same nine objects.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                // For example, of(3, 0) throws.
                throw new IllegalArgumentException("row and column must be in 0.." + (SIZE - 1));
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in the order drawn; selected mirrors membership so lookups need no list scan. addCell
     * keeps both in step and resetPattern clears both.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();
    private PatternListener listener;
    /**
     * resetPattern puts this back to Correct, so a Wrong set after a lift lasts only until the
     * next touch-down or clearPattern.
     */
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from the first dot hit until the finger lifts; onDraw extends the line to the finger
     * only while it is set.
     */
    private boolean inProgress = false;
    /**
     * The -1 values are never drawn, since inProgress needs a touch that sets them first.
     */
    private float touchX = -1;
    private float touchY = -1;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    /**
     * The pattern is kept and only recoloured.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Removes the drawing and goes back to the Correct colours.
     */
    public void clearPattern() {
        // resetPattern does not notify, which is why touch-down uses it directly; clearPattern
        // adds the onPatternCleared call.
        resetPattern();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                selected[row][column] = false;
            }
        }
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the smaller of the two sides offered.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // With no height limit (for example inside a scroll view) the width decides the side.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        // For example, an offer of 900 by 1200 measures as 900 by 900.
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        // Padding is taken off first; a width of 900 with 30 of padding on each side gives 280 per
        // cell, so centerX(1) is 30 + 280 * 1.5 = 450.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * The cell whose dot lies under the point (within 40% of the cell size from its centre), or null.
     */
    private Cell cellAt(float x, float y) {
        // With 280-wide cells the radius is 112, so touches in the gaps between dots hit nothing.
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.4f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    /**
     * Adds the cell under the point, with the cell in between when the line jumps over one
     * (e.g. from a corner to the opposite corner of a side); returns whether one was added.
     */
    private boolean addCellAt(float x, float y) {
        Cell cell = cellAt(x, y);
        // Selected cells are refused, so each cell appears at most once and a pattern holds at
        // most 9.
        if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
            return false;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int rowStep = cell.getRow() - last.getRow();
            int columnStep = cell.getColumn() - last.getColumn();
            // Even steps on both axes (0 or ±2) mean a cell lies halfway: (0,0) to (0,2) passes
            // (0,1), (0,0) to (2,2) passes (1,1). Moves like (0,0) to (1,2) have an odd step and
            // add nothing.
            if (rowStep % 2 == 0 && columnStep % 2 == 0) {
                int middleRow = last.getRow() + rowStep / 2;
                int middleColumn = last.getColumn() + columnStep / 2;
                // An already used middle cell is simply crossed again, not added twice.
                if (!selected[middleRow][middleColumn]) {
                    // The middle cell goes in before the target, so the list order follows the
                    // drawn path.
                    addCell(Cell.of(middleRow, middleColumn));
                }
            }
        }
        addCell(cell);
        return true;
    }

    private void addCell(Cell cell) {
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled view means it gets no further events of that gesture.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down wipes the previous drawing and the Wrong colours without sending
                // onPatternCleared.
                resetPattern();
                touchX = x;
                touchY = y;
                // A touch-down off the dots leaves inProgress false; startOrAdd begins the stroke
                // when the finger later reaches a dot.
                if (cellAt(x, y) != null) {
                    inProgress = true;
                    if (listener != null) {
                        listener.onPatternStart();
                    }
                    addCellAt(x, y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                touchX = x;
                touchY = y;
                // Points batched into one move event are replayed in order, so a fast swipe does
                // not skip over a dot.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    startOrAdd(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                startOrAdd(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The lift point itself can still add a cell.
                startOrAdd(x, y);
                inProgress = false;
                invalidate();
                // A stroke that never reached a dot reports nothing, and onPatternStart was never
                // sent for it.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                // Other actions, such as extra pointers, are not handled.
                return false;
        }
    }

    private void startOrAdd(float x, float y) {
        // onPatternStart fires once per stroke, when the finger first reaches a dot.
        if (!inProgress) {
            if (cellAt(x, y) == null) {
                return;
            }
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        }
        addCellAt(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int activeColor = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        // Sizes scale from the smaller cell side: with 280, the line is 16.8 wide, selected dots
        // have radius 44.8 and idle dots 25.2.
        float unit = Math.min(cellWidth(), cellHeight());
        if (!pattern.isEmpty()) {
            linePaint.setColor(activeColor);
            linePaint.setStrokeWidth(unit * 0.06f);
            linePath.reset();
            Cell first = pattern.get(0);
            linePath.moveTo(centerX(first.getColumn()), centerY(first.getRow()));
            for (int i = 1; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                linePath.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
            }
            // While the finger is down, the line follows it from the last dot.
            if (inProgress) {
                // After a lift inProgress is false, so the line ends at the last dot.
                linePath.lineTo(touchX, touchY);
            }
            canvas.drawPath(linePath, linePaint);
        }
        // Dots are drawn after the line, so they sit on top of it.
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                boolean on = selected[row][column];
                dotPaint.setColor(on ? activeColor : COLOR_DOT);
                canvas.drawCircle(centerX(column), centerY(row), unit * (on ? 0.16f : 0.09f), dotPaint);
            }
        }
    }
}
