/*
 * Estimates when the battery percentage will reach the configured minimum and formats that moment
 * as a label. It reads head and count under the ChartData lock, asks Mylib for a recent higher
 * reading and its position, and turns the drop since then into a time per percent. The label text
 * is passed to loadTimeLabelData on the main thread.
 */
package app.chart

import app.battery.ChartData
import app.data.settings
import midera.app.mybatteryok.Mylib
import midera.app.mybatteryok.fragment.MainFragment
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainFragment.loadTimeLabel() {
        var _pstn = 0
        // This placeholder is shown when there are fewer than two samples, or when no reading
        // above the current one is found.
        var _result = "  -     :  :  "

        //============ SYNC BK: guess when the minimum level is reached{{
        val _intHead: Int
        val _intCount: Int
        synchronized(ChartData) {
            _intHead = ChartData.intHead
            _intCount = ChartData.intCount
        }
        if (_intCount > 1) {
            val _intValues = ChartData.intValues

            val _nowIntValue = _intValues[_intHead]
            // A negative minimum is clamped to 0.
            val _minIntValue = max(0, settings.minPercent)
            // At or below the minimum, the label reads "!NOW!" instead of a time.
            if (_nowIntValue > _minIntValue) {
                val _outPstns = intArrayOf(_nowIntValue, _intHead)
                Mylib.calcRecentMaxPercent(_intValues, _intCount, _intHead, _outPstns)
                val _maxIntValue = _outPstns[0]
                _pstn = _outPstns[1]
                // Requiring a strictly higher value keeps the divisor below above zero.
                if (_maxIntValue > _nowIntValue) {
                    // Time per percent: for example, 80 at the found position and 70 now, 600000
                    // apart, gives 60000 per percent. With minimum 20 that is 50 percent, or
                    // 3000000 added to the current time in milliseconds.
                    val _unitTime = Math.abs(
                        ChartData.timestamps[_intHead] - ChartData.timestamps[_pstn]
                    )
                        .toFloat() / (_maxIntValue - _nowIntValue)
                    val _plusIntValue = _nowIntValue - _minIntValue
                    val _io = (_plusIntValue * _unitTime).toLong()
                    val _expWhen = System.currentTimeMillis() + _io
                    _result = ""
                    try {
                        val _Locale = Locale.getDefault()
                        val _dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, _Locale)
                        val _timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, _Locale)
                        val _calendar = Calendar.getInstance(_Locale)
                        _calendar.time = Date(_expWhen)
                        // The short date and the short time go on separate lines, in the default
                        // locale.
                        _result = _dateFormat.format(_calendar.time) +
                                "\n" + _timeFormat.format(_calendar.time)
                    } catch (e: Exception) {
                        //The label stays empty if the date can't be formatted.
                    }
                }
            } else _result = "!NOW!"
        }

        //============ SYNC UI: show.time.label{{
        val result = _result
        withContext(Dispatchers.Main) {
            loadTimeLabelData(result)
        }
    }
