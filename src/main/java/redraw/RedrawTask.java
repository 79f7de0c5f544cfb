/*
 * Performs a chart's redraw steps in a fixed order while holding the chart view's monitor.
 * SurfaceResizeTask holds the same monitor while it replaces the bitmaps and margins, so a redraw
 * never sees a half-set layout. The x-axis lines and the step are computed here, into the view's
 * fields, before the view's own drawing methods run.
 */
package redraw;

import midera.app.mybatteryok.component.XGQChartSurfaceView;

/**
 * A chart's redraw, run on its own thread. type 0 follows a touch (cursor only), 1 a new float
 * range and 3 a new int range (scale, axis, curve and cursor), 2 a new data window (curve and
 * cursor, whose x step follows the sample count). Redraws of one chart run one at a time.
 */
public final class RedrawTask implements Runnable {
    private final XGQChartSurfaceView view;
    private final int type;

    public RedrawTask(XGQChartSurfaceView view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void run() {
        synchronized (view) {
            // Nothing to draw into before the surface has its size.
            if (view.gridBitmap == null) {
                return;
            }
            // Types 1, 3 and any value other than 0 or 2 take the default branch.
            switch (type) {
            case 0:
                break;
            case 2:
                // The step is set before the axis and curve, so the curve of a new window is drawn
                // with that window's spacing.
                setStep(view);
                setXAxis(view);
                XGQChartSurfaceView.recalcAndDrawAxis_N1(view);
                view.updateXLabels();
                view.drawCurve();
                break;
            default:
                setXAxis(view);
                XGQChartSurfaceView.recalcAndDrawAxis_N2(view);
                view.updateXLabels();
                view.drawCurve();
                break;
            }
            // Every type ends here, so a touch (type 0) redoes only the selection, cursor and
            // frame.
            view.updateSelection();
            view.drawCursor();
            view.drawFrame();
        }
    }

    /**
     * The x axis's 25 ticks, evenly from the left to the right edge on the yRangePx line; the
     * ticks under the three time labels (0, 12, 24) are twice as long.
     */
    private static void setXAxis(XGQChartSurfaceView view) {
        view.updateScale();
        for (int tick = 0; tick < 25; tick++) {
            // Multiplying before dividing keeps the ends exact: with plotWidth 960, tick 12 sits
            // at 480 and tick 24 at 960.
            float x = tick * view.plotWidth / 24;
            // Four floats per tick, x0 y0 x1 y1, fill the first 100 slots of xAxisLines.
            view.xAxisLines[tick * 4] = x;
            view.xAxisLines[tick * 4 + 1] = view.yRangePx;
            view.xAxisLines[tick * 4 + 2] = x;
            view.xAxisLines[tick * 4 + 3] = view.yRangePx + (tick % 12 == 0 ? 20 : 10);
        }
    }

    /** Spreads the window's samples over the whole plot width, oldest at the left edge. */
    private static void setStep(XGQChartSurfaceView view) {
        // With 300 samples and plotWidth 897, xStep is 897 / 299 = 3. With one sample or none, the
        // step is the whole width, which avoids dividing by zero.
        view.xStep = view.pointCount > 1 ? view.plotWidth / (view.pointCount - 1) : view.plotWidth;
    }
}
