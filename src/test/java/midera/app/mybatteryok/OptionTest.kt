/*
 * Drives the options screen of a running MainActivity through its seek bars, switches and
 * spinners, then checks what reaches the shared preferences and AppSettings.state. Every test goes
 * through onOptions, which opens the screen from the bottom navigation, runs the steps and leaves
 * the screen again. Preferences are asserted only after onOptions returns, because leaving the
 * screen is what stores them. listenerBranches calls the listener classes directly to cover each
 * switch index, range id and spinner position one by one.
 */
package midera.app.mybatteryok

import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.os.BatteryManager
import android.os.SystemClock
import android.view.MotionEvent
import androidx.navigation.fragment.NavHostFragment
import app.battery.AppSettings
import app.chart.OptionClickListener
import app.chart.OptionRangeChangedListener
import app.chart.OptionSpinnerListener
import app.chart.OptionToggleListener
import app.update.UpdateFragment
import app.update.VersionDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import midera.app.mybatteryok.component.DoubleValueSeekBar
import midera.app.mybatteryok.fragment.OptionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask
import unnamed.WidgetStatus

@RunWith(RobolectricTestRunner::class)
class OptionTest {
    /**
     * Read afresh on each access. It is the same file that TestSupport.reset points
     * AppSettings.mysp at, so it shows what the app stored.
     */
    private val prefs get() = TestSupport.app.getSharedPreferences("midera_app_mybatteryok", Context.MODE_PRIVATE)

    /**
     * Robolectric shares static objects across tests, and AppSettings, ChartData and WidgetStatus
     * keep their values there, so each test starts from a reset.
     */
    @Before fun setUp() = TestSupport.reset()

    /** Opens the options screen, runs the steps, then leaves it for the main screen. */
    private fun onOptions(steps: (OptionFragment) -> Unit) {
        // use closes the controller at the end, which tears the activity down even when an
        // assertion inside steps fails.
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val nav = controller.get().findViewById<BottomNavigationView>(R.id.nav_view)
            val host = controller.get().supportFragmentManager.findFragmentById(R.id.view_main_fragment) as NavHostFragment
            // Item 2 of the bottom menu is Options, as StartTest's title check shows. Navigation
            // runs on the main looper, so the wait that follows is needed before the fragment can
            // be read.
            nav.selectedItemId = nav.menu.getItem(2).itemId
            TestSupport.waitFor("the options") { host.childFragmentManager.primaryNavigationFragment is OptionFragment }
            steps(host.childFragmentManager.primaryNavigationFragment as OptionFragment)
            // Returning to item 0 moves off the options screen. The callers read preferences right
            // after this, so the save made on leaving must have happened by the time the wait
            // ends.
            nav.selectedItemId = nav.menu.getItem(0).itemId
            TestSupport.waitFor("leaving") { host.childFragmentManager.primaryNavigationFragment !is OptionFragment }
        }
    }

    /** A tap on the bar where the value lies; it moves the nearer thumb there. */
    private fun tap(bar: DoubleValueSeekBar, value: Int, minimum: Int, maximum: Int) {
        // r, a third of the bar's height, is used both as the inset of the track ends and as the
        // touch's y. Example: value 20 on -5..105 gives x = r + (width - 2r) * 25 / 110. The Float
        // inset keeps the whole expression in Float, so the fraction is not lost to integer
        // division.
        val r = bar.height / 3f
        val x = r + (bar.width - 2 * r) * (value - minimum) / (maximum - minimum)
        val time = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, and the text assertions below rely on that press alone moving
        // the thumb.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, r, 0))
    }

    @Test fun changedSettingsAreSavedWhenTheScreenIsLeft() {
        onOptions { option ->
            val view = option.binding
            // Each tap goes to the nearer thumb, so 20 lands on the low thumb and 90 on the high
            // one.
            tap(view.batteryRangeBar, 20, -5, 105)
            tap(view.batteryRangeBar, 90, -5, 105)
            // Switch 3 is the temperature warning, in the order listenerBranches checks, so the
            // stored flag below turns true.
            view.switches[3].performClick()
            // Position 1 of the notification spinner is stored as "percent".
            view.notifySpinner.setSelection(1)
            // Progress 12 shows as 60 s and is stored as 60000, so the preference holds
            // milliseconds.
            view.intervalBar.progress = 12
            assertEquals("Percent warning 20~90 %", view.batteryRangeText.text.toString())
            assertEquals("Update interval 60 s", view.intervalText.text.toString())
        }
        assertEquals(20, prefs.getInt("battery_percent_warn_low", 0))
        assertEquals(90, prefs.getInt("battery_percent_warn_high", 0))
        assertTrue(prefs.getBoolean("battery_temperature_warn_enable", false))
        assertEquals("percent", prefs.getString("notify_type", null))
        assertEquals(60000, prefs.getInt("alert_interval", 0))
        // The next round draws the percent, in the percent's colour, into the notification icon.
        TestSupport.feedBattery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 31)
        // A long interval keeps further rounds far apart while the icon is inspected.
        AppSettings.state.refreshInterval = 500000
        val service = TestSupport.startService()
        val icon = AppSettings.iconBitmap
        // Counts the pixels that exactly equal Color.YELLOW. It recounts on each call, so every
        // pass of the wait sees the icon as it is at that moment.
        val yellow = { (0 until icon.width).sumOf { x -> (0 until icon.height).count { y -> icon.getPixel(x, y) == Color.YELLOW } } }
        try {
            // More than 20 yellow pixels counts as the digits having been drawn. The finally block
            // destroys the service even when the wait times out.
            TestSupport.waitFor("the round") { yellow() > 20 }
        } finally {
            service.destroy()
        }
    }

    @Test fun fahrenheitShowsAndTakesTheTemperatureRangeInFahrenheit() {
        onOptions { option ->
            val view = option.binding
            view.unitSpinner.setSelection(1)
            // With Fahrenheit selected, the stored 5~45 °C shows as 41~113 °F, since 5·9/5+32 = 41
            // and 45·9/5+32 = 113.
            assertEquals("Temperature warning 41~113 °F", view.temperatureRangeText.text.toString())
            // The bar now spans -13..185 °F, the same span as -25..85 °C. 104 is nearer the high
            // thumb at 113, so only the high end moves.
            tap(view.rangeSeekBar, 104, -13, 185)
            assertEquals("Temperature warning 41~104 °F", view.temperatureRangeText.text.toString())
        }
        assertEquals("Fahrenheit", prefs.getString("temperature_unit", null))
        // Stored values stay in Celsius: 104 °F converts back to 40.
        assertEquals(5, prefs.getInt("battery_temperature_warn_low", 0))
        assertEquals(40, prefs.getInt("battery_temperature_warn_high", 0))
        WidgetStatus.info.temperature = 36
        // 36 °C is 96.8 °F, and the text shows 96, so the fraction is dropped rather than rounded.
        assertEquals("96°F", WidgetStatus.temperatureText())
    }

    @Test fun listenerBranches() {
        // A shadow app task lets the test see whether the task is excluded from recents, which the
        // hideMe switch drives, as the last assertions show.
        val task = ShadowAppTask.newInstance()
        shadowOf(TestSupport.app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
        onOptions { option ->
            val state = AppSettings.state
            // Id 1 is the charge-power range and id 2 the discharge-power range. Each call writes
            // its pair into state and updates that range's text.
            OptionRangeChangedListener(option, 1).onRangeChanged(3, 60)
            OptionRangeChangedListener(option, 2).onRangeChanged(1, 20)
            assertEquals(listOf(3, 60, 1, 20), listOf(state.batteryPowerChargeWarnLow, state.batteryPowerChargeWarnHigh,
                state.batteryPowerDischargeWarnLow, state.batteryPowerDischargeWarnHigh))
            assertEquals("Charge power warning 3~60 W", option.binding.currentRangeText.text.toString())
            assertEquals("Discharge power warning 1~20 W", option.binding.powerRangeText.text.toString())
            // 0 °F is -17 °C: integer division truncates toward zero.
            state.temperatureUnit = "Fahrenheit"
            // Id 3 is the temperature range. With Fahrenheit selected, the values are converted to
            // Celsius: 100 °F gives 68·5/9 = 37.7, kept as 37.
            OptionRangeChangedListener(option, 3).onRangeChanged(0, 100)
            assertEquals(listOf(-17, 37), listOf(state.batteryTemperatureWarnLow, state.batteryTemperatureWarnHigh))
            // The nine switches set the enable flags in MainActivity's order.
            val flags = {
                with(state) { listOf(notifyEnable, hideMeEnable, batteryPercentWarnEnable, batteryTemperatureWarnEnable,
                    batteryPowerChargeWarnEnable, batteryPowerDischargeWarnEnable, alertLoopEnable, alertForceAwakeEnable, updateAutoEnable) }
            }
            // Even indices turn on and odd ones off. Index 1, hideMe, ends false, so the task
            // stays in recents and hideme_enable is stored false after leaving.
            for (i in 0 until 9) {
                OptionToggleListener(i, option).onCheckedChanged(null, i % 2 == 0)
                assertEquals(i % 2 == 0, flags()[i])
            }
            assertFalse(shadowOf(task).isExcludedFromRecents)
            // Spinner 0 is the notification type. Position 2 gives "power", and a position past
            // the known ones, 7, gives "temperature".
            OptionSpinnerListener(0, option).onItemSelected(null, null, 2, 2)
            assertEquals("power", state.notifyType)
            OptionSpinnerListener(0, option).onItemSelected(null, null, 7, 7)
            assertEquals("temperature", state.notifyType)
            // Cleared here so that the final assertion shows the clicks themselves mark the screen
            // dirty.
            option.dirty = false
            // Clicks 0 and 1 open VersionDialog and UpdateFragment between them. With the
            // navigation host already in the activity's fragments, three is the count to wait for.
            OptionClickListener(option, 0).onClick(null)
            OptionClickListener(option, 1).onClick(null)
            TestSupport.waitFor("the dialogs") { option.requireActivity().supportFragmentManager.fragments.size >= 3 }
            val dialogs = option.requireActivity().supportFragmentManager.fragments.map { it::class }
            assertTrue(dialogs.toString(), dialogs.containsAll(listOf(VersionDialog::class, UpdateFragment::class)))
            // Besides marking the screen dirty, the clicks set UpdateFragment.shown and stamp
            // updateAutoLastTime.
            assertTrue(option.dirty && UpdateFragment.shown && state.updateAutoLastTime > 0)
        }
        assertFalse(prefs.getBoolean("hideme_enable", true))
    }
}
