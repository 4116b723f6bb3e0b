/*
 * Draws the normal seekbar first and then overlays small filled dots, one at each step position
 * across the track between the paddings. Dots appear only while getMax() is between 1 and
 * MAX_DOTTED_STEPS. All three constructors run init() so that the shared paint has its color and
 * fill style before the first draw.
 */
package com.torrovik.flyex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar with a dot at every step along its track (for a max of up to 20 steps), as in the
 * rating rows' layout.
 */
public class DottedSeekBar extends SeekBar {
    /**
     * Any max above this draws the plain seekbar with no dots at all.
     */
    private static final int MAX_DOTTED_STEPS = 20;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DottedSeekBar(Context context) {
        super(context);
        init();
    }

    public DottedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DottedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dotPaint.setColor(Color.parseColor("#616161"));
        dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        // A max of zero or less would make the division by max below meaningless, so it returns
        // early after the plain draw; a max above the cap also skips the dots.
        if (max <= 0 || max > MAX_DOTTED_STEPS) {
            return;
        }
        // The radius is 3 dp converted to pixels; for example, a density of 2 gives a 6 px radius.
        float radius = 3 * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float y = getHeight() / 2f;
        // The loop runs from 0 to max inclusive, so it draws max + 1 dots that reach both ends of
        // the track; with left 16, width 400 and max 4, the centres fall at x = 16, 116, 216, 316
        // and 416.
        for (int i = 0; i <= max; i++) {
            canvas.drawCircle(left + width * i / max, y, radius, dotPaint);
        }
    }
}
