package net.torlevo.android.player.core.api.listener.event

/**
 * Wraps one block of raw audio bytes from the player.
 */
data class PLVMediaPlayerOnAudioDataEvent(
    val data: ByteArray,
) {
    
    // 自定义 equals 和 hashCode，因为 ByteArray 在 data class 中默认比较引用
    override fun equals(other: Any?): Boolean {
        // Events are equal when their bytes are equal, so two events with equal content but
        // different arrays count as equal. hashCode must follow the same rule.
        if (this === other) return true
        if (other !is PLVMediaPlayerOnAudioDataEvent) return false
        return data.contentEquals(other.data)
    }
    
    override fun hashCode(): Int {
        return data.contentHashCode()
    }
}
