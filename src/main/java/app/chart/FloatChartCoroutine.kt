/*
 * Follows the same path as the axis loader for the float series. It reads head and count under the
 * ChartData lock and seeds two output arrays from the newest sample. After Mylib fills them, it
 * sets the float view's Y range from ChartData's stored minimum and maximum, then sends the range
 * array to loadFloatChartData on the main thread.
 */
package app.chart

import app.battery.ChartData
import midera.app.mybatteryok.Mylib
import midera.app.mybatteryok.fragment.HistoryFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HistoryFragment.loadFloatChart() {
        //============ SYNC BK: getFloat.view.data{{
        val _floatHead: Int
        val _floatCount: Int
        synchronized(ChartData) {
            _floatHead = ChartData.floatHead
            _floatCount = ChartData.floatCount
        }
        val _floatValues = ChartData.floatValues
        // Both range slots start at the newest value, so they hold a real sample before Mylib
        // receives them.
        val _xyRange = floatArrayOf(_floatValues[_floatHead], _floatValues[_floatHead])
        val _cusPos = intArrayOf(_floatHead, 0, _floatHead, 0)

        Mylib.calcMaxMinFloat(_floatValues, _floatCount, _floatHead, _xyRange, _cusPos)

        //Update the Float View:
        val _floatMin: Float
        val _floatMax: Float
        synchronized(ChartData) {
            _floatMin = ChartData.floatMin
            _floatMax = ChartData.floatMax
        }
        // The Y range comes from ChartData's floatMin and floatMax, not from the locally computed
        // range array.
        binding.floatChart.setYRange(_floatMin, _floatMax)
        binding.floatChart.setDataWindow(_floatHead, _floatCount, _cusPos)

        //============ SYNC UI: show.float.view.label{{
        withContext(Dispatchers.Main) {
            loadFloatChartData(_xyRange)
        }
    }

/** The coroutine block FragmentCallback launches on each update: runs loadFloatChart. */
class FloatChartCoroutine(private val fragment: HistoryFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.loadFloatChart()
}
