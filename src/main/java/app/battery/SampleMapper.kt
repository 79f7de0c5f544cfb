/*
 * Placed in a coroutine context, it receives each uncaught exception and does nothing with it, so
 * the failed coroutine ends without crashing the app.
 */
package app.battery

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/** The chart loaders' exception handler: a failed load is dropped, and the next update loads again. */
class SampleMapper(key: CoroutineContext.Key<*>, private val type: Int) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}
