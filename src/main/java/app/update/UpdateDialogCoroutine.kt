package app.update

import android.view.View
import android.widget.Toast
import app.listener.ActionClickListener
import midera.app.mybatteryok.R

/**
 * Handles the result of the update-check: displays the correct dialog body, title, and action state depending on connectivity and version comparison.
 */
internal fun UpdateFragment.showUpdateDialog() {
        // The spinner is hidden first so every branch below, including those that dismiss the
        // dialog, leaves no progress indicator behind.
        binding.progress.visibility = View.GONE
        val curInfo = UpdateFragment.info
        // A status of -1 marks a failed check; any other status is treated as carrying usable
        // version info.
        if (curInfo.status == -1) {
            //Update check failed:
            if (UpdateFragment.isOnline) {
                //Online-unable to retrieve info:
                binding.message.text = getString(R.string.error_cannot_check_update)
                binding.message.visibility = View.VISIBLE
            } else {
                //Offline:
                Toast.makeText(activity, getString(R.string.error_cannot_check_update), Toast.LENGTH_SHORT).show()
                // Offline, the result is shown as a toast instead, so the empty dialog is closed
                // rather than left open.
                dialog?.dismiss()
            }

        } else {
            //Check the version:
            val pKg = context?.packageManager?.getPackageInfo("midera.app.mybatteryok", 0)
            // Only a strictly greater remote version code offers an update; an equal code falls
            // through to the up-to-date branch.
            if (curInfo.latestVersionCode > pKg!!.longVersionCode) {
                //A NEW vErsion to UPDATE:
                view?.visibility = View.VISIBLE
                binding.title.text = getString(R.string.dialog_update_title_yes)
                binding.message.visibility = View.VISIBLE
                binding.message.text = curInfo.notes
                binding.actionButton.visibility = View.VISIBLE
                binding.actionButton.text = getString(R.string.ui_btn_update_now)
                binding.actionButton.setOnClickListener(ActionClickListener(5, this))

            } else {
                //No need for an update:
                if (UpdateFragment.isOnline) {
                    //Online: No need for an update:
                    binding.title.text = getString(R.string.dialog_update_title_no)
                    binding.message.visibility = View.VISIBLE
                    binding.message.text = curInfo.notes
                } else {
                    //Offline:
                    Toast.makeText(activity, getString(R.string.dialog_update_title_no), Toast.LENGTH_SHORT).show()
                    dialog?.dismiss()
                }
            }
        }
    }
