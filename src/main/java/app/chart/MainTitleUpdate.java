package app.chart;

import kotlin.jvm.internal.Intrinsics;

import app.databinding.MainFragmentBinding;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;

import midera.app.mybatteryok.fragment.MainFragment;

public final class MainTitleUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
	public final Ref.ObjectRef state;
	public final MainFragment fragment;
	
	public MainTitleUpdate(MainFragment fragment, Ref.ObjectRef state, Continuation d) {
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
		final MainTitleUpdate task = (MainTitleUpdate)this.create((CoroutineScope)p1, (Continuation)p2);
		task.invokeSuspend(Unit.INSTANCE);
		return Unit.INSTANCE;
	}
	
	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);
		final MainFragmentBinding binding = this.fragment.binding;
		Intrinsics.checkNotNull(binding);
		// state.b must be a CharSequence or null, or the cast fails.
		binding.titleText.setText((CharSequence)this.state.element);
		return Unit.INSTANCE;
	}
}
