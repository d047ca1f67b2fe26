/*
 * Live stream resource without fields; parceling it writes nothing.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel

/**
 * 直播流媒体资源，暂无对应的播放器
 */
class PLVLiveStreamMediaResource : PLVMediaResource() {

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit
}
