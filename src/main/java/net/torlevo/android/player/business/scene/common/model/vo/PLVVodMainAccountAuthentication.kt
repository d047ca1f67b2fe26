/*
 * Holds a main-account credential for on-demand playback: a required userId and secretKey, plus
 * optional read and write tokens. Instances come from three places: the constructor; Builder,
 * usually through the companion build block, which checks the two required values; or a Parcel
 * through CREATOR. writeToParcel and the Parcel constructor must keep the same field order
 * (userId, secretKey, readToken, writeToken), because values are read back by position.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * 账号的点播鉴权
 */
public data class PLVVodMainAccountAuthentication(
    /**
     * userId
     */
    val userId: String,
    /**
     * secretKey
     */
    override val secretKey: String,
    /**
     * readToken
     */
    val readToken: String? = null,
    /**
     * writeToken
     */
    val writeToken: String? = null,
) : PLVVodAuthentication(userId, secretKey) {

    public class Builder() {
        /**
         * userId
         */
        public var userId: String? = null

        /**
         * secretKey
         */
        public var secretKey: String? = null

        /**
         * readToken
         */
        public var readToken: String? = null

        /**
         * writeToken
         */
        public var writeToken: String? = null

        /**
         * Throws IllegalArgumentException naming the first missing required value. userId is
         * checked before secretKey, so with both unset only the userId message appears.
         */
        public fun build(): PLVVodMainAccountAuthentication {
            return PLVVodMainAccountAuthentication(
                userId = requireNotNull(userId) { "userId must not be null" },
                secretKey = requireNotNull(secretKey) { "secretKey must not be null" },
                readToken = readToken,
                writeToken = writeToken,
            )
        }
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<PLVVodMainAccountAuthentication> = object : Parcelable.Creator<PLVVodMainAccountAuthentication> {
            override fun createFromParcel(parcel: Parcel): PLVVodMainAccountAuthentication {
                return PLVVodMainAccountAuthentication(parcel)
            }

            override fun newArray(size: Int): Array<PLVVodMainAccountAuthentication?> {
                return arrayOfNulls(size)
            }
        }
        
        @JvmName("build")
        public fun build(block: Builder.() -> Unit): PLVVodMainAccountAuthentication {
            return Builder().apply(block).build()
        }
    }

    /**
     * Reads the strings in the order writeToParcel wrote them. A null userId or secretKey fails
     * the !! check, while null tokens stay null.
     */
    public constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(secretKey)
        parcel.writeString(readToken)
        parcel.writeString(writeToken)
    }
}
