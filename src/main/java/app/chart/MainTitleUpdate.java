/*
 * Coroutine body that sets the main screen's title to the string held in a shared Ref.ObjectRef.
 * The string is read when invokeSuspend runs rather than when the coroutine is created, so any
 * later write to the ref before that point is what appears.
 */
package app.chart;

import app.databinding.MainFragmentBinding;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Ref;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ResultKt;
import kotlin.Unit;

import midera.app.mybatteryok.fragment.MainFragment;

public final class MainTitleUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
	/**
	 * create hands this same ref object to every new copy, so all copies read one shared element.
	 */
	public final Ref.ObjectRef<String> state;
	public final MainFragment fragment;
	
	public MainTitleUpdate(MainFragment fragment, Ref.ObjectRef<String> state, Continuation d) {
		super(2, d);
		this.fragment = fragment;
		this.state = state;
	}

	@Override
	public final Continuation create(Object value, Continuation p2) {
		return new MainTitleUpdate(this.fragment, this.state, p2);
	}
	
	@Override
	public final Object invoke(Object p1, Object p2) {
		final MainTitleUpdate task = (MainTitleUpdate)this.create(p1, (Continuation)p2);
		task.invokeSuspend(Unit.INSTANCE);
		return Unit.INSTANCE;
	}
	
	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);
		final MainFragmentBinding binding = this.fragment.binding;
		// Throws NullPointerException if the fragment's binding has been cleared, and the title is
		// then left unchanged.
		Intrinsics.checkNotNull(binding);
		binding.titleText.setText(this.state.element);
		return Unit.INSTANCE;
	}
}
