package app.battery

import midera.app.mybatteryok.MyService

class ChargeModeToggler(private val service: MyService) {
    suspend fun run() {
        val enabled = try {
            AppSettings.chargeModeEnabled
        } catch (_: Exception) {
            return
        }

        try {
            service.updateWakeLock(enabled)
            MyService.startMonitoring(service)
        } catch (_: Exception) {
        }
    }
}
