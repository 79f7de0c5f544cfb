/*
 * Text view that also applies a line height whenever a text appearance is set. This happens only
 * when the theme's textAppearanceLineHeightEnabled attribute is true or absent. setTextAppearance
 * reads the appearance through the Material text-appearance styleable and asks
 * resolveDimensionPixelSize to try indexes 1 and then 2.
 */
package app.widget;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;

public final class LineHeightTextView extends AppCompatTextView {
	public LineHeightTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// Returns the first non-negative dimension among the given indexes, following theme attribute references.
	public static int resolveDimensionPixelSize(Context context, TypedArray attrs, int... indexes) {
		int value = -1;
		// The loop stops as soon as a value is non-negative. For example, if index 1 yields -1 and
		// index 2 yields 48, the result is 48; if neither has a size, the result stays -1.
		for (int i = 0; i < indexes.length && value < 0; i++) {
			final int index = indexes [i];
			final TypedValue tv = new TypedValue(); 
			// For a theme attribute reference, tv.data holds the referenced attribute id, so it is
			// looked up in the context's theme. The temporary array is recycled right after
			// reading.
			if (attrs.getValue(index, tv) && tv.type == TypedValue.TYPE_ATTRIBUTE) {
				final TypedArray resolved = context.getTheme().obtainStyledAttributes(new int[] { tv.data });
				value = resolved.getDimensionPixelSize(0, -1);
				resolved.recycle();
			} else {
				value = attrs.getDimensionPixelSize(index, -1);
			}
		}
		return value;
	}
	
	@Override
	public final void setTextAppearance(Context context, int resId) {
		super.setTextAppearance(context, resId);
		if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
			// The appearance array is recycled as soon as the size is read, before the line height
			// is applied.
			final TypedArray textAppearance = context.getTheme().obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
			final int lineHeight = resolveDimensionPixelSize(this.getContext(), textAppearance, 1, 2);
			textAppearance.recycle();
			// A negative result means no size was found, and the view keeps its current line
			// height.
			if (lineHeight >= 0) {
				this.setLineHeight(lineHeight);
			}
		}
	}
}
