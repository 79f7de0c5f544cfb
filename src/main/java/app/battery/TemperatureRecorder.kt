/*
 * Once the source job completes, converts the stored temperature to the unit chosen in
 * AppSettings. It then appends that temperature, a voltage reading and nowMillis to the
 * temperature ring buffer in ChartData.
 */
package app.battery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import unnamed.WidgetStatus

class TemperatureRecorder(
    private val source: Job,
    private val nowMillis: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        source.join()

        val status = WidgetStatus.status
        val tempNative = status.temperature
        // Integer arithmetic truncates: 31 gives 279 / 5 = 55, plus 32 makes 87. An unknown unit
        // keeps the stored value.
        val temperature = when (AppSettings.temperatureUnit) {
            "Celsius" -> tempNative
            "Fahrenheit" -> tempNative * 9 / 5 + 32
            else -> tempNative
        }
        val voltage = WidgetStatus.readVoltage()

        synchronized(ChartData) {
            // Ring buffer of 17280 samples; the write index wraps around
            ChartData.temperatureWriteIndex = (ChartData.temperatureWriteIndex + 1)
                .let { next -> if (next >= 17280) 0 else next }

            if (ChartData.temperatureCount < 17280) {
                ChartData.temperatureCount++
            }

            // The index was advanced before writing, so it names the newest slot, and the count
            // saturates at 17280.
            val index = ChartData.temperatureWriteIndex
            ChartData.temperatures[index] = temperature
            ChartData.voltages[index] = voltage
            ChartData.temperatureTimestamps[index] = nowMillis

            if (temperature < ChartData.minTemperature) {
                ChartData.minTemperature = temperature
            }
            if (temperature > ChartData.maxTemperature) {
                ChartData.maxTemperature = temperature
            }
        }
    }
}
