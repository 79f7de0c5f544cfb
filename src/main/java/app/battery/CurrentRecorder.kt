/*
 * Once the source job completes, appends the latest power value to the power ring buffer in
 * ChartData. Each sample is tagged green while charging and red otherwise. Zero or negative power
 * is not recorded.
 */
package app.battery

import android.graphics.Color
import android.os.BatteryManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import unnamed.WidgetStatus

class CurrentRecorder(
    private val source: Job,
    private val nowMillis: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        source.join()

        val status = WidgetStatus.status
        val current = status.power
        if (current > 0.0f) {
            val color = if (BatteryManager.BATTERY_STATUS_CHARGING == status.status) {
                Color.GREEN
            } else {
                Color.RED
            }

            // Locking ChartData keeps the index, count, arrays and bounds consistent with the
            // other recorders that lock it.
            synchronized(ChartData) {
                // Ring buffer of 17280 samples; the write index wraps around
                ChartData.powerWriteIndex = (ChartData.powerWriteIndex + 1)
                    .let { next -> if (next >= 17280) 0 else next }

                if (ChartData.powerCount < 17280) {
                    ChartData.powerCount++
                }

                // The index is advanced before writing, so powerWriteIndex always names the newest
                // sample, and from 17279 it wraps to 0.
                val index = ChartData.powerWriteIndex
                ChartData.powers[index] = current
                ChartData.colors[index] = color
                ChartData.powerTimestamps[index] = nowMillis

                // The minimum and maximum only widen, so overwritten samples still count toward
                // them.
                if (current < ChartData.minPower) {
                    ChartData.minPower = current
                }
                if (current > ChartData.maxPower) {
                    ChartData.maxPower = current
                }
            }
        }
    }
}
