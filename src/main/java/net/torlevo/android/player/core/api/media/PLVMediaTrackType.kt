/*
 * The kinds of media track that a PLVMediaTrackInfo can carry.
 */
package net.torlevo.android.player.core.api.media

/**
 * 媒体轨道类型
 */
enum class PLVMediaTrackType {
    UNKNOW,
    VIDEO,
    AUDIO,
    TIMEDTEXT,
    SUBTITLE,
    METADATA,
}
