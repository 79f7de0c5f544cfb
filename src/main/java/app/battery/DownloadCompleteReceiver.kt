/*
 * Handles download-complete broadcasts. Only the download whose id matches
 * DownloadState.downloadId is acted on. Its file URI is opened with the package installer, and
 * then DownloadState.receiver is unregistered.
 */
package app.battery

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DownloadCompleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        // A missing extra yields -1.
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        if (downloadId != DownloadState.downloadId) {
            return
        }

        // A null context returns before unregistering, so the receiver stays registered.
        val downloadContext = context ?: return
        val manager = downloadContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = manager.getUriForDownloadedFile(downloadId)

        // Launch the package installer for the downloaded APK
        if (uri != null) {
            // NEW_TASK is needed because the activity is started from a context that is not an
            // activity.
            val installIntent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            downloadContext.startActivity(installIntent)
        }

        downloadContext.unregisterReceiver(DownloadState.receiver)
    }
}
