package io.oblatec.internal.w1

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object LiveDataCache {

    /**
     * Weak keys, and weak values because each mediator holds its source; one mediator per source
     * instance while it is in use.
     */
    private val sourceCache = WeakHashMap<LiveData<*>, WeakReference<LiveData<*>>>()

    private fun <X> setValueIfChanged(outputLiveData: MediatorLiveData<X>, value: X) {
        // Skips equal values so observers don't get duplicate emissions.
        if (outputLiveData.value != value) {
            outputLiveData.value = value
        }
    }

    private fun <X> createMediator(source: LiveData<X>): LiveData<X> =
        MediatorLiveData<X>().apply {
            addSource(source) { setValueIfChanged(this, it) }
        }

    @Suppress("UNCHECKED_CAST")
    fun <X> getOrCreate(source: LiveData<X>): LiveData<X> =
        (sourceCache[source]?.get() ?: createMediator(source).also { sourceCache[source] = WeakReference(it) }) as LiveData<X>

}
