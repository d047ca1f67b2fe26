/*
 * Describes the source for the on-demand player: a video id, an authentication object, viewer
 * details and local paths to search for the video. Values are either built through Builder or
 * restored from a Parcel through CREATOR. Builder is usually used through the companion build
 * block, whose helper methods create the nested authentication and viewer objects. The Parcel
 * constructor reads fields in the same order writeToParcel writes them.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel
import android.os.Parcelable
import javax.annotation.CheckReturnValue

/**
 * 点播播放器的数据源
 */
public data class PLVVodMediaResource(
    /**
     * videoId
     */
    val videoId: String,
    /**
     * 点播鉴权
     */
    val authentication: PLVVodAuthentication,
    /**
     * 观看者信息
     */
    val viewerParam: PLVViewerParam,
    /**
     * 本地视频路径
     */
    val localVideoSearchPaths: List<String> = emptyList()
) : PLVMediaResource() {

    public class Builder() {
        /**
         * videoId
         */
        public var videoId: String? = null

        /**
         * 点播鉴权
         */
        public var authentication: PLVVodAuthentication? = null

        /**
         * 观看者信息
         */
        public var viewerParam: PLVViewerParam? = null

        /**
         * 本地视频路径
         */
        public var localVideoSearchPaths: List<String>? = null

        public fun build(): PLVVodMediaResource {
            // Requires videoId, authentication and viewerParam, throwing IllegalArgumentException
            // for the first missing one in that order. An unset path list becomes an empty list.
            return PLVVodMediaResource(
                videoId = requireNotNull(videoId) { "videoId must not be null" },
                authentication = requireNotNull(authentication) { "authentication must not be null" },
                viewerParam = requireNotNull(viewerParam) { "viewerParam must not be null" },
                localVideoSearchPaths = localVideoSearchPaths.orEmpty(),
            )
        }

        /**
         * 点播鉴权
         */
        @CheckReturnValue
        public fun childAccount(block: PLVVodChildAccountAuthentication.Builder.() -> Unit): PLVVodChildAccountAuthentication {
            // Only returns the built credential without storing it in authentication, so the
            // caller must assign it, for example authentication = childAccount { ... }. The same
            // holds for mainAccount and viewerParam.
            return PLVVodChildAccountAuthentication.build(block)
        }

        /**
         * 点播鉴权
         */
        @CheckReturnValue
        public fun mainAccount(block: PLVVodMainAccountAuthentication.Builder.() -> Unit): PLVVodMainAccountAuthentication {
            return PLVVodMainAccountAuthentication.build(block)
        }

        /**
         * 观看者信息
         */
        @CheckReturnValue
        public fun viewerParam(block: PLVViewerParam.Builder.() -> Unit): PLVViewerParam {
            return PLVViewerParam.build(block)
        }
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<PLVVodMediaResource> = object : Parcelable.Creator<PLVVodMediaResource> {
            override fun createFromParcel(parcel: Parcel): PLVVodMediaResource {
                return PLVVodMediaResource(parcel)
            }

            override fun newArray(size: Int): Array<PLVVodMediaResource?> {
                return arrayOfNulls(size)
            }
        }
        
        @JvmName("build")
        public fun build(block: Builder.() -> Unit): PLVVodMediaResource {
            return Builder().apply(block).build()
        }
    }

    /**
     * readParcelable uses the given class loader to restore the concrete authentication subclass
     * recorded by writeParcelable. Missing objects fail the !! checks.
     */
    public constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable<PLVVodAuthentication>(PLVVodAuthentication::class.java.classLoader)!!,
        parcel.readParcelable<PLVViewerParam>(PLVViewerParam::class.java.classLoader)!!,
        parcel.createStringArrayList()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoId)
        parcel.writeParcelable(authentication, flags)
        parcel.writeParcelable(viewerParam, flags)
        // Always writes a list, since localVideoSearchPaths is non-null, which is what lets
        // createStringArrayList in the Parcel constructor return non-null.
        parcel.writeStringList(localVideoSearchPaths)
    }
}
