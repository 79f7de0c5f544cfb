/*
 * Builds a plain alert dialog from the package manager's record of this app.
 */
package app.update

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import midera.app.mybatteryok.R

/** Shows the app's version name and code. */
class VersionDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // longVersionCode needs API 28 or later; the OK button, with a null listener, only closes
        // the dialog.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(getString(R.string.version_text, packageInfo.versionName, packageInfo.longVersionCode))
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
