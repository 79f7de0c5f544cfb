/*
 * Shows the settings held in AppSettings.state and attaches a listener to each control, each
 * listener class told by an index which control it serves. refresh runs before any listener is
 * attached, so setting the controls to the stored values happens while nothing listens. onPause
 * writes the settings only when dirty is set and then clears it. refresh is public, so the
 * controls can be redrawn from the state at any time.
 */
package midera.app.mybatteryok.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.fragment.app.Fragment
import app.battery.AppSettings
import app.battery.RangeListener
import app.chart.OptionClickListener
import app.chart.OptionRangeChangedListener
import app.chart.OptionSeekBarListener
import app.chart.OptionSpinnerListener
import app.chart.OptionToggleListener
import app.databinding.OptionFragmentBinding
import midera.app.mybatteryok.R

/** The options screen: edits the settings and writes them back to the prefs when left changed. */
class OptionFragment : Fragment() {
    lateinit var binding: OptionFragmentBinding

    /** Set when a setting changed since the prefs were written. */
    @JvmField
    var dirty = false
    /**
     * A delegate to dirty: reading or writing changed reads or writes that same field.
     */
    var changed by this::dirty

    /** The temperature range bar's listener. */
    @JvmField
    var rangeListener: RangeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = OptionFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refresh()
        // Indexes 0 to 3 pick the bar. The temperature bar's instance is also kept in
        // rangeListener, so it can be reached after creation.
        binding.batteryRangeBar.setOnDoubleValueSeekBarChangeListener(OptionRangeChangedListener(this, 0))
        binding.currentRangeBar.setOnDoubleValueSeekBarChangeListener(OptionRangeChangedListener(this, 1))
        binding.powerRangeBar.setOnDoubleValueSeekBarChangeListener(OptionRangeChangedListener(this, 2))
        rangeListener = OptionRangeChangedListener(this, 3)
        binding.rangeSeekBar.setOnDoubleValueSeekBarChangeListener(rangeListener)
        // Switch i gets listener i, and the order of binding.switches must match the flag list in
        // refresh.
        binding.switches.forEachIndexed { i, switch -> switch.setOnCheckedChangeListener(OptionToggleListener(i, this)) }
        binding.notifySpinner.onItemSelectedListener = OptionSpinnerListener(0, this)
        binding.unitSpinner.onItemSelectedListener = OptionSpinnerListener(1, this)
        binding.intervalBar.setOnSeekBarChangeListener(OptionSeekBarListener(this))
        binding.versionButton.setOnClickListener(OptionClickListener(this, 0))
        binding.updateButton.setOnClickListener(OptionClickListener(this, 1))
    }

    /** Shows the current settings; the temperature range in the chosen unit. */
    fun refresh() {
        val state = AppSettings.state
        // The bar limits, -5 to 105 here, are fixed; only the thumbs come from the state.
        binding.batteryRangeBar.setRange(-5, 105, state.batteryMin, state.batteryMax)
        binding.batteryRangeText.text = getString(R.string.option_battery_range) + " ${state.batteryMin}~${state.batteryMax} %"
        binding.currentRangeBar.setRange(-5, 205, state.currentMin, state.currentMax)
        binding.currentRangeText.text = getString(R.string.option_charge_range) + " ${state.currentMin}~${state.currentMax} W"
        binding.powerRangeBar.setRange(-5, 55, state.powerMin, state.powerMax)
        binding.powerRangeText.text = getString(R.string.option_discharge_range) + " ${state.powerMin}~${state.powerMax} W"
        // The stored range is converted below, so it is kept in Celsius. Any unit other than the
        // exact string Celsius is shown in Fahrenheit.
        if ("Celsius" == state.temperatureUnit) {
            binding.rangeSeekBar.setRange(-25, 85, state.temperatureMin, state.temperatureMax)
            binding.temperatureRangeText.text = getString(R.string.option_temperature_range) + " ${state.temperatureMin}~${state.temperatureMax} °C"
        } else {
            // Integer arithmetic, multiplying first: 37 °C gives 333/5 = 66, + 32 = 98, since 98.6
            // truncates. The ends map exactly: -25 °C gives -13 and 85 °C gives 185, the bar's
            // limits.
            val low = state.temperatureMin * 9 / 5 + 32
            val high = state.temperatureMax * 9 / 5 + 32
            binding.rangeSeekBar.setRange(-13, 185, low, high)
            binding.temperatureRangeText.text = getString(R.string.option_temperature_range) + " $low~$high °F"
        }
        val flags = with(state) {
            listOf(notifyEnable, hideMeEnable, batteryPercentWarnEnable, batteryTemperatureWarnEnable, batteryPowerChargeWarnEnable,
                batteryPowerDischargeWarnEnable, alertLoopEnable, alertForceAwakeEnable, updateAutoEnable)
        }
        // flags[i] throws IndexOutOfBoundsException if there are more than nine switches.
        binding.switches.forEachIndexed { i, switch -> switch.isChecked = flags[i] }
        // A chartType outside the three names gives -1, which is coerced to 0, so the spinner
        // shows temperature.
        select(binding.notifySpinner, listOf("temperature", "percent", "power").indexOf(state.chartType).coerceAtLeast(0))
        select(binding.unitSpinner, if ("Celsius" == state.temperatureUnit) 0 else 1)
        // The bar counts 5-second steps and the text whole seconds. For example, 30000 ms gives
        // progress 6 and "30 s", and 7500 ms gives progress 1 and "7 s".
        binding.intervalBar.progress = state.refreshInterval / 5000
        binding.intervalText.text = getString(R.string.option_interval) + " ${state.refreshInterval / 1000} s"
    }

    private fun select(spinner: Spinner, position: Int) {
        // Moves the spinner only when its position differs, so a refresh with unchanged settings
        // requests no new selection.
        if (spinner.selectedItemPosition != position) spinner.setSelection(position)
    }

    override fun onPause() {
        super.onPause()
        if (dirty) {
            AppSettings.save()
            // Cleared after the save, so a later pause with no new change writes nothing.
            dirty = false
        }
    }
}
