/*
 * Lets the id and receiver set by the download button outlive the dismissed dialog.
 */
package app.battery

/** The update package's download in progress and the receiver waiting for it. */
object DownloadState {
    var downloadId = -1L
    var receiver: DownloadCompleteReceiver? = null
}
