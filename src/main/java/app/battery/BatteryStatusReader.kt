/*
 * Reads a battery snapshot from the system into the shared WidgetStatus.status object and into
 * WidgetStatus.level. The sticky battery broadcast supplies these values: status, level, percent,
 * temperature, voltage, health, cycle count and technology. BatteryManager properties then supply
 * the charge counter. When WidgetStatus.divider is positive, they also supply the current and
 * power. Later jobs that join this one read these fields, so any field left untouched keeps its
 * previous value.
 */
package app.battery

import android.content.Context
import android.os.BatteryManager
import unnamed.WidgetStatus
import midera.app.mybatteryok.MyService

import kotlinx.coroutines.CoroutineScope

class BatteryStatusReader(private val service: MyService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val status = WidgetStatus.status
        val context = service.applicationContext
        // With a null receiver nothing is registered. The call just returns the last sticky
        // broadcast matching the filter, or null, in which case the previous readings stay.
        val batteryIntent = context.registerReceiver(
            null,
            WidgetStatus.batteryFilter,
        )

        if (batteryIntent != null) {
            status.status = batteryIntent.getIntExtra(
                BatteryManager.EXTRA_STATUS,
                -1,
            )
            WidgetStatus.level = batteryIntent.getIntExtra(
                BatteryManager.EXTRA_LEVEL,
                100,
            )
            val maxLevel = batteryIntent.getIntExtra(
                BatteryManager.EXTRA_SCALE,
                100,
            )
            // This is an integer percentage of the scale: level 45 on scale 50 gives 90.
            status.percent = WidgetStatus.level * 100 / maxLevel
            // The extra is in tenths of a degree Celsius, and integer division truncates, so 365
            // becomes 36.
            status.temperature = batteryIntent.getIntExtra(
                BatteryManager.EXTRA_TEMPERATURE,
                0,
            ) / 10
            status.voltage = batteryIntent.getIntExtra(
                BatteryManager.EXTRA_VOLTAGE,
                0,
            )
            status.health = batteryIntent.getIntExtra(
                BatteryManager.EXTRA_HEALTH,
                0,
            )
            status.cycleCount = batteryIntent.getIntExtra(
                BatteryManager.EXTRA_CYCLE_COUNT,
                0,
            )
            status.technology = batteryIntent.getStringExtra(
                BatteryManager.EXTRA_TECHNOLOGY,
            ) + ""
        }

        val manager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        status.chargeCounter = manager.getIntProperty(
            BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER,
        )

        if (WidgetStatus.divider > 0) {
            val currentNow = manager.getIntProperty(
                BatteryManager.BATTERY_PROPERTY_CURRENT_NOW,
            )
            // Values near the Int limits mean the property is unsupported
            if (currentNow != 0 && currentNow > Int.MIN_VALUE + 9 && currentNow < Int.MAX_VALUE - 9) {
                // Only the magnitude is kept, so charging and discharging store the same positive
                // value.
                status.currentMilliamps = if (currentNow < 0) -currentNow else currentNow
                status.currentMilliamps /= WidgetStatus.divider
                // Power is voltage times the scaled current over one million, so 4000 and 500 give
                // 2.0.
                status.power =
                    status.voltage.toFloat() * status.currentMilliamps.toFloat() / 1000000.0f
            } else {
                status.currentMilliamps = 0
                status.power = 0.0f
            }
        } else {
            status.currentMilliamps = 0
            status.power = 0.0f
        }
    }
}
