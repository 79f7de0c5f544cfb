/*
 * Prepares the main screen. It obtains the MainViewModel, loads every stored preference from the
 * private SharedPreferences file into AppSettings.state, then repairs unknown or out-of-range
 * values and saves each repair with AppSettings.put. Next it applies the chosen language and sets
 * whether the task shows in recents. On a version change it may ask to skip battery optimization,
 * and it may open notification settings. Finally it inflates the layout, wires the bottom
 * navigation to the NavController, registers the UI-update receiver that onDestroy unregisters,
 * and starts the monitoring service when its start count is zero.
 */
package midera.app.mybatteryok

import databinding.MainBinding

import androidx.lifecycle.ViewModelProvider

import androidx.core.app.ActivityCompat

import app.battery.AppSettings
import app.battery.ChartData
import app.battery.MainViewModel
import app.battery.UpdateReceiver

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomnavigation.BottomNavigationView

import androidx.appcompat.app.AppCompatActivity

import androidx.appcompat.app.ActionBar

import androidx.navigation.NavController
import androidx.navigation.Navigation

import androidx.navigation.ui.NavigationUI

import androidx.viewbinding.ViewBindings

class MainActivity : AppCompatActivity() {
    /**
     * Holds the root ConstraintLayout and the bottom navigation view, assigned in onCreate once
     * nav_view has been found.
     */
    lateinit var binding: MainBinding
    lateinit var viewModel: MainViewModel
    /**
     * Created and registered in onCreate only after a NavController is found, and unregistered in
     * onDestroy.
     */
    lateinit var main_activity_broadcast_receiver: UpdateReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取 ViewModel
        val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val modelClass = MainViewModel::class
        // qualifiedName is null for local and anonymous classes, which cannot give a stable key.
        val canonicalName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key has the form ViewModelProvider.get(Class) builds by default, so this yields the
        // same MainViewModel instance a plain class lookup on this store would.
        viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, modelClass.java)
        // 初始化应用参数
        AppSettings.mysp = applicationContext.getSharedPreferences("midera_app_mybatteryok", Context.MODE_PRIVATE)
        // getString is nullable in Kotlin, so toString turns the result into a String; each read
        // here supplies the default used when the key was never written.
        AppSettings.state.language = AppSettings.mysp.getString("language", "sys").toString()
        AppSettings.state.runVersion = AppSettings.mysp.getLong("run_version", 0)
        AppSettings.state.notifyEnable = AppSettings.mysp.getBoolean("notify_enable", true)
        AppSettings.state.hideMeEnable = AppSettings.mysp.getBoolean("hideme_enable", true)
        AppSettings.state.temperatureUnit = AppSettings.mysp.getString("temperature_unit", "Celsius").toString()
        AppSettings.state.batteryPercentWarnEnable = AppSettings.mysp.getBoolean("battery_percent_warn_enable", true)
        AppSettings.state.batteryPercentWarnLow = AppSettings.mysp.getInt("battery_percent_warn_low", 30)
        AppSettings.state.batteryPercentWarnHigh = AppSettings.mysp.getInt("battery_percent_warn_high", 99)
        AppSettings.state.batteryTemperatureWarnEnable = AppSettings.mysp.getBoolean("battery_temperature_warn_enable", false)
        AppSettings.state.batteryTemperatureWarnLow = AppSettings.mysp.getInt("battery_temperature_warn_low", 5)
        AppSettings.state.batteryTemperatureWarnHigh = AppSettings.mysp.getInt("battery_temperature_warn_high", 45)
        AppSettings.state.batteryPowerChargeWarnEnable = AppSettings.mysp.getBoolean("battery_power_charge_warn_enable", false)
        AppSettings.state.batteryPowerChargeWarnLow = AppSettings.mysp.getInt("battery_power_charge_warn_low", 0)
        AppSettings.state.batteryPowerChargeWarnHigh = AppSettings.mysp.getInt("battery_power_charge_warn_high", 80)
        AppSettings.state.batteryPowerDischargeWarnEnable = AppSettings.mysp.getBoolean("battery_power_discharge_warn_enable", false)
        AppSettings.state.batteryPowerDischargeWarnLow = AppSettings.mysp.getInt("battery_power_discharge_warn_low", 0)
        AppSettings.state.batteryPowerDischargeWarnHigh = AppSettings.mysp.getInt("battery_power_discharge_warn_high", 40)
        AppSettings.state.alertLoopEnable = AppSettings.mysp.getBoolean("alert_loop_enable", true)
        AppSettings.state.alertInterval = AppSettings.mysp.getInt("alert_interval", 30000)
        AppSettings.state.alertForceAwakeEnable = AppSettings.mysp.getBoolean("alert_force_awake_enable", true)
        AppSettings.state.notifyType = AppSettings.mysp.getString("notify_type", "temperature").toString()
        AppSettings.state.updateAutoEnable = AppSettings.mysp.getBoolean("update_auto_enable", false)
        AppSettings.state.updateAutoLastTime = AppSettings.mysp.getLong("update_auto_last_time", 0)
        // 修正可能出现问题的参数
        if (AppSettings.state.runVersion < 1000L) {
            AppSettings.state.runVersion = 1000L
            AppSettings.put("run_version", AppSettings.state.runVersion)
        }
        // Only the two named units are accepted; anything else falls back to Celsius and is saved.
        if (AppSettings.state.temperatureUnit != "Celsius" &&
            AppSettings.state.temperatureUnit != "Fahrenheit") {
            AppSettings.state.temperatureUnit = "Celsius"
            AppSettings.put("temperature_unit", AppSettings.state.temperatureUnit)
        }
        // Each threshold pair is first swapped if inverted, then each end is checked on its own.
        // For example, stored low 120 and high 10 become low 10 and high 120, and then high above
        // 105 resets to 99.
        if (AppSettings.state.batteryPercentWarnLow > AppSettings.state.batteryPercentWarnHigh) {
            val tmp = AppSettings.state.batteryPercentWarnLow
            AppSettings.state.batteryPercentWarnLow = AppSettings.state.batteryPercentWarnHigh
            AppSettings.state.batteryPercentWarnHigh = tmp
            AppSettings.put("battery_percent_warn_low", AppSettings.state.batteryPercentWarnLow)
            AppSettings.put("battery_percent_warn_high", AppSettings.state.batteryPercentWarnHigh)
        }
        // The limits are inclusive: a low of -5 is kept, while -6 resets to 30.
        if (AppSettings.state.batteryPercentWarnLow < -5) {
            AppSettings.state.batteryPercentWarnLow = 30
            AppSettings.put("battery_percent_warn_low", AppSettings.state.batteryPercentWarnLow)
        }
        if (AppSettings.state.batteryPercentWarnHigh > 105) {
            AppSettings.state.batteryPercentWarnHigh = 99
            AppSettings.put("battery_percent_warn_high", AppSettings.state.batteryPercentWarnHigh)
        }
        // Temperature limits allow -25 to 85; for example, low -30 resets to 5 and high 90 resets
        // to 45.
        if (AppSettings.state.batteryTemperatureWarnLow > AppSettings.state.batteryTemperatureWarnHigh) {
            val tmp = AppSettings.state.batteryTemperatureWarnLow
            AppSettings.state.batteryTemperatureWarnLow = AppSettings.state.batteryTemperatureWarnHigh
            AppSettings.state.batteryTemperatureWarnHigh = tmp
            AppSettings.put("battery_temperature_warn_low", AppSettings.state.batteryTemperatureWarnLow)
            AppSettings.put("battery_temperature_warn_high", AppSettings.state.batteryTemperatureWarnHigh)
        }
        if (AppSettings.state.batteryTemperatureWarnLow < -25) {
            AppSettings.state.batteryTemperatureWarnLow = 5
            AppSettings.put("battery_temperature_warn_low", AppSettings.state.batteryTemperatureWarnLow)
        }
        if (AppSettings.state.batteryTemperatureWarnHigh > 85) {
            AppSettings.state.batteryTemperatureWarnHigh = 45
            AppSettings.put("battery_temperature_warn_high", AppSettings.state.batteryTemperatureWarnHigh)
        }
        // The charge power limits are -5 to 205, with reset values 0 and 80.
        if (AppSettings.state.batteryPowerChargeWarnLow > AppSettings.state.batteryPowerChargeWarnHigh) {
            val tmp = AppSettings.state.batteryPowerChargeWarnLow
            AppSettings.state.batteryPowerChargeWarnLow = AppSettings.state.batteryPowerChargeWarnHigh
            AppSettings.state.batteryPowerChargeWarnHigh = tmp
            AppSettings.put("battery_power_charge_warn_low", AppSettings.state.batteryPowerChargeWarnLow)
            AppSettings.put("battery_power_charge_warn_high", AppSettings.state.batteryPowerChargeWarnHigh)
        }
        if (AppSettings.state.batteryPowerChargeWarnLow < -5) {
            AppSettings.state.batteryPowerChargeWarnLow = 0
            AppSettings.put("battery_power_charge_warn_low", AppSettings.state.batteryPowerChargeWarnLow)
        }
        if (AppSettings.state.batteryPowerChargeWarnHigh > 205) {
            AppSettings.state.batteryPowerChargeWarnHigh = 80
            AppSettings.put("battery_power_charge_warn_high", AppSettings.state.batteryPowerChargeWarnHigh)
        }
        // The discharge power range is narrower, -5 to 55, with reset values 0 and 40.
        if (AppSettings.state.batteryPowerDischargeWarnLow > AppSettings.state.batteryPowerDischargeWarnHigh) {
            val tmp = AppSettings.state.batteryPowerDischargeWarnLow
            AppSettings.state.batteryPowerDischargeWarnLow = AppSettings.state.batteryPowerDischargeWarnHigh
            AppSettings.state.batteryPowerDischargeWarnHigh = tmp
            AppSettings.put("battery_power_discharge_warn_low", AppSettings.state.batteryPowerDischargeWarnLow)
            AppSettings.put("battery_power_discharge_warn_high", AppSettings.state.batteryPowerDischargeWarnHigh)
        }
        if (AppSettings.state.batteryPowerDischargeWarnLow < -5) {
            AppSettings.state.batteryPowerDischargeWarnLow = 0
            AppSettings.put("battery_power_discharge_warn_low", AppSettings.state.batteryPowerDischargeWarnLow)
        }
        if (AppSettings.state.batteryPowerDischargeWarnHigh > 55) {
            AppSettings.state.batteryPowerDischargeWarnHigh = 40
            AppSettings.put("battery_power_discharge_warn_high", AppSettings.state.batteryPowerDischargeWarnHigh)
        }
        // Outside 15000..500000 inclusive the interval resets to 30000; for example, both 10000
        // and 600000 become 30000.
        if (AppSettings.state.alertInterval < 15000 || AppSettings.state.alertInterval > 500000) {
            AppSettings.state.alertInterval = 30000
            AppSettings.put("alert_interval", AppSettings.state.alertInterval)
        }
        // Only percent, temperature and power are valid notification types; anything else becomes
        // temperature.
        if (AppSettings.state.notifyType != "percent" && AppSettings.state.notifyType != "temperature" && AppSettings.state.notifyType != "power") {
            AppSettings.state.notifyType = "temperature"
            AppSettings.put("notify_type", AppSettings.state.notifyType)
        }
        val currentTimeMillis = System.currentTimeMillis()
        // A last auto-update time later than the current clock, for example after the clock was
        // set back, is clamped to now so it never lies in the future.
        if (AppSettings.state.updateAutoLastTime > currentTimeMillis) {
            AppSettings.state.updateAutoLastTime = currentTimeMillis
            AppSettings.put("update_auto_last_time", currentTimeMillis)
        }
        // 应用语言
        ChartData.applyLanguage(this, AppSettings.state.language)
        // 隐藏任务栈
        val taskItems: List<ActivityManager.AppTask> = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).appTasks
        // appTasks can be empty. Only the first task's recents flag is set, and it follows the
        // setting both ways, so turning the setting off shows the task again.
        if (taskItems.isNotEmpty()) {
            taskItems[0].setExcludeFromRecents(AppSettings.state.hideMeEnable)
        }
        // 尝试自动更新应用版本号
        val packageInfo = packageManager.getPackageInfo("midera.app.mybatteryok", 0)
        // runVersion differs from the installed longVersionCode on the first launch after an
        // install or update. For example, a stored 0 is raised to 1000 above, then replaced by
        // 1005 here, so the steps inside run once per version.
        if (AppSettings.state.runVersion != packageInfo.longVersionCode) {
            AppSettings.state.runVersion = packageInfo.longVersionCode
            AppSettings.put("run_version", AppSettings.state.runVersion)
            // The exemption request is sent only when force-awake alerts are on and the package is
            // not already exempt; failure to start the settings screen is ignored.
            if (AppSettings.state.alertForceAwakeEnable && !(getSystemService(POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations("midera.app.mybatteryok")) {
                // 申请忽略电池优化
                try {
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"
                    intent.data = Uri.parse("package:midera.app.mybatteryok")
                    startActivity(intent)
                } catch (_: Exception) {
                }
            }
        }
        // 申请通知权限
        if (AppSettings.state.notifyEnable && !(getSystemService(NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()) {
            // Tries the app's notification settings page first; if starting it throws, the app
            // details page for the package is opened instead.
            try {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", "midera.app.mybatteryok")
                intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
                startActivity(intent)
            } catch (_: Exception) {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.parse("package:midera.app.mybatteryok")
                startActivity(intent)
            }
        }
        // 加载布局并绑定底部导航栏
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        val layout = view as ConstraintLayout
        val navView = ViewBindings.findChildViewById<BottomNavigationView>(view, R.id.nav_view)
        // A missing nav_view fails at once with its resource name rather than leaving binding
        // unset.
        if (navView == null) {
            val resourceName = view.resources.getResourceName(R.id.nav_view)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        this.binding = MainBinding(layout, navView)
        // setContentView must run before requireViewById below, which searches this activity's
        // content and throws if view_main_fragment is absent.
        setContentView(layout)
        val supportActionBar: ActionBar? = getSupportActionBar()
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false)
        }
        val bottomNavigationView = this.binding.navView
        val navHostView = ActivityCompat.requireViewById<View>(this, R.id.view_main_fragment)
        // 在宿主视图及其父视图中查找第一个 NavController
        val navController: NavController? = Navigation.findNavController(navHostView)
        if (navController != null) {
            NavigationUI.setupWithNavController(bottomNavigationView, navController)
            // Titles are set by position, so the menu must hold at least four items or getItem
            // throws IndexOutOfBoundsException.
            bottomNavigationView.menu.getItem(0).setTitle(this.getString(R.string.title_main))
            bottomNavigationView.menu.getItem(1).setTitle(this.getString(R.string.title_history))
            bottomNavigationView.menu.getItem(2).setTitle(this.getString(R.string.title_options))
            bottomNavigationView.menu.getItem(3).setTitle(this.getString(R.string.title_about))
            // 广播初始化
            this.main_activity_broadcast_receiver = UpdateReceiver(0, this)
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, which carry the
            // app-specific updateUI action.
            registerReceiver(this.main_activity_broadcast_receiver, IntentFilter("midera.app.mybatteryok.broadcast.updateUI"), Context.RECEIVER_NOT_EXPORTED)
            // 启动监听服务
            if (MyService.startCount == 0) {
                startForegroundService(Intent(this, MyService::class.java))
            }
            // Returning here skips the exception below, which is the only other way out of
            // onCreate.
            return
        }
        // Reached only when neither the host view nor any of its parents yields a NavController.
        throw IllegalStateException("Activity $this does not have a NavController set on ${R.id.view_main_fragment}")
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, undoing the registration made at the end of
        // onCreate.
        unregisterReceiver(this.main_activity_broadcast_receiver)
        super.onDestroy()
    }

}
