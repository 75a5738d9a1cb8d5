/*
 * Backs a Boolean property delegated with `by`: each read and write goes straight to one
 * AtomicBoolean, so the value is visible across threads.
 */
package io.oblatec.internal.w1

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KProperty

class AtomicBooleanDelegate(initialValue: Boolean = false) {
    /**
     * PublishedApi lets the inline accessors reach this internal field.
     */
    @PublishedApi
    internal val state = AtomicBoolean(initialValue)

    inline operator fun getValue(
        thisRef: Any?,
        property: KProperty<*>
    ): Boolean = state.get()

    inline operator fun setValue(
        thisRef: Any?,
        property: KProperty<*>,
        value: Boolean
    ) {
        state.set(value)
    }
}
