/*
 * Keeps one mutable State holding every setting and writes it to SharedPreferences through put and
 * save; nothing here reads stored values back into State. The alias properties in State delegate
 * to the backing fields, so every name reaches one value. mysp must be assigned before put or save
 * runs. The icon bitmap, paint and canvas are single shared objects, so anything drawn through
 * iconCanvas changes iconBitmap for every user.
 */
package app.battery

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

/**
 * The stored settings (prefs "midera_app_mybatteryok") and the shared notification icon.
 * The options screen and the service name some settings otherwise; those names are the same fields.
 */
object AppSettings {
    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException, which put and
     * save would hit first.
     */
    lateinit var mysp: SharedPreferences

    @JvmField
    val state = State()

    /**
     * These getters return the same State, not a copy, and read the current field on each call;
     * chargeModeEnabled is alertForceAwakeEnable.
     */
    val settings get() = state
    val temperatureUnit get() = state.temperatureUnit
    val chargeModeEnabled get() = state.alertForceAwakeEnable

    /**
     * 96 × 96 pixels at 4 bytes each is 36,864 bytes, allocated once when the object loads.
     */
    val iconBitmap: Bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)
    val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The canvas draws straight into iconBitmap and never clears it, so earlier pixels stay until
     * they are drawn over.
     */
    val iconCanvas = Canvas(iconBitmap)

    /** Writes one setting back to the prefs. */
    fun put(key: String, value: Any) {
        // Each call opens and applies its own editor, so each edit writes one key.
        val editor = mysp.edit()
        // Only Boolean, Int and Long keep their type; anything else, Float and Double included, is
        // stored as its toString text and must be read back with getString.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply returns at once and writes to disk later; the in-memory prefs already hold the new
        // value.
        editor.apply()
    }

    /** Writes every setting back to the prefs. */
    fun save() {
        // The alias names read the same fields as batteryMin and the rest, so the key
        // battery_percent_warn_low holds batteryMin; language and runVersion are not written.
        with(state) {
            put("notify_enable", notifyEnable)
            put("hideme_enable", hideMeEnable)
            put("temperature_unit", temperatureUnit)
            put("battery_percent_warn_enable", batteryPercentWarnEnable)
            put("battery_percent_warn_low", batteryPercentWarnLow)
            put("battery_percent_warn_high", batteryPercentWarnHigh)
            put("battery_temperature_warn_enable", batteryTemperatureWarnEnable)
            put("battery_temperature_warn_low", batteryTemperatureWarnLow)
            put("battery_temperature_warn_high", batteryTemperatureWarnHigh)
            put("battery_power_charge_warn_enable", batteryPowerChargeWarnEnable)
            put("battery_power_charge_warn_low", batteryPowerChargeWarnLow)
            put("battery_power_charge_warn_high", batteryPowerChargeWarnHigh)
            put("battery_power_discharge_warn_enable", batteryPowerDischargeWarnEnable)
            put("battery_power_discharge_warn_low", batteryPowerDischargeWarnLow)
            put("battery_power_discharge_warn_high", batteryPowerDischargeWarnHigh)
            put("alert_loop_enable", alertLoopEnable)
            put("alert_interval", alertInterval)
            put("alert_force_awake_enable", alertForceAwakeEnable)
            put("notify_type", notifyType)
            put("update_auto_enable", updateAutoEnable)
            put("update_auto_last_time", updateAutoLastTime)
        }
    }

    /**
     * The defaults hold until something assigns the fields; with them, the percent checks flag
     * readings under 30 or over 99.
     */
    class State {
        var language = "sys"
        var runVersion = 0L
        var notifyEnable = true
        var hideMeEnable = true
        @JvmField var temperatureUnit = "Celsius"
        var batteryPercentWarnEnable = true
        @JvmField var batteryMin = 30
        @JvmField var batteryMax = 99
        var batteryTemperatureWarnEnable = false
        @JvmField var temperatureMin = 5
        @JvmField var temperatureMax = 45
        var batteryPowerChargeWarnEnable = false
        @JvmField var currentMin = 0
        @JvmField var currentMax = 80
        var batteryPowerDischargeWarnEnable = false
        @JvmField var powerMin = 0
        @JvmField var powerMax = 40
        var alertLoopEnable = true
        @JvmField var refreshInterval = 30000
        var alertForceAwakeEnable = true
        @JvmField var chartType = "temperature"
        var updateAutoEnable = false
        @JvmField var lastUpdate = 0L

        // The names MainActivity, the service and the options screen use for the fields above.
        var batteryPercentWarnLow by this::batteryMin
        var batteryPercentWarnHigh by this::batteryMax
        var batteryTemperatureWarnLow by this::temperatureMin
        var batteryTemperatureWarnHigh by this::temperatureMax
        var batteryPowerChargeWarnLow by this::currentMin
        var batteryPowerChargeWarnHigh by this::currentMax
        var batteryPowerDischargeWarnLow by this::powerMin
        var batteryPowerDischargeWarnHigh by this::powerMax
        var alertInterval by this::refreshInterval
        var notifyType by this::chartType
        /**
         * notifyType and notificationItem both delegate to chartType, so setting either changes
         * the other.
         */
        var notificationItem by this::chartType
        var updateAutoLastTime by this::lastUpdate
        var notificationEnabled by this::notifyEnable
        val minPercent get() = batteryMin
        var excludeFromRecents by this::hideMeEnable
    }
}
