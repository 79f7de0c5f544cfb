/*
 * Plain holder of one battery reading, whose fields Java and Kotlin code set and read directly.
 */
package app.battery

/** One reading of the battery. Where the code has two names for one value, the second is an alias. */
class BatteryInfo {
    /** BatteryManager.BATTERY_STATUS_* */
    @JvmField var chargeType = -1
    /** Percent of full. */
    @JvmField var level = 0
    /** Degrees Celsius. */
    @JvmField var temperature = 0
    /** Millivolts. */
    @JvmField var voltage = 0
    @JvmField var health = 0
    @JvmField var cycleCount = 0
    @JvmField var technology = ""
    /** The charge counter, microampere-hours on most devices. */
    @JvmField var fullCapacity = 0
    /** Milliamperes, without sign. */
    @JvmField var current = 0
    /** Watts. */
    @JvmField var power = 0.0f

    /**
     * Each alias delegates to the field's property reference, so writing status writes chargeType
     * itself.
     */
    var status by this::chargeType
    var percent by this::level
    var chargeCounter by this::fullCapacity
    var currentMilliamps by this::current
}
