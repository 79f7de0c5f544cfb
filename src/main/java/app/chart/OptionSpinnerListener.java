/*
 * Applies spinner selections on the options screen. Type 0 picks the chart type, type 1 picks the
 * temperature unit, and any other type ignores the selection. Both handled types mark the target
 * fragment dirty.
 */
package app.chart;

import kotlin.jvm.internal.Intrinsics;

import app.battery.AppSettings;
import app.databinding.OptionFragmentBinding;

import android.view.View;
import android.widget.AdapterView;

import midera.app.mybatteryok.fragment.OptionFragment;

/**
 * type 0 and 1 need an OptionFragment target; a different class fails the cast.
 */
public final class OptionSpinnerListener implements AdapterView.OnItemSelectedListener {
	public final int type;
	public final Object target;
	
	public OptionSpinnerListener(int type, Object target) {
		this.type = type;
		this.target = target;
	}
	
	@Override
	public final void onItemSelected(AdapterView a, View view, int pos, long id) {
		switch (this.type) {
		case 0:
			// Positions 0, 1 and 2 map to temperature, percent and power, and any other position
			// falls back to temperature.
			switch (pos) {
			case 0: 
				AppSettings.state.chartType = "temperature";
				break;
			case 1: 
				AppSettings.state.chartType = "percent";
				break;
			case 2: 
				AppSettings.state.chartType = "power";
				break;
			default: 
				AppSettings.state.chartType = "temperature";
				break;
			}
			((OptionFragment)this.target).dirty = true;
			break;
		case 1: {
			final OptionFragment target = (OptionFragment)this.target;
			final OptionFragmentBinding binding = target.binding;
			Intrinsics.checkNotNull(binding);
			// Detach the listener while the range is reset for the new unit
			binding.rangeSeekBar.setOnDoubleValueSeekBarChangeListener(null);
			// Position 0 selects Celsius, and every other position selects Fahrenheit.
			if (pos == 0) {
				AppSettings.state.temperatureUnit = "Celsius";
			} else {
				AppSettings.state.temperatureUnit = "Fahrenheit";
			}
			// refresh runs while the range listener is detached, so values it puts on the range
			// bar are not fed back into the settings. The fragment's rangeListener is reattached
			// afterwards.
			target.refresh();
			final OptionFragmentBinding binding_1 = target.binding;
			Intrinsics.checkNotNull(binding_1);
			binding_1.rangeSeekBar.setOnDoubleValueSeekBarChangeListener(target.rangeListener);
			target.dirty = true;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Clearing the selection leaves every setting unchanged.
	 */
	@Override
	public final void onNothingSelected(AdapterView p1) {}
}
