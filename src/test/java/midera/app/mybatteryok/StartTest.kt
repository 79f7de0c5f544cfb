/*
 * Starts MainActivity over preferences written beforehand and checks what start-up does. It checks
 * how the settings are repaired, that the task is excluded from recents, the bottom menu titles,
 * the battery optimisation request, and the start of MyService. start commits the given values
 * synchronously before the activity is built, so MainActivity reads them on creation. The
 * navigation test walks all four screens, then sends the update broadcast to see the battery
 * screen redraw from WidgetStatus.
 */
package midera.app.mybatteryok

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.battery.AppSettings
import com.google.android.material.bottomnavigation.BottomNavigationView
import midera.app.mybatteryok.fragment.AboutFragment
import midera.app.mybatteryok.fragment.HistoryFragment
import midera.app.mybatteryok.fragment.MainFragment
import midera.app.mybatteryok.fragment.OptionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask
import unnamed.WidgetStatus
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * The same file that AppSettings.mysp points at, read afresh on each access.
     */
    private val prefs: SharedPreferences
        get() = TestSupport.app.getSharedPreferences("midera_app_mybatteryok", Context.MODE_PRIVATE)

    @Before fun setUp() = TestSupport.reset()

    /**
     * commit, not apply, so the values are written before setup runs onCreate. The activity
     * controller is returned so the caller can use it.
     */
    private fun start(stored: SharedPreferences.Editor.() -> Unit) =
        prefs.edit().apply(stored).commit().let { Robolectric.buildActivity(MainActivity::class.java).setup() }

    @Test fun startRepairsSettingsTitlesTheItemsAndStartsTheService() {
        val task = ShadowAppTask.newInstance()
        shadowOf(TestSupport.app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
        start {
            // Low above high, an interval that start-up replaces, and an unknown notification type
            // and temperature unit.
            putInt("battery_percent_warn_low", 99); putInt("battery_percent_warn_high", 30)
            putInt("alert_interval", 1000); putString("notify_type", "x"); putString("temperature_unit", "K")
        }.use { controller ->
            assertEquals(30, prefs.getInt("battery_percent_warn_low", 0))
            assertEquals(99, prefs.getInt("battery_percent_warn_high", 0))
            assertEquals(30000, prefs.getInt("alert_interval", 0))
            assertEquals("temperature", prefs.getString("notify_type", null))
            assertEquals("Celsius", prefs.getString("temperature_unit", null))
            assertEquals(1001L, prefs.getLong("run_version", 0))
            // With hideMe left at its default, the task is excluded from recents. OptionTest shows
            // the switch turning this off.
            assertTrue(shadowOf(task).isExcludedFromRecents)
            val menu = controller.get().findViewById<BottomNavigationView>(R.id.nav_view).menu
            assertEquals(listOf("Battery", "History", "Options", "About"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
            // A new version asks for the battery optimisation exemption, then the service starts.
            assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", shadowOf(TestSupport.app).nextStartedActivity.action)
            // nextStartedActivity and nextStartedService each consume the first recorded start, so
            // the exemption request is the first activity started.
            assertEquals(MyService::class.java.name, shadowOf(TestSupport.app).nextStartedService.component!!.className)
        }
    }

    @Test fun navigationOpensEachScreenAndUpdatesReachIt() {
        start { }.use { controller ->
            val activity = controller.get()
            val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
            val host = activity.supportFragmentManager.findFragmentById(R.id.view_main_fragment) as NavHostFragment
            // primaryNavigationFragment is the screen the navigation host currently shows.
            val shown = { host.childFragmentManager.primaryNavigationFragment as Fragment }
            assertTrue(shown() is MainFragment)
            val screens = listOf(HistoryFragment::class, OptionFragment::class, AboutFragment::class, MainFragment::class)
            // Menu positions 1, 2, 3 and 0 are paired with the screen each should show. Ending on
            // 0 leaves MainFragment up for the broadcast.
            for ((index, screen) in listOf(1, 2, 3, 0).zip(screens)) {
                nav.selectedItemId = nav.menu.getItem(index).itemId
                TestSupport.waitFor("screen $index") { screen.isInstance(shown()) }
            }
            WidgetStatus.info.level = 64
            // The service sends this broadcast after each round, as ServiceTest checks.
            // MainFragment redraws its title from WidgetStatus.info.
            activity.sendBroadcast(Intent("midera.app.mybatteryok.broadcast.updateUI"))
            val main = shown() as MainFragment
            TestSupport.waitFor("the update") { main.binding.titleText.text.contains("64%") }
        }
    }

    @Test fun repairRules() {
        val now = System.currentTimeMillis()
        start {
            // Each pair is out of order, and some values lie on or beyond their limits.
            putInt("battery_temperature_warn_low", 85); putInt("battery_temperature_warn_high", -25)
            putInt("battery_power_charge_warn_low", -6); putInt("battery_power_charge_warn_high", 206)
            putInt("battery_power_discharge_warn_low", 10); putInt("battery_power_discharge_warn_high", 55)
            putInt("battery_percent_warn_low", -5); putInt("battery_percent_warn_high", 106)
            putInt("alert_interval", 500000); putString("notify_type", "power")
            putLong("update_auto_last_time", now + 3600000); putString("language", "de")
        }.use {
            // Swapped first, then each bound checked; the limits themselves are accepted.
            assertEquals(-25, prefs.getInt("battery_temperature_warn_low", 0))
            assertEquals(85, prefs.getInt("battery_temperature_warn_high", 0))
            // Charge bounds of -6 and 206 are clamped to 0 and 80. These are read from state
            // rather than from the preferences.
            assertEquals(0, AppSettings.state.batteryPowerChargeWarnLow)
            assertEquals(80, AppSettings.state.batteryPowerChargeWarnHigh)
            assertEquals(10, prefs.getInt("battery_power_discharge_warn_low", 0))
            assertEquals(55, prefs.getInt("battery_power_discharge_warn_high", 0))
            // -5 is accepted as a low percent bound, while 106 becomes 99.
            assertEquals(-5, prefs.getInt("battery_percent_warn_low", 0))
            assertEquals(99, prefs.getInt("battery_percent_warn_high", 0))
            // An interval of 500000 and the type "power" are kept as stored.
            assertEquals(500000, prefs.getInt("alert_interval", 0))
            assertEquals("power", prefs.getString("notify_type", null))
            // A last-update time in the future is replaced with the current time.
            assertTrue(prefs.getLong("update_auto_last_time", 0) in now..System.currentTimeMillis())
            // The stored language is applied to the app's resource configuration.
            assertEquals(Locale.GERMAN.language, TestSupport.app.resources.configuration.locales[0].language)
        }
    }
}
