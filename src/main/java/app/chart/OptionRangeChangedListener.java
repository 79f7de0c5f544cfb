/*
 * Receives a new min and max from a range control. By type, it stores them in the shared
 * AppSettings.state, rewrites the matching label on the options screen and marks the fragment
 * dirty. Type 0 is the battery range in percent. Types 1 and 2 are the charge and discharge
 * ranges, both labelled in W. Any other type is the temperature range, which is stored in Celsius
 * under both units.
 */
package app.chart;

import kotlin.jvm.internal.Intrinsics;

import app.battery.AppSettings;
import app.battery.RangeListener;
import app.databinding.OptionFragmentBinding;

import java.util.Arrays;

import midera.app.mybatteryok.R;
import midera.app.mybatteryok.fragment.OptionFragment;

public final class OptionRangeChangedListener implements RangeListener {
	public final int type;
	public final OptionFragment fragment;
	
	public OptionRangeChangedListener(OptionFragment fragment, int type) {
		this.type = type;
		this.fragment = fragment;
	}
	
	@Override
	public final void onRangeChanged(int min, int max) {
		switch (this.type) {
		case 0: {
			// The pair is stored exactly as received, and the label repeats it, e.g. 20 and 80
			// give "<label> 20~80 %".
			AppSettings.state.batteryMin = min;
			AppSettings.state.batteryMax = max;
			final OptionFragmentBinding binding = this.fragment.binding;
			Intrinsics.checkNotNull(binding);
			final String text = String.format("%s %d~%d %%", Arrays.copyOf(new Object[] { this.fragment.getString(R.string.option_battery_range),
				new Integer(min), new Integer(max) }, 3));
			binding.batteryRangeText.setText(text);
			this.fragment.dirty = true;
			break;
		}
		case 1: {
			// Stored as currentMin and currentMax but labelled with the charge-range text and a W
			// unit.
			AppSettings.state.currentMin = min;
			AppSettings.state.currentMax = max;
			final OptionFragmentBinding binding = this.fragment.binding;
			Intrinsics.checkNotNull(binding);
			final String text = String.format("%s %d~%d W", Arrays.copyOf(new Object[] { this.fragment.getString(R.string.option_charge_range),
				new Integer(min), new Integer(max) }, 3));
			binding.currentRangeText.setText(text);
			this.fragment.dirty = true;
			break;
		}
		case 2: {
			AppSettings.state.powerMin = min;
			AppSettings.state.powerMax = max;
			final OptionFragmentBinding binding = this.fragment.binding;
			Intrinsics.checkNotNull(binding);
			final String text = String.format("%s %d~%d W", Arrays.copyOf(new Object[] { this.fragment.getString(R.string.option_discharge_range),
				new Integer(min), new Integer(max) }, 3));
			binding.powerRangeText.setText(text);
			this.fragment.dirty = true;
			break;
		}
		default: {
			// The unit is read from AppSettings on every call, so switching units changes how the
			// next pair is interpreted.
			if ("Celsius".equals(AppSettings.state.temperatureUnit)) {
				AppSettings.state.temperatureMin = min;
				AppSettings.state.temperatureMax = max;
				final OptionFragmentBinding binding = this.fragment.binding;
				Intrinsics.checkNotNull(binding);
				final String text = String.format("%s %d~%d \u00b0C", Arrays.copyOf(new Object[] { this.fragment.getString(R.string.option_temperature_range),
					new Integer(min), new Integer(max) }, 3));
				binding.temperatureRangeText.setText(text);
			} else {
				// Fahrenheit input is stored in Celsius
				AppSettings.state.temperatureMin = (min - 32) * 5 / 9;
				// Integer arithmetic truncates toward zero: 212 gives 180 * 5 / 9 = 100, 33 gives
				// 5 / 9 = 0, and 0 gives -160 / 9 = -17. The label still shows the Fahrenheit
				// values as entered.
				AppSettings.state.temperatureMax = (max - 32) * 5 / 9;
				final OptionFragmentBinding binding = this.fragment.binding;
				Intrinsics.checkNotNull(binding);
				final String text = String.format("%s %d~%d \u00b0F", Arrays.copyOf(new Object[] { this.fragment.getString(R.string.option_temperature_range),
					new Integer(min), new Integer(max) }, 3));
				binding.temperatureRangeText.setText(text);
			}
			this.fragment.dirty = true;
			break;
		}
		}
	}
}
