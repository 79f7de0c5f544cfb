package app.chart;

import app.databinding.MainFragmentBinding;

import c1.d_2;

import e1.h_2;

import k1.p_2;

import l1.k_2;

import u1.x_2;

import Y0.i;

import midera.app.mybatteryok.fragment.MainFragment;

public final class MainTitleUpdate extends h_2 implements p_2 {
	public final k_2 state;
	public final MainFragment fragment;
	
	public MainTitleUpdate(MainFragment fragment, k_2 state, d_2 d) {
		super(d);
		this.fragment = fragment;
		this.state = state;
	}

	@Override
	public final d_2 a(Object value, d_2 p2) {
		return new MainTitleUpdate(this.fragment, this.state, p2);
	}
	
	@Override
	public final Object d(Object p1, Object p2) {
		final MainTitleUpdate task = (MainTitleUpdate)this.a((x_2)p1, (d_2)p2);
		task.j(i.c);
		return i.c;
	}
	
	@Override
	public final Object j(Object result) {
		L1.d_2.d0(result);
		final MainFragmentBinding binding = this.fragment.binding;
		l1.e.c(binding);
		// state.b must be a CharSequence or null, or the cast fails.
		binding.titleText.setText((CharSequence)this.state.b);
		return i.c;
	}
}
