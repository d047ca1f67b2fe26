/*
 * Holds the JSON description of an on-demand video as Gson reads it, with one property per JSON
 * key and nested data classes for the player skin, subtitle styles, subtitle tracks, errors and
 * ads. Every constructor property is nullable, so a key missing from the payload gives null rather
 * than a parse failure, and callers must check each value. Property names match the JSON keys
 * exactly, except httpdnsTtl, whose key contains a hyphen. The two derived properties have no
 * backing field, so Gson neither reads nor writes them, and they are recomputed on every access.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

import com.google.gson.annotations.SerializedName
import net.torlevo.android.player.sdk.foundation.lang.isLiteralTrue
import net.torlevo.android.player.sdk.foundation.lang.parseDouble

/**
 * <p>
 *      点播视频Json对象
 * </p>
 *
 *
 */
data class PLVVodVideoJsonVO(
    val aac_filesize: Long?,
    val aac_link: String?,
    val adMatter: List<AdMatter>?,
    val akeysharing: Int?,
    val appLevel: String?,
    val audio_fp: Int?,
    val autoplay: String?,
    val cataid: Long?,
    val catatree: String?,
    val cdn_types: String?,
    val codesharing: Int?,
    val convertHls: Int?,
    val currentLine: String?,
    val df_num: Int?,
    val disable_host: String?,
    val domainSwitch: Int?,
    val duration: String?,
    val enableOfficialHost: Int?,
    val enable_host: String?,
    val filesize: List<Long>?,
    val tsfilesize: List<Long>?,
    val first_image: String?,
    val first_image_b: String?,
    val flv: List<String>?,
    val forbidClients: String?,
    val fullmp4: String?,
    val h5pcmp4: List<String>?,
    val hash: String?,
    val hls: List<String?>?,
    val hls2: List<String>?,
    val hls302: String?,
    val hlsDrmVersion: Int?,
    val hlsPrivate: Int?,
    val hlsIndex: String?,
    val hlsIndex_backup: String?,
    val hlsLevel: String?,
    val hls_backup: List<String>?,
    val httpDns: Int?,
    val httpDnsKey: String?,
    @SerializedName("httpdns-ttl")
    val httpdnsTtl: Int?,
    val interactive_video: String?,
    val keep_play: Int?,
    val keepsource: String?,
    val play_source_url: String?,
    val progressImage: String?,
    val match_srt: List<MatchSrt?>?,
    val mp4: List<String?>?,
    val my_br: Int?,
    val nkv: Int?,
    val openDanmu: Int?,
    val out_br: String?,
    val outflow: String?,
    val packageUrl: List<String>?,
    val permit_questionnaire: Int?,
    val playMode: Int?,
    val playauth: String?,
    val player: Player?,
    val playerError: PlayerError?,
    val playerList: List<Any?>?,
    val preload: String?,
    val previewDuration: Int?,
    val protect_mode: Int?,
    val provider: String?,
    val ratio: Double?,
    val realtimeSlicing: Int?,
    val reportFreq: Int?,
    val resolution: List<String>?,
    val seed: Int?,
    val seed_const: Int?,
    val setting_type: Int?,
    val source_filesize: Long?,
    val srt: List<Srt?>?,
    val stallingThreshold: Long?,
    val status: Int?,
    val swf_link: String?,
    val tailRecommendOpt: Int?,
    val tail_show: Int?,
    val tail_time: String?,
    val tail_url: String?,
    val teaser_show: Int?,
    val teaser_time: String?,
    val teaser_url: String?,
    val timeoutflow: String?,
    val timestamp: Long?,
    val title: String?,
    val tsCdn: String?,
    val tsCdns: String?,
    val usepassword: String?,
    val userMsgSeiEnabled: String?,
    val validUrl: String?,
    val validUrl2: String?,
    val validUrl2_backup: String?,
    val validUrl_backup: String?,
    val videokeyframes: List<Any?>?,
    val videolink: String?,
    val video_srt: Map<String, String?>?,
    val wcBanSeekSpecial: Int?,
    val webLevel: String?,
    val weburl: String?,
) {

    // Whole seconds of playback parsed from the duration string and truncated toward zero, so
    // "125.9" becomes 125.9 and then 125. When duration is null, or parseDouble yields null, the
    // result is 0, so a zero here can also mean the duration is unknown.
    val durationSeconds: Long
        get() {
            return this.duration?.parseDouble()?.toLong() ?: 0L
        }

    // The third comma-separated part of the hash flags the engagement features
    val engagementEnabled: Boolean
        get() {
            // Example: the hash "a,b, true" splits into three parts, and getOrNull(2) gives "
            // true", which is trimmed to "true" before isLiteralTrue decides. A null hash, or one
            // with fewer than three parts, reaches isLiteralTrue as null instead of throwing.
            return hash?.split(",")?.getOrNull(2)?.trim().isLiteralTrue()
        }

    // Nested classes
    data class Player(
        val base: String?,
        val bottomSubtitles: String?,
        val languageSetting: Int?,
        val location: Int?,
        val logo_diaph: Int?,
        val logo_location: String?,
        val logo_show: Int?,
        val logo_url: String?,
        val logoloca: Int?,
        val nav_alpha: Int?,
        val pColor: String?,
        val rightMenu: List<RightMenu>?,
        val saveSubtitles: String?,
        val skincolor: String?,
        val skinid: String?,
        val subtitles: List<Subtitle>?,
        val subtitlesDoubleDefault: String?,
        val subtitlesDoubleEnabled: String?,
        val subtitlesEnabled: String?,
        val tail_show: Int?,
        val tail_time: String?,
        val tail_url: String?,
        val teaser_show: Int?,
        val teaser_time: String?,
        val teaser_url: String?,
        val topSubtitles: String?,
        val zColor: String?
    ) {
        /**
         * One entry of the player's rightMenu list, pairing a display name with a URL; either one
         * may be null.
         */
        data class RightMenu(
            val rightName: String?,
            val rightUrl: String?
        ) {
            /**
             * Prints both fields in the form RightMenu(rightName=a, rightUrl=b), and a null field
             * prints as the text null.
             */
            override fun toString(): String {
                return "RightMenu(rightName=$rightName, rightUrl=$rightUrl)"
            }
        }

        /**
         * Style for one subtitle layer. Sizes, spacing and the vertical offset arrive as Double,
         * while flags such as fontBold and fontItalics arrive as strings that the reader must
         * interpret.
         */
        data class Subtitle(
            val fontBold: String?,
            val fontColor: String?,
            val fontItalics: String?,
            val fontSize: Double?,
            val fontStyle: String?,
            val outlineColor: String?,
            val outlineWidth: Double?,
            val position: String?,
            val saveSubtitles: String?,
            val spacing: Double?,
            val style: String?,
            val vertical: Double?,
            val backgroundColor: String?
        )
    }

    // One subtitle track in the top-level srt list. That list is typed to allow null elements, so
    // any loop over it has to skip them.
    data class Srt(
        val title: String?,
        val url: String?
    ) {
        override fun toString(): String {
            return "Srt(title=$title, url=$url)"
        }
    }

    // A subtitle track in match_srt, which differs from Srt only by the added position string; its
    // list may also hold null elements.
    data class MatchSrt(
        val position: String?,
        val title: String?,
        val url: String?
    ) {
        override fun toString(): String {
            return "MatchSrt(position=$position, title=$title, url=$url)"
        }
    }

    // Carries only the error code string from the payload's playerError object, and code may be
    // null.
    data class PlayerError(
        val code: String?
    ) {
        override fun toString(): String {
            return "PlayerError(code=$code)"
        }
    }

    // One advertisement entry. Unlike the Int and String flags elsewhere in this class,
    // skipenabled is a real Boolean, so the JSON must send true or false there.
    data class AdMatter(
        val addrurl: String?,
        val adheight: Int?,
        val adid: String?,
        val adtype: Int?,
        val adwidth: Int?,
        val cataid: Long?,
        val location: String?,
        val matterurl: String?,
        val poplocation: Int?,
        val skipbutton: String?,
        val skipenabled: Boolean?,
        val skiptime: Int?,
        val timesize: Int?
    )
}
