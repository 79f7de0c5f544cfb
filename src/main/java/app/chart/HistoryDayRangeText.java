package app.chart;

import B1.w_2;

import android.widget.TextView;

import c1.d_2;

import e1.h_2;

import java.util.Arrays;

import k1.p_2;

import u1.x_2;

import unnamed.WidgetStatus;

import Y0.i;

import midera.app.mybatteryok.fragment.HistoryFragment;

/**
 * Writes the status range line; values needs at least two entries.
 */
public final class HistoryDayRangeText extends h_2 implements p_2 {
	public final int[] values;
	public final HistoryFragment fragment;
	
	public HistoryDayRangeText(HistoryFragment fragment, int[] values, d_2 d) {
		super(d);
		this.fragment = fragment;
		this.values = values;
	}

	@Override
	public final d_2 a(Object value, d_2 p2) {
		return new HistoryDayRangeText(this.fragment, this.values, p2);
	}

	@Override
	public final Object d(Object p1, Object p2) {
		// Builds a fresh copy for the given continuation and runs its body at once.
		final HistoryDayRangeText task = (HistoryDayRangeText)this.a((x_2)p1, (d_2)p2);
		task.j(i.c);
		return i.c;
	}
	
	@Override
	public final Object j(Object result) {
		L1.d_2.d0(result);
		final Object[] objArr = new Object[4];
		final HistoryFragment fragment = this.fragment;
		final w_2 binding = fragment.binding;
		l1.e.c(binding);
		objArr[0] = fragment.m(2131886282);
		objArr[1] = WidgetStatus.statusText();
		// values[1] is printed before values[0]: {10, 90} shows "(90~10)".
		objArr[2] = this.values[1];
		objArr[3] = this.values[0];
		final String text = String.format("%s %s (%d~%d)", Arrays.copyOf(objArr, 4));
		((TextView) binding.f).setText(text);
		return i.c;
	}
}
