/*
 * Live playback resource without fields; parceling it writes nothing.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import android.os.Parcel

/**
 * 直播回放媒体资源，暂无对应的播放器
 */
class PLVLivePlaybackMediaResource : PLVMediaResource() {

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit
}
