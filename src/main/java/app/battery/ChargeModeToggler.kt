/*
 * Applies the charge-mode setting. It reads AppSettings.chargeModeEnabled, passes it to
 * service.updateWakeLock, then waits for the job returned by MyService.startMonitoring. A failed
 * setting read skips both calls, and later exceptions are discarded.
 */
package app.battery

import midera.app.mybatteryok.MyService

import kotlinx.coroutines.CoroutineScope

class ChargeModeToggler(private val service: MyService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val enabled = try {
            AppSettings.chargeModeEnabled
        } catch (_: Exception) {
            return
        }

        try {
            service.updateWakeLock(enabled)
            MyService.startMonitoring(service)
                .join()
        } catch (_: Exception) {
        }
    }
}
