/*
 * Describes FFmpeg player options as a category plus a key with a default string, and turns them
 * into PLVMediaPlayerOption values through value() or defaultValue(). Each of the companion's
 * three factories fixes one category. The public constants and the Internal object's format
 * options are built through these factories once, when the companion and the object initialize.
 * Because these instances serve as map keys in PLVMediaPlayerOptionStorage, equals and hashCode
 * are overridden so that an option built with a different default still finds the same entry.
 */
package net.torlevo.android.player.core.api.option

/**
 * 播放器 FFmpeg option 枚举，可以使用它构建实际作用于 FFmpeg 的参数
 *
 * 相等性只比较分类和键，不比较默认值
 *
 * @property category 分类
 * @property key 配置项键
 * @property defaultValue 默认值
 */
data class PLVMediaPlayerOptionEnum(
    val category: PLVMediaPlayerOptionCategory,
    val key: String,
    val defaultValue: String
) {

  /**
   * 使用默认值构造并返回一个配置项
   */
  fun defaultValue(): PLVMediaPlayerOption {
    // Inside the body, defaultValue names the property rather than this function, so the option
    // carries the declared default string unchanged; for USE_MEDIA_CODEC that is "0".
    return value(defaultValue)
  }

  /**
   * For example, playerOption("mediacodec", "1") equals USE_MEDIA_CODEC even though their defaults
   * differ, so storing one replaces an entry keyed by the other.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // A null other yields a null class here, which never equals this class, so null returns false
    // before the cast below.
    if (javaClass != other?.javaClass) return false
    other as PLVMediaPlayerOptionEnum
    if (category != other.category) return false
    if (key != other.key) return false
    return true
  }

  /**
   * Hashes only category and key, the same fields equals compares, so equal instances always share
   * a hash code as hash maps require.
   */
  override fun hashCode(): Int {
    var result = category.hashCode()
    result = 31 * result + key.hashCode()
    return result
  }

  /**
   * 使用指定值构造并返回一个配置项。如果 'value' 为 'null'，则使用空字符串代替
   */
  fun value(value: String?): PLVMediaPlayerOption {
    // Mapping null to the empty string makes the result blank, which
    // PLVMediaPlayerOptionStorage.set treats as a request to drop the entry.
    return PLVMediaPlayerOption(this, value ?: "")
  }

  /**
   * 伴生项，用于创建配置项枚举
   */
  companion object {

    /**
     * 创建一个 FFmpeg 播放器配置项枚举，用于配置 FFmpeg 播放器相关项
     *
     * @param key 参数键
     * @param defaultValue 默认值
     */
    @JvmStatic
    @JvmOverloads
    fun playerOption(key: String, defaultValue: String = ""): PLVMediaPlayerOptionEnum {
      // @JvmOverloads adds a Java overload taking only the key, and in that case the default
      // becomes the empty string.
      return PLVMediaPlayerOptionEnum(
          category = PLVMediaPlayerOptionCategory.CATEGORY_PLAYER,
          key = key,
          defaultValue = defaultValue,
      )
    }

    /**
     * 创建一个 FFmpeg 编解码器配置项枚举，用于配置 FFmpeg 播放器编解码器处理相关项
     *
     * @param key 参数键
     * @param defaultValue 默认值
     */
    @JvmStatic
    @JvmOverloads
    fun codecOption(key: String, defaultValue: String = ""): PLVMediaPlayerOptionEnum {
      // Same construction as playerOption, with only the category changed to codec.
      return PLVMediaPlayerOptionEnum(
          category = PLVMediaPlayerOptionCategory.CATEGORY_CODEC,
          key = key,
          defaultValue = defaultValue,
      )
    }

    /**
     * 创建一个 FFmpeg 封装格式配置项枚举，该枚举用于配置 FFmpeg 播放器封装格式相关项
     *
     * @param key 参数键
     * @param defaultValue 默认值
     */
    @JvmStatic
    @JvmOverloads
    fun formatOption(key: String, defaultValue: String = ""): PLVMediaPlayerOptionEnum {
      // Format category; the Internal object below builds all of its options through this factory,
      // as does SECURITY_SEED.
      return PLVMediaPlayerOptionEnum(
          category = PLVMediaPlayerOptionCategory.CATEGORY_FORMAT,
          key = key,
          defaultValue = defaultValue,
      )
    }

    /*
    Platform option
     */

    /**
     * 是否使用Media Codec解码
     */
    @JvmField
    val USE_MEDIA_CODEC = playerOption(key = "mediacodec", defaultValue = "0")

    /**
     * 在起始时自动 Seek
     */
    @JvmField
    val SEEK_AT_START = playerOption(key = "seek-at-start", defaultValue = "0")

    /**
     * 是否在缓冲准备完毕时立刻开始/继续播放
     */
    @JvmField
    val START_ON_PREPARED = playerOption(key = "start-on-prepared", defaultValue = "1")

    /**
     * 是否在准备完成时立即渲染一帧画面
     */
    @JvmField
    val RENDER_ON_PREPARED =
      playerOption(key = "render-on-prepared", defaultValue = "0")

    /**
     * 是否启用跳帧精确seek
     */
    @JvmField
    val ENABLE_ACCURATE_SEEK =
      playerOption(key = "enable-accurate-seek", defaultValue = "0")

    /**
     * 是否启用关键帧seek
     */
    @JvmField
    val ENABLE_KEY_FRAME_SEEK =
      playerOption(key = "enable-key-frame-seek", defaultValue = "0")

    /**
     * 是否跳过跳帧精确seek
     */
    @JvmField
    val SKIP_ACCURATE_SEEK_AT_START =
      playerOption(key = "skip-accurate-seek-at-start", defaultValue = "0")

    /**
     * 设置预加载大小（byte）
     */
    @JvmField
    val MAX_BUFFER_SIZE = playerOption(key = "max-buffer-size", defaultValue = "15728640")

    /**
     * 是否启用解码数据回调
     */
    @JvmField
    val AUDIO_DATA_CALLBACK = playerOption(key = "enable-audio-data-callback", defaultValue = "0")

    /**
     * 授权码
     */
    @JvmField
    val SECURITY_SEED = formatOption(key = "security_seed", defaultValue = "")
  }

  /**
   * 内部使用的 FFmpeg 封装格式配置项
   */
  internal object Internal {

    /*
    Const option
     */

    /**
     * 在FFmpeg中声明的常量（禁止修改）
     */
    val FF_CONST = formatOption(key = "ff_const", defaultValue = "0")

    /*
    Decrypt option
     */

    /**
     * 解密方式：Decryption
     */
    val HLS_PRIVATE = formatOption(key = "hls_private", defaultValue = "0")

    /**
     * 密匙种子
     */
    val KEY_SEED = formatOption(key = "key_seed", defaultValue = "0")

    /**
     * 密匙生成种子
     */
    val KEY_TOKEN = formatOption(key = "key_token", defaultValue = "")

    /**
     * 设置设备类型
     */
    val DEVICE_TYPE = formatOption(key = "device_type", defaultValue = "1")

    /**
     * 设置视频池id
     */
    val VIDEO_POOL_ID = formatOption(key = "videopool_id", defaultValue = "")

    /**
     * 设置视频签名
     */
    val SIGNATURE = formatOption(key = "signature", defaultValue = "")

    /**
     * 设置视频观看身份标识
     */
    val VIEWER_ID = formatOption(key = "viewerid", defaultValue = "")

    /**
     * 设置ip
     */
    val IP_ADDR = formatOption(key = "ip_addr", defaultValue = "")

    /**
     * 设置host
     */
    val IP_HOST = formatOption(key = "ip_host", defaultValue = "")

    /**
     * 设置ssl ip
     */
    val IP_ADDR_SSL = formatOption(key = "ip_addr_ssl", defaultValue = "")

    /**
     * 设置ssl host
     */
    val IP_HOST_SSL = formatOption(key = "ip_host_ssl", defaultValue = "")

    /**
     * 设置key ip
     */
    val IP_ADDR_KEY = formatOption(key = "ip_addr_key", defaultValue = "")

    /**
     * 设置key host
     */
    val IP_HOST_KEY = formatOption(key = "ip_host_key", defaultValue = "")

    /**
     * 设置UA
     */
    val USER_AGENT = formatOption(key = "user_agent", defaultValue = "")
  }
}
