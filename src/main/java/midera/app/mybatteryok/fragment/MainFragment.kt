/*
 * Shows the battery state and redraws it each time the activity's view model posts an update,
 * through an observer bound to the view's lifecycle. refresh launches three coroutines in the
 * view's lifecycle scope: the battery values, the title, and the time label on the Default
 * dispatcher, so none outlives the view.
 */
package midera.app.mybatteryok.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.chart.FragmentCallback
import app.chart.MainBatteryRefresh
import app.chart.MainTitleUpdate
import app.chart.ObserverWrapper
import app.chart.loadTimeLabel
import app.databinding.MainFragmentBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import midera.app.mybatteryok.MainActivity
import midera.app.mybatteryok.R
import unnamed.WidgetStatus

/** The main screen: the battery and its values, refreshed on every update broadcast. */
class MainFragment : Fragment() {
    lateinit var binding: MainFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MainFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MainActivity).viewModel.update.observe(viewLifecycleOwner, ObserverWrapper(FragmentCallback(1, this), 1))
        // The observer above stops with viewLifecycleOwner, so it never refreshes a destroyed
        // binding. This first refresh fills the screen without waiting for an update.
        refresh()
    }

    @Suppress("UNCHECKED_CAST")
    fun refresh() {
        val scope = viewLifecycleOwner.lifecycleScope
        scope.launch(block = MainBatteryRefresh(this, null) as suspend CoroutineScope.() -> Unit)
        val title = Ref.ObjectRef<String>()
        // Built on the calling thread from the last reading and handed to the task in a Ref
        // holder, e.g. app name, then "  50%  Discharging".
        title.element = getString(R.string.app_name) + "  " + WidgetStatus.percentText() + "  " + WidgetStatus.statusText()
        scope.launch(block = MainTitleUpdate(this, title, null) as suspend CoroutineScope.() -> Unit)
        // Runs off the main thread; its result reaches the screen through loadTimeLabelData.
        scope.launch(Dispatchers.Default) { loadTimeLabel() }
    }

    /** Shows the estimated time at which the battery reaches the minimum percent. */
    fun loadTimeLabelData(text: String) {
        binding.timeText.text = text
    }
}
