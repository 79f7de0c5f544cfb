package app.data

import app.battery.AppSettings

/** The app's settings state, as the chart and option code names it. */
val settings get() = AppSettings.state
