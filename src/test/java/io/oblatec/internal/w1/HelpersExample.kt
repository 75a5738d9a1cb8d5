/*
 * Uses each helper once and prints what it observes instead of asserting. It reuses attachedView,
 * idleMain and Flags from HelpersTest.
 */
package io.oblatec.internal.w1

import android.os.Looper
import androidx.core.view.WindowInsetsCompat.Type
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch as launchIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Uses each helper of io.oblatec.internal.w1 once, as an app would, and prints what it saw.
 * Run it with: mvn test -Dtest=HelpersExample
 */
@RunWith(RobolectricTestRunner::class)
class HelpersExample {

    @Test
    fun run() {
        val source = MutableLiveData<Int>()
        val passedOn = mutableListOf<Int>()
        LiveDataCache.getOrCreate(source).observeForever { passedOn.add(it) }
        // The repeated 1 is not passed on, so this prints [1, 2], as HelpersTest asserts.
        listOf(1, 1, 2).forEach { source.value = it }
        println("LiveDataCache passed on $passedOn for 1, 1, 2")

        CoroutineScope(HandlerDispatcher(false)).launchIn {
            println("coroutine on HandlerDispatcher ran on the main looper: ${Looper.myLooper() == Looper.getMainLooper()}")
        }
        // A non-immediate HandlerDispatcher posts its block, so nothing prints until the main
        // looper runs.
        idleMain()

        attachedView().doOnApplyWindowInsets { _, insets ->
            println("one-shot insets listener got system bars ${insets.getInsets(Type.systemBars())}, " +
                    "status bar visible: ${insets.isVisible(Type.statusBars())}")
        }
        // The one-shot listener fires during the insets pass that this idle runs.
        idleMain()

        val flags = Flags()
        val mutex = Mutex()
        val job = launch { mutex.withLockSafe { flags.done = true } }
        // Joining the job before reading flags makes the printed values reflect the finished
        // locked block.
        runBlocking { job.join() }
        println("flag set under the lock from launch: ${flags.done}, lock released: ${!mutex.isLocked}")
    }
}
