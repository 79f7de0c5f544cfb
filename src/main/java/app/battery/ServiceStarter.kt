/*
 * Runs MyService.sampleCurrent for the given service, and the scope passed to invoke is ignored.
 */
package app.battery

import midera.app.mybatteryok.MyService

import kotlinx.coroutines.CoroutineScope

class ServiceStarter(private val service: MyService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        MyService.sampleCurrent(service)
    }
}
