/*
 * mybatteryoklib: the native helpers behind midera.app.mybatteryok.Mylib. Each walks a ring
 * buffer backwards from the newest sample (offset) over count samples, wrapping at the array's
 * length.
 */
#include <jni.h>

static jint step_back(jint offset, jint steps, jint size) {
    return ((offset - steps) % size + size) % size;
}

/*
 * maxmin gets {max, min} of the window; index gets {array index of the max, steps back to it,
 * array index of the min, steps back to it}. Both arrays keep what they held for an empty window.
 * One body for the int and the float samples.
 */
#define MAX_MIN(NAME, ARRAY, TYPE, GET, RELEASE, SET) \
JNIEXPORT void JNICALL NAME(JNIEnv *env, jclass cls, ARRAY data_array, jint data_count, \
        jint data_offset, ARRAY maxmin, jintArray index) { \
    jint size = (*env)->GetArrayLength(env, data_array); \
    if (data_count <= 0 || size <= 0) return; \
    TYPE *data = (*env)->GET(env, data_array, NULL); \
    TYPE out[2]; \
    jint pos[4]; \
    jint first = step_back(data_offset, 0, size); \
    out[0] = out[1] = data[first]; \
    pos[0] = pos[2] = first; \
    pos[1] = pos[3] = 0; \
    for (jint i = 1; i < data_count && i < size; i++) { \
        jint at = step_back(data_offset, i, size); \
        if (data[at] > out[0]) { out[0] = data[at]; pos[0] = at; pos[1] = i; } \
        if (data[at] < out[1]) { out[1] = data[at]; pos[2] = at; pos[3] = i; } \
    } \
    (*env)->RELEASE(env, data_array, data, JNI_ABORT); \
    (*env)->SET(env, maxmin, 0, 2, out); \
    (*env)->SetIntArrayRegion(env, index, 0, 4, pos); \
}

MAX_MIN(Java_midera_app_mybatteryok_Mylib_calcMaxMinInt, jintArray, jint,
        GetIntArrayElements, ReleaseIntArrayElements, SetIntArrayRegion)
MAX_MIN(Java_midera_app_mybatteryok_Mylib_calcMaxMinFloat, jfloatArray, jfloat,
        GetFloatArrayElements, ReleaseFloatArrayElements, SetFloatArrayRegion)

/*
 * result gets {the highest percent of the current drop, its array index}: walking back from the
 * newest sample while the percent does not fall (going back), which stops at the last rise, such
 * as a charge. The most recent sample of that highest percent is taken.
 */
JNIEXPORT void JNICALL Java_midera_app_mybatteryok_Mylib_calcRecentMaxPercent(JNIEnv *env, jclass cls,
        jintArray data_array_int, jint data_count, jint data_offset, jintArray result) {
    jint size = (*env)->GetArrayLength(env, data_array_int);
    if (data_count <= 0 || size <= 0) return;
    jint *data = (*env)->GetIntArrayElements(env, data_array_int, NULL);
    jint at = step_back(data_offset, 0, size);
    jint out[2] = { data[at], at };
    for (jint i = 1; i < data_count && i < size; i++) {
        jint older = step_back(data_offset, i, size);
        if (data[older] < data[at]) break;
        if (data[older] > out[0]) { out[0] = data[older]; out[1] = older; }
        at = older;
    }
    (*env)->ReleaseIntArrayElements(env, data_array_int, data, JNI_ABORT);
    (*env)->SetIntArrayRegion(env, result, 0, 2, out);
}
