/*
 * Calls MyService.startUpdates once the source job has completed. Any exception is discarded, so a
 * failure there does not fail this job.
 */
package app.battery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import midera.app.mybatteryok.MyService

class ServiceRunner(
    private val source: Job,
    private val service: MyService,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        source.join()

        try {
            MyService.startUpdates(service)
        } catch (_: Exception) {
        }
    }
}
