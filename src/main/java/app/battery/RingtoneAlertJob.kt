/*
 * Waits for eight alert checks. If any of them set a flag in the shared array, it records
 * nowMillis as service.lastUpdateTime and plays the default notification sound at full volume.
 */
package app.battery

import android.media.RingtoneManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll
import midera.app.mybatteryok.MyService

class RingtoneAlertJob(
    private val jobA: Deferred<*>,
    private val jobB: Deferred<*>,
    private val jobC: Deferred<*>,
    private val jobD: Deferred<*>,
    private val jobE: Deferred<*>,
    private val jobF: Deferred<*>,
    private val jobG: Deferred<*>,
    private val jobH: Deferred<*>,
    private val flags: Array<Boolean>,
    private val service: MyService,
    private val nowMillis: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // awaitAll suspends until all eight finish and throws if any one fails, and in that case
        // no sound plays.
        listOf(jobA, jobB, jobC, jobD, jobE, jobF, jobG, jobH).awaitAll()

        // Play the notification sound if any of the checks raised an alert
        if (flags.indexOf(true) != -1) {
            // The time is stored even when the device has no ringtone to play.
            service.lastUpdateTime = nowMillis

            val uri = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION,
            )
            val ringtone = RingtoneManager.getRingtone(
                service.applicationContext,
                uri,
            )
                ?: return // no notification sound on the device
            ringtone.volume = 1.0f
            ringtone.play()
        }
    }
}
