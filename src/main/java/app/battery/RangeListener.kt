/*
 * DoubleValueSeekBar calls it on each touch-down and drag, low value first.
 */
package app.battery

/** Told the two values of a range bar when the user moves either thumb. */
interface RangeListener {
    fun onRangeChanged(min: Int, max: Int)
}
