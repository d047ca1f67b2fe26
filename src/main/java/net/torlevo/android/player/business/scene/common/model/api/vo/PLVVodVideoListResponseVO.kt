/*
 * Models the reply to a video-list request: a status code, a message and status text around a
 * nullable list of VodVideo entries, each with catalogue, size, timing and player-size fields.
 * Every field is nullable, so any value may be missing and callers must check before use.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

data class PLVVodVideoListResponseVO(
    val code: Int?,
    val `data`: List<VodVideo>?,
    val message: String?,
    val status: String?
) {
    override fun toString(): String {
        // Appends each field in turn, and a null field shows as the text null. The data list
        // prints through the list's own toString, which calls VodVideo.toString for each entry.
        return StringBuilder("PLVVodVideoListResponseVO(code=")
            .append(code)
            .append(", data=")
            .append(`data`)
            .append(", message=")
            .append(message)
            .append(", status=")
            .append(status)
            .append(')')
            .toString()
    }

    /**
     * filesize is a list of Long values, while sourcefilesize is a single Long. duration, ptime
     * and the player sizes are strings, so any numeric use needs parsing.
     */
    data class VodVideo(
        val cataid: String?,
        val cataname: String?,
        val describ: String?,
        val duration: String?,
        val filesize: List<Long>?,
        val first_image: String?,
        val formatPtime: String?,
        val playerheight: String?,
        val playerwidth: String?,
        val ptime: String?,
        val sourcefilesize: Long?,
        val status: String?,
        val statusCN: String?,
        val tag: String?,
        val times: String?,
        val title: String?,
        val uploader: String?,
        val vid: String?
    ) {
        /**
         * Gives the same name=value layout as the data-class default, listing all eighteen fields
         * in declaration order.
         */
        override fun toString(): String {
            return "VodVideo(cataid=$cataid, cataname=$cataname, describ=$describ, duration=$duration, filesize=$filesize, first_image=$first_image, formatPtime=$formatPtime, playerheight=$playerheight, playerwidth=$playerwidth, ptime=$ptime, sourcefilesize=$sourcefilesize, status=$status, statusCN=$statusCN, tag=$tag, times=$times, title=$title, uploader=$uploader, vid=$vid)"
        }
    }
}
