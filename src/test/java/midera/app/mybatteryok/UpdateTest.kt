/*
 * Exercises the update check and the download from MainActivity against an UpdateServer on port
 * 18080, which serves files from a temporary folder. serve rewrites version.json and the package
 * file and restarts the server, or leaves none running. check opens the about screen, presses its
 * button and returns the UpdateFragment once its progress bar is gone. The download test then
 * sends the DownloadManager's completion broadcast and checks that the installer is opened.
 */
package midera.app.mybatteryok

import android.app.DownloadManager
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.battery.DownloadState
import app.update.UpdateFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import stubs.UpdateServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    /**
     * One temporary folder per test instance, since JUnit creates a new instance for each test.
     */
    private val folder = Files.createTempDirectory("update")
    private var server: UpdateServer? = null

    @Before fun setUp() = TestSupport.reset()

    /**
     * Stops the server so port 18080 is free for the next test. It yields Unit when no server is
     * running.
     */
    @After fun tearDown() = server?.stop() ?: Unit

    /** The stand-in serves this version; version code null means no server. */
    private fun serve(versionCode: Long?) {
        // The previous server is stopped first, since each one binds the same port.
        server?.stop()
        server = null
        if (versionCode == null) return
        // The JSON names the package file, which the download test expects to be fetched from the
        // server's root.
        Files.writeString(folder.resolve("version.json"), """{"versionCode": $versionCode, "notes": "Faster charts", "package": "mybatteryok.apk"}""")
        // A few bytes are enough, because the test checks only the request URL and the installer
        // intent.
        Files.write(folder.resolve("mybatteryok.apk"), byteArrayOf(80, 75, 3, 4))
        server = UpdateServer(folder, 18080)
    }

    /** Presses "check for update" on the about screen and waits for the dialog's answer. */
    private fun check(activity: FragmentActivity): UpdateFragment {
        // Dismissing any earlier dialog keeps the search below from finding the previous answer.
        activity.supportFragmentManager.fragments.filterIsInstance<UpdateFragment>().forEach { it.dismissNow() }
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // Item 3 is About, the screen that holds the check button.
        nav.selectedItemId = nav.menu.getItem(3).itemId
        TestSupport.waitFor("the about screen") { activity.findViewById<View>(R.id.checkUpdateButton) != null }
        activity.findViewById<View>(R.id.checkUpdateButton).performClick()
        lateinit var dialog: UpdateFragment
        TestSupport.waitFor("the check") {
            // return@waitFor false keeps polling until the dialog exists. Its binding is read only
            // once the view has been created.
            dialog = activity.supportFragmentManager.fragments.filterIsInstance<UpdateFragment>().firstOrNull() ?: return@waitFor false
            // A GONE progress bar marks the check as finished, whatever the outcome.
            dialog.view != null && dialog.binding.progress.visibility == View.GONE
        }
        return dialog
    }

    @Test fun checkAgainstTheStandIn() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            serve(1002)
            // 1002 is reported as newer than the running app, and 1001 is not.
            var dialog = check(controller.get())
            assertEquals("A new version is available", dialog.binding.title.text.toString())
            assertEquals("Faster charts", dialog.binding.message.text.toString())
            assertEquals("Update now", dialog.binding.actionButton.text.toString())
            serve(1001)
            dialog = check(controller.get())
            assertEquals("This is the newest version", dialog.binding.title.text.toString())
            // With no server, the check cannot connect and the dialog shows its message instead.
            serve(null)
            dialog = check(controller.get())
            assertEquals("Cannot check for update", dialog.binding.message.text.toString())
            assertEquals(View.VISIBLE, dialog.binding.message.visibility)
        }
    }

    @Test fun updateNowDownloadsThenOpensTheInstaller() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            serve(1002)
            check(controller.get()).binding.actionButton.performClick()
            val manager = shadowOf(TestSupport.app.getSystemService(DownloadManager::class.java))
            // The request enqueued by the button is looked up by DownloadState.downloadId.
            val request = manager.getRequest(DownloadState.downloadId)
            assertEquals("http://localhost:18080/mybatteryok.apk", shadowOf(request).uri.toString())
            // Marked successful so that the completion handler treats the download as done.
            shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
            // Cleared so that the installer is the first activity started afterwards.
            shadowOf(TestSupport.app).clearNextStartedActivities()
            TestSupport.app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DownloadState.downloadId))
            TestSupport.waitFor("the installer") { shadowOf(TestSupport.app).peekNextStartedActivity() != null }
            val installer = shadowOf(TestSupport.app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, installer.action)
            // The installer is opened with the Android package MIME type.
            assertEquals("application/vnd.android.package-archive", installer.type)
        }
    }
}
