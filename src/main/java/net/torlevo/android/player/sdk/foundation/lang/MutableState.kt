package net.torlevo.android.player.sdk.foundation.lang

@Suppress("UNCHECKED_CAST")
class MutableState<V> internal constructor(initialValue: V = NOT_INITIALIZED as V): State<V>() {
    init {
        _value = initialValue
    }

    fun setValue(value: V) {
        // Equality, not identity, decides here, so setting an equal value notifies nobody.
        if (_value == value) return
        _value = value
        postValueUpdate()
    }
}
