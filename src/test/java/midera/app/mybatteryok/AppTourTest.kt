/*
 * Drives the whole app under Robolectric. It resets shared state, feeds a battery reading and a
 * long alert interval, launches MainActivity, starts the requested service itself, and waits for
 * the first percent and temperature samples. Then it selects each bottom navigation item and makes
 * every chart receive its surface size so the chart threads draw. For each screen it composites
 * the view tree and the chart bitmaps into a PNG and prints the visible texts. It asserts only the
 * started service's class and that each screen shows some text.
 */
package midera.app.mybatteryok

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.os.BatteryManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.battery.ChartData
import com.google.android.material.bottomnavigation.BottomNavigationView
import midera.app.mybatteryok.component.XGQChartSurfaceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The README's start: MainActivity launched as Android would, the service it starts runs one
 * round on a fed battery, then each of the four screens is saved as target/screen-N.png with its
 * texts printed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppTourTest {
    @Test fun startsAndShowsTheFourScreens() {
        TestSupport.reset()
        TestSupport.feedBattery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 31)
        // One round is enough: the next one comes after the longest interval.
        TestSupport.app.getSharedPreferences("midera_app_mybatteryok", 0).edit().putInt("alert_interval", 500000).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            // Robolectric records started services without running them, so the test takes that
            // intent and starts the service itself.
            val started = shadowOf(TestSupport.app).nextStartedService
            assertEquals(MyService::class.java.name, started.component!!.className)
            val service = TestSupport.startService(started)
            TestSupport.waitFor("a round") { ChartData.percentCount > 0 && ChartData.temperatureCount > 0 }
            val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
            for (item in 0 until 4) {
                nav.selectedItemId = nav.menu.getItem(item).itemId
                TestSupport.waitFor("screen $item") { true }
                val root = activity.window.decorView.rootView
                val charts = ArrayList<XGQChartSurfaceView>()
                collect(root, charts)
                // The system hands each surface its size; Robolectric's holder only does so on request.
                for (chart in charts) shadowOf(chart).fakeSurfaceHolder.emitSurfaceChanged(PixelFormat.TRANSLUCENT, chart.width, chart.height)
                // cursorBitmap is the last of the three layers SurfaceResizeTask creates, so once
                // it is set all three exist.
                TestSupport.waitFor("charts drawn") { charts.all { it.cursorBitmap != null } }
                // The bitmaps exist before the redraw that follows has drawn into them, so the
                // chart threads get time to finish.
                Thread.sleep(300)
                val texts = ArrayList<String>()
                collectTexts(root, texts)
                println("screen $item (${nav.menu.getItem(item).title}): " + texts.joinToString(" | "))
                val png = render(root, charts)
                // The path is relative to the working directory of the run, and the target
                // directory must already exist or opening the stream throws.
                File(System.getProperty("user.dir"), "target/screen-$item.png").outputStream().use { png.compress(Bitmap.CompressFormat.PNG, 100, it) }
                assertTrue(texts.isNotEmpty())
            }
            service.destroy()
        }
    }

    private fun collect(view: View, charts: MutableList<XGQChartSurfaceView>) {
        // Depth-first, so charts are collected in layout order.
        if (view is XGQChartSurfaceView) charts.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), charts)
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        // Hidden and blank texts are skipped, and line breaks become spaces so each screen prints
        // on one line.
        if (view is TextView && view.isShown && view.text.isNotBlank()) texts.add(view.text.toString().replace("\n", " "))
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }

    /** Draws the window, then each chart's surface layers where the compositor would put them. */
    private fun render(root: View, charts: List<XGQChartSurfaceView>): Bitmap {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A window draw leaves out SurfaceView content, which lives in separate surfaces, so each
        // chart's layers are painted over it at the chart's window position.
        root.draw(canvas)
        for (chart in charts) {
            val at = IntArray(2)
            chart.getLocationInWindow(at)
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            canvas.clipRect(0, 0, chart.width, chart.height)
            canvas.drawColor(-7829368)
            // Background first, then grid, curve and cursor, each covering the one before; a null
            // layer is skipped.
            for (layer in listOf(chart.gridBitmap, chart.curveBitmap, chart.cursorBitmap)) layer?.let { canvas.drawBitmap(it, 0f, 0f, null) }
            canvas.restore()
        }
        return bitmap
    }
}
