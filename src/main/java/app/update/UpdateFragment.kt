/*
 * When the view exists, it starts fetch on the IO dispatcher and checkForUpdate on the main
 * thread, handing checkForUpdate the fetch job. fetch records connectivity, reads and parses
 * version.json, and publishes the result by replacing the shared info. info lives in the
 * companion, so the download button reads the package URL from there.
 */
package app.update

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.databinding.UpdateFragmentBinding
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import midera.app.mybatteryok.R
import org.json.JSONObject

/**
 * The update dialog: fetches the newest version's info (version.json) from the update server
 * named by the string update_server_url, then shows a new version, up to date, or the failure.
 */
class UpdateFragment : DialogFragment() {
    lateinit var binding: UpdateFragmentBinding

    /** What the update server said; status -1 when the check failed. */
    class Info {
        var status = -1
        var latestVersionCode = 0L
        var notes = ""
        var packageUrl = ""
    }

    companion object {
        /**
         * Each fetch replaces the whole object instead of changing its fields, so a reader sees
         * one result.
         */
        var info = Info()
        var isOnline = false

        /** Set once the dialog was asked for; it is shown once a run. */
        @JvmField
        var shown = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UpdateFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val server = getString(R.string.update_server_url)
        val connectivity = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Both coroutines belong to lifecycleScope and are cancelled when the fragment is
        // destroyed.
        val job = lifecycleScope.launch(Dispatchers.IO) { fetch(server, connectivity) }
        lifecycleScope.launch { checkForUpdate(job, this@UpdateFragment) }
    }

    private fun fetch(server: String, connectivity: ConnectivityManager) {
        // isOnline is set before the request, even when the request fails.
        @Suppress("DEPRECATION")
        isOnline = connectivity.activeNetworkInfo?.isConnected == true
        val result = Info()
        try {
            // The file name resolves against the server string: a base ending in a slash keeps its
            // last path segment, and one without a slash has it replaced.
            val connection = URL(URL(server), "version.json").openConnection() as HttpURLConnection
            // With 5000 ms for each timeout, a dead server fails after about 5 s to connect or 5 s
            // between reads.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            result.latestVersionCode = json.getLong("versionCode")
            result.notes = json.optString("notes")
            result.packageUrl = URL(URL(server), json.getString("package")).toString()
            // status becomes 0 only after every field has parsed; a missing versionCode or package
            // throws, the catch runs, and status stays -1.
            result.status = 0
        } catch (_: Exception) {
        }
        info = result
    }
}
