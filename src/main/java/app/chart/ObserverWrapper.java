/*
 * Adapts a Function1 to an androidx Observer and forwards each changed value to the function.
 * Every branch of the type switch does the same thing, so behaviour does not depend on type.
 * Equality and hash code come from the wrapped function alone. Two wrappers around the same
 * function therefore compare equal whatever their types, and hashCode stays consistent with
 * equals.
 */
package app.chart;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ObserverWrapper implements Observer {
	public final int type;
	public final Function1 function;
	
	public ObserverWrapper(Function1 function, int type) {
		this.type = type;
		this.function = function;
	}
	
	@Override
	public final void onChanged(Object p1) {
		switch (this.type) {
		default:
		case 0:
			this.function.invoke(p1);
			break;
		case 1:
			this.function.invoke(p1);
			break;
		case 2:
			this.function.invoke(p1);
			break;
		}
	}
	
	public final Function1 getFunction() {
		switch (this.type) {
		default:
		case 0:
			return this.function;
		case 1:
			return this.function;
		case 2:
			return this.function;
		}
	}
	
	@Override
	public final boolean equals(Object p1) {
		switch (this.type) {
		default:
		case 0:
			return ((p1 instanceof Observer) && (p1 instanceof ObserverWrapper)) 
				? Intrinsics.areEqual(this.function, ((ObserverWrapper)p1).getFunction())
				: false;
		case 1:
			return ((p1 instanceof Observer) && (p1 instanceof ObserverWrapper)) 
				? Intrinsics.areEqual(this.function, ((ObserverWrapper)p1).getFunction())
				: false;
		case 2:
			return ((p1 instanceof Observer) && (p1 instanceof ObserverWrapper)) 
				? Intrinsics.areEqual(this.function, ((ObserverWrapper)p1).getFunction())
				: false;
		}
	}
	
	@Override
	public final int hashCode() {
		switch (this.type) {
		default:
		case 0:
			return this.function.hashCode();
		case 1:
			return this.function.hashCode();
		case 2:
			return this.function.hashCode();
		}
	}
}
