package io.oblatec.internal.w1

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import java.util.WeakHashMap

object LiveDataCache {

    /**
     * Weak keys; one mediator per source instance.
     */
    private val sourceCache = WeakHashMap<LiveData<*>, LiveData<*>>()

    private fun <X> setValueIfChanged(outputLiveData: MediatorLiveData<X>, value: X) {
        // Skips equal values so observers don't get duplicate emissions.
        if (outputLiveData.value != value) {
            outputLiveData.value = value
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <X> createMediator(source: LiveData<X>): LiveData<X> =
        MediatorLiveData<X>().apply {
            addSource(source) { setValueIfChanged(this, it) }
        } as LiveData<X>

    @Suppress("UNCHECKED_CAST")
    fun <X> getOrCreate(source: LiveData<X>): LiveData<X> =
        sourceCache.getOrPut(source) { createMediator(source) } as LiveData<X>

}
