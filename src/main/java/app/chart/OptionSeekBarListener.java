/*
 * Turns the options screen's interval slider into AppSettings.state.refreshInterval in
 * milliseconds and shows it in seconds. Each progress step is 5 seconds. The fragment is marked
 * dirty on every change, because fromUser is ignored.
 */
package app.chart;

import kotlin.jvm.internal.Intrinsics;

import app.battery.AppSettings;
import app.databinding.OptionFragmentBinding;

import android.widget.SeekBar;

import java.util.Arrays;

import midera.app.mybatteryok.R;
import midera.app.mybatteryok.fragment.OptionFragment;

public final class OptionSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	public final OptionFragment fragment;
	
	public OptionSeekBarListener(OptionFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Intrinsics.checkNotNullParameter(seekBar, "seekBar");
		// For example, progress 3 stores 15000 and the label shows "15 s"; progress 0 stores 0.
		AppSettings.state.refreshInterval = 5000 * progress;
		final OptionFragmentBinding binding = this.fragment.binding;
		Intrinsics.checkNotNull(binding);
		final String text = String.format("%s %s s", Arrays.copyOf(new Object[] { this.fragment.getString(R.string.option_interval),
			new Integer(AppSettings.state.refreshInterval / 1000) }, 2));
		binding.intervalText.setText(text);
		this.fragment.dirty = true;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Only the null check runs, so touch start and stop change no settings.
		Intrinsics.checkNotNullParameter(seekBar, "seekBar");
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		Intrinsics.checkNotNullParameter(seekBar, "seekBar");
	}
}
