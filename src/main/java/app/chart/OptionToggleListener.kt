/*
 * Maps a toggle's checked state onto one boolean in the shared settings object, chosen by
 * caseIndex. Every handled case writes the setting and then sets the fragment's changed flag. Case
 * 1 also applies the value to the app's first task through ActivityManager, so the recents change
 * takes effect at once.
 */
package app.chart

import android.app.ActivityManager
import android.content.Context
import android.widget.CompoundButton
import app.data.settings
import midera.app.mybatteryok.fragment.OptionFragment

/**
 * One listener class serves every toggle. caseIndex picks the setting; for cases 0 to 8 target
 * must be an OptionFragment, or the cast throws; any other index does nothing.
 */
class OptionToggleListener(@JvmField val caseIndex: Int, @JvmField val target: Any) : CompoundButton.OnCheckedChangeListener {
    /**
     * buttonView is never read; only isChecked and the fixed caseIndex decide the outcome.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val fragment = target
        when (this.caseIndex) {
            0 -> {
                val optionFragment = fragment as OptionFragment
                val appSettings = settings
                appSettings.notifyEnable = isChecked
                // Setting changed lets the fragment see that at least one option was altered.
                optionFragment.changed = true
                return
            }
            1 -> {
                val optionFragment = fragment as OptionFragment
                val appSettings2 = settings
                appSettings2.excludeFromRecents = isChecked
                // With no context the method returns here: the setting is already written, but
                // changed is not set and no task is updated.
                val appCtx = optionFragment.context ?: return
                // The value is read back from settings after the write, not taken from isChecked.
                val finalStt = appSettings2.excludeFromRecents
                val appTasks = (appCtx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).appTasks
                // Only the first task is updated, and nothing happens when the list is empty.
                if (!appTasks.isEmpty()) appTasks[0].setExcludeFromRecents(finalStt)
                optionFragment.changed = true
                return
            }
            2 -> {
                val optionFragment = fragment as OptionFragment
                val appSettings3 = settings
                appSettings3.batteryPercentWarnEnable = isChecked
                optionFragment.changed = true
                return
            }
            3 -> {
                val optionFragment = fragment as OptionFragment
                val appSettings4 = settings
                appSettings4.batteryTemperatureWarnEnable = isChecked
                optionFragment.changed = true
                return
            }
            4 -> {
                val optionFragment = fragment as OptionFragment
                val appSettings5 = settings
                appSettings5.batteryPowerChargeWarnEnable = isChecked
                optionFragment.changed = true
                return
            }
            5 -> {
                val optionFragment = fragment as OptionFragment
                val appSettings6 = settings
                appSettings6.batteryPowerDischargeWarnEnable = isChecked
                optionFragment.changed = true
                return
            }
            6 -> {
                val optionFragment = fragment as OptionFragment
                val appSettings7 = settings
                appSettings7.alertLoopEnable = isChecked
                optionFragment.changed = true
                return
            }
            7 -> {
                val optionFragment = fragment as OptionFragment
                val appSettings8 = settings
                appSettings8.alertForceAwakeEnable = isChecked
                optionFragment.changed = true
                return
            }
            8 -> {
                val optionFragment = fragment as OptionFragment
                val appSettings9 = settings
                appSettings9.updateAutoEnable = isChecked
                optionFragment.changed = true
                return
            }
        }
    }
}
