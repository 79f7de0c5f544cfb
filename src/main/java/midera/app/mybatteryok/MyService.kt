/*
 * Runs a foreground service that executes battery check tasks in repeating rounds and keeps a
 * notification icon, the app UI and app widgets up to date. onStartCommand posts the foreground
 * notification and, only on the first start since startCount was last zeroed, starts a round:
 * ChargeModeToggler runs, eight check tasks are launched with a shared flag array, and refreshUi
 * broadcasts updates and redraws the notification. Each round then launches ServiceRunner with a
 * delay job of AppSettings.state.alertInterval milliseconds. The public startUpdates starts the
 * next round unless onDestroy has set startCount to zero. buildNotification draws the text that
 * refreshUi stores in the instance fields onto a shared bitmap.
 */
package midera.app.mybatteryok

import app.battery.AppSettings
import app.battery.BatteryStatusReader
import app.battery.ChargeModeToggler
import app.battery.RingtoneAlertJob
import app.battery.CurrentRecorder
import battery.EighthCheckTask
import battery.FifthCheckTask
import battery.FirstCheckTask
import battery.FourthCheckTask
import app.battery.SampleRecorder
import app.battery.ServiceRunner
import app.battery.ServiceStarter
import app.battery.ServiceUpdater
import battery.SecondCheckTask
import battery.SeventhCheckTask
import battery.SixthCheckTask
import app.battery.TemperatureRecorder
import battery.ThirdCheckTask

import unnamed.WidgetStatus

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.icu.math.BigDecimal
import android.icu.text.DecimalFormat
import android.os.BatteryManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.graphics.drawable.IconCompat

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MyService : Service() {
    /**
     * Per-item texts that refreshUi recomputes each round when notifications are enabled and the
     * screen is interactive; until then these initial values are shown.
     */
    private var percentText = "100%"
    private var temperatureText = "100°C"
    private var powerText = "1.2W"

    /**
     * title and detailText become the notification's title and content; displayText is drawn into
     * the icon and is picked by AppSettings.settings.notificationItem.
     */
    private var title = "mybatteryok"
    private var detailText = "mybatteryok"
    private var displayText = "100°C"
    /**
     * Null until the first enable, and set back to null only after a held lock is released.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    var lastUpdateTime = 0L

    /**
     * One slot per check task; startUpdates clears all eight at the start of every round.
     */
    private val taskDone = Array(8) { false }

    /**
     * Acquires a partial wake lock with no timeout when enable is true and releases it when false;
     * any exception thrown inside is swallowed.
     */
    fun updateWakeLock(enable: Boolean) {
        try {
            if (enable) {
                if (null == wakeLock) {
                    val powerManager = getSystemService(POWER_SERVICE) as PowerManager
                    wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        "mybatteryok::Tag"
                    )
                    // Not reference-counted, so however many acquire calls were made, the single
                    // release in the disable branch frees the lock.
                    wakeLock?.setReferenceCounted(false)
                    wakeLock?.acquire()
                } else if (!wakeLock?.isHeld!!) {
                    wakeLock?.acquire()
                }
            } else {
                // A lock that exists but is not held is kept, and the next enable reuses it.
                if (null != wakeLock && true == (wakeLock?.isHeld)) {
                    wakeLock?.release()
                    wakeLock = null
                }
            }
        } catch (_: Exception) { }
    }

    override fun onCreate() {
        super.onCreate()

        // Create notification channel.
        val notificationChannelId = "midera_app_mybatteryok"
        // IMPORTANCE_DEFAULT with lights, vibration and sound turned off, so the frequent
        // notification updates make no noise.
        val notificationChannel = NotificationChannel(
            notificationChannelId,
            "mybatteryok_channel",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationChannel.enableLights(false)
        notificationChannel.enableVibration(false)
        notificationChannel.setSound(null, null)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(notificationChannel)
    }

    // The icon's bitmap and paint are shared: the start command and the rounds draw in turn.
    @Synchronized
    private fun buildNotification() : Notification {
        // Update bitmap.
        val bitmap = AppSettings.iconBitmap
        // The same bitmap is reused for every notification, so the previous drawing must be
        // cleared first.
        bitmap.eraseColor(Color.TRANSPARENT)

        val rectRender = Rect()
        val paint = AppSettings.iconPaint
        // The text size equals the bitmap height, and the measured bounds then give the horizontal
        // scale needed to fit the width.
        paint.textSize = bitmap.height.toFloat()
        paint.getTextBounds(displayText, 0, displayText.length, rectRender)
        paint.color = when (AppSettings.settings.notificationItem) {
            "temperature" -> WidgetStatus.temperatureColor()
            "percent" -> WidgetStatus.percentColor()
            "power" -> {
                if (WidgetStatus.batteryStatus.status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    Color.GREEN
                } else {
                    Color.RED
                }
            }
            else -> Color.YELLOW
        }
        paint.textAlign = Paint.Align.CENTER
        // Stretches or squeezes the text to fill the bitmap width: a 96-pixel-wide bitmap and
        // 48-pixel-wide text bounds give a scale of 2.0.
        paint.textScaleX = bitmap.width.toFloat()/rectRender.width()
        // Centered horizontally; the baseline at the mean of text height and bitmap height roughly
        // centers the text vertically, e.g. text 70 high in a 96-high bitmap gives a baseline of
        // 83.
        AppSettings.iconCanvas.drawText(displayText, 0.5f*bitmap.width, 0.5f*(rectRender.height()+bitmap.height), paint)
        val iconCompat = IconCompat.createWithBitmap(bitmap)
        // Restores the shared paint's scale so later users of AppSettings.iconPaint start
        // unscaled.
        paint.textScaleX = 1.0f

        val intent = Intent(applicationContext, MainActivity::class.java)
        val intentFlags = PendingIntent.FLAG_IMMUTABLE
        // Tapping the notification opens MainActivity; the same intent and request code 0 yield
        // the same PendingIntent each time.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, intentFlags)
        // The channel id must match the one created in onCreate; the same bitmap serves as both
        // small and large icon.
        val builder = NotificationCompat.Builder(applicationContext, "midera_app_mybatteryok")
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setSmallIcon(iconCompat)
            .setContentTitle(title)
            .setContentText(detailText)
            .setLargeIcon(bitmap)
            .setContentIntent(pendingIntent)
        return builder.build()
    }

    override fun onDestroy() {
        // Zeroing the count makes the public startUpdates return without starting another round,
        // which ends the chain of rounds.
        startCount = 0
        updateWakeLock(false)
        ServiceCompat.stopForeground(this, 0)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Built before startForeground, so the service enters the foreground with the current icon
        // and texts.
        val notification = buildNotification()
        when {
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) -> startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) -> startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
            else -> startForeground(1, notification)
        }

        // Every start command refreshes the foreground notification, but only the first since
        // startCount was last zeroed starts the rounds; a later start while running only raises
        // the count.
        ++startCount
        if (1 == startCount) {
            // The supervisor job and the empty exception handler mean a failing child neither
            // cancels its siblings nor crashes the process.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })
            // The launch happens on a new plain thread, so onStartCommand returns without waiting
            // for it.
            Thread { startUpdates(scope, this) }.start()
        }
        // START_STICKY asks the system to restart the service if it is killed.
        return START_STICKY
    }

    companion object {
        /**
         * Shared across instances; counts start commands since the last onDestroy and gates both
         * the first round and every following one.
         */
        var startCount = 0

        private fun startUpdates(scope: CoroutineScope, service: MyService) {
            for (e in service.taskDone.indices) {
                service.taskDone[e] = false
            }

            scope.launch {
                ChargeModeToggler(service).run()
                // runChecks only launches the eight tasks and returns, so refreshUi can run before
                // the checks have finished.
                runChecks(service)
                refreshUi(service)
                // The next round follows this one after the configured interval.
                val interval = scope.launch { delay(AppSettings.state.alertInterval.toLong()) }
                scope.launch(block = ServiceRunner(interval, service))
            }
        }

        /** The next round, which ServiceRunner starts; none once the service was destroyed. */
        fun startUpdates(service: MyService) {
            if (0 == startCount) return
            // Each round gets a fresh scope; earlier scopes are neither kept nor cancelled.
            startUpdates(CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> }), service)
        }

        private fun runChecks(service: MyService) {
            val currentTime = System.currentTimeMillis()
            // One array shared by all eight tasks and by RingtoneAlertJob, which also all receive
            // the same currentTime for this round.
            val flags = Array(8) { false }
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })

            val first = scope.async(block = FirstCheckTask(service, currentTime, flags))
            val second = scope.async(block = SecondCheckTask(service, currentTime, flags))
            val third = scope.async(block = ThirdCheckTask(service, currentTime, flags))
            val fourth = scope.async(block = FourthCheckTask(service, currentTime, flags))
            val fifth = scope.async(block = FifthCheckTask(service, currentTime, flags))
            val sixth = scope.async(block = SixthCheckTask(service, currentTime, flags))
            val seventh = scope.async(block = SeventhCheckTask(service, currentTime, flags))
            val eighth = scope.async(block = EighthCheckTask(service, currentTime, flags))

            // Waits for all checks and evaluates the shared flags.
            scope.launch(block = RingtoneAlertJob(first, second, third, fourth, fifth, sixth, seventh, eighth, flags, service, currentTime))
        }

        /**
         * Treats zero, any value below -2147483638 and any value of at least 2147483638 as an
         * invalid current reading.
         */
        private fun exceedCountValueAbs(e: Int) = 0 == e || -2147483638 > e || 2147483638 <= e

        // Stores the current scale: 1000 for large readings, 1 otherwise, 0 if the reading is invalid.
        suspend fun sampleCurrent(service: MyService) {
            val manager = service.applicationContext.getSystemService(BATTERY_SERVICE) as BatteryManager

            // Busy loop of k iterations, each with two random calls, run before every reading.
            fun waster(k: Int = 50000) {
                for (j in k downTo 1) {
                    Math.random()
                    Math.random()
                }
            }

            var unit = 1
            var counts = 0
            // Takes up to five readings 500 ms apart: readings of -25000 and 30000 reach counts 2
            // on the second pass and give unit 1000; a reading of 0 stops at once with unit 0;
            // five readings all within ±20000 leave unit 1.
            for (e in 0..4) {
                waster()

                val current = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                if (exceedCountValueAbs(current)) {
                    unit = 0
                    break
                }

                // Only the magnitude is compared, so negative and positive readings are treated
                // alike.
                val c = if (0 > current) -current else current
                if (20000 < c) {
                    ++counts
                }

                if (2 <= counts) {
                    unit = 1000
                    break
                }

                delay(500)
            }
            // Written once after the loop, so currentUnit never holds an intermediate value.
            WidgetStatus.currentUnit = unit
        }

        fun startMonitoring(service: MyService): Job {
            val currentTime = System.currentTimeMillis()
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })

            // The starter and updater pair runs only while currentUnit is negative; the values 0,
            // 1 and 1000 that sampleCurrent stores all skip it.
            if (0 > WidgetStatus.currentUnit) {
                val starter = scope.launch(block = ServiceStarter(service))
                scope.launch(block = ServiceUpdater(starter, service))
            }
            // The reader job is handed to each recorder and returned to the caller; all three
            // recorders share one currentTime.
            val readerJob = scope.launch(block = BatteryStatusReader(service))

            scope.launch(block = SampleRecorder(readerJob, currentTime))
            scope.launch(block = TemperatureRecorder(readerJob, currentTime))
            scope.launch(block = CurrentRecorder(readerJob, currentTime))
            return readerJob
        }

        fun refreshUi(service: MyService) {
            val applicationContext = service.applicationContext
            val powerManager = applicationContext.getSystemService(POWER_SERVICE) as PowerManager
            // With the screen off nothing is broadcast, and the notification keeps its previous
            // texts until a later round.
            if (!powerManager.isInteractive) {
                return
            }

            // The custom action and the widget update action carry the same extra.
            val actionName = "midera.app.mybatteryok.broadcast.updateUI"
            with (Intent(actionName)) {
                putExtra("mybatteryok_message", "mybatteryok_command_updateUI")
                service.sendBroadcast(this)
            }

            with (Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                putExtra("mybatteryok_message", "mybatteryok_command_updateUI")
                service.sendBroadcast(this)
            }

            val appS = AppSettings.settings
            // With notifications disabled the broadcasts above have still been sent, but the
            // fields and the notification are left unchanged.
            if (!appS.notificationEnabled) {
                return
            }

            service.percentText = WidgetStatus.percentText()
            service.temperatureText = WidgetStatus.temperatureText()
            // ROUND_UP rounds away from zero at one decimal, so a power of 1.21 is shown as 1.3W.
            service.powerText = with (DecimalFormat("0.0W")) {
                setRoundingMode(BigDecimal.ROUND_UP)
                format(WidgetStatus.batteryStatus.power)
            }

            // Percent and temperature are separated by four spaces.
            service.title = String.format("%s    %s", service.percentText, service.temperatureText)

            // Any status other than charging, including full, takes the discharging text.
            service.detailText =
                if (BatteryManager.BATTERY_STATUS_CHARGING == WidgetStatus.batteryStatus.status) {
                    String.format("%s %s:%s", applicationContext.getString(R.string.remain_charging_time), applicationContext.getString(R.string.next_update_time), WidgetStatus.timeText())
                } else { // discharging
                    String.format("%s %s:%s", applicationContext.getString(R.string.remain_discharging_time), applicationContext.getString(R.string.next_update_time), WidgetStatus.timeText())
                }

            // Any other setting leaves the icon text empty.
            service.displayText = when (appS.notificationItem) {
                "temperature" -> service.temperatureText
                "percent" -> service.percentText
                "power" -> service.powerText
                else -> ""
            }

            with (service.getSystemService(NOTIFICATION_SERVICE) as NotificationManager) {
                // Uses the same id 1 as startForeground, so this replaces the foreground
                // notification instead of adding a second one.
                notify(1, service.buildNotification())
            }
        }
    }
}
