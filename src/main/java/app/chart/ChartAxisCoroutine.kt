/*
 * Reads the newest window of the integer series in ChartData, hands it to Mylib with two output
 * arrays, sets the axis view's range and window, then passes the range array to loadAxisData on
 * the main thread. Head and count, then minimum and maximum, are each read as a pair under the
 * ChartData lock; the values array is read outside it.
 */
package app.chart

import app.battery.ChartData
import app.data.settings
import midera.app.mybatteryok.Mylib
import midera.app.mybatteryok.fragment.HistoryFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HistoryFragment.loadChartAxis() {
        //============ SYNC BK: getAxis.view.data{{
        val _intHead: Int
        val _intCount: Int
        // Head and count are read under one lock so they belong to the same update.
        synchronized(ChartData) {
            _intHead = ChartData.axisHead
            _intCount = ChartData.axisCount
        }
        val _intValues = ChartData.axisValues
        // Both slots start at the newest sample's value, and both positions at its index, before
        // Mylib receives the arrays.
        val _xyRange = intArrayOf(_intValues[_intHead], _intValues[_intHead])
        val _cusPos = intArrayOf(_intHead, 0, _intHead, 0)

        Mylib.calcMaxMinInt(_intValues, _intCount, _intHead, _xyRange, _cusPos)

        //Update the Axis View (Y: celsius 0 o_o!):
        val _intMin: Int
        val _intMax: Int
        synchronized(ChartData) {
            _intMin = ChartData.intMin
            _intMax = ChartData.intMax
        }
        // The middle argument is 0 only when the unit setting is exactly "Celsius" and 32 for any
        // other value, the freezing point in each scale.
        if ("Celsius" == settings.temperatureUnit) binding.axisChart.setIntRange(
            _intMin,
            0,
            _intMax
        )
        else binding.axisChart.setIntRange(_intMin, 32, _intMax)
        binding.axisChart.setDataWindow(_intHead, _intCount, _cusPos)

        //============ SYNC UI: show.axis.view.label{{
        withContext(Dispatchers.Main) {
            loadAxisData(_xyRange)
        }
    }

/** The coroutine block FragmentCallback launches on each update: runs loadChartAxis. */
class ChartAxisCoroutine(private val fragment: HistoryFragment) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused.
     */
    override suspend fun invoke(scope: CoroutineScope) = fragment.loadChartAxis()
}
