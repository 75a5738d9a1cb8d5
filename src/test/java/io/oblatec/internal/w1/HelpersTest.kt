/*
 * Tests the w1 helpers under Robolectric. It covers LiveDataCache sharing and releasing its
 * source, inline versus posted dispatch in HandlerDispatcher, the one-shot listeners of
 * doOnApplyWindowInsets, and withLockSafe releasing its Mutex. attachedView, cachedSource and
 * idleMain are top-level so that HelpersExample can share them; idleMain advances the main looper
 * 100 ms so that posted work and insets passes run before assertions.
 */
package io.oblatec.internal.w1

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import androidx.core.view.WindowInsetsCompat.Type
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch as launchIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.time.Duration
import kotlin.concurrent.thread

class Flags {
    /**
     * done is backed by AtomicBooleanDelegate, so the value written inside the launched block is
     * read back here.
     */
    var done by AtomicBooleanDelegate()
}

/** A view just attached to a shown activity's window, its first insets pass still to come. */
fun attachedView(): View {
    // setup() takes the activity through start, resume and visible, so the content view gets
    // attached to a window.
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    return View(activity).also { activity.setContentView(it) }
}

/** A source that only the cache has seen, so nothing outside it holds the source. */
fun cachedSource() = WeakReference(MutableLiveData<Int>().also { LiveDataCache.getOrCreate(it) })

/** Runs the main looper through the next frames. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Test
    fun cachedLiveDataIsSharedAndPassesEqualValuesOnce() {
        val source = MutableLiveData<Int>()
        val cached = LiveDataCache.getOrCreate(source)
        // The same source gives back the same cached instance.
        assertSame(cached, LiveDataCache.getOrCreate(source))
        val seen = mutableListOf<Int>()
        cached.observeForever { seen.add(it) }
        listOf(1, 1, 2).forEach { source.value = it }
        assertEquals(listOf(1, 2), seen)
    }

    @Test
    fun cachedLiveDataLetsItsSourceGo() {
        val source = cachedSource()
        // System.gc is only a request, so it is retried up to 100 times with pauses. The source is
        // built in cachedSource so that no local in this frame keeps it reachable.
        repeat(100) { if (source.get() != null) System.gc().also { Thread.sleep(10) } }
        assertNull(source.get())
    }

    @Test
    fun immediateDispatcherRunsInlineOnItsLooperAndPlainOnePosts() {
        val ran = mutableListOf<String>()
        CoroutineScope(HandlerDispatcher(true)).launchIn { ran.add("immediate") }
        CoroutineScope(HandlerDispatcher(false)).launchIn { ran.add("plain") }
        // On the main thread the immediate dispatcher runs inline, while the plain one posts. From
        // another thread the immediate one cannot run inline and posts too, so all three run, in
        // this order, only after idleMain.
        thread { CoroutineScope(HandlerDispatcher(true)).launchIn { ran.add("immediate from a thread") } }.join()
        assertEquals(listOf("immediate"), ran)
        idleMain()
        assertEquals(listOf("immediate", "plain", "immediate from a thread"), ran)
    }

    @Test
    fun immediateVariantRunsOnTheGivenHandlersLooper() {
        val looper = HandlerThread("background").apply { start() }.looper
        var ranOn: Looper? = null
        // runBlocking runs on the test thread, not on the background looper, so the immediate
        // variant has to switch to the handler's looper.
        runBlocking { withContext(HandlerDispatcher(false, Handler(looper)).immediate) { ranOn = Looper.myLooper() } }
        looper.quitSafely()
        assertSame(looper, ranOn)
    }

    @Test
    fun insetsListenerOnAttachedViewFiresOnce() {
        val view = attachedView()
        var calls = 0
        view.doOnApplyWindowInsets { _, insets -> if (insets.isVisible(Type.statusBars())) calls++ }
        idleMain()
        assertEquals(1, calls)
        // A second insets pass, as the window sends one after a change.
        view.dispatchApplyWindowInsets(view.rootWindowInsets)
        // applyInsets removed the view's entry in the first pass, so the second pass finds no
        // listener.
        assertEquals(1, calls)
    }

    @Test
    fun insetsListenerRegisteredByAListenerFiresOnTheNextPass() {
        val view = attachedView()
        val calls = mutableListOf<String>()
        // The inner registration lands in a fresh list because applyInsets removed the entry
        // before invoking listeners, so it fires on the next pass rather than the current one.
        view.doOnApplyWindowInsets { v, _ -> calls.add("first"); v.doOnApplyWindowInsets { _, _ -> calls.add("second") } }
        idleMain()
        view.dispatchApplyWindowInsets(view.rootWindowInsets)
        assertEquals(listOf("first", "second"), calls)
    }

    @Test
    fun insetsListenerRegisteredOffMainThreadFiresOnceAttached() {
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        // create() alone leaves the view unattached. The registration from another thread posts
        // the install, and idleMain runs it, but the insets request then waits for attach, so
        // calls stays 0 until the activity becomes visible.
        val view = View(controller.get()).also { controller.get().setContentView(it) }
        var calls = 0
        thread { view.doOnApplyWindowInsets { _, _ -> calls++ } }.join()
        idleMain()
        assertEquals(0, calls)
        controller.start().resume().visible()
        idleMain()
        assertEquals(1, calls)
    }

    @Test
    fun launchedActionSetsFlagUnderLock() {
        val flags = Flags()
        val mutex = Mutex()
        val job = launch { mutex.withLockSafe { flags.done = true } }
        runBlocking { job.join() }
        assertTrue(flags.done)
        assertFalse(mutex.isLocked)
    }

    @Test
    fun withLockSafeUnlocksWhenActionThrows() = runBlocking {
        val mutex = Mutex()
        // The error thrown inside the action reaches runCatching, and the lock must still be
        // released.
        val failure = runCatching { mutex.withLockSafe { error("boom") } }
        assertEquals("boom", failure.exceptionOrNull()?.message)
        assertFalse(mutex.isLocked)
    }
}
