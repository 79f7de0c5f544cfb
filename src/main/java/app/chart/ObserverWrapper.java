package app.chart;

import androidx.lifecycle.A_2;

import k1.l_2;

/**
 * Every type branch behaves the same, so type has no effect on dispatch, equality or hashing.
 */
public final class ObserverWrapper implements A_2 {
	public final int type;
	public final l_2 function;
	
	public ObserverWrapper(l_2 function, int type) {
		this.type = type;
		this.function = function;
	}
	
	@Override
	public final void a(Object p1) {
		switch (this.type) {
		default:
		case 0:
			this.function.g(p1);
			break;
		case 1:
			this.function.g(p1);
			break;
		case 2:
			this.function.g(p1);
			break;
		}
	}
	
	public final l_2 getFunction() {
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
	
	/**
	 * Two wrappers are equal when their wrapped functions are equal, whatever their types.
	 */
	@Override
	public final boolean equals(Object p1) {
		switch (this.type) {
		default:
		case 0:
			return ((p1 instanceof A_2) && (p1 instanceof ObserverWrapper)) 
				? l1.e.a(this.function, ((ObserverWrapper)p1).getFunction())
				: false;
		case 1:
			return ((p1 instanceof A_2) && (p1 instanceof ObserverWrapper)) 
				? l1.e.a(this.function, ((ObserverWrapper)p1).getFunction())
				: false;
		case 2:
			return ((p1 instanceof A_2) && (p1 instanceof ObserverWrapper)) 
				? l1.e.a(this.function, ((ObserverWrapper)p1).getFunction())
				: false;
		}
	}
	
	/**
	 * Consistent with equals because it hashes only the wrapped function; a null function throws
	 * here.
	 */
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
