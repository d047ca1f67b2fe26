/*
 * Gets a playback token for the downloader. onRequestToken reads the viewer id and name from the
 * shared SDK client and passes them to TorlevoVideoUtil.requestToken for the given video. It
 * returns the token string, or null after logging the failure.
 */
package com.easefun.polyvsdk.download.listener.sdk

import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.download.listener.IPLVDownloaderTokenRequestListener
import com.easefun.polyvsdk.log.TorlevoCommonLog
import com.easefun.polyvsdk.video.TorlevoVideoUtil

/**
 * 下载器使用的视频token获取监听器，通过 SDK 请求播放 token。
 */
internal object PLVDownloaderSDKTokenRequestListener : IPLVDownloaderTokenRequestListener {

    private val TAG = "PLVDownloaderSDKTokenRequestListener"

    override fun onRequestToken(videoId: String, bitRate: Int): String? {
        val torlevoSDKInstance = PolyvSDKClient.getInstance()
        val applicationContext = PolyvSDKClient.getApplicationContext()
        val viewerInfo = torlevoSDKInstance.viewerInfo
        // Collects the request's error messages so they can be logged one by one if the request
        // fails.
        val errorMsgList = ArrayList<String>()
        val tokenRequestResult = TorlevoVideoUtil.requestToken(
            applicationContext,
            videoId,
            viewerInfo.viewerId,
            viewerInfo.viewerName,
            "",
            System.currentTimeMillis(),
            errorMsgList,
            ArrayList()
        )
        // resultType 为 1 表示请求成功
        if (tokenRequestResult.resultType != 1) {
            // Any exception thrown while building or writing the log lines is swallowed, so the
            // method still returns null.
            runCatching {
                TorlevoCommonLog.e(TAG, "request token failed, error type: ${tokenRequestResult.resultType}, message: ${tokenRequestResult.tokenVO.message}")
                for (msg in errorMsgList) {
                    TorlevoCommonLog.e(TAG, msg)
                }
            }
            return null
        }
        return tokenRequestResult.tokenVO.tokenDataVO.token
    }

}
