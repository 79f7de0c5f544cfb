package app.battery

import midera.app.mybatteryok.MyService

class ServiceStarter(private val service: MyService) {
    suspend fun run() {
        MyService.sampleCurrent(service)
    }
}
