/*
 * Wires three chart views to the sample ring buffers in ChartData and reloads them whenever the
 * activity's view model posts an update. At view creation each chart receives references to its
 * timestamp, colour and value arrays plus the buffer size; nothing is copied. The three load
 * methods each wrap their values in a task object and launch it in the view's lifecycle scope, so
 * a pending load ends with the view.
 */
package midera.app.mybatteryok.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.battery.ChartData
import app.chart.FragmentCallback
import app.chart.HistoryDayRangeText
import app.chart.HistoryFloatRangeText
import app.chart.HistoryWeekRangeText
import app.chart.ObserverWrapper
import app.databinding.HistoryFragmentBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import midera.app.mybatteryok.MainActivity
import midera.app.mybatteryok.component.XGQChartSurfaceView

/** The history screen: percent, temperature and power charts of the recorded samples. */
class HistoryFragment : Fragment() {
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: HistoryFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HistoryFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each chart reads its ring buffer in place.
        hand(binding.intChart, 1, ChartData.percentTimestamps, percentColors)
        binding.intChart.intData = ChartData.percents
        hand(binding.axisChart, 1, ChartData.temperatureTimestamps, temperatureColors)
        binding.axisChart.intData = ChartData.temperatures
        hand(binding.floatChart, 0, ChartData.powerTimestamps, ChartData.colors)
        binding.floatChart.floatData = ChartData.powers
        val callback = FragmentCallback(0, this)
        (requireActivity() as MainActivity).viewModel.update.observe(viewLifecycleOwner, ObserverWrapper(callback, 0))
        // Called once directly so the charts load without waiting for the next update to be
        // posted.
        callback.invoke(null)
    }

    /**
     * Sets everything but the values. Mode 1 goes with the two int charts and 0 with the float
     * chart, matching whether intData or floatData is assigned next.
     */
    private fun hand(chart: XGQChartSurfaceView, mode: Int, times: LongArray, colors: IntArray) {
        chart.dataMode = mode
        chart.timeData = times
        chart.colorData = colors
        chart.bufferSize = ChartData.SIZE
    }

    fun loadIntChartData(values: IntArray) = show(HistoryDayRangeText(this, values, null))

    fun loadAxisData(values: IntArray) = show(HistoryWeekRangeText(this, values, null))

    fun loadFloatChartData(values: FloatArray) = show(HistoryFloatRangeText(this, values, null))

    @Suppress("UNCHECKED_CAST")
    private fun show(task: Any) {
        // The task is typed Any here and cast to a suspend block; anything else fails with
        // ClassCastException at this cast.
        viewLifecycleOwner.lifecycleScope.launch(block = task as suspend CoroutineScope.() -> Unit)
    }

    companion object {
        /**
         * Every slot gets the same colour, so the percent and temperature curves are one colour
         * each, while the power chart shares ChartData.colors instead.
         */
        private val percentColors = IntArray(ChartData.SIZE) { Color.BLUE }
        private val temperatureColors = IntArray(ChartData.SIZE) { Color.rgb(255, 120, 0) }
    }
}
