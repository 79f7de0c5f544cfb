/*
 * Follows the same path as the axis and float loaders for the integer series. It reads head and
 * count under the ChartData lock and passes the values to Mylib with two seeded output arrays. It
 * updates only the int view's data window, with no range call, then sends the range array to
 * loadIntChartData on the main thread.
 */
package app.chart

import app.battery.ChartData
import midera.app.mybatteryok.Mylib
import midera.app.mybatteryok.fragment.HistoryFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HistoryFragment.loadIntChart() {
        //============ SYNC BK: getInt.view.data{{
        val _intHead: Int
        val _intCount: Int
        synchronized(ChartData) {
            _intHead = ChartData.intHead
            _intCount = ChartData.intCount
        }
        val _intValues = ChartData.intValues
        val _xyRange = intArrayOf(_intValues[_intHead], _intValues[_intHead])
        // Positions start at the head index; the window set below uses whatever Mylib leaves in
        // this array.
        val _cusPos = intArrayOf(_intHead, 0, _intHead, 0)

        Mylib.calcMaxMinInt(_intValues, _intCount, _intHead, _xyRange, _cusPos)

        //Update the Int View:
        binding.intChart.setDataWindow(_intHead, _intCount, _cusPos)

        //============ SYNC UI: show.int.view.label{{
        withContext(Dispatchers.Main) {
            loadIntChartData(_xyRange)
        }
    }

/** The coroutine block FragmentCallback launches on each update: runs loadIntChart. */
class IntChartCoroutine(private val fragment: HistoryFragment) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; the block only forwards to the fragment.
     */
    override suspend fun invoke(scope: CoroutineScope) = fragment.loadIntChart()
}
