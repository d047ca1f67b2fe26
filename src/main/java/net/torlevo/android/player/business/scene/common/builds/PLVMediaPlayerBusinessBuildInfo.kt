package net.torlevo.android.player.business.scene.common.builds

/**
 * <p> 构建信息 </p>
 */

const val MEDIA_PLAYER_NAME = "torlevo-android-media-player-sdk"
/**
 * Equals the build version joined to the build time with a hyphen.
 */
const val MEDIA_PLAYER_VERSION = "2.6.2-20251027"  // 当前版本号
const val MEDIA_PLAYER_BUILD_TIME = "20251027" // 构建时间
const val MEDIA_PLAYER_BUILD_VERSION = "2.6.2"   // 构建版本号
