/*
 * Loads the plvnative library and runs its native init on first access, then exposes
 * downloadVideoKey as a static native call returning an Int.
 */
package net.torlevo.android.natives

object PLVNativeModule {

    init {
        System.loadLibrary("plvnative")
        init()
    }

    private external fun init()

    @JvmStatic
    external fun downloadVideoKey(
        videoRootDirectory: String,
        videoPoolId: String,
        bitRate: Int,
        userId: String,
        token: String,
    ): Int

}
