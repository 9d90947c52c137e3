/*
 * Draws a five-segment level indicator from image views. Each constructor inflates the segment
 * layout into this LinearLayout, and onFinishInflate binds the five images into the bars array,
 * which setProgress needs to be set. setProgress chooses each segment's drawable from four tables:
 * whether the segment's index is below the count picks active or inactive, and whether the count
 * is 4 or more picks the high set or the low set.
 */
package com.zenraren.cleaner.cpu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenraren.cleaner.R;

public class CpuGuardProgressBar extends LinearLayout {
    private ImageView firstBar;
    private ImageView secondBar;
    private ImageView thirdBar;
    private ImageView fourthBar;
    private ImageView fifthBar;
    /**
     * Matches the length of bars and of each drawable table.
     */
    private final int barCount = 5;
    private ImageView bars[];
    /**
     * Indexed by segment position. The first and last positions have their own drawables, and the
     * three middle positions share one.
     */
    private Integer lowActiveDrawables[] = new Integer[]{R.drawable.c3, R.drawable.ca, R.drawable.ca, R.drawable.ca, R.drawable.c7};
    private Integer highActiveDrawables[] = new Integer[]{R.drawable.c6, R.drawable.cd, R.drawable.cd, R.drawable.cd, R.drawable.c_};
    private Integer lowInactiveDrawables[] = new Integer[]{R.drawable.c4, R.drawable.cb, R.drawable.cb, R.drawable.cb, R.drawable.c4};
    private Integer highInactiveDrawables[] = new Integer[]{R.drawable.c5, R.drawable.cc, R.drawable.cc, R.drawable.cc, R.drawable.c9};

    public CpuGuardProgressBar(Context context) {
        super(context);
        inflateLayout();
    }

    public CpuGuardProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        // Inflates the segment views with this view as their parent.
        inflate(getContext(), R.layout.bi, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstBar = (ImageView) findViewById(R.id.kv);
        secondBar = (ImageView) findViewById(R.id.kw);
        thirdBar = (ImageView) findViewById(R.id.kx);
        fourthBar = (ImageView) findViewById(R.id.ky);
        fifthBar = (ImageView) findViewById(R.id.kz);

        bars = new ImageView[]{firstBar, secondBar, thirdBar, fourthBar, fifthBar};
    }

    /**
     * Example: count 3 gives segments 0-2 low active and 3-4 low inactive. Count 4 gives segments
     * 0-3 high active and segment 4 high inactive. Count 5 or more makes every segment high
     * active, and the second assignment below sets the same drawable again. Zero or negative
     * counts make every segment low inactive.
     */
    public void setProgress(int count) {//0-5
        for (int i = 0; i < barCount; i++) {
            if (count >= 5) {
                bars[i].setImageResource(highActiveDrawables[i]);
            }

            if (i < count) {
                if (count >= 4) {
                    bars[i].setImageResource(highActiveDrawables[i]);
                }else {
                    bars[i].setImageResource(lowActiveDrawables[i]);
                }
            } else {
                if (count >= 4) {
                    bars[i].setImageResource(highInactiveDrawables[i]);
                } else {
                    bars[i].setImageResource(lowInactiveDrawables[i]);
                }
            }
        }
    }
}
