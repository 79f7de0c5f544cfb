/*
 * Inflates the about layout and gives each of its four buttons an instance of the same listener
 * class. The instances differ only by the index passed with the fragment, so that class alone
 * decides what each button does.
 */
package midera.app.mybatteryok.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.chart.AboutClickListener
import midera.app.mybatteryok.R

/** The about screen: the update check, the two payment links and the update notice. */
class AboutFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_about, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireViewById throws if the id is missing from the inflated layout, so a renamed
        // button fails when the view is created rather than at the first click.
        view.requireViewById<View>(R.id.checkUpdateButton).setOnClickListener(AboutClickListener(this, 0))
        view.requireViewById<View>(R.id.alipayButton).setOnClickListener(AboutClickListener(this, 1))
        view.requireViewById<View>(R.id.paypalButton).setOnClickListener(AboutClickListener(this, 2))
        view.requireViewById<View>(R.id.noticeButton).setOnClickListener(AboutClickListener(this, 3))
    }
}
