/*
 * Once the source job completes, appends the current battery percentage and the charge counter,
 * stamped with nowMillis, to the percent ring buffer in ChartData. It also widens that buffer's
 * minimum and maximum.
 */
package app.battery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import unnamed.WidgetStatus

class SampleRecorder(
    private val source: Job,
    private val nowMillis: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        source.join()

        val percent = WidgetStatus.status.percent
        val charge = WidgetStatus.readChargeCounter()

        // The lock is held across the whole update, so the index, count, three arrays and bounds
        // change together.
        synchronized(ChartData) {
            // Ring buffer of 17280 samples; the write index wraps around
            ChartData.percentWriteIndex = (ChartData.percentWriteIndex + 1)
                .let { next -> if (next >= 17280) 0 else next }

            // The count stops at the buffer size and tells readers how many slots hold samples.
            if (ChartData.percentCount < 17280) {
                ChartData.percentCount++
            }

            val index = ChartData.percentWriteIndex
            ChartData.percents[index] = percent
            ChartData.chargeValues[index] = charge
            ChartData.percentTimestamps[index] = nowMillis

            if (percent < ChartData.minPercent) {
                ChartData.minPercent = percent
            }
            if (percent > ChartData.maxPercent) {
                ChartData.maxPercent = percent
            }
        }
    }
}
