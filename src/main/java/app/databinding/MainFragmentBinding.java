/*
 * Inflates the main layout once and keeps each view of the battery reading in a public final
 * field, found by id, so the fragment can fill them without further lookups.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import midera.app.mybatteryok.R;
import midera.app.mybatteryok.component.XGQBatteryView;

/** View binding for the main screen's layout. */
public final class MainFragmentBinding implements ViewBinding {
	public final View root;
	/**
	 * Its color, level and message are public fields with no setters, so the caller must
	 * invalidate it after changing them.
	 */
	public final XGQBatteryView batteryView;
	public final TextView titleText;
	public final TextView statusText;
	public final View colorView;
	public final TextView temperatureText;
	public final TextView voltageText;
	public final TextView currentText;
	public final TextView healthText;
	public final RatingBar ratingBar;
	public final TextView cycleText;
	public final TextView technologyText;
	public final TextView capacityText;
	public final TextView timeText;

	/**
	 * An id the layout lacks leaves its field null without any error here.
	 */
	private MainFragmentBinding(View root) {
		this.root = root;
		this.batteryView = root.findViewById(R.id.batteryView);
		this.titleText = root.findViewById(R.id.titleText);
		this.statusText = root.findViewById(R.id.statusText);
		this.colorView = root.findViewById(R.id.colorView);
		this.temperatureText = root.findViewById(R.id.temperatureText);
		this.voltageText = root.findViewById(R.id.voltageText);
		this.currentText = root.findViewById(R.id.currentText);
		this.healthText = root.findViewById(R.id.healthText);
		this.ratingBar = root.findViewById(R.id.ratingBar);
		this.cycleText = root.findViewById(R.id.cycleText);
		this.technologyText = root.findViewById(R.id.technologyText);
		this.capacityText = root.findViewById(R.id.capacityText);
		this.timeText = root.findViewById(R.id.timeText);
	}

	public static MainFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// With attachToParent true, the inflater returns the parent, so the lookups search the
		// parent's tree.
		return new MainFragmentBinding(inflater.inflate(R.layout.fragment_main, parent, attachToParent));
	}

	@Override
	public View getRoot() {
		return root;
	}
}
