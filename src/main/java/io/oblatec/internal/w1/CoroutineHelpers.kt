/*
 * Starts coroutines on the IO dispatcher in a fresh scope, and runs a block while holding a Mutex.
 */
package io.oblatec.internal.w1

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

inline fun launch(crossinline block: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(Dispatchers.IO).launch { block() }

inline suspend fun <T> Mutex.withLockSafe(owner: Any? = null, action: () -> T): T {
    // Suspends until the mutex is free; the finally releases it even if action throws.
    lock(owner)
    return try {
        action()
    } finally {
        // failures while unlocking are ignored
        runCatching { unlock(owner) }
    }
}
