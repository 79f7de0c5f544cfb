/*
 * Coroutine body that copies the WidgetStatus battery snapshot into the main screen's widgets.
 * These are the battery drawing, status text and colour, temperature, voltage, current, capacity
 * text, health rating, cycle count, technology and a derived full capacity. As with the other
 * chart coroutines, invoke runs a fresh copy from create without suspending. Each widget write
 * re-reads the fragment's binding and throws NullPointerException if it is null. Widgets later in
 * the sequence are then left with their old values.
 */
package app.chart;

import java.util.Arrays;

import app.battery.BatteryInfo;
import app.databinding.MainFragmentBinding;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import unnamed.WidgetStatus;

import kotlin.ResultKt;
import kotlin.Unit;

import midera.app.mybatteryok.component.XGQBatteryView;
import midera.app.mybatteryok.fragment.MainFragment;

public final class MainBatteryRefresh extends SuspendLambda implements Function2<Object, Object, Object> {
	public final MainFragment fragment;
	
	public MainBatteryRefresh(MainFragment fragment, Continuation d) {
		super(2, d);
		this.fragment = fragment;
	}

	@Override
	public final Continuation create(Object value, Continuation p2) {
		return new MainBatteryRefresh(this.fragment, p2);
	}
	
	@Override
	public final Object invoke(Object p1, Object p2) {
		final MainBatteryRefresh task = (MainBatteryRefresh)this.create(p1, (Continuation)p2);
		task.invokeSuspend(Unit.INSTANCE);
		return Unit.INSTANCE;
	}
	
	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);
		final MainFragment fragment = this.fragment;
		MainFragmentBinding binding = fragment.binding;
		Intrinsics.checkNotNull(binding);
		final int color = WidgetStatus.batteryColor();
		final BatteryInfo info = WidgetStatus.info;
		final int level = info.level;
		String str = "";
		// A message is drawn on the battery view only when chargeType is 2; otherwise it is empty.
		// The index is static, so it is shared by all instances and advances once per such
		// refresh.
		if (2 == info.chargeType) {
			// Advance the message index, wrapping back to 0 after 4
			if (++WidgetStatus.index > 4) {
				WidgetStatus.index = 0;
			}
			str = (String) WidgetStatus.messages.get(WidgetStatus.index);
		}
		// The view's fields are assigned directly, and invalidate then asks it to redraw with the
		// new colour, level and message.
		final XGQBatteryView batteryView = binding.batteryView;
		batteryView.color = color;
		batteryView.level = level;
		batteryView.message = str;
		batteryView.invalidate();
		
		binding = fragment.binding;
		Intrinsics.checkNotNull(binding);
		final String statusText = WidgetStatus.statusText();
		binding.statusText.setText(statusText);
		
		binding = fragment.binding;
		Intrinsics.checkNotNull(binding);
		final int cColor = WidgetStatus.statusColor();
		binding.colorView.setBackgroundColor(cColor);
		
		binding = fragment.binding;
		Intrinsics.checkNotNull(binding);
		final String temperature = WidgetStatus.temperatureText();
		binding.temperatureText.setText(temperature);
		
		binding = fragment.binding;
		Intrinsics.checkNotNull(binding);
		// For example, a voltage of 4200 shows as "4200mV", and current is formatted the same way
		// with mA.
		final String voltage = String.format("%dmV", Arrays.copyOf(new Object[] { new Integer(info.voltage) }, 1));
		binding.voltageText.setText(voltage);
		
		binding = fragment.binding;
		Intrinsics.checkNotNull(binding);
		final String current = String.format("%dmA", Arrays.copyOf(new Object[] { new Integer(info.current) }, 1));
		binding.currentText.setText(current);
		
		binding = fragment.binding;
		Intrinsics.checkNotNull(binding);
		final String capacity = WidgetStatus.capacityText();
		binding.healthText.setText(capacity);
		
		binding = fragment.binding;
		Intrinsics.checkNotNull(binding);
		final float health;
		// Health code 2 gives three stars; codes 3, 5 and 7 give two; code 4 gives one; any other
		// code gives zero.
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
		Intrinsics.checkNotNull(binding);
		final String cycle = String.format("%d", Arrays.copyOf(new Object[] { new Integer(info.cycleCount) }, 1));
		binding.cycleText.setText(cycle);
		
		binding = fragment.binding;
		Intrinsics.checkNotNull(binding);
		final String technology = info.technology;
		binding.technologyText.setText(technology);
		
		binding = fragment.binding;
		Intrinsics.checkNotNull(binding);
		// Values above the threshold are divided by 1000, so 4000000 becomes 4000, while 3500 is
		// left unchanged.
		int fullCapacity = info.fullCapacity;
		// Readings above 100000 are scaled down by 1000
		if (fullCapacity > 100000) {
			fullCapacity /= 1000;
		}
		final int lvl = info.level;
		final String fullCapacityText;
		// With a positive level, the value is scaled to a full-charge estimate in integer
		// arithmetic: 3000 at level 75 gives 3000 * 100 / 75 = 4000mAh, and 3000 at level 70 gives
		// 4285mAh. At level 0 or below the unscaled value is shown, which also avoids dividing by
		// zero.
		if (lvl > 0) {
			fullCapacityText = String.format("%dmAh", Arrays.copyOf(new Object[] { new Integer(fullCapacity * 100 / lvl) }, 1));
		} else {
			fullCapacityText = String.format("%dmAh", Arrays.copyOf(new Object[] { new Integer(fullCapacity) }, 1));
		}
		binding.capacityText.setText(fullCapacityText);
		return Unit.INSTANCE;
	}
}
