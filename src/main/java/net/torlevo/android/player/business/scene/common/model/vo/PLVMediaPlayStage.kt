/*
 * Enumerates the stages of one playback flow.
 */
package net.torlevo.android.player.business.scene.common.model.vo

/**
 * 视频播放流程阶段
 */
enum class PLVMediaPlayStage {

    /**
     * 片头广告阶段
     */
    HEAD_ADVERT,

    /**
     * 播放器片头阶段
     */
    PLAYER_OPENING,

    /**
     * 主视频阶段
     */
    MAIN_CONTENT,

    /**
     * 播放器片尾阶段
     */
    PLAYER_ENDING,

    /**
     * 片尾广告阶段
     */
    TAIL_ADVERT,

    /**
     * 播放流程结束阶段
     */
    END_STAGE,

    ;

    /**
     * Returns true for the two advert stages and the player opening and ending stages, and false
     * only for MAIN_CONTENT and END_STAGE.
     */
    fun isAuxiliaryStage(): Boolean {
        return arrayOf(HEAD_ADVERT, PLAYER_OPENING, PLAYER_ENDING, TAIL_ADVERT).contains(this)
    }
}
