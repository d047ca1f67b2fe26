/*
 * Watches connectivity broadcasts and tells registered listeners when the active network's type
 * name changes. The object's init registers one receiver on the application context the first time
 * the object is used. Each broadcast looks up the current name through currentNetworkName, and
 * listeners are notified only when it differs from the last one seen. If no application context
 * exists at that moment, no receiver is registered and listeners are never called.
 */
package net.torlevo.android.player.sdk.foundation.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import java.util.concurrent.CopyOnWriteArrayList
import net.torlevo.android.player.sdk.foundation.log.getLogger

/**
 * <pre>
 * 描述：网络管理器
 * </pre>
 */
object PLVNetworkManager {

    /**
     * Copied on write, so a listener may register or unregister, even itself, while the
     * listeners are called on the broadcast thread.
     */
    private val networkChangeListeners = CopyOnWriteArrayList<NetworkChangeListener>()

    init {
        observeNetworkBroadcast()
    }

    private fun observeNetworkBroadcast() {
        val application = PLVApplicationContext.applicationContext ?: return
        application.registerReceiver(object : BroadcastReceiver() {

            // Starts as null, so the first broadcast while connected counts as a change, while a
            // disconnected broadcast before any connection does not.
            private var networkName: String? = null

            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                    val newNetworkName = currentNetworkName()
                    // 网络连接状态有变化
                    if (newNetworkName != networkName) {
                        getLogger().info(
                            TAG, "Network changed: $newNetworkName"
                        )
                        networkChangeListeners.forEach { listener ->
                            listener.onNetworkChanged(newNetworkName)
                        }
                        // Updated only after every listener has been called, so a repeat of the
                        // same name, including null after null, notifies nobody.
                        this.networkName = newNetworkName
                    }
                }
            }

        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per change, and one remove
     * call drops only one copy.
     */
    fun registerNetworkChangeListener(networkChangeListener: NetworkChangeListener) {
        networkChangeListeners.add(networkChangeListener)
    }

    fun unregisterNetworkChangeListener(networkChangeListener: NetworkChangeListener) {
        networkChangeListeners.remove(networkChangeListener)
    }

    fun interface NetworkChangeListener {

        fun onNetworkChanged(networkName: String?)

    }

}
