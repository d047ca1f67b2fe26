/*
 * Checks that a listener removing itself from PLVNetworkManager during a network-change callback
 * does not keep the other registered listener from being called. The test has the manager register
 * its broadcast receiver again by reflection, takes the last receiver registered on the
 * application, registers two listeners, sets an active wifi network and hands a connectivity
 * broadcast to that receiver directly.
 */
package net.torlevo.android.player.sdk.foundation.app

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PLVNetworkManagerTest {

    @Test
    fun aListenerThatUnregistersItselfLeavesTheOthersCalled() {
        val app = RuntimeEnvironment.getApplication()
        // The manager reads the application context from here, so it is set before
        // observeNetworkBroadcast runs.
        PLVApplicationContext.applicationContext = app
        // the manager listens on the application that it first met, maybe an earlier test's: a
        // receiver on this one, which is the last registered
        PLVNetworkManager::class.java.getDeclaredMethod("observeNetworkBroadcast")
            .apply { isAccessible = true }.invoke(PLVNetworkManager)
        val receiver = shadowOf(app).registeredReceivers.last().broadcastReceiver
        val heard = mutableListOf<String>()
        PLVNetworkManager.registerNetworkChangeListener(object : PLVNetworkManager.NetworkChangeListener {
            override fun onNetworkChanged(networkName: String?) {
                heard.add("once")
                // Removes itself while the manager is still calling its listeners.
                PLVNetworkManager.unregisterNetworkChangeListener(this)
            }
        })
        val other = PLVNetworkManager.NetworkChangeListener { heard.add("other") }
        PLVNetworkManager.registerNetworkChangeListener(other)

        // Network info the manager can read a connected wifi network from.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
                .also { ReflectionHelpers.setField(it, "mTypeName", "WIFI") } // the shadow leaves the name out
        )
        // Calls the receiver directly instead of sending a broadcast, so only this receiver runs.
        receiver.onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The manager is a singleton, so the remaining listener is removed so that later tests do
        // not call it.
        PLVNetworkManager.unregisterNetworkChangeListener(other)
        // Both were called once, in registration order, despite the first removing itself.
        assertEquals(listOf("once", "other"), heard)
    }
}
