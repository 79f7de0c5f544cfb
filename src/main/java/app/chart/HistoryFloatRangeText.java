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
 * Writes the capacity range line; values needs at least two entries.
 */
public final class HistoryFloatRangeText extends h_2 implements p_2 {
	public final float[] values;
	public final HistoryFragment fragment;
	
	public HistoryFloatRangeText(HistoryFragment fragment, float[] values, d_2 d) {
		super(d);
		this.fragment = fragment;
		this.values = values;
	}

	@Override
	public final d_2 a(Object value, d_2 p2) {
		return new HistoryFloatRangeText(this.fragment, this.values, p2);
	}

	@Override
	public final Object d(Object p1, Object p2) {
		// Builds a fresh copy for the given continuation and runs its body at once.
		final HistoryFloatRangeText task = (HistoryFloatRangeText)this.a((x_2)p1, (d_2)p2);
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
		objArr[0] = fragment.m(2131886283);
		objArr[1] = WidgetStatus.capacityText();
		objArr[2] = this.values[1];
		objArr[3] = this.values[0];
		// Three decimals in the default locale, reversed order: {1.5f, 2.25f} shows
		// "(2.250~1.500)", and the separator may be a comma.
		final String text = String.format("%s %s (%.3f~%.3f)", Arrays.copyOf(objArr, 4));
		((TextView) binding.g).setText(text);
		return i.c;
	}
}
