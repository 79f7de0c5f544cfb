/*
 * Queues the download with the system download manager, stores its id and a completion receiver in
 * DownloadState, then closes the dialog; the download continues after the dialog is gone.
 */
package app.listener

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.view.View
import app.battery.DownloadCompleteReceiver
import app.battery.DownloadState
import app.update.UpdateFragment

/** The update dialog's action button; type 5 downloads the new package ("update now"). */
class ActionClickListener(private val type: Int, private val fragment: UpdateFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Any other type makes the click do nothing.
        if (5 != type) return
        // The application context keeps the receiver registered after the fragment is dismissed.
        val context = fragment.requireContext().applicationContext
        // The package URL comes from the last fetch; the file goes into the app's own external
        // Download folder under a fixed name.
        val request = DownloadManager.Request(Uri.parse(UpdateFragment.info.packageUrl))
            .setMimeType("application/vnd.android.package-archive")
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "mybatteryok.apk")
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // enqueue returns at once with the id that the completion broadcast carries in its extra.
        DownloadState.downloadId = manager.enqueue(request)
        val receiver = DownloadCompleteReceiver()
        DownloadState.receiver = receiver
        // The completion broadcast comes from the system's download manager.
        context.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED)
        fragment.dismiss()
    }
}
