package net.torlevo.android.player.business.scene.common.model.api.vo

/**
 * torlevo video json server return parameters
 */
data class PLVVodVideoJsonRequestResultVO(
    val code: Int?,
    val status: String?,
    val body: String?,
) {
    /**
     * Prints body in full, so long server payloads appear whole in logs; null fields print as
     * "null".
     */
    override fun toString() = StringBuilder("PLVVodVideoJsonRequestResultVO(")
        .append("code=").append(code)
        .append(", status=").append(status)
        .append(", body=").append(body)
        .append(')')
        .toString()
}
