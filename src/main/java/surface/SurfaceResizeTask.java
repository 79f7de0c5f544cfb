/*
 * Rebuilds a chart's layout for a new width, taking the height from the view. It replaces the
 * three bitmaps and the plot margins under the view's lock, then runs a RedrawTask of the given
 * type on this same thread. The lock is released in between, so another redraw may run first, but
 * it already sees the complete new layout.
 */
package surface;

import android.graphics.Bitmap;

import midera.app.mybatteryok.component.XGQChartSurfaceView;

import redraw.RedrawTask;

/**
 * A chart's work on a new surface size, run on its own thread: the three layer bitmaps, the
 * plot's place inside the margins for the labels, then the whole chart drawn as a data window
 * (type 2) would be.
 */
public final class SurfaceResizeTask implements Runnable {
    private final XGQChartSurfaceView view;
    private final int width;
    private final int type;

    public SurfaceResizeTask(XGQChartSurfaceView view, int width, int type) {
        this.view = view;
        this.width = width;
        this.type = type;
    }

    @Override
    public void run() {
        int height = view.getHeight();
        // A zero or negative size is skipped because createBitmap throws for it; the old bitmaps
        // stay in place.
        if (width <= 0 || height <= 0) {
            return;
        }
        synchronized (view) {
            view.gridBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.curveBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.cursorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int textWidth = view.textBounds.width();
            int textHeight = view.textBounds.height();
            // Room for the y labels and half an x label on the left, half an x label on the
            // right, the cursor's time above and the x labels below.
            view.chartLeft = textWidth / 2.0f + 20;
            view.chartTop = textHeight + 20;
            // With 40x20 px labels on a 1080x600 surface: chartLeft 40, chartTop 40, plotWidth
            // 1010, plotHeight 500.
            view.plotWidth = width - view.chartLeft - textWidth / 2.0f - 10;
            view.plotHeight = height - view.chartTop - 2 * textHeight - 20;
            // The cursor starts on the newest sample.
            view.scrollX = view.chartLeft + view.plotWidth;
        }
        // Run directly rather than queued, so the first draw into the new bitmaps happens on this
        // thread.
        new RedrawTask(view, type).run();
    }
}
