/*
 * Inflates the options layout and collects its controls: four two-thumb range bars with their
 * labels, the enable switches, two spinners, the interval bar and two buttons. The switches go
 * into one array so that a single listener can handle each switch by its index.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import midera.app.mybatteryok.R;
import midera.app.mybatteryok.component.DoubleValueSeekBar;

/** View binding for the options screen's layout. */
public final class OptionFragmentBinding implements ViewBinding {
	public final View root;
	/**
	 * These bars report their low and high values through RangeListener.
	 */
	public final DoubleValueSeekBar batteryRangeBar;
	public final TextView batteryRangeText;
	public final DoubleValueSeekBar currentRangeBar;
	public final TextView currentRangeText;
	public final DoubleValueSeekBar powerRangeBar;
	public final TextView powerRangeText;
	public final DoubleValueSeekBar rangeSeekBar;
	public final TextView temperatureRangeText;
	/** The nine enable switches, in the order of OptionToggleListener's cases. */
	public final CompoundButton[] switches;
	public final Spinner notifySpinner;
	public final Spinner unitSpinner;
	public final SeekBar intervalBar;
	public final TextView intervalText;
	public final Button versionButton;
	public final Button updateButton;

	private OptionFragmentBinding(View root) {
		// An id the layout lacks leaves its field, or its slot in switches, null.
		this.root = root;
		this.batteryRangeBar = root.findViewById(R.id.batteryRangeBar);
		this.batteryRangeText = root.findViewById(R.id.batteryRangeText);
		this.currentRangeBar = root.findViewById(R.id.currentRangeBar);
		this.currentRangeText = root.findViewById(R.id.currentRangeText);
		this.powerRangeBar = root.findViewById(R.id.powerRangeBar);
		this.powerRangeText = root.findViewById(R.id.powerRangeText);
		this.rangeSeekBar = root.findViewById(R.id.rangeSeekBar);
		this.temperatureRangeText = root.findViewById(R.id.temperatureRangeText);
		// Array position is the index: notifySwitch is 0, forceAwakeSwitch 7 and updateAutoSwitch
		// 8; inserting a switch shifts every later index.
		this.switches = new CompoundButton[] {
			root.findViewById(R.id.notifySwitch), root.findViewById(R.id.hideMeSwitch),
			root.findViewById(R.id.percentWarnSwitch), root.findViewById(R.id.temperatureWarnSwitch),
			root.findViewById(R.id.chargeWarnSwitch), root.findViewById(R.id.dischargeWarnSwitch),
			root.findViewById(R.id.alertLoopSwitch), root.findViewById(R.id.forceAwakeSwitch),
			root.findViewById(R.id.updateAutoSwitch) };
		this.notifySpinner = root.findViewById(R.id.notifySpinner);
		this.unitSpinner = root.findViewById(R.id.unitSpinner);
		this.intervalBar = root.findViewById(R.id.intervalBar);
		this.intervalText = root.findViewById(R.id.intervalText);
		this.versionButton = root.findViewById(R.id.versionButton);
		this.updateButton = root.findViewById(R.id.updateButton);
	}

	public static OptionFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// With attachToParent true, the inflater returns the parent, so the lookups search the
		// parent's tree.
		return new OptionFragmentBinding(inflater.inflate(R.layout.fragment_option, parent, attachToParent));
	}

	@Override
	public View getRoot() {
		return root;
	}
}
