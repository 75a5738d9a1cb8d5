package io.oblatec.internal.w1

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

class HandlerDispatcher(val invokeImmediately: Boolean,
                        val handler: Handler = Handler(Looper.getMainLooper())
):
    MainCoroutineDispatcher() {

    @Volatile
    private var immediateCache: HandlerDispatcher? = if (invokeImmediately) this else null

    /**
     * Immediate dispatchers return themselves; others build an immediate one on a fresh
     * main-looper handler.
     */
    override val immediate: HandlerDispatcher =
        immediateCache ?: HandlerDispatcher(true).also { immediateCache = it }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        val posted = handler.post(block)
        if (!posted) {
            handler.postAtFrontOfQueue(block)
        }
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // Immediate mode runs inline when already on the handler's looper; otherwise always posts.
        return !invokeImmediately || Looper.myLooper() != handler.looper
    }
}
