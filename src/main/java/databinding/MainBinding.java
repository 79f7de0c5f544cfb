/*
 * Holds the activity's root layout and bottom navigation view as they are handed in.
 */
package databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** View binding for the activity's layout. */
public final class MainBinding implements ViewBinding {
	public final ConstraintLayout root;
	public final BottomNavigationView navView;

	/**
	 * Unlike the fragment bindings, it neither inflates nor looks up views; the caller passes
	 * both.
	 */
	public MainBinding(ConstraintLayout root, BottomNavigationView navView) {
		this.root = root;
		this.navView = navView;
	}

	@Override
	public ConstraintLayout getRoot() {
		return root;
	}
}
