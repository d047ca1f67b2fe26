package net.torlevo.android.player.business.scene.common.model.api.vo

/**
 * torlevo video play progress server return parameters
 */
data class PLVVodPlayProgressResponseVO(
    /**
     * 当前服务器时间戳
     */
    val cts: Long?,
) {

    /**
     * Built by hand so the string has the same shape as the data class default; cts prints as
     * "null" when the server omitted it.
     */
    override fun toString() = StringBuilder("PLVVodPlayProgressResponseVO(")
            .append("cts=").append(cts)
            .append(')')
            .toString()
}
