package net.torlevo.android.player.core.api.option

/**
 * FFmpeg option 分类
 *
 * @property type 类型名称
 * @property index 索引
 */
enum class PLVMediaPlayerOptionCategory(
    val type: String,
    val index: Int
) {
  /**
   * 播放器相关配置
   */
  CATEGORY_PLAYER("player", 4),
  /**
   * 封装格式相关配置
   */
  CATEGORY_FORMAT("format", 1),

  /**
   * 解码器相关配置
   */
  CATEGORY_CODEC("codec", 2),
}
