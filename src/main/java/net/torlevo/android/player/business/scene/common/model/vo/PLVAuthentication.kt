/*
 * Parcelable base for authentication data; it declares no file descriptors, and subclasses write
 * the parcel.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcelable

/**
 * 鉴权信息，各场景的鉴权的基类
 */
abstract class PLVAuthentication : Parcelable {

    override fun describeContents(): Int {
        return 0
    }
}
