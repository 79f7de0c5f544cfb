/*
 * Waits for the source job, then calls MyService.refreshUi. Any exception it throws is discarded,
 * so this job completes normally.
 */
package app.battery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import midera.app.mybatteryok.MyService

class ServiceUpdater(
    private val source: Job,
    private val service: MyService,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        source.join()

        try {
            MyService.refreshUi(service)
        } catch (_: Exception) {
        }
    }
}
