/*
 * Checks the history charts against a known window of samples and the locking between recorders
 * and chart loads. The @Before step feeds a changing BatteryInfo to the three recorders at
 * back-dated times, so the ring buffers hold 300 rounds before each test opens the history tab
 * through showHistory. draw makes a chart receive its surface size and waits for its threads.
 * waitsForTheBuffers shows that a task blocks on the ChartData monitor. The last test calls
 * Mylib's max/min search directly on small hand-built rings.
 */
package midera.app.mybatteryok

import android.graphics.PixelFormat
import android.os.BatteryManager
import android.os.SystemClock
import android.view.MotionEvent
import androidx.navigation.fragment.NavHostFragment
import app.battery.ChartData
import app.battery.CurrentRecorder
import app.battery.SampleRecorder
import app.battery.TemperatureRecorder
import app.chart.loadChartAxis
import app.chart.loadFloatChart
import app.chart.loadIntChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import midera.app.mybatteryok.component.XGQChartSurfaceView
import midera.app.mybatteryok.fragment.HistoryFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.lang.management.ManagementFactory
import kotlin.concurrent.thread
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.WidgetStatus

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /**
     * One fixed clock for the back-dated rounds and the later recorder calls.
     */
    private val now = System.currentTimeMillis()

    /** 300 rounds, 30 s apart: percent 90 -> 40, temperature 25 -> 38, discharging power 1.2 -> 2.5 W. */
    @Before fun record() {
        TestSupport.reset()
        val done = Job().apply { complete() }
        for (i in 0 until 300) {
            with(WidgetStatus.info) {
                // Integer steps: i 0 gives 90 % and 25 °C, i 299 gives 40 and 38, and i 150 gives
                // 90 - 25 = 65 %.
                level = 90 - i * 50 / 299; temperature = 25 + i * 13 / 299; power = 1.2f + i * 1.3f / 299
                chargeType = BatteryManager.BATTERY_STATUS_DISCHARGING
            }
            // i 299 lands on now, and i 0 lands 299 * 30 s = 149.5 minutes earlier.
            val time = now - (299 - i) * 30000L
            runBlocking { SampleRecorder(done, time)(this); TemperatureRecorder(done, time)(this); CurrentRecorder(done, time)(this) }
        }
    }

    private fun showHistory(check: (HistoryFragment) -> Unit) {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val nav = controller.get().findViewById<BottomNavigationView>(R.id.nav_view)
            // Item 1 of the bottom navigation is the history screen, as the wait below confirms.
            nav.selectedItemId = nav.menu.getItem(1).itemId
            val host = controller.get().supportFragmentManager.findFragmentById(R.id.view_main_fragment) as NavHostFragment
            // The fragment swap can finish after the selection returns, so the test waits for it.
            TestSupport.waitFor("the history screen") { host.childFragmentManager.primaryNavigationFragment is HistoryFragment }
            check(host.childFragmentManager.primaryNavigationFragment as HistoryFragment)
        }
    }

    private fun draw(chart: XGQChartSurfaceView) {
        // Robolectric's holder reports a surface size only when asked, so the test asks for the
        // chart's own size.
        shadowOf(chart).fakeSurfaceHolder.emitSurfaceChanged(PixelFormat.TRANSLUCENT, chart.width, chart.height)
        // An xStep below 10 means the step was taken from the 300-sample window rather than set to
        // the whole width.
        TestSupport.waitFor("the chart") { chart.cursorBitmap != null && chart.xStep < 10 }
        // The step is set before the curve is drawn, so the test waits a little longer for the
        // drawing.
        Thread.sleep(200)
    }

    @Test fun chartsHoldTheWindowAndRangeLinesShowMinAndMax() = showHistory { history ->
        val view = history.binding
        TestSupport.waitFor("the range lines") { view.powerRangeText.text.contains("~") }
        // Minimum and maximum of the 300 percents are 40 and 90; the temperature line leads with
        // the newest value, 38.
        assertEquals("Percent Discharging (40~90)", view.percentRangeText.text.toString())
        assertEquals("Temperature 38°C (25~38)", view.temperatureRangeText.text.toString())
        // Only the end is checked: the power range shows three decimals, from 1.2 to 2.5 W.
        assertTrue(view.powerRangeText.text.toString(), view.powerRangeText.text.endsWith("(1.200~2.500)"))
        for (chart in listOf(view.intChart, view.axisChart, view.floatChart)) {
            // The 300 writes after the reset leave the newest sample in slot 299.
            assertEquals(299, chart.headIndex)
            assertEquals(300, chart.pointCount)
        }
        // The largest temperature and power over the window.
        assertEquals(38, view.axisChart.intMax)
        assertEquals(2.5f, view.floatChart.maxY, 0.001f)
    }

    @Test fun chartDrawsItsCurveAndFollowsATouch() = showHistory { history ->
        val chart = history.binding.intChart
        draw(chart)
        val curve = chart.curveBitmap
        // Samples every third pixel both ways; more than 100 non-transparent pixels means a curve
        // was drawn.
        val drawn = (0 until curve.width step 3).sumOf { x -> (0 until curve.height step 3).count { y -> curve.getPixel(x, y) != 0 } }
        assertTrue("curve pixels: $drawn", drawn > 100)
        // Halfway across the plot sits the sample 149 steps back from the newest.
        val x = chart.chartLeft + chart.plotWidth / 2
        val time = SystemClock.uptimeMillis()
        // onTouchEvent must return true on ACTION_DOWN for the chart to take the gesture.
        assertTrue(chart.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 50f, 0)))
        // The value is set before the time: wait for both.
        val time150 = XGQChartSurfaceView.formatTime(ChartData.percentTimestamps[150])
        TestSupport.waitFor("the cursor at $time150") { chart.valueText == ChartData.percents[150].toString() && chart.timeText == time150 }
    }

    /** Runs the work on another thread while this one holds the buffers' lock: the work must wait for it. */
    private fun waitsForTheBuffers(work: suspend () -> Unit) {
        val worker: Thread
        // While this thread holds the ChartData monitor, the test waits until the worker is
        // blocked on a lock this thread owns, or has ended.
        synchronized(ChartData) {
            worker = thread { runBlocking { work() } }
            TestSupport.waitFor("the worker") {
                // ThreadMXBean reports the owner of the lock a thread waits on; a match with this
                // thread means the worker is waiting for ChartData.
                !worker.isAlive || ManagementFactory.getThreadMXBean().getThreadInfo(worker.id).lockOwnerId == Thread.currentThread().id
            }
            // A worker that already ended never needed the lock, which fails the test.
            assertTrue("ran without the lock", worker.isAlive)
        }
        // Once the lock is released, the worker must be able to finish.
        TestSupport.waitFor("the worker") { !worker.isAlive }
    }

    @Test fun recordersAndChartsTakeTurnsAtTheBuffers() = showHistory { history ->
        val done = Job().apply { complete() }
        // Each recorder and each chart load must block here, so both sides lock the same monitor.
        waitsForTheBuffers { SampleRecorder(done, now).run() }
        waitsForTheBuffers { TemperatureRecorder(done, now).run() }
        waitsForTheBuffers { CurrentRecorder(done, now).run() }
        waitsForTheBuffers { history.loadIntChart() }
        waitsForTheBuffers { history.loadChartAxis() }
        waitsForTheBuffers { history.loadFloatChart() }
        // The 300 rounds from @Before plus the one SampleRecorder run; the chart loads add no
        // samples.
        assertEquals(301, ChartData.percentCount)
    }

    @Test fun maxMinEdgeCases() {
        val range = IntArray(2)
        val at = IntArray(4)
        // Head 1 over the ring's end: slots 1, 0, 4, 3.
        Mylib.calcMaxMinInt(intArrayOf(5, 9, 7, 1, 3), 4, 1, range, at)
        assertArrayEquals(intArrayOf(9, 1), range)
        // at gets the max's slot and its steps back from the head, then the min's: 9 at slot 1, 0
        // steps, and 1 at slot 3, 3 steps.
        assertArrayEquals(intArrayOf(1, 0, 3, 3), at)
        // Count 1 reads only the head slot, so the zeros around it are ignored, and max and min
        // are both 42 at slot 1, 0 steps back.
        Mylib.calcMaxMinInt(intArrayOf(0, 42, 0), 1, 1, range, at)
        assertArrayEquals(intArrayOf(42, 42), range)
        assertArrayEquals(intArrayOf(1, 0, 1, 0), at)
        val floats = FloatArray(2)
        // Head 0 walks back over the ring's end through slots 0, 2 and 1, so the min 0.5 sits at
        // slot 1, two steps back.
        Mylib.calcMaxMinFloat(floatArrayOf(2.5f, 0.5f, 1.5f), 3, 0, floats, at)
        assertArrayEquals(floatArrayOf(2.5f, 0.5f), floats, 0f)
        assertArrayEquals(intArrayOf(0, 0, 1, 2), at)
    }
}
