package app.chart;

import app.battery.SampleMapper;

import b0.t_2;

import k1.l_2;

import u1.H_2;
import u1.v_2;
import u1.z_2;

import midera.app.mybatteryok.fragment.HistoryFragment;
import midera.app.mybatteryok.fragment.MainFragment;

/**
 * type 0 requires a HistoryFragment and any other value a MainFragment; any other class fails the
 * cast.
 */
public final class FragmentCallback implements l_2 {
	public final int type;
	public final t_2 fragment;
	
	public FragmentCallback(int type, t_2 fragment) {
		this.type = type;
		this.fragment = fragment;
	}
	
	@Override
	public final Object g(Object p1) {
		switch (this.type) {
		case 0: {
			final HistoryFragment fragment = (HistoryFragment) this.fragment;
			final c1.i context = android.support.v4.media.session.a_2.O(z_2.b(), H_2.a);
			final y1.c_2 scope = z_2.a(context.E(new SampleMapper(v_2.a, 5)));
			// All three chart coroutines are launched on the same scope built from one context.
			z_2.j(scope, null, new IntChartCoroutine(fragment, null), 3);
			z_2.j(scope, null, new ChartAxisCoroutine(fragment, null), 3);
			z_2.j(scope, null, new FloatChartCoroutine(fragment, null), 3);
			return Y0.i.c;
		}
		default: {
			final MainFragment fragment = (MainFragment) this.fragment;
			fragment.refresh();
			return Y0.i.c;
		}
		}
	}
}
