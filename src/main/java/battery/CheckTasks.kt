/*
 * Each task reads the reading in WidgetStatus.status and the bounds in AppSettings.state when
 * invoked. A task can only set its flag to true, never clear it, so the caller must reset the
 * flags between rounds. The tasks write indices 0 to 7, each its own slot, so flags needs at least
 * eight entries.
 */
package battery

import android.os.BatteryManager
import app.battery.AppSettings
import kotlinx.coroutines.CoroutineScope
import midera.app.mybatteryok.MyService
import unnamed.WidgetStatus

/*
 * The eight alert checks of a round. Each sets its own flag when its warning is enabled and the
 * battery is past its bound; RingtoneAlertJob rings when any flag is set. With alertLoopEnable
 * off, only the first alert since the service started rings.
 */

private fun raise(service: MyService, flags: Array<Boolean>, index: Int, enabled: Boolean, crossed: Boolean) {
    // The flag is set only when the warning is enabled, the bound is crossed, and either
    // alertLoopEnable is on or service.lastUpdateTime is still 0; otherwise the slot keeps its old
    // value.
    if (enabled && crossed && (AppSettings.state.alertLoopEnable || 0L == service.lastUpdateTime)) {
        flags[index] = true
    }
}

/**
 * Only BATTERY_STATUS_CHARGING counts as charging; full, discharging and unknown all count as not
 * charging, so the discharge checks run on a full battery too.
 */
private val charging get() = BatteryManager.BATTERY_STATUS_CHARGING == WidgetStatus.status.status

/** Percent under the low bound. */
class FirstCheckTask(private val service: MyService, private val time: Long, private val flags: Array<Boolean>) : suspend (CoroutineScope) -> Unit {
    /**
     * Comparisons are strict: with the default low bound of 30, a reading of 30 leaves the flag
     * alone and 29 sets flags[0].
     */
    override suspend fun invoke(scope: CoroutineScope) = with(AppSettings.state) {
        raise(service, flags, 0, batteryPercentWarnEnable, WidgetStatus.status.percent < batteryPercentWarnLow)
    }
}

/** Percent over the high bound. */
class SecondCheckTask(private val service: MyService, private val time: Long, private val flags: Array<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = with(AppSettings.state) {
        raise(service, flags, 1, batteryPercentWarnEnable, WidgetStatus.status.percent > batteryPercentWarnHigh)
    }
}

/** Temperature (Celsius) under the low bound. */
class ThirdCheckTask(private val service: MyService, private val time: Long, private val flags: Array<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = with(AppSettings.state) {
        raise(service, flags, 2, batteryTemperatureWarnEnable, WidgetStatus.status.temperature < batteryTemperatureWarnLow)
    }
}

/** Temperature (Celsius) over the high bound. */
class FourthCheckTask(private val service: MyService, private val time: Long, private val flags: Array<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = with(AppSettings.state) {
        // No unit conversion happens here: with the default high bound of 45, a reading of 46 sets
        // flags[3] whatever temperatureUnit holds.
        raise(service, flags, 3, batteryTemperatureWarnEnable, WidgetStatus.status.temperature > batteryTemperatureWarnHigh)
    }
}

/** Charging power (W) under the low bound. */
class FifthCheckTask(private val service: MyService, private val time: Long, private val flags: Array<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = with(AppSettings.state) {
        // The Float power is compared with the Int bound: 0.5 W against a low bound of 1 sets
        // flags[4], and a low bound of 0 is crossed only by a negative reading.
        raise(service, flags, 4, batteryPowerChargeWarnEnable, charging && WidgetStatus.status.power < batteryPowerChargeWarnLow)
    }
}

/** Charging power (W) over the high bound. */
class SixthCheckTask(private val service: MyService, private val time: Long, private val flags: Array<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = with(AppSettings.state) {
        raise(service, flags, 5, batteryPowerChargeWarnEnable, charging && WidgetStatus.status.power > batteryPowerChargeWarnHigh)
    }
}

/** Discharging power (W) under the low bound. */
class SeventhCheckTask(private val service: MyService, private val time: Long, private val flags: Array<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = with(AppSettings.state) {
        // Applies only when not charging: with a discharge low bound of 2, a reading of 1.5 W sets
        // flags[6].
        raise(service, flags, 6, batteryPowerDischargeWarnEnable, !charging && WidgetStatus.status.power < batteryPowerDischargeWarnLow)
    }
}

/** Discharging power (W) over the high bound. */
class EighthCheckTask(private val service: MyService, private val time: Long, private val flags: Array<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = with(AppSettings.state) {
        raise(service, flags, 7, batteryPowerDischargeWarnEnable, !charging && WidgetStatus.status.power > batteryPowerDischargeWarnHigh)
    }
}
