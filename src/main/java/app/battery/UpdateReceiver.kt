/*
 * Holds the activity itself, so the activity stays reachable while the receiver is registered.
 */
package app.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import midera.app.mybatteryok.MainActivity

/** Hands the service's update broadcast to the activity's MainViewModel. */
class UpdateReceiver(private val type: Int, private val activity: MainActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        // onReceive runs on the main thread, so value can be set directly; an intent without the
        // extra sets null.
        activity.viewModel.update.value = intent.getStringExtra("mybatteryok_message")
    }
}
