/*
 * Draws a scrolling time-series chart on a SurfaceView from ring buffers of times, values and
 * per-point colours, with a touch cursor that reads out one sample. The work is split over three
 * transparent bitmaps: drawGrid fills the axis layer from updateScale and updateYAxis, drawCurve
 * fills the data layer and the labels from updateXLabels, and drawCursor fills the cursor layer
 * from updateSelection. drawFrame then stacks grid, curve and cursor onto a cleared surface. The
 * setters and the touch handler write public fields and start a new RedrawTask thread each time,
 * so several threads may read these fields at once.
 */
package midera.app.mybatteryok.component;

import surface.SurfaceResizeTask;

import redraw.RedrawTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import checks.NullChecks;

public final class XGQChartSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int ZERO_INDEX;
    public Bitmap cursorBitmap;
    public Bitmap curveBitmap;
    public Bitmap gridBitmap;
    public float minY;
    public final Paint gridPaint;
    public final Paint axisPaint;
    public final Paint curvePaint;
    public final Paint cursorPaint;
    public final Paint cursorLinePaint;
    public final Paint textPaint;
    /**
     * 100 floats, drawn as 25 four-float segments; updateXLabels takes label x positions from
     * entries 0, 48 and 96, the start x of the first, middle and last segment.
     */
    public final float[] xAxisLines;
    /**
     * Six segments of four floats each (x0, y0, x1, y1), filled by updateYAxis.
     */
    public final float[] gridLines;
    public final float[] tickLines;
    public float plotWidth;
    public float plotHeight;
    public float chartLeft;
    public float chartTop;
    public float originY;
    /**
     * 1 selects intData with intOrigin, intMin and intMax; any other value selects floatData with
     * minY, originY and maxY.
     */
    public int dataMode;
    /**
     * Pixel depth below the plot top of intMin in int mode or originY in float mode; y-axis rows 0
     * to 4 split it into quarters.
     */
    public float yRangePx;
    public final float[] yLabelX;
    public final float[] yLabelY;
    public final String[] yLabels;
    public final float[] xLabelX;
    public final float[] xLabelY;
    public final String[] xLabels;
    public int intOrigin;
    public int intMin;
    public int intMax;
    public float maxY;
    /**
     * X where the current touch went down or up; a move counts only once scrollX is more than 10
     * px away from it.
     */
    public float touchDownX;
    public long[] timeData;
    public int[] intData;
    public float[] floatData;
    /**
     * Ring buffer length; drawCurve wraps to bufferSize - 1 when it steps below index 0.
     */
    public int bufferSize;
    /**
     * Latest touch x in view coordinates; updateSelection clamps it into the plot and maps it to a
     * sample.
     */
    public float scrollX;
    public int[] colorData;
    /**
     * pointCount valid samples end at headIndex, the newest; older ones sit at lower indices and
     * wrap around.
     */
    public int pointCount;
    public int headIndex;
    public final float[] linePoints;
    public final float[] cursorPoint;
    public final float[] cursorLine;
    public int selectedIndex;
    public String valueText;
    public String timeText;
    public final float[] timeTextPoint;
    public final Rect textBounds;
    /**
     * Horizontal pixels between adjacent samples.
     */
    public float xStep;
    /**
     * Pixels per value unit; a value v is drawn at y = yScale * (max - v), so the top bound lands
     * on y 0.
     */
    public float yScale;
    /**
     * Ranges from the last redraw; the setters compare against them to skip a redraw when nothing
     * changed.
     */
    public int prevIntOrigin;
    public int prevIntMin;
    public int prevIntMax;
    public float prevMinY;
    public float prevOriginY;
    public float prevMaxY;
    /**
     * Two markers stored as pairs of {data index, steps back from the right edge}; drawCurve reads
     * entries 0 to 3.
     */
    public int[] selectedIndices;
    /**
     * Cleared by surfaceDestroyed to stop drawCurve's point loop early; drawFrame sets it again.
     */
    public boolean running;

    static {
        ZERO_INDEX = 0;
    }

    /**
     * Starts with an int range of 0 to 100 in dataMode 1, a 600 by 600 plot and placeholder
     * labels, then builds the paints.
     */
    public XGQChartSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.textBounds = new Rect();
        this.xStep = 1.0f;
        this.yScale = 1.0f;
        this.dataMode = 1;
        this.prevIntMax = 100;
        this.intMax = 100;
        this.maxY = 100.0f;
        this.prevMaxY = 100.0f;
        this.scrollX = 200.0f;
        this.plotWidth = 600.0f;
        this.plotHeight = 600.0f;
        this.tickLines = new float[4 * 6];
        this.yLabels = new String[]{"0", "0", "0", "0", "0", "0"};
        this.yLabelX = new float[6];
        this.yLabelY = new float[6];
        this.gridLines = new float[4 * 6];
        this.xAxisLines = new float[50 * 2];
        this.xLabels = new String[]{"0", "0", "0"};
        this.xLabelX = new float[3];
        this.xLabelY = new float[3];
        this.cursorLine = new float[4];
        this.valueText = "100";
        this.cursorPoint = new float[2];
        this.timeText = "00:00:00";
        this.timeTextPoint = new float[2];
        this.linePoints = new float[4];
        this.selectedIndices = new int[4];
        this.running = true;
        NullChecks.checkParameterNotNull("context", context);
        getHolder().addCallback(this);
        getHolder().setFormat(-3);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        this.axisPaint = paint;
        Paint paint2 = new Paint();
        paint2.setColor(Color.argb(31, 255, 255, 255));
        paint2.setStrokeWidth(5.0f);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setAntiAlias(true);
        this.gridPaint = paint2;
        Paint paint3 = new Paint();
        paint3.setColor(Color.BLUE);
        paint3.setStyle(Paint.Style.FILL);
        paint3.setStrokeWidth(5.0f);
        paint3.setAntiAlias(true);
        this.curvePaint = paint3;
        Paint paint4 = new Paint();
        paint4.setColor(Color.BLACK);
        paint4.setStyle(Paint.Style.FILL_AND_STROKE);
        paint4.setStrokeWidth(2.0f);
        paint4.setAntiAlias(true);
        paint4.setTextSize(40.0f);
        // Measures a time string at text size 40 so that updateXLabels can place the time labels
        // one text height below the plotted range.
        paint4.getTextBounds("00:00:00", 0, "00:00:00".length(), this.textBounds);
        this.textPaint = paint4;
        Paint paint5 = new Paint();
        paint5.setColor(Color.YELLOW);
        paint5.setStrokeWidth(5.0f);
        paint5.setStyle(Paint.Style.STROKE);
        paint5.setAntiAlias(true);
        this.cursorLinePaint = paint5;
        Paint paint6 = new Paint();
        paint6.setStrokeWidth(5.0f);
        paint6.setAntiAlias(true);
        paint6.setColor(Color.YELLOW);
        paint6.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        this.cursorPaint = paint6;
        setClickable(true);
    }

    /**
     * Composites the three layers. A null layer is skipped, and a null canvas from lockCanvas
     * means nothing is drawn this time.
     */
    public final void drawFrame() {
        this.running = true;
        Canvas lockCanvas = getHolder().lockCanvas();
        if (lockCanvas != null) {
            try {
                SurfaceHolder holder = getHolder();
                NullChecks.checkValueNotNull("getHolder(...)", holder);
                // Holding the holder's lock keeps out any other code synchronized on the same
                // holder; drawing grid, then curve, then cursor keeps the cursor on top.
                synchronized (holder) {
                    lockCanvas.drawColor(-7829368);
                    Bitmap curveBitmap = this.gridBitmap;
                    if (curveBitmap != null) {
                        lockCanvas.drawBitmap(curveBitmap, 0.0f, 0.0f, null);
                    }
                    Bitmap curveBitmap2 = this.curveBitmap;
                    if (curveBitmap2 != null) {
                        lockCanvas.drawBitmap(curveBitmap2, 0.0f, 0.0f, null);
                    }
                    Bitmap curveBitmap3 = this.cursorBitmap;
                    if (curveBitmap3 != null) {
                        lockCanvas.drawBitmap(curveBitmap3, 0.0f, 0.0f, null);
                    }
                }
            } finally {
                // Posting in finally releases the locked canvas even if a draw call throws;
                // without it the surface would stay locked.
                getHolder().unlockCanvasAndPost(lockCanvas);
            }
        }
    }

    // Moves an index by offset positions within a ring buffer of the given size.
    public static int wrapIndex(int index, int size, int offset) {
        // The negative branch adds size only once, so it gives a valid index only when index +
        // offset >= -size; for example, index 2, size 5 and offset -4 give (2 - 4 + 5) % 5 = 3.
        return offset >= 0 ? (index + offset) % size : ((index + offset) + size) % size;
    }

    /**
     * Formats epoch milliseconds as HH:mm:ss in the device time zone and returns "--:--:--" if
     * formatting throws; a new formatter per call shares no formatter state between threads.
     */
    public static String formatTime(long time) {
        try {
            Date date = new Date(time);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            String format = simpleDateFormat.format(date);
            NullChecks.checkValueNotNull("format(...)", format);
            return format;
        } catch (Exception ignored) {
            return "--:--:--";
        }
    }

    /**
     * Turns scrollX into selectedIndex, the number of samples back from the newest, then fills the
     * cursor fields that drawCursor reads; it does nothing when there are no samples. Inside the
     * plot the index is (plotWidth + chartLeft - scrollX) / xStep, truncated: chartLeft 100,
     * plotWidth 600, xStep 2 and scrollX 500 give 100.
     */
    public final void updateSelection() {
        int IndexedIndex;

        int count = this.pointCount;
        if (count >= 1) {
            float touchX = this.scrollX;
            float left = this.chartLeft;
            if (!(touchX > left && touchX < this.plotWidth + left)) {
                // A touch left of the plot is pinned to its left edge and selects the oldest
                // sample.
                if (touchX <= left) {
                    this.scrollX = left;
                    this.selectedIndex = count - 1;
                } else if (touchX >= this.plotWidth + left) {
                    this.scrollX = left + this.plotWidth;
                    this.selectedIndex = 0;
                } else {
                    // Reached only when scrollX is NaN, since every comparison then fails; the
                    // middle sample is used.
                    this.selectedIndex = (count - 1) / 2;
                }
            } else {
                this.selectedIndex = (int) (((this.plotWidth + left) - touchX) / this.xStep);
            }
            // Converts the back-count into a buffer index, wrapping over pointCount entries.
            IndexedIndex = wrapIndex(this.headIndex, count, -this.selectedIndex);
            // Coordinates are relative to the plot, because drawCursor translates by chartLeft and
            // chartTop.
            float lineX = this.scrollX - this.chartLeft;
            float[] line = this.cursorLine;
            line[0] = lineX;
            line[1] = 0.0f;
            line[2] = lineX;
            line[3] = this.plotHeight;
            if (1 == this.dataMode) {
                int[] ints = this.intData;
                if (ints == null) {
                    NullChecks.throwUninitialized("data_array_int");
                    throw null;
                }
                // Int values are shown as plain decimals, float values below with three decimals.
                this.valueText = String.valueOf(ints[IndexedIndex]);
            } else {
                float[] floats = this.floatData;
                if (floats == null) {
                    NullChecks.throwUninitialized("data_array_float");
                    throw null;
                }
                this.valueText = String.format("%.3f", Arrays.copyOf(new Object[]{Float.valueOf(floats[IndexedIndex])}, 1));
            }
            long[] times = this.timeData;
            if (times != null) {
                this.timeText = formatTime(times[IndexedIndex]);
                float pointX = this.scrollX - this.chartLeft;
                float[] point = this.cursorPoint;
                point[0] = pointX;
                if (1 == this.dataMode) {
                    float scale = this.yScale;
                    int max = this.intMax;
                    int[] ints = this.intData;
                    if (ints != null) {
                        // Uses the same mapping as drawCurve, so the cursor dot sits on the
                        // plotted point; intMax 100, yScale 6 and value 40 give y 360.
                        point[1] = scale * (max - ints[IndexedIndex]);
                    } else {
                        NullChecks.throwUninitialized("data_array_int");
                        throw null;
                    }
                } else {
                    float scale = this.yScale;
                    float max = this.maxY;
                    float[] floats = this.floatData;
                    if (floats != null) {
                        point[1] = (max - floats[IndexedIndex]) * scale;
                    } else {
                        NullChecks.throwUninitialized("data_array_float");
                        throw null;
                    }
                }
                float[] textPoint = this.timeTextPoint;
                textPoint[0] = pointX;
                // Anchors the time label on the plot's top edge; drawCursor draws it 10 px above
                // that.
                textPoint[1] = 0.0f;
                return;
            }
            // Reached only when timeData is unset, and only after valueText has already been
            // updated.
            NullChecks.throwUninitialized("data_time_array");
            throw null;
        }
    }

    /**
     * Fills six y-axis rows, each with a tick, a grid line and a label. Rows 0 to 4 sit at y = (4
     * - row) * yRangePx / 4, so row 0 is at yRangePx and row 4 at the top; row 5 is moved to
     * plotHeight. Labels run from intMin or originY at row 0 to intMax or maxY at row 4, and row 5
     * shows intOrigin or minY. Needs updateScale to have run first.
     */
    public final void updateYAxis() {
        for (int index = 0; index < 6; index++) {
            int base = index * 4;
            float[] ticks = this.tickLines;
            ticks[base] = 0.0f;
            int yStart = base + 1;
            float range = this.yRangePx;
            float divisions = 4;
            // With yRangePx 480, rows 0 to 4 land at 480, 360, 240, 120 and 0.
            ticks[yStart] = ((divisions - index) * range) / divisions;
            int xEnd = base + 2;
            // Ticks start 20 px long; row 0 is widened to the full plot width, rows 2 and 4 become
            // 40 px, and rows 1 and 3 stay at 20.
            ticks[xEnd] = 20.0f;
            int yEnd = base + 3;
            ticks[yEnd] = ticks[yStart];
            float[] grid = this.gridLines;
            grid[base] = 0.0f;
            grid[yStart] = ((divisions - index) * range) / divisions;
            grid[xEnd] = this.plotWidth;
            grid[yEnd] = ticks[yStart];
            if (1 == this.dataMode) {
                String[] labels = this.yLabels;
                // The int cast truncates; intMin 0 and intMax 100 give labels 0, 25, 50, 75 and
                // 100.
                labels[index] = String.valueOf((int) ((index / 4.0f) * (this.intMax - this.intMin) + this.intMin));
            } else {
                String[] labels = this.yLabels;
                float max = this.maxY;
                float origin = this.originY;
                labels[index] = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf((max - origin) * (index / 4.0f) + origin)}, 1));
            }
            // drawGrid right-aligns the labels, so each ends 5 px left of the axis.
            this.yLabelX[index] = -5.0f;
            float[] labelY = this.yLabelY;
            labelY[index] = ticks[yStart];
            if (index != 0) {
                if (index == 2 || index == 4) {
                    ticks[xEnd] = ticks[xEnd] + 20.0f;
                } else if (index == 5) {
                    ticks[yStart] = this.plotHeight;
                    ticks[xEnd] = ticks[xEnd] + 20.0f;
                    ticks[yEnd] = this.plotHeight;
                    grid[yStart] = this.plotHeight;
                    grid[yEnd] = this.plotHeight;
                    if (1 == this.dataMode) {
                        String[] labels = this.yLabels;
                        labels[index] = String.valueOf(this.intOrigin);
                    } else {
                        String[] labels = this.yLabels;
                        labels[index] = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(this.minY)}, 1));
                    }
                    labelY[index] = this.plotHeight;
                    return;
                }
            } else {
                ticks[xEnd] = this.plotWidth;
            }
        }
    }

    /**
     * Sets yScale so that the span from the top bound down to intOrigin (int) or minY (float)
     * fills plotHeight, and yRangePx as the depth of intMin or originY. For example, plotHeight
     * 600, intMax 100, intOrigin 0 and intMin 20 give yScale 6 and yRangePx 480. Equal top and
     * bottom bounds divide by zero in float arithmetic, which gives an infinite or NaN scale
     * rather than an exception.
     */
    public final void updateScale() {
        int mode = this.dataMode;
        if (1 == mode) {
            float scale = this.plotHeight / (this.intMax - this.intOrigin);
            this.yScale = scale;
            this.yRangePx = scale * (this.intMax - this.intMin);
        } else {
            float scale = this.plotHeight / (this.maxY - this.minY);
            this.yScale = scale;
            // setYRange always sets originY to 0, so here yRangePx is the depth of value 0: minY
            // -10, maxY 40 and plotHeight 500 give yScale 10 and yRangePx 400.
            this.yRangePx = (this.maxY - this.originY) * scale;
        }
    }

    /**
     * Sets the three time labels under the plot to the oldest, middle and newest samples; with
     * pointCount 5 and headIndex 2 these are buffer indices 3, 0 and 2. The labels sit one text
     * height plus 5 px below yRangePx, the last one plus 10 px.
     */
    public final void updateXLabels() {
        int count = this.pointCount;
        if (count < 1) {
            return;
        }
        int firstIndex = wrapIndex(this.headIndex, count, -(count - 1));
        long[] times = this.timeData;
        if (times != null) {
            this.xLabels[0] = formatTime(times[firstIndex]);
            this.xLabelX[0] = this.xAxisLines[0];
            this.xLabelY[0] = this.yRangePx + this.textBounds.height() + 5;
            int middleIndex = wrapIndex(this.headIndex, this.pointCount, -((this.pointCount - 1) / 2));
            long[] times2 = this.timeData;
            if (times2 != null) {
                this.xLabels[1] = formatTime(times2[middleIndex]);
                this.xLabelX[1] = this.xAxisLines[48];
                this.xLabelY[1] = this.yRangePx + this.textBounds.height() + 5;
                int lastIndex = wrapIndex(this.headIndex, this.pointCount, 0);
                long[] times3 = this.timeData;
                if (times3 != null) {
                    this.xLabels[2] = formatTime(times3[lastIndex]);
                    this.xLabelX[2] = this.xAxisLines[96];
                    this.xLabelY[2] = this.yRangePx + this.textBounds.height() + 10;
                } else {
                    NullChecks.throwUninitialized("data_time_array");
                    throw null;
                }
            } else {
                NullChecks.throwUninitialized("data_time_array");
                throw null;
            }
        } else {
            NullChecks.throwUninitialized("data_time_array");
            throw null;
        }
    }

    /**
     * Redraws the data layer: the x labels, then one dot per sample coloured from colorData, then
     * the two markers from selectedIndices. It does nothing without samples and draws nothing if
     * the layer bitmap is null.
     */
    public final void drawCurve() {
        if (this.pointCount < 1) {
            return;
        }
        Bitmap bitmap = this.curveBitmap;
        if (bitmap != null) {
            // Clearing to colour 0 leaves the layer fully transparent, so the grid layer shows
            // through.
            bitmap.eraseColor(0);
        }
        Bitmap bitmap2 = this.curveBitmap;
        Canvas canvas = bitmap2 != null ? new Canvas(bitmap2) : null;
        if (canvas != null) {
            canvas.translate(this.chartLeft, this.chartTop);
            Paint paint = this.textPaint;
            paint.setTextAlign(Paint.Align.CENTER);
            for (int label = 0; label < 3; label++) {
                canvas.drawText(this.xLabels[label], this.xLabelX[label], this.xLabelY[label], paint);
            }
            float pointX = this.plotWidth;
            int index = this.headIndex;
            // Walk the ring buffer backwards from the newest sample, right to left.
            for (int remaining = this.pointCount; remaining > 0 && this.running; remaining--) {
                float pointY;
                if (1 == this.dataMode) {
                    float scale = this.yScale;
                    int max = this.intMax;
                    int[] ints = this.intData;
                    if (ints != null) {
                        // A larger value is drawn nearer the top.
                        pointY = scale * (max - ints[index]);
                    } else {
                        NullChecks.throwUninitialized("data_array_int");
                        throw null;
                    }
                } else {
                    float scale = this.yScale;
                    float max = this.maxY;
                    float[] floats = this.floatData;
                    if (floats != null) {
                        pointY = (max - floats[index]) * scale;
                    } else {
                        NullChecks.throwUninitialized("data_array_float");
                        throw null;
                    }
                }
                Paint paint2 = this.curvePaint;
                int[] colors = this.colorData;
                if (colors != null) {
                    paint2.setColor(colors[index]);
                    canvas.drawPoint(pointX, pointY, paint2);
                    pointX -= this.xStep;
                    // Each older sample sits xStep further left; below index 0 the walk continues
                    // from bufferSize - 1.
                    index--;
                    if (index < 0) {
                        index = this.bufferSize - 1;
                    }
                } else {
                    NullChecks.throwUninitialized("data_color_array");
                    throw null;
                }
            }
            int mode = this.dataMode;
            if (1 == mode) {
                float width = this.plotWidth;
                float step = this.xStep;
                float[] points = this.linePoints;
                int[] indices = this.selectedIndices;
                // Each marker takes its x from a step count (entries 1 and 3) and its y from a
                // data index (entries 0 and 2); plotWidth 600, xStep 2 and entry 1 equal to 10 put
                // the first marker at x 580.
                points[0] = width - (indices[1] * step);
                float scale = this.yScale;
                int max = this.intMax;
                int[] ints = this.intData;
                if (ints == null) {
                    NullChecks.throwUninitialized("data_array_int");
                    throw null;
                }
                points[1] = (max - ints[indices[0]]) * scale;
                points[2] = width - (step * indices[3]);
                points[3] = scale * (max - ints[indices[2]]);
            } else {
                float width = this.plotWidth;
                float step = this.xStep;
                float[] points = this.linePoints;
                int[] indices = this.selectedIndices;
                points[0] = width - (indices[1] * step);
                float scale = this.yScale;
                float max = this.maxY;
                float[] floats = this.floatData;
                if (floats == null) {
                    NullChecks.throwUninitialized("data_array_float");
                    throw null;
                }
                points[1] = (max - floats[indices[0]]) * scale;
                points[2] = width - (step * indices[3]);
                points[3] = scale * (max - floats[indices[2]]);
            }
            float circleX = this.linePoints[0];
            float circleY = this.linePoints[1];
            Paint paint3 = this.cursorPaint;
            // Both markers use the cursor paint, which has an XOR transfer mode, with radius 10.
            canvas.drawCircle(circleX, circleY, 10.0f, paint3);
            canvas.drawCircle(this.linePoints[2], this.linePoints[3], 10.0f, paint3);
        }
    }

    /**
     * Redraws the cursor layer from the fields updateSelection fills: the vertical line, the value
     * text 50 px below the cursor dot, the time text 10 px above the plot top, and the dot itself.
     */
    public final void drawCursor() {
        if (this.pointCount < 1) {
            return;
        }
        Bitmap bitmap = this.cursorBitmap;
        if (bitmap != null) {
            bitmap.eraseColor(0);
        }
        Bitmap bitmap2 = this.cursorBitmap;
        Canvas canvas = bitmap2 != null ? new Canvas(bitmap2) : null;
        if (canvas != null) {
            canvas.translate(this.chartLeft, this.chartTop);
            canvas.drawLines(this.cursorLine, this.cursorLinePaint);
            Paint paint = this.textPaint;
            paint.setTextAlign(Paint.Align.CENTER);
            float textOffset = 40;
            canvas.drawText(this.valueText, this.cursorPoint[0], this.cursorPoint[1] + textOffset + 10.0f, paint);
            canvas.drawText(this.timeText, this.timeTextPoint[0], this.timeTextPoint[1] - 10.0f, paint);
            canvas.drawCircle(this.cursorPoint[0], this.cursorPoint[1], 10.0f, this.cursorPaint);
        }
    }

    /**
     * Redraws the axis layer from xAxisLines and the rows updateYAxis filled. Ticks are drawn
     * after the translucent grid lines so they stay on top, and the y labels are right-aligned.
     * Unlike the other layers, it draws even with zero samples.
     */
    public final void drawGrid() {
        Bitmap bitmap = this.gridBitmap;
        if (bitmap != null) {
            bitmap.eraseColor(0);
        }
        Bitmap bitmap2 = this.gridBitmap;
        Canvas canvas = bitmap2 != null ? new Canvas(bitmap2) : null;
        if (canvas != null) {
            canvas.translate(this.chartLeft, this.chartTop);
            // Counts are in floats: 100 floats make 25 segments and 24 floats make six.
            canvas.drawLines(this.xAxisLines, 0, 50 * 2, this.axisPaint);
            canvas.drawLines(this.gridLines, 0, 24, this.gridPaint);
            canvas.drawLines(this.tickLines, 0, 24, this.axisPaint);
            Paint paint2 = this.textPaint;
            paint2.setTextAlign(Paint.Align.RIGHT);
            for (int label = 0; label < 6; label++) {
                canvas.drawText(this.yLabels[label], this.yLabelX[label], this.yLabelY[label], paint2);
            }
        }
    }

    /**
     * Both public entry points run the same scale, y-axis and grid sequence.
     */
    public static void recalcAndDrawAxis_N1(XGQChartSurfaceView view) {
        redrawAxis(view);
    }

    public static void recalcAndDrawAxis_N2(XGQChartSurfaceView view) {
        redrawAxisAlt(view);
    }

    /**
     * The order matters: updateYAxis reads the yScale and yRangePx that updateScale sets, and
     * drawGrid draws the rows that updateYAxis fills.
     */
    private static final void redrawAxis(XGQChartSurfaceView view) {
        NullChecks.checkParameterNotNull("this$0", view);
        view.updateScale();
        view.updateYAxis();
        view.drawGrid();
    }

    private static final void redrawAxisAlt(XGQChartSurfaceView view) {
        NullChecks.checkParameterNotNull("this$0", view);
        view.updateScale();
        view.updateYAxis();
        view.drawGrid();
    }

    /**
     * Stores the float range with originY fixed at 0, and starts a redraw thread only if a bound
     * differs from the last redrawn range; a NaN bound never compares equal, so it redraws every
     * time.
     */
    public final void setYRange(float min, float max) {
        this.minY = min;
        this.originY = 0.0f;
        this.maxY = max;
        if (min == this.prevMinY && 0.0f == this.prevOriginY && max == this.prevMaxY) return;

        this.prevMinY = min;
        this.prevOriginY = 0.0f;
        this.prevMaxY = max;
        new Thread(new RedrawTask(this, 1)).start();
    }

    /**
     * Stores the int range and starts a redraw thread only when at least one of the three values
     * has changed since the last redraw.
     */
    public final void setIntRange(int origin, int min, int max) {
        this.intOrigin = origin;
        this.intMin = min;
        this.intMax = max;
        if (origin == this.prevIntOrigin && min == this.prevIntMin && max == this.prevIntMax) return;

        this.prevIntOrigin = origin;
        this.prevIntMin = min;
        this.prevIntMax = max;
        new Thread(new RedrawTask(this, 3)).start();
    }

    /**
     * Copies indices, so later changes by the caller do not reach the chart; the array must hold
     * at least four entries for drawCurve. Unlike the range setters, it always starts a redraw
     * thread.
     */
    public final void setDataWindow(int head, int count, int[] indices) {
        this.headIndex = head;
        this.pointCount = count;
        this.selectedIndices = (int[]) indices.clone();
        new Thread(new RedrawTask(this, 2)).start();
    }

    /**
     * Tracks the touch x of the last pointer in scrollX and starts a redraw thread when the cursor
     * should move; otherwise it returns false and leaves the event unconsumed.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int actionMasked;
        boolean update;

        NullChecks.checkParameterNotNull("event", motionEvent);
        // Keeps only the low byte of the action, dropping the pointer-index bits above it.
        actionMasked = motionEvent.getAction() & 255;

        update = true;
        // Action codes 0 and 1 reset the drag origin as well as the position.
        if (actionMasked == 0 || actionMasked == 1) {
            this.touchDownX = motionEvent.getX(motionEvent.getPointerCount() - 1);
            this.scrollX = motionEvent.getX(motionEvent.getPointerCount() - 1);
        } else if (actionMasked == 2) {
            this.scrollX = motionEvent.getX(motionEvent.getPointerCount() - 1);

            // Only a drag beyond 10px counts as a move and keeps the parent from intercepting.
            if (Math.abs(this.scrollX - this.touchDownX) > 10.0f) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                update = false;
            }
        } else {
            // Any other action code starts no redraw.
            update = false;
        }
        if (!update)
            return false;

        new Thread(new RedrawTask(this, 0)).start();
        return true;
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder surfaceHolder, int format, int width, int height) {
        // A zero width or height is ignored; otherwise the surface is pinned to the new size and a
        // SurfaceResizeTask thread is started with the width.
        NullChecks.checkParameterNotNull("holder", surfaceHolder);
        if (width != 0 && height != 0) {
            surfaceHolder.setFixedSize(width, height);
            new Thread(new SurfaceResizeTask(this, width, 2)).start();
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        NullChecks.checkParameterNotNull("holder", surfaceHolder);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing running cuts short a drawCurve loop in progress, and dropping the layers makes
        // every draw method skip them while they are null.
        NullChecks.checkParameterNotNull("holder", surfaceHolder);
        this.running = false;
        this.gridBitmap = null;
        this.curveBitmap = null;
        this.cursorBitmap = null;
    }
}
