/*
 * Runs MyService's battery round and its alert pieces under Robolectric. The first test starts the
 * service for real and waits while rounds run on their own threads. It checks ChartData, the
 * notification, the broadcasts, and the power that appears once the current scale is known. The
 * other tests call the check tasks, RingtoneAlertJob, ServiceStarter and BatteryStatusReader
 * directly inside runBlocking, with readings set on WidgetStatus.info or fed through TestSupport,
 * so each rule is checked without depending on the service's timing.
 */
package midera.app.mybatteryok

import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.os.BatteryManager
import androidx.core.app.NotificationCompat
import app.battery.AppSettings
import app.battery.BatteryStatusReader
import app.battery.ChartData
import app.battery.RingtoneAlertJob
import app.battery.ServiceStarter
import battery.EighthCheckTask
import battery.FifthCheckTask
import battery.FirstCheckTask
import battery.FourthCheckTask
import battery.SecondCheckTask
import battery.SeventhCheckTask
import battery.SixthCheckTask
import battery.ThirdCheckTask
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import unnamed.WidgetStatus

@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    @Before fun setUp() = TestSupport.reset()

    @Test fun roundRecordsRingsNotifiesAndRepeats() {
        // Percent warnings are on by default, so 15 % raises one flag, and 47 °C with temperature
        // warnings enabled raises another. Either flag makes the round ring.
        AppSettings.state.batteryTemperatureWarnEnable = true
        // One-second rounds, so that a second round comes within the wait.
        AppSettings.state.refreshInterval = 1000
        TestSupport.feedBattery(15, BatteryManager.BATTERY_STATUS_DISCHARGING, 47, millivolts = 3750, microamps = -400000)
        val controller = TestSupport.startService()
        val notifications = shadowOf(TestSupport.app.getSystemService(NotificationManager::class.java))
        val title = { notifications.getNotification(1)?.extras?.getString(NotificationCompat.EXTRA_TITLE) }
        try {
            // Notification 1 carries the round's title. The condition waits for both the chart
            // entry and the posted notification.
            TestSupport.waitFor("the first round") { ChartData.percentCount >= 1 && title() == "15%    47°C" }
            assertEquals(15, ChartData.percents[0])
            assertEquals(47, ChartData.temperatures[0])
            assertEquals(3750, ChartData.voltages[0])
            // The alert job sets lastUpdateTime only when it rings, as alertRules shows.
            assertTrue("rang", controller.get().lastUpdateTime > 0)
            val actions = shadowOf(TestSupport.app).broadcastIntents.map { it.action }
            assertTrue(actions.contains("midera.app.mybatteryok.broadcast.updateUI"))
            assertTrue(actions.contains(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
            // The scale found in the first round gives the next rounds their power.
            TestSupport.waitFor("the next rounds") { ChartData.percentCount >= 2 && ChartData.powerCount >= 1 }
            // Worked example: a reading of 400000 at a scale of 1000 is 400 mA, and 3.75 V × 0.4 A
            // = 1.5 W. The newest value sits at powerWriteIndex.
            assertEquals(1.5f, ChartData.powers[ChartData.powerWriteIndex], 0.001f)
        } finally {
            // Restores the long interval the other tests use before the service is destroyed.
            AppSettings.state.refreshInterval = 500000
            controller.destroy()
        }
    }

    /**
     * Runs all eight check tasks against one flag array and one timestamp, inside one runBlocking
     * so that they finish before the flags are read. It returns the indices that were set. From
     * the cases below: 0 is low percent, 1 high percent, 2 low temperature, 3 high temperature, 4
     * and 5 charge power under and over, and 6 and 7 discharge power under and over.
     */
    private fun raised(service: MyService): List<Int> {
        val flags = Array(8) { false }
        val time = System.currentTimeMillis()
        runBlocking {
            listOf(FirstCheckTask(service, time, flags), SecondCheckTask(service, time, flags), ThirdCheckTask(service, time, flags),
                FourthCheckTask(service, time, flags), FifthCheckTask(service, time, flags), SixthCheckTask(service, time, flags),
                SeventhCheckTask(service, time, flags), EighthCheckTask(service, time, flags)).forEach { it(this) }
        }
        return flags.indices.filter { flags[it] }
    }

    /**
     * Writes straight into WidgetStatus.info, which the checks read. The charging flag picks the
     * status that decides between the charge and the discharge power checks.
     */
    private fun battery(percent: Int, celsius: Int, charging: Boolean, watts: Float) = with(WidgetStatus.info) {
        level = percent; temperature = celsius; power = watts
        chargeType = if (charging) BatteryManager.BATTERY_STATUS_CHARGING else BatteryManager.BATTERY_STATUS_DISCHARGING
    }

    @Test fun alertRules() {
        val service = Robolectric.buildService(MyService::class.java).create().get()
        val state = AppSettings.state
        battery(15, 47, false, 1.5f)
        // Percent warnings are on by default and temperature warnings off, so 15 % raises only
        // flag 0.
        assertEquals(listOf(0), raised(service))
        state.batteryTemperatureWarnEnable = true
        assertEquals(listOf(0, 3), raised(service))
        battery(100, 2, false, 1.5f)
        // 100 % is over the default high bound and 2 °C is under the low one.
        assertEquals(listOf(1, 2), raised(service))
        state.batteryPercentWarnEnable = false; state.batteryTemperatureWarnEnable = false
        assertEquals(listOf<Int>(), raised(service))
        state.batteryPowerChargeWarnEnable = true; state.currentMin = 1; state.currentMax = 80
        battery(50, 30, true, 0.5f)
        // With charge bounds of 1..80 W, 0.5 W while charging is under the minimum and raises flag
        // 4. 90 W is over the maximum and raises flag 5.
        assertEquals(listOf(4), raised(service))
        battery(50, 30, true, 90f)
        assertEquals(listOf(5), raised(service))
        battery(50, 30, false, 0.5f)
        // Charge limits are not applied while discharging.
        assertEquals(listOf<Int>(), raised(service))
        state.batteryPowerDischargeWarnEnable = true; state.powerMin = 2; state.powerMax = 40
        // The battery is still discharging at 0.5 W, which is under the 2 W discharge minimum.
        assertEquals(listOf(6), raised(service))
        battery(50, 30, false, 45f)
        assertEquals(listOf(7), raised(service))
        battery(50, 30, true, 45f)
        // 45 W while charging is within the charge bounds, and the discharge limits are skipped.
        assertEquals(listOf<Int>(), raised(service))
        // Nothing raised: no ring. A flag: a ring, after which only a looping alert rings again.
        val done = List(8) { CompletableDeferred(Unit) }
        runBlocking { RingtoneAlertJob(done[0], done[1], done[2], done[3], done[4], done[5], done[6], done[7], Array(8) { false }, service, 7L)(this) }
        // With no flag raised, the job leaves lastUpdateTime at 0.
        assertEquals(0L, service.lastUpdateTime)
        runBlocking { RingtoneAlertJob(done[0], done[1], done[2], done[3], done[4], done[5], done[6], done[7], Array(8) { it == 7 }, service, 7L)(this) }
        // With flag 7 raised, the job rings and records the time it was given.
        assertEquals(7L, service.lastUpdateTime)
        // A device without a notification sound: the alert is still taken, silently.
        ShadowMediaPlayer.resetStaticState()
        runBlocking { RingtoneAlertJob(done[0], done[1], done[2], done[3], done[4], done[5], done[6], done[7], Array(8) { it == 0 }, service, 9L)(this) }
        assertEquals(9L, service.lastUpdateTime)
        battery(50, 30, false, 45f)
        state.alertLoopEnable = false
        // With looping off and an alert already taken, even 45 W over the 40 W discharge maximum
        // raises nothing.
        assertEquals(listOf<Int>(), raised(service))
    }

    @Test fun currentScaleIsFoundFromTheReadings() {
        val service = Robolectric.buildService(MyService::class.java).create().get()
        // Each call feeds one current reading and runs ServiceStarter, then returns the
        // WidgetStatus.currentUnit it set.
        val scale = { microamps: Int ->
            TestSupport.feedBattery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 30, microamps = microamps)
            runBlocking { ServiceStarter(service)(this) }
            WidgetStatus.currentUnit
        }
        // A zero reading gives 0, a reading of magnitude 350 gives 1, and one of 400000 gives
        // 1000.
        assertEquals(0, scale(0))
        assertEquals(1, scale(-350))
        assertEquals(1000, scale(-400000))
        // The reader divides by the scale found last: 400000 / 1000 = 400. At the default 3800 mV,
        // the power is 3.8 V × 0.4 A = 1.52 W.
        runBlocking { BatteryStatusReader(service)(this) }
        assertEquals(400, WidgetStatus.info.current)
        assertEquals(1.52f, WidgetStatus.info.power, 0.001f)
    }
}
