/*
 * Deprecated wrapper that forwards downloadVideoKey unchanged to
 * net.torlevo.android.natives.PLVNativeModule, whose first access loads the native library; its
 * own init does nothing.
 */
package net.torlevo.android.player.business.natives

@Deprecated(
    "Move to native-module",
    replaceWith = ReplaceWith("PLVNativeModule", "net.torlevo.android.natives.PLVNativeModule")
)
object PLVNativeModule {

    init {
        init()
    }

    private fun init() { }

    fun downloadVideoKey(
        videoRootDirectory: String,
        videoPoolId: String,
        bitRate: Int,
        userId: String,
        token: String,
    ): Int {
        return net.torlevo.android.natives.PLVNativeModule.downloadVideoKey(videoRootDirectory, videoPoolId, bitRate, userId, token)
    }

}
