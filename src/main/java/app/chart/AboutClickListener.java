/*
 * Handles clicks on the about screen and picks its action by the type fixed at construction. Type
 * 0 always opens an update dialog. Types 1 and 2 open a fixed web address in an external viewer.
 * Any other type opens the update dialog only while the static UpdateFragment.shown flag is unset,
 * and that flag is shared with the options screen's click listener.
 */
package app.chart;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.update.UpdateFragment;

import androidx.fragment.app.FragmentActivity;

import midera.app.mybatteryok.fragment.AboutFragment;

public final class AboutClickListener implements View.OnClickListener {
	public final int type;
	public final AboutFragment fragment;
	
	public AboutClickListener(AboutFragment fragment, int type) {
		this.type = type;
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View view) {
		switch (this.type) {
		case 0: {
			// getActivity returns null once the fragment is detached, and in that case no dialog
			// is shown.
			final FragmentActivity activity = this.fragment.getActivity();
			if (activity != null) {
				final UpdateFragment updateCheckDialog = new UpdateFragment();
				updateCheckDialog.show(activity.getSupportFragmentManager(), null);
			}
			break;
		}
		case 1:
			// Any failure to start the viewer, such as no installed app handling the link, is
			// swallowed, so the click does nothing.
			try {
				final Uri uri = Uri.parse("https://qr.alipay.com/examplecode");
				this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception ignored) {}
			break;
		case 2:
			try {
				final Uri uri = Uri.parse("https://www.paypal.me/exampleuser/10");
				this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception ignored) {}
			break;
		default: {
			// Setting the flag before showing means later clicks of this type do nothing while it
			// stays true, even if no activity was available to show the dialog.
			if (!UpdateFragment.shown) {
				UpdateFragment.shown = true;
				final FragmentActivity activity = this.fragment.getActivity();
				if (activity != null) {
					final UpdateFragment updateNoticeDialog = new UpdateFragment();
					updateNoticeDialog.show(activity.getSupportFragmentManager(), null);
				}
			}
			break;
		}
		}
	}
}
