/*
 * Holds one BatteryInfo as the latest reading and turns its fields into display strings and
 * colours. Every function reads info at call time, so results follow whatever reading was stored
 * last. Temperatures are kept in Celsius and converted to Fahrenheit only for display. status and
 * batteryStatus are other names for the same info object, and divider is another name for
 * currentUnit.
 */
package unnamed

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.BatteryManager
import app.battery.AppSettings
import app.battery.BatteryInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The latest battery state, with the texts and colours the screens, notification and widget show. */
object WidgetStatus {
    @JvmField
    val info = BatteryInfo()
    val status get() = info
    val batteryStatus get() = info

    /** The raw EXTRA_LEVEL of the last reading. */
    var level = 100

    val batteryFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)

    /** The current scale: 1000 for microampere readings, 1 for milliamperes, 0 when unusable; -1 until found. */
    var currentUnit = -1
    val divider get() = currentUnit

    /** The message the battery view shows while charging. */
    @JvmField
    var index = 0
    @JvmField
    val messages = listOf("+", "++", "+++", "++++", "+++++")

    fun readChargeCounter() = info.chargeCounter

    fun readVoltage() = info.voltage

    fun percentText() = "${info.percent}%"

    /**
     * The conversion truncates: 31 °C gives 279/5 = 55, + 32 = 87°F.
     */
    @JvmStatic
    fun temperatureText() =
        if ("Fahrenheit" == AppSettings.state.temperatureUnit) "${info.temperature * 9 / 5 + 32}°F"
        else "${info.temperature}°C"

    /** The time of the next round. */
    fun timeText(): String = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        .format(Date(System.currentTimeMillis() + AppSettings.state.alertInterval))

    @JvmStatic
    fun statusText() = when (info.status) {
        BatteryManager.BATTERY_STATUS_CHARGING -> "Charging"
        BatteryManager.BATTERY_STATUS_DISCHARGING -> "Discharging"
        BatteryManager.BATTERY_STATUS_FULL -> "Full"
        BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "Not charging"
        else -> "Unknown"
    }

    /** The remaining charge in mAh. */
    @JvmStatic
    fun capacityText(): String {
        // Values over 100000 are treated as µAh and divided by 1000, so 4000000 shows as 4000mAh
        // while 4000 is shown as is.
        val counter = info.chargeCounter
        return "${if (counter > 100000) counter / 1000 else counter}mAh"
    }

    @JvmStatic
    fun batteryColor() = when {
        // The comparisons are strict: 50 % is yellow and 20 % is red.
        info.percent > 50 -> Color.GREEN
        info.percent > 20 -> Color.YELLOW
        else -> Color.RED
    }

    fun percentColor() = batteryColor()

    @JvmStatic
    fun statusColor() = when (info.status) {
        BatteryManager.BATTERY_STATUS_CHARGING -> Color.GREEN
        BatteryManager.BATTERY_STATUS_FULL -> Color.BLUE
        BatteryManager.BATTERY_STATUS_DISCHARGING -> Color.RED
        else -> Color.GRAY
    }

    fun temperatureColor() = when {
        // Bands in °C: below 5 cyan, 5 to 40 green, 41 to 45 yellow, above 45 red.
        info.temperature < 5 -> Color.CYAN
        info.temperature <= 40 -> Color.GREEN
        info.temperature <= 45 -> Color.YELLOW
        else -> Color.RED
    }

    /** The widget's text: the temperature in the chosen unit. */
    @JvmStatic
    fun getText() = temperatureText()

    @JvmStatic
    fun getTextColor() = temperatureColor()
}
