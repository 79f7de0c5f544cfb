/*
 * Each method forwards to the matching Kotlin Intrinsics call, which throws when the value is null
 * and otherwise returns.
 */
package checks;

import kotlin.jvm.internal.Intrinsics;

/** The null checks the Java classes make, handed on to Kotlin's own. */
public final class NullChecks {
	private NullChecks() {}

	public static void checkParameterNotNull(String name, Object value) {
		// Intrinsics takes the value first and the name second, the reverse of this method's
		// order.
		Intrinsics.checkNotNullParameter(value, name);
	}

	public static void checkNotNull(Object value) {
		Intrinsics.checkNotNull(value);
	}

	public static void checkValueNotNull(String expression, Object value) {
		Intrinsics.checkNotNullExpressionValue(value, expression);
	}

	public static void throwUninitialized(String name) {
		Intrinsics.throwUninitializedPropertyAccessException(name);
	}
}
