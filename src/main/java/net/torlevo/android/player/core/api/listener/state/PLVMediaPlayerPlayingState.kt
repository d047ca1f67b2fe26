/*
 * The two states of a player that is playing or paused.
 */
package net.torlevo.android.player.core.api.listener.state

/**
 * 播放时状态：播放中或暂停中
 */
enum class PLVMediaPlayerPlayingState {
    PLAYING,
    PAUSING,
}
