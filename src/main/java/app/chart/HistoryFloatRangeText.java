/*
 * Coroutine body that writes one summary line into the history screen's power range label. invoke
 * builds a fresh copy through create and runs invokeSuspend at once. invokeSuspend never suspends
 * and returns Unit.
 */
package app.chart;

import app.databinding.HistoryFragmentBinding;

import android.widget.TextView;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.Arrays;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import unnamed.WidgetStatus;

import kotlin.ResultKt;
import kotlin.Unit;

import midera.app.mybatteryok.R;
import midera.app.mybatteryok.fragment.HistoryFragment;

public final class HistoryFloatRangeText extends SuspendLambda implements Function2<Object, Object, Object> {
	/**
	 * Needs at least two entries: index 1 is shown as the lower end and index 0 as the upper.
	 */
	public final float[] values;
	public final HistoryFragment fragment;
	
	public HistoryFloatRangeText(HistoryFragment fragment, float[] values, Continuation d) {
		super(2, d);
		this.fragment = fragment;
		this.values = values;
	}

	@Override
	public final Continuation create(Object value, Continuation p2) {
		return new HistoryFloatRangeText(this.fragment, this.values, p2);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		final HistoryFloatRangeText task = (HistoryFloatRangeText)this.create(p1, (Continuation)p2);
		task.invokeSuspend(Unit.INSTANCE);
		return Unit.INSTANCE;
	}
	
	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);
		final Object[] objArr = new Object[4];
		final HistoryFragment fragment = this.fragment;
		final HistoryFragmentBinding binding = fragment.binding;
		// Throws NullPointerException if the fragment's binding has been cleared, before any text
		// is built.
		Intrinsics.checkNotNull(binding);
		objArr[0] = fragment.getString(R.string.history_power);
		objArr[1] = WidgetStatus.capacityText();
		objArr[2] = this.values[1];
		objArr[3] = this.values[0];
		// For example, values {3.5f, 1.25f} give "(1.250~3.500)" after the label and capacity
		// text. Three decimals are always printed, and the decimal separator follows the default
		// locale.
		final String text = String.format("%s %s (%.3f~%.3f)", Arrays.copyOf(objArr, 4));
		((TextView) binding.powerRangeText).setText(text);
		return Unit.INSTANCE;
	}
}
