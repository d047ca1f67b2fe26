/*
 * Top-level connectivity helpers, compiled into the PLVNetworkManagerKt class, that read the
 * active network through the context held by PLVApplicationContext.
 */
@file:JvmName("PLVNetworkManagerKt")

package net.torlevo.android.player.sdk.foundation.app

import android.content.Context
import android.net.ConnectivityManager

internal const val TAG = "PLVNetworkManager"

/**
 * 获取当前网络名称
 */
fun currentNetworkName(): String? {
    val application = PLVApplicationContext.applicationContext ?: return null
    val cm = application.getSystemService(Context.CONNECTIVITY_SERVICE)
        as? ConnectivityManager ?: return null
    val activeNetworkInfo = cm.activeNetworkInfo ?: return null
    // The network must be both available and connected to yield a name. Otherwise the result is
    // null, as it is when the context or active network is missing.
    return if (activeNetworkInfo.isAvailable && activeNetworkInfo.isConnected) {
        activeNetworkInfo.typeName
    } else {
        null
    }
}

/**
 * 确保网络是连接的
 */
fun ensureNetworkConnected(onError: () -> Unit = {
    error("Network is not connected")
}) {
    // By default a missing connection throws IllegalStateException through error(), while a
    // caller's onError may simply return instead.
    if (!isNetworkConnected()) {
        onError()
    }
}

/**
 * 网络是否连接
 */
fun isNetworkConnected(): Boolean {
    val application = PLVApplicationContext.applicationContext
    val nm = application?.getSystemService(Context.CONNECTIVITY_SERVICE)
        as? ConnectivityManager
    // Returns false when the context, the service or the active network is missing.
    return nm?.activeNetworkInfo?.isConnected == true
}
