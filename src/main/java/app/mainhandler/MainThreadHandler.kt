/*
 * Builds asynchronous Handlers by calling Handler.createAsync through reflection. When the object
 * is first used, it tries to wrap one for the main Looper as a coroutine dispatcher, and keeps
 * null if the reflective call throws.
 */
package app.mainhandler

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * 提供主线程异步 Handler 的创建。
 */
object MainThreadHandler {

    init {
        // 在主 Looper 上创建异步 Handler 的包装，失败时为 null
        val threadHandler: HandlerDispatcher? =
            runCatching {
                createAsyncHandler(Looper.getMainLooper()).asCoroutineDispatcher()
            }.getOrNull()
    }

    /** 通过反射调用 Handler.createAsync，为给定 Looper 创建异步 Handler */
    @JvmStatic
    fun createAsyncHandler(looper: Looper): Handler {
        // Handler.createAsync is static, so invoke gets a null receiver; any failure to find or
        // call it propagates to the caller.
        return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
