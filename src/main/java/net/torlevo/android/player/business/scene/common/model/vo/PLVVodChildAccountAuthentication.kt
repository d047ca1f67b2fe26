/*
 * Holds sub-account credentials, an appId and a secretKey, as a PLVVodAuthentication whose
 * userIdOrAppId is the appId. It writes both to a Parcel and rebuilds them through CREATOR and the
 * Parcel constructor, always appId first, then secretKey. Instances can also come from the Builder
 * or the companion build DSL, which reject a missing value.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * 子账号认证
 */
data class PLVVodChildAccountAuthentication(
    val appId: String,
    override val secretKey: String
) : PLVVodAuthentication(appId, secretKey) {
    override fun toString(): String {
        return "PLVVodChildAccountAuthentication(appId=$appId, secretKey=$secretKey)"
    }

    /**
     * Both reads use !!, so a parcel holding null for either value throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(secretKey)
    }

    /**
     * 子账号认证构造器
     */
    class Builder {
        var appId: String? = null
        var secretKey: String? = null

        /**
         * appId is checked before secretKey, so when both are unset only the first missing value
         * is reported, by IllegalArgumentException.
         */
        fun build(): PLVVodChildAccountAuthentication {
            return PLVVodChildAccountAuthentication(
                appId = appId ?: throw IllegalArgumentException("userId must not be null"),
                secretKey = secretKey ?: throw IllegalArgumentException("secretKey must not be null")
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PLVVodChildAccountAuthentication> =
            object : Parcelable.Creator<PLVVodChildAccountAuthentication> {
                override fun createFromParcel(parcel: Parcel): PLVVodChildAccountAuthentication {
                    return PLVVodChildAccountAuthentication(parcel)
                }

                override fun newArray(size: Int): Array<PLVVodChildAccountAuthentication?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * DSL 构建
         *
         * @param block 包含初始化数据的代码块
         * @return PLVVodChildAccountAuthentication 实例
         */
        inline fun build(block: Builder.() -> Unit): PLVVodChildAccountAuthentication = Builder().apply(block).build()
    }
}
