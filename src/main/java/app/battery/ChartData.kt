/*
 * Keeps the three charts' histories in parallel arrays, one group per chart; the same index across
 * a group's arrays belongs to one sample. The alias getters hand out the live arrays and current
 * values. applyLanguage, which also lives here, switches the resources' locale.
 */
package app.battery

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The recorded samples: three ring buffers of SIZE samples each. A write index starts at the
 * last slot, so the first sample lands in slot 0 and the newest always sits at the write index.
 * Each buffer's min and max start at 0 and widen to the samples, so the charts' axes include 0.
 * The recorders and the chart readers lock on this object while they touch a buffer's state.
 */
object ChartData {
    /**
     * Every array holds this many entries, so each IntArray takes 69,120 bytes and each LongArray
     * 138,240.
     */
    const val SIZE = 17280

    // Percent, with the charge counter.
    var percentWriteIndex = SIZE - 1
    var percentCount = 0
    val percents = IntArray(SIZE)
    val chargeValues = IntArray(SIZE)
    val percentTimestamps = LongArray(SIZE)
    var minPercent = 0
    var maxPercent = 0

    // Temperature in the chosen unit, with the voltage.
    var temperatureWriteIndex = SIZE - 1
    var temperatureCount = 0
    val temperatures = IntArray(SIZE)
    val voltages = IntArray(SIZE)
    val temperatureTimestamps = LongArray(SIZE)
    var minTemperature = 0
    var maxTemperature = 0

    // Power in watts, with the colour of each sample (charging or discharging).
    var powerWriteIndex = SIZE - 1
    var powerCount = 0
    val powers = FloatArray(SIZE)
    val colors = IntArray(SIZE)
    val powerTimestamps = LongArray(SIZE)
    var minPower = 0.0f
    var maxPower = 0.0f

    // The names the chart readers use for the buffers above.
    val intHead get() = percentWriteIndex
    /**
     * These getters return the arrays themselves on each call, so later writes show through to any
     * reader holding them.
     */
    val intCount get() = percentCount
    val intValues get() = percents
    val timestamps get() = percentTimestamps
    val axisHead get() = temperatureWriteIndex
    val axisCount get() = temperatureCount
    val axisValues get() = temperatures
    val intMin get() = minTemperature
    val intMax get() = maxTemperature
    val floatHead get() = powerWriteIndex
    val floatCount get() = powerCount
    val floatValues get() = powers
    val floatMin get() = minPower
    val floatMax get() = maxPower

    /** "sys" keeps the system language; another code, such as "zh" or "en", switches to it. */
    fun applyLanguage(context: Context, language: String) {
        if ("sys" == language) return
        val locale = Locale.forLanguageTag(language)
        val resources = context.resources
        // The configuration is copied and changed first, then applied in one update instead of
        // mutating the live object.
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        // Only this context's Resources change; text already set on views stays until it is set
        // again.
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
