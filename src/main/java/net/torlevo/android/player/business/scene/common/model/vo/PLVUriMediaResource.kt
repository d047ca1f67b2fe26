/*
 * Wraps a Uri and optional request headers as a media resource that can be passed through a
 * Parcel. writeToParcel writes the uri and then the headers, and the Parcel constructor reads them
 * back in that same order, so the two must stay in step.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap

/**
 * 通过 [Uri] 构建的媒体资源
 *
 * @property uri [Uri] 来源的地址
 * @property headers 请求携带的请求头
 */
data class PLVUriMediaResource(val uri: Uri, val headers: Map<String, String>? = null) : PLVMediaResource() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeMap(headers)
    }

    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Uri::class.java.classLoader)!!, HashMap<String, String>().apply {
            parcel.readMap(this, String::class.java.classLoader)
        })

    companion object {
        // @JvmField makes CREATOR a static field, which Android looks up by name when rebuilding
        // the object.
        @JvmField
        val CREATOR = object : Parcelable.Creator<PLVUriMediaResource> {
            override fun createFromParcel(parcel: Parcel): PLVUriMediaResource {
                return PLVUriMediaResource(parcel)
            }

            override fun newArray(size: Int): Array<PLVUriMediaResource?> {
                return arrayOfNulls(size)
            }
        }
    }
}
