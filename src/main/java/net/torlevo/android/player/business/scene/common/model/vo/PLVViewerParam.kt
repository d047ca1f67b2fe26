/*
 * Carries a viewer's required id and name plus seven optional strings (avatar, an extra parameter
 * and five view-log values) as an immutable value that Android can pass through a Parcel.
 * Instances come from the primary constructor, from the Builder (directly or through the companion
 * build DSL, which applies a block to a fresh Builder and then validates), or from CREATOR, which
 * reads a Parcel through the secondary constructor. writeToParcel and the Parcel constructor must
 * agree on one fixed order of nine strings, viewerId first and viewLogParam5 last.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * 观众参数
 *
 * @property viewerId 观众Id 该项必填
 * @property viewerName 观众昵称 该项必填
 * @property viewerAvatar 观众头像 该项可选
 *
 * @property extraViewerParam 额外的观众参数 该项可选
 */
data class PLVViewerParam(
    val viewerId: String,
    val viewerName: String,
    val viewerAvatar: String? = null,
    val extraViewerParam: String? = null,
    val viewLogParam1: String? = null,
    val viewLogParam2: String? = null,
    val viewLogParam3: String? = null,
    val viewLogParam4: String? = null,
    val viewLogParam5: String? = null,
) : Parcelable {
    /**
     * Lists all nine properties in declaration order, the same set the data class would print.
     */
    override fun toString(): String {
        return "PLVViewerParam(viewerId=$viewerId, viewerName=$viewerName, viewerAvatar=$viewerAvatar," +
            " extraViewerParam=$extraViewerParam, viewLogParam1=$viewLogParam1, viewLogParam2=$viewLogParam2," +
            " viewLogParam3=$viewLogParam3, viewLogParam4=$viewLogParam4, viewLogParam5=$viewLogParam5)"
    }

    /**
     * Reads the nine strings in exactly the order writeToParcel writes them. The !! on the first
     * two means a parcel holding null for viewerId or viewerName throws NullPointerException here,
     * while the other seven may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * This order is the wire format: a new field must be added at the same position here and in
     * the Parcel constructor, or every later value shifts into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(viewerId)
        parcel.writeString(viewerName)
        parcel.writeString(viewerAvatar)
        parcel.writeString(extraViewerParam)
        parcel.writeString(viewLogParam1)
        parcel.writeString(viewLogParam2)
        parcel.writeString(viewLogParam3)
        parcel.writeString(viewLogParam4)
        parcel.writeString(viewLogParam5)
    }

    /**
     * 0 signals that the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * 观众参数构造器
     */
    class Builder {
        /**
         * All fields start null so callers can set them in any order; required ones are enforced
         * only in build.
         */
        var viewerId: String? = null
        var viewerName: String? = null
        var viewerAvatar: String? = null
        var extraViewerParam: String? = null
        var viewLogParam1: String? = null
        var viewLogParam2: String? = null
        var viewLogParam3: String? = null
        var viewLogParam4: String? = null
        var viewLogParam5: String? = null

        /**
         * viewerId is checked before viewerName, so a Builder with only viewerName set fails with
         * the viewerId message; unset optional fields pass through as null.
         */
        fun build(): PLVViewerParam {
            return PLVViewerParam(
                viewerId = this.viewerId ?: throw IllegalArgumentException("viewerId must not be null"),
                viewerName = this.viewerName ?: throw IllegalArgumentException("viewerName must not be null"),
                viewerAvatar = this.viewerAvatar,
                extraViewerParam = this.extraViewerParam,
                viewLogParam1 = this.viewLogParam1,
                viewLogParam2 = this.viewLogParam2,
                viewLogParam3 = this.viewLogParam3,
                viewLogParam4 = this.viewLogParam4,
                viewLogParam5 = this.viewLogParam5
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PLVViewerParam> = object : Parcelable.Creator<PLVViewerParam> {
            override fun createFromParcel(parcel: Parcel): PLVViewerParam {
                return PLVViewerParam(parcel)
            }

            override fun newArray(size: Int): Array<PLVViewerParam?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * DSL 构建
         *
         * @param block 包含初始化数据的代码块
         * @return PLVViewerParam 实例
         */
        inline fun build(block: Builder.() -> Unit): PLVViewerParam = Builder().apply(block).build()
    }
}
