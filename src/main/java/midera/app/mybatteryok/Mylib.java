/*
 * Loads the native library mybatteryoklib when the class initializes and declares three native
 * routines; all return void, so results come back only through the passed arrays.
 */
package midera.app.mybatteryok;

public final class Mylib {
    public static final Mylib INSTANCE = new Mylib();

    static {
        System.loadLibrary("mybatteryoklib");
    }

    public static native void calcMaxMinFloat(float[] data_array_float, int data_count, int data_offset, float[] maxmin, int[] index);

    public static native void calcMaxMinInt(int[] data_array_int, int data_count, int data_offset, int[] maxmin, int[] index);

    public static native void calcRecentMaxPercent(int[] data_array_int, int data_count, int data_offset, int[] result);
}
