/*
 * A State set from outside that reads null until first set and notifies observers only when the
 * new value is not equal (==) to the stored one.
 */
package net.torlevo.android.player.sdk.foundation.lang

@Suppress("UNCHECKED_CAST")
class MutableState<V> internal constructor(initialValue: V = NOT_INITIALIZED as V): State<V>() {
    init {
        _value = initialValue
    }

    override var value: V?
        get() = super.value
        set(value) = setValue(value as V)

    @JvmName("set")
    fun setValue(value: V) {
        if (_value == value) return
        _value = value
        postValueUpdate()
    }
}

fun <V> mutableStateOf(value: V): MutableState<V> = MutableState(value)
