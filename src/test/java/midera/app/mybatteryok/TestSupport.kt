/*
 * Helpers shared by the Robolectric tests. reset sets every static the app keeps back to its
 * starting values. feedBattery makes the system report a chosen battery, waitFor pumps the main
 * looper while background work finishes, and startService brings MyService up. Tests reset first
 * through @Before, then feed the battery before starting the service, because the round reads the
 * sticky broadcast and the BatteryManager properties when it runs.
 */
package midera.app.mybatteryok

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.media.RingtoneManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.battery.AppSettings
import app.battery.ChartData
import app.update.UpdateFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.WidgetStatus

/** What the tests share: a fed battery, a clean app state, and waiting for the service's threads. */
object TestSupport {
    /**
     * A getter, so each access returns the application of the test now running and nothing is held
     * over from an earlier test.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Puts the app's static state back as a fresh process has it, with default settings. */
    fun reset() {
        MyService.startCount = 0
        // -1 marks the current scale as not yet found. The first service round sets it.
        WidgetStatus.currentUnit = -1
        with(WidgetStatus.info) { level = 0; temperature = 0; power = 0.0f; chargeType = -1 }
        // Write indices start at SIZE - 1 so that the first value written wraps to index 0, where
        // ServiceTest reads percents[0].
        ChartData.percentWriteIndex = ChartData.SIZE - 1; ChartData.percentCount = 0
        ChartData.temperatureWriteIndex = ChartData.SIZE - 1; ChartData.temperatureCount = 0
        ChartData.powerWriteIndex = ChartData.SIZE - 1; ChartData.powerCount = 0
        ChartData.minTemperature = 0; ChartData.maxTemperature = 0
        ChartData.minPower = 0.0f; ChartData.maxPower = 0.0f
        UpdateFragment.shown = false
        // The device's notification sound, which the alerts play.
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // MediaInfo(500, 0) describes a 500 ms clip that is ready without delay. alertRules
        // removes it with resetStaticState to play out a device without a sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), ShadowMediaPlayer.MediaInfo(500, 0))
        // Points AppSettings at the same preferences file the tests read, before the state is
        // restored.
        AppSettings.mysp = app.getSharedPreferences("midera_app_mybatteryok", Context.MODE_PRIVATE)
        // A fresh State carries the defaults. Its values are copied into the existing state object
        // rather than replacing it. The power warnings, looping, waking and auto-update flags get
        // fixed values instead of the defaults.
        val fresh = AppSettings.State()
        with(AppSettings.state) {
            language = fresh.language; notifyEnable = fresh.notifyEnable; hideMeEnable = fresh.hideMeEnable
            temperatureUnit = fresh.temperatureUnit; chartType = fresh.chartType; refreshInterval = fresh.refreshInterval
            batteryPercentWarnEnable = fresh.batteryPercentWarnEnable; batteryMin = fresh.batteryMin; batteryMax = fresh.batteryMax
            batteryTemperatureWarnEnable = fresh.batteryTemperatureWarnEnable
            temperatureMin = fresh.temperatureMin; temperatureMax = fresh.temperatureMax
            batteryPowerChargeWarnEnable = false; currentMin = fresh.currentMin; currentMax = fresh.currentMax
            batteryPowerDischargeWarnEnable = false; powerMin = fresh.powerMin; powerMax = fresh.powerMax
            alertLoopEnable = true; alertForceAwakeEnable = true; updateAutoEnable = false; lastUpdate = 0L
        }
    }

    /** Feeds the device's battery as the system would: the sticky broadcast and BatteryManager's properties. */
    fun feedBattery(
        percent: Int, status: Int, celsius: Int, millivolts: Int = 3800, microamps: Int = -400000,
        chargeCounter: Int = 2000000, health: Int = BatteryManager.BATTERY_HEALTH_GOOD, cycles: Int = 120,
    ) {
        // Sticky, so the last battery intent stays available to anyone registering for battery
        // changes. Temperature goes in tenths of a degree, and the scale is 100, so the level is
        // the percent itself.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TEMPERATURE, celsius * 10)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, millivolts).putExtra(BatteryManager.EXTRA_HEALTH, health)
            .putExtra(BatteryManager.EXTRA_CYCLE_COUNT, cycles).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"))
        // Current and charge counter come from BatteryManager properties rather than from the
        // broadcast. The default current is negative, as for a discharging battery.
        val manager = shadowOf(app.getSystemService(BatteryManager::class.java))
        manager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microamps)
        manager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, chargeCounter)
    }

    /** Runs the main looper until the condition holds, letting background threads work meanwhile. */
    fun waitFor(what: String, seconds: Int = 10, condition: () -> Boolean) {
        // Each pass runs all queued main-thread work and then tests the condition. The deadline is
        // checked only after that, so a condition met at the limit still passes. On timeout, check
        // throws IllegalStateException naming what was awaited. The 20 ms sleep gives the
        // service's threads time between passes.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Starts MyService as the system would for the intent MainActivity (or the test) gave. */
    fun startService(intent: Intent = Intent(app, MyService::class.java)): ServiceController<MyService> =
        Robolectric.buildService(MyService::class.java, intent).create().startCommand(0, 1)
}
