package net.torlevo.android.player.core.api.option

/**
 * 封装播放器配置项
 *
 * @property option 配置项键
 * @property value 配置项值
 */
data class PLVMediaPlayerOption(
    val option: PLVMediaPlayerOptionEnum,
    val value: String
)
