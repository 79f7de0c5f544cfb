/*
 * Holds the last update message; observers get each new value on the main thread.
 */
package app.battery

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Carries each update broadcast to the screens that observe it. */
class MainViewModel : ViewModel() {
    val update = MutableLiveData<String>()
}
