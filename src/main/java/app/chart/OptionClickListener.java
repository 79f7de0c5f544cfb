/*
 * Handles clicks on the options screen. Type 0 shows a version dialog. Any other type shows the
 * update dialog at most once while the static UpdateFragment.shown flag stays set, and that flag
 * is shared with the about screen's listener.
 */
package app.chart;

import android.view.View;

import app.battery.AppSettings;

import app.update.UpdateFragment;
import app.update.VersionDialog;

import androidx.fragment.app.FragmentActivity;

import midera.app.mybatteryok.fragment.OptionFragment;

public final class OptionClickListener implements View.OnClickListener {
	public final int type;
	public final OptionFragment fragment;
	
	public OptionClickListener(OptionFragment fragment, int type) {
		this.type = type;
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View view) {
		switch (this.type) {
		case 0: {
			final FragmentActivity activity = this.fragment.getActivity();
			if (activity != null) {
				final VersionDialog versionDialog = new VersionDialog();
				versionDialog.show(activity.getSupportFragmentManager(), null);
			}
			break;
		}
		default: {
			if (!UpdateFragment.shown) {
				UpdateFragment.shown = true;
				// The timestamp and the dirty mark are recorded before the activity check, so they
				// change even when no dialog can be shown.
				AppSettings.state.lastUpdate = System.currentTimeMillis();
				this.fragment.dirty = true;
				final FragmentActivity activity = this.fragment.getActivity();
				if (activity != null) {
					final UpdateFragment updateFragment = new UpdateFragment();
					updateFragment.show(activity.getSupportFragmentManager(), null);
				}
			}
			break;
		}
		}
	}
}
