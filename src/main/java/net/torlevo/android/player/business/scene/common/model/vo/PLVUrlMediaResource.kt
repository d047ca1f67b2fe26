/*
 * Wraps a url string and optional request headers as a media resource that can be passed through a
 * Parcel. The url is written before the headers, and the Parcel constructor reads them back in the
 * same order.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap

/**
 * 通过 url 构建的媒体资源
 *
 * @property url 播放地址
 * @property headers 请求携带的请求头
 */
data class PLVUrlMediaResource(val url: String, val headers: Map<String, String>? = null) : PLVMediaResource() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeMap(headers)
    }

    /**
     * The url is never null when written, so the !! holds for well-formed parcels; null headers
     * come back as an empty HashMap.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, HashMap<String, String>().apply {
        parcel.readMap(this, String::class.java.classLoader)
    })

    companion object {
        // @JvmField makes CREATOR a static field for Android's Parcelable lookup.
        @JvmField
        val CREATOR = object : Parcelable.Creator<PLVUrlMediaResource> {
            override fun createFromParcel(parcel: Parcel): PLVUrlMediaResource {
                return PLVUrlMediaResource(parcel)
            }

            override fun newArray(size: Int): Array<PLVUrlMediaResource?> {
                return arrayOfNulls(size)
            }
        }
    }
}
