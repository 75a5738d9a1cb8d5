package io.oblatec.internal.w1

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

// universal helpers for the windows insets
val viewListenersMap = ConcurrentHashMap<View, CopyOnWriteArrayList<(View, WindowInsetsCompat) -> Unit>>()

// handler bound to the main looper
private val mainHandler = Handler(Looper.getMainLooper())

fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    synchronized(viewListenersMap) {
        // Dropping the entry before the loop makes each registration fire once; the next
        // registration, a listener's own included, reinstalls the listener.
        viewListenersMap.remove(v).orEmpty().forEach { listener ->
            listener.invoke(v, insets)
        }
    }
    // Default handling still applies the insets to the view itself.
    return ViewCompat.onApplyWindowInsets(v, insets)
}

fun installInsetsListener(view: View) {
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
        applyInsets(v, insets)
    }
    view.requestApplyInsetsWhenAttached()
}

// Listeners are invoked once on the next insets pass; the first one installs the insets listener
fun View.doOnApplyWindowInsets(f: (View, WindowInsetsCompat) -> Unit) {
    var shouldInstall = false
    synchronized(viewListenersMap) {
        val list = viewListenersMap.getOrPut(this) { CopyOnWriteArrayList() }
        list.add(f)
        // Only the registration that finds an empty list installs; others just append.
        shouldInstall = list.size == 1 // first listener
    }
    if (shouldInstall) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            installInsetsListener(this)
        } else {
            // Off the main thread, installation is posted to the main looper.
            mainHandler.post { installInsetsListener(this) }
        }
    }
}

// Requests insets on the main thread, now if attached, otherwise once the view gets attached
fun View.requestApplyInsetsWhenAttached() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        mainHandler.post { requestApplyInsetsWhenAttached() }
        return
    }
    if (isAttachedToWindow) {
        ViewCompat.requestApplyInsets(this)
    } else {
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Detaches itself so insets are requested on the first attach only.
                v.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(this@requestApplyInsetsWhenAttached)
            }
            override fun onViewDetachedFromWindow(v: View) {}
        }
        addOnAttachStateChangeListener(listener)
    }
}
