package io.oblatec.internal.w1

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.cancel
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

class HandlerDispatcher(val invokeImmediately: Boolean,
                        val handler: Handler = Handler(Looper.getMainLooper())
):
    MainCoroutineDispatcher() {

    @Volatile
    private var immediateCache: HandlerDispatcher? = if (invokeImmediately) this else null

    /**
     * Immediate dispatchers return themselves; others build an immediate one on the same handler.
     */
    override val immediate: HandlerDispatcher =
        immediateCache ?: HandlerDispatcher(true, handler).also { immediateCache = it }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (!handler.post(block) && !handler.postAtFrontOfQueue(block)) {
            // The looper has quit: the job is cancelled and the block runs elsewhere to finish it.
            context.cancel(CancellationException("The handler's looper has quit"))
            Dispatchers.IO.dispatch(context, block)
        }
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // Immediate mode runs inline when already on the handler's looper; otherwise always posts.
        return !invokeImmediately || Looper.myLooper() != handler.looper
    }
}
