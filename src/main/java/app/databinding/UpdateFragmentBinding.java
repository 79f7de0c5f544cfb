/*
 * Inflates the update dialog's layout and keeps its title, progress bar, message and action button
 * for UpdateFragment to fill.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import midera.app.mybatteryok.R;

/** View binding for the update dialog's layout. */
public final class UpdateFragmentBinding implements ViewBinding {
	public final View root;
	public final TextView title;
	public final ProgressBar progress;
	public final TextView message;
	public final Button actionButton;

	/**
	 * An id the layout lacks leaves its field null.
	 */
	private UpdateFragmentBinding(View root) {
		this.root = root;
		this.title = root.findViewById(R.id.title);
		this.progress = root.findViewById(R.id.progress);
		this.message = root.findViewById(R.id.message);
		this.actionButton = root.findViewById(R.id.actionButton);
	}

	public static UpdateFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// With attachToParent true, the inflater returns the parent, so the lookups search the
		// parent's tree.
		return new UpdateFragmentBinding(inflater.inflate(R.layout.dialog_update, parent, attachToParent));
	}

	@Override
	public View getRoot() {
		return root;
	}
}
