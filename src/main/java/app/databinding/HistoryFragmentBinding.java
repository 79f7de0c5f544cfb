/*
 * Inflates the history layout once and finds each chart and its range label by id, keeping them in
 * public final fields. The int, axis and float charts show percent, temperature and power,
 * matching the three labels.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import midera.app.mybatteryok.R;
import midera.app.mybatteryok.component.XGQChartSurfaceView;

/** View binding for the history screen's layout: percent, temperature and power charts. */
public final class HistoryFragmentBinding implements ViewBinding {
	public final View root;
	public final XGQChartSurfaceView intChart;
	public final XGQChartSurfaceView axisChart;
	public final XGQChartSurfaceView floatChart;
	public final TextView percentRangeText;
	public final TextView temperatureRangeText;
	public final TextView powerRangeText;

	/**
	 * findViewById gives null for an id the layout lacks; the field is then null and no error is
	 * raised here.
	 */
	private HistoryFragmentBinding(View root) {
		this.root = root;
		this.intChart = root.findViewById(R.id.intChart);
		this.axisChart = root.findViewById(R.id.axisChart);
		this.floatChart = root.findViewById(R.id.floatChart);
		this.percentRangeText = root.findViewById(R.id.percentRangeText);
		this.temperatureRangeText = root.findViewById(R.id.temperatureRangeText);
		this.powerRangeText = root.findViewById(R.id.powerRangeText);
	}

	public static HistoryFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// With attachToParent true, the inflater returns the parent, so the lookups search the
		// parent's whole tree.
		return new HistoryFragmentBinding(inflater.inflate(R.layout.fragment_history, parent, attachToParent));
	}

	@Override
	public View getRoot() {
		return root;
	}
}
