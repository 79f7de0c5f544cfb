/*
 * Places a temperature widget and starts MyService with a 36 °C battery. It checks that a round
 * writes the text and colour into the widget, and that a tap opens MainActivity. It then checks
 * that an update broadcast redraws the widget in Fahrenheit.
 */
package midera.app.mybatteryok

import android.appwidget.AppWidgetManager
import android.os.BatteryManager
import android.widget.TextView
import app.battery.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.WidgetStatus

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @Before fun setUp() = TestSupport.reset()

    @Test fun placedWidgetShowsTheRoundsTemperatureAndOpensTheApp() {
        val widgets = shadowOf(AppWidgetManager.getInstance(TestSupport.app))
        val id = widgets.createWidget(MyTemperatureWidget::class.java, R.layout.temperature_widget)
        TestSupport.feedBattery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 36)
        // A long interval keeps further rounds far apart while the widget is inspected.
        AppSettings.state.refreshInterval = 500000
        val service = TestSupport.startService()
        val text = { widgets.getViewFor(id).findViewById<TextView>(R.id.widget_text) }
        try {
            TestSupport.waitFor("the widget update") { text().text.toString() == "36°C" }
            assertEquals(WidgetStatus.temperatureColor(), text().currentTextColor)
            text().performClick()
            val opened = shadowOf(TestSupport.app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, opened.component!!.className)
            AppSettings.state.temperatureUnit = "Fahrenheit"
            // Sent straight to a new widget instance. The text is formatted from WidgetStatus, so
            // 36 °C shows as 96 °F without another round.
            MyTemperatureWidget().onReceive(TestSupport.app, android.content.Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
            assertEquals("96°F", text().text.toString())
        } finally {
            service.destroy()
        }
    }
}
