package net.torlevo.android.player.business.scene.common.model.vo

/**
 * 点播认证
 *
 * @property userIdOrAppId 用户Id或应用Id
 * @property secretKey 密钥
 */
sealed class PLVVodAuthentication protected constructor(
    open val userIdOrAppId: String,
    open val secretKey: String
) : PLVAuthentication()
