/*
 * Values map linearly onto the width, inset by the thumb radius at each end so both thumbs stay
 * whole. setRange clamps the values, touches move one thumb and notify the listener, and onDraw
 * uses the same mapping to draw the track, the selected span and the thumbs.
 */
package midera.app.mybatteryok.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.battery.RangeListener;

/**
 * A range bar with two thumbs between minimum and maximum. A touch moves the nearer thumb; the
 * listener is told both values whenever the user moves one.
 */
public final class DoubleValueSeekBar extends View {
    /**
     * Until setRange runs, the bar is 0 to 100 with the whole span selected.
     */
    private int minimum;
    private int maximum = 100;
    private int lowValue;
    private int highValue = 100;
    private RangeListener listener;
    private boolean movingLow;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DoubleValueSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(8.0f);
        rangePaint.setColor(Color.rgb(0, 120, 215));
        rangePaint.setStrokeWidth(8.0f);
        thumbPaint.setColor(Color.rgb(0, 80, 160));
    }

    public void setOnDoubleValueSeekBarChangeListener(RangeListener listener) {
        this.listener = listener;
    }

    /** Sets the bounds and both values; the listener is not told. */
    public void setRange(int minimum, int maximum, int low, int high) {
        this.minimum = minimum;
        this.maximum = maximum;
        // Low is clamped to the bounds and high to the span from low to maximum, so low never
        // exceeds high: setRange(0, 100, 80, 50) gives 80 and 80.
        this.lowValue = Math.max(minimum, Math.min(low, maximum));
        this.highValue = Math.max(lowValue, Math.min(high, maximum));
        invalidate();
    }

    private float radius() {
        // The radius is a third of the height, so a 60-pixel bar has 20-pixel thumbs.
        return getHeight() / 3.0f;
    }

    private float toX(int value) {
        float r = radius();
        // For width 300 and height 60, r is 20, the usable track is 260, and 50 of 0 to 100 lands
        // at 20 + 130 = 150.
        return r + (getWidth() - 2 * r) * (value - minimum) / (float) (maximum - minimum);
    }

    private int toValue(float x) {
        float r = radius();
        float fraction = (x - r) / (getWidth() - 2 * r);
        // The inverse of toX, rounded and clamped: in that bar x 150 gives 50, and x 5 gives -6,
        // clamped to 0.
        int value = minimum + Math.round(fraction * (maximum - minimum));
        return Math.max(minimum, Math.min(value, maximum));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = toValue(event.getX());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Touch-down picks the nearer thumb, and a tie goes to low unless the touch is above
            // high: with both thumbs at 20, a touch at 30 moves high.
            movingLow = Math.abs(value - lowValue) <= Math.abs(value - highValue) && value <= highValue;
            // Stops a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            // Up, cancel and other actions return here without moving a thumb or calling the
            // listener.
            return true;
        }
        if (movingLow) {
            // The thumbs cannot cross; dragging low past high stops it at high.
            lowValue = Math.min(value, highValue);
        } else {
            highValue = Math.max(value, lowValue);
        }
        invalidate();
        // The touch-down is reported too, so a tap alone calls the listener once.
        if (listener != null) {
            listener.onRangeChanged(lowValue, highValue);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2.0f;
        canvas.drawLine(toX(minimum), y, toX(maximum), y, trackPaint);
        canvas.drawLine(toX(lowValue), y, toX(highValue), y, rangePaint);
        canvas.drawCircle(toX(lowValue), y, radius(), thumbPaint);
        canvas.drawCircle(toX(highValue), y, radius(), thumbPaint);
    }
}
