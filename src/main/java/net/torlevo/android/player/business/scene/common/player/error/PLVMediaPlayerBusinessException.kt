package net.torlevo.android.player.business.scene.common.player.error

/**
 * 播放器业务逻辑异常
 *
 * @param error 错误对象
 * @param message 错误信息
 * @param cause 异常原因
 */
class PLVMediaPlayerBusinessException(
    val error: PLVMediaPlayerBusinessError,
    message: String? = null,
    cause: Throwable? = null,
) : Exception(
    "media player business error code[${error.code}], description[${error.description}], " +
        "message[$message]",
    cause
)
