/*
 * Tests the main screen's values and its time-to-minimum estimate under Robolectric. record writes
 * percent samples straight into ChartData's ring. showMain launches MainActivity, takes the main
 * fragment from the nav host, and sends the app's update broadcast before running the checks. The
 * last test calls Mylib.calcRecentMaxPercent directly, with a result array seeded with the head
 * value and slot; it holds the highest recent percent and its slot afterwards.
 */
package midera.app.mybatteryok

import android.content.Intent
import android.os.BatteryManager
import androidx.navigation.fragment.NavHostFragment
import app.battery.BatteryStatusReader
import app.battery.ChartData
import kotlinx.coroutines.runBlocking
import midera.app.mybatteryok.fragment.MainFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.WidgetStatus

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before fun setUp() = TestSupport.reset()

    /** Records percent samples, oldest first, one minute apart and ending now. */
    private fun record(vararg percents: Int) {
        val now = System.currentTimeMillis()
        for ((i, percent) in percents.withIndex()) {
            // The index advances before the write, so percentWriteIndex always names the newest
            // sample, wrapping at SIZE.
            ChartData.percentWriteIndex = (ChartData.percentWriteIndex + 1) % ChartData.SIZE
            ChartData.percentCount++
            ChartData.percents[ChartData.percentWriteIndex] = percent
            // The last value is stamped now and each earlier one a minute before it, so six values
            // span five minutes.
            ChartData.percentTimestamps[ChartData.percentWriteIndex] = now - (percents.size - 1 - i) * 60000L
        }
    }

    private fun showMain(check: (MainFragment) -> Unit) {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val host = controller.get().supportFragmentManager.findFragmentById(R.id.view_main_fragment) as NavHostFragment
            // The start destination is the main fragment, so it is the primary navigation fragment
            // right after setup.
            val main = host.childFragmentManager.primaryNavigationFragment as MainFragment
            controller.get().sendBroadcast(Intent("midera.app.mybatteryok.broadcast.updateUI"))
            check(main)
        }
    }

    @Test fun showsTheBatteryAfterAnUpdate() {
        TestSupport.feedBattery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 31, microamps = -400000)
        // The scale is set before reading, so the fed -400000 shows as 400mA.
        WidgetStatus.currentUnit = 1000
        // One read against a created service fills WidgetStatus from the fed battery before the
        // screen opens.
        runBlocking { BatteryStatusReader(Robolectric.buildService(MyService::class.java).create().get())(this) }
        record(60, 58, 56, 54, 52, 50)
        showMain { main ->
            val view = main.binding
            // The line break in the time label is used as the sign that the refresh has finished.
            TestSupport.waitFor("the values") { view.timeText.text.contains("\n") }
            assertEquals("Discharging", view.statusText.text.toString())
            assertEquals("31°C", view.temperatureText.text.toString())
            assertEquals("3800mV", view.voltageText.text.toString())
            assertEquals("400mA", view.currentText.text.toString())
            assertEquals(3.0f, view.ratingBar.rating)
            assertEquals("120", view.cycleText.text.toString())
            assertEquals("Li-ion", view.technologyText.text.toString())
            assertEquals("4000mAh", view.capacityText.text.toString())
            assertEquals(50, view.batteryView.level)
            // The title built in MainFragment.refresh includes percentText, here 50%.
            assertTrue(view.titleText.text.contains("50%"))
        }
    }

    @Test fun estimatesTheTimeToTheMinimumLevel() {
        // Too few samples, then a drain of 2 % a minute: 50 % reaches the 30 % minimum in 10 minutes.
        record(50)
        var text = ""
        showMain { main -> TestSupport.waitFor("the placeholder") { main.binding.timeText.text.isNotEmpty() }; text = main.binding.timeText.text.toString() }
        // With a single sample, the label keeps this placeholder.
        assertEquals("  -     :  :  ", text)
        record(60, 58, 56, 54, 52, 50)
        showMain { main -> TestSupport.waitFor("the estimate") { main.binding.timeText.text.contains("\n") }; text = main.binding.timeText.text.toString() }
        // The previous minute is also accepted, in case the clock crosses a minute boundary
        // between the estimate and this line.
        val expected = System.currentTimeMillis() + 10 * 60000L
        val format = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT)
        assertTrue(text, text.endsWith(format.format(java.util.Date(expected))) || text.endsWith(format.format(java.util.Date(expected - 60000))))
        record(31, 30)
        showMain { main -> TestSupport.waitFor("now") { main.binding.timeText.text.isNotEmpty() }; text = main.binding.timeText.text.toString() }
        // 31 then 30 is already at the minimum, which is shown as !NOW!.
        assertEquals("!NOW!", text)
    }

    @Test fun recentMaxPercentEdgeCases() {
        // Seeds the result with the head value and slot before the call, as the test cases expect.
        val find = { values: IntArray, count: Int, head: Int ->
            val result = intArrayOf(values[head], head)
            Mylib.calcRecentMaxPercent(values, count, head, result)
            result
        }
        // The walk back stops at the charge (the rise from 40 to 80); the newer 80 is taken.
        assertArrayEquals(intArrayOf(80, 2), find(intArrayOf(40, 80, 80, 70, 60, 0), 5, 4))
        // Over the ring's end: head 1, then slots 0, 5, 4.
        assertArrayEquals(intArrayOf(90, 4), find(intArrayOf(85, 80, 0, 0, 90, 88), 4, 1))
        // One sample, or no drop: the newest sample itself.
        assertArrayEquals(intArrayOf(55, 3), find(intArrayOf(0, 0, 0, 55), 1, 3))
        // Oldest to newest the values rise 50, 55, 60, so no older value replaces the newest 60.
        assertArrayEquals(intArrayOf(60, 2), find(intArrayOf(50, 55, 60), 3, 2))
    }
}
