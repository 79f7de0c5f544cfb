package app.chart;

import java.util.Arrays;

import app.battery.BatteryInfo;
import app.databinding.MainFragmentBinding;

import c1.d_2;

import e1.h_2;

import k1.p_2;

import u1.x_2;

import unnamed.WidgetStatus;

import Y0.i;

import midera.app.mybatteryok.component.XGQBatteryView;
import midera.app.mybatteryok.fragment.MainFragment;

/**
 * Redraws the battery view and refreshes every text field from WidgetStatus.info.
 */
public final class MainBatteryRefresh extends h_2 implements p_2 {
	public final MainFragment fragment;
	
	public MainBatteryRefresh(MainFragment fragment, d_2 d) {
		super(d);
		this.fragment = fragment;
	}

	@Override
	public final d_2 a(Object value, d_2 p2) {
		return new MainBatteryRefresh(this.fragment, p2);
	}
	
	@Override
	public final Object d(Object p1, Object p2) {
		final MainBatteryRefresh task = (MainBatteryRefresh)this.a((x_2)p1, (d_2)p2);
		task.j(i.c);
		return i.c;
	}
	
	@Override
	public final Object j(Object result) {
		L1.d_2.d0(result);
		final MainFragment fragment = this.fragment;
		MainFragmentBinding binding = fragment.binding;
		l1.e.c(binding);
		final int color = WidgetStatus.batteryColor();
		final BatteryInfo info = WidgetStatus.info;
		final int level = info.level;
		String str = "";
		// Messages cycle only when chargeType is 2; the index runs 0..4, so messages needs at
		// least five entries.
		if (2 == info.chargeType) {
			// Advance the message index, wrapping back to 0 after 4
			if (++WidgetStatus.index > 4) {
				WidgetStatus.index = 0;
			}
			str = (String) WidgetStatus.messages.get(WidgetStatus.index);
		}
		final XGQBatteryView batteryView = binding.batteryView;
		batteryView.color = color;
		batteryView.level = level;
		batteryView.message = str;
		// The view fields are assigned directly, so invalidate is needed for them to be drawn.
		batteryView.invalidate();
		
		binding = fragment.binding;
		l1.e.c(binding);
		final String statusText = WidgetStatus.statusText();
		binding.statusText.setText(statusText);
		
		binding = fragment.binding;
		l1.e.c(binding);
		final int cColor = WidgetStatus.statusColor();
		binding.colorView.setBackgroundColor(cColor);
		
		binding = fragment.binding;
		l1.e.c(binding);
		final String temperature = WidgetStatus.temperatureText();
		binding.temperatureText.setText(temperature);
		
		binding = fragment.binding;
		l1.e.c(binding);
		final String voltage = String.format("%dmV", Arrays.copyOf(new Object[] { new Integer(info.voltage) }, 1));
		binding.voltageText.setText(voltage);
		
		binding = fragment.binding;
		l1.e.c(binding);
		final String current = String.format("%dmA", Arrays.copyOf(new Object[] { new Integer(info.current) }, 1));
		binding.currentText.setText(current);
		
		binding = fragment.binding;
		l1.e.c(binding);
		final String capacity = WidgetStatus.capacityText();
		binding.healthText.setText(capacity);
		
		binding = fragment.binding;
		l1.e.c(binding);
		final float health;
		// Health codes map to stars: 2 gives 3, 3, 5 and 7 give 2, 4 gives 1, and any other code
		// gives 0.
		switch (info.health) {
		case 2:
			health = 3.0f;
			break;
		case 3:
			health = 2.0f;
			break;
		case 4:
			health = 1.0f;
			break;
		case 5:
		case 7:
			health = 2.0f;
			break;
		default:
			health = 0.0f;
		}
		binding.ratingBar.setRating(health);
		
		binding = fragment.binding;
		l1.e.c(binding);
		final String cycle = String.format("%d", Arrays.copyOf(new Object[] { new Integer(info.cycleCount) }, 1));
		binding.cycleText.setText(cycle);
		
		binding = fragment.binding;
		l1.e.c(binding);
		final String technology = info.technology;
		binding.technologyText.setText(technology);
		
		binding = fragment.binding;
		l1.e.c(binding);
		// Example: 4000000 becomes 4000, while 100000 itself is kept unchanged.
		int fullCapacity = info.fullCapacity;
		// Readings above 100000 are scaled down by 1000
		if (fullCapacity > 100000) {
			fullCapacity /= 1000;
		}
		final int lvl = info.level;
		final String fullCapacityText;
		// Scales the capacity to 100% from the current level, truncating: 2000 at level 50 shows
		// "4000mAh". Level 0 or below would divide by zero, so the raw value is shown.
		if (lvl > 0) {
			fullCapacityText = String.format("%dmAh", Arrays.copyOf(new Object[] { new Integer(fullCapacity * 100 / lvl) }, 1));
		} else {
			fullCapacityText = String.format("%dmAh", Arrays.copyOf(new Object[] { new Integer(fullCapacity) }, 1));
		}
		binding.capacityText.setText(fullCapacityText);
		return i.c;
	}
}
