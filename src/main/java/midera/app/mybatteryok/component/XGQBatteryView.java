/*
 * Takes all geometry from the view's size at each draw and reads the public fields only then, so
 * callers must invalidate after changing them.
 */
package midera.app.mybatteryok.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery drawn as an outline with a cap, filled from the bottom to level percent in color,
 * with level and message written across it.
 */
public final class XGQBatteryView extends View {
    public int color = Color.GREEN;
    public int level;
    public String message = "";
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XGQBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(8.0f);
        outlinePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // For a 200 × 240 view the cap is 20 tall, and the body spans x 50 to 150 and y 24 to 236.
        float capHeight = height / 12;
        float left = width / 4;
        float right = width * 3 / 4;
        float top = capHeight + 4;
        float bottom = height - 4;
        fillPaint.setColor(Color.DKGRAY);
        // The cap covers the middle quarter of the width, from y 4 down to the body top.
        canvas.drawRect(width * 3 / 8, 4, width * 5 / 8, top, fillPaint);
        // Clamping keeps the fill inside the body: a level of 120 draws full and shows 100%.
        int percent = Math.max(0, Math.min(100, level));
        fillPaint.setColor(color);
        // The fill height is the body height times the percent: at 50 in that view it covers y 130
        // to 236.
        canvas.drawRect(left, bottom - (bottom - top) * percent / 100, right, bottom, fillPaint);
        // The outline is drawn after the fill so its stroke stays on top.
        canvas.drawRect(left, top, right, bottom, outlinePaint);
        textPaint.setTextSize((right - left) / 4);
        float middle = (top + bottom) / 2;
        canvas.drawText(percent + "%", width / 2, middle, textPaint);
        if (message != null && !message.isEmpty()) {
            // The message sits 1.2 text sizes below the percent; a null or empty message is not
            // drawn.
            canvas.drawText(message, width / 2, middle + textPaint.getTextSize() * 1.2f, textPaint);
        }
    }
}
