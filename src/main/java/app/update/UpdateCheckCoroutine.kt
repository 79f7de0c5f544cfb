package app.update

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Waits for the update-check job to finish, then shows its result on the main thread.
 */
internal suspend fun checkForUpdate(job: Job, fragment: UpdateFragment) {
    // Suspends until the check job finishes, so the dialog reads its final result.
    job.join()

    //Update the UI:
    withContext(Dispatchers.Main) {
        fragment.showUpdateDialog()
    }
}
