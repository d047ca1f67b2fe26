package net.torlevo.android.player.business.scene.auxiliary.listener.callback

import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage

/**
 * 图片广告播放前事件
 *
 */
interface IPLVAuxiliaryOnBeforeAdvertListener {
    /**
     * 图片广告播放前
     *
     * @param dataSource 广告数据源
     * @param stage 播放阶段
     * @return 可以播放图片广告: return true
     * 不能播放图片广告: return false
     */
    fun onBeforeAdvert(dataSource: PLVAdvertMediaDataSource, stage: PLVMediaPlayStage): Boolean
}
