/*
 * Callback that ignores its argument and dispatches on the type given at construction. Type 0
 * treats the fragment as a HistoryFragment and starts three chart coroutines for it. Every other
 * type treats it as a MainFragment and calls refresh. Both paths return Unit, and a fragment of
 * the wrong class fails the cast with ClassCastException.
 */
package app.chart;

import app.battery.SampleMapper;

import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import midera.app.mybatteryok.fragment.HistoryFragment;
import midera.app.mybatteryok.fragment.MainFragment;

public final class FragmentCallback implements Function1<Object, Object> {
	public final int type;
	public final Fragment fragment;
	
	public FragmentCallback(int type, Fragment fragment) {
		this.type = type;
		this.fragment = fragment;
	}
	
	@Override
	public final Object invoke(Object p1) {
		switch (this.type) {
		case 0: {
			final HistoryFragment fragment = (HistoryFragment) this.fragment;
			// A SupervisorJob keeps a failure in one chart coroutine from cancelling the other
			// two. The default dispatcher runs them on its background pool, and a new scope is
			// built on every call.
			final CoroutineContext context = SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault());
			final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(context.plus(new SampleMapper(CoroutineExceptionHandler.Key, 5)));
			// The three launches run concurrently, so their finishing order is not fixed by the
			// order of these lines.
			BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IntChartCoroutine(fragment));
			BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChartAxisCoroutine(fragment));
			BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FloatChartCoroutine(fragment));
			return Unit.INSTANCE;
		}
		default: {
			final MainFragment fragment = (MainFragment) this.fragment;
			fragment.refresh();
			return Unit.INSTANCE;
		}
		}
	}
}
