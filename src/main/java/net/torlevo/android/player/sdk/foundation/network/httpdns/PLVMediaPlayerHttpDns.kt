/*
 * Resolves hostnames for OkHttp through an HTTP DNS manager when enable is true, and through the
 * system resolver otherwise. The first time the object is used, init launches a coroutine that
 * registers hosts to pre-resolve. It then sets up the manager with a key decrypted from the
 * persisted value or from a built-in fallback. setHttpDnsKey persists a new key, which is read
 * only during that setup.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns

import java.net.InetAddress
import java.net.URL
import java.nio.charset.Charset

import kotlinx.coroutines.launch

import net.torlevo.android.player.sdk.foundation.data.decryptAES
import net.torlevo.android.player.sdk.foundation.data.decodeFromBase64
import net.torlevo.android.player.sdk.foundation.data.PLVAutoSaveKV
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.PLVHttpDnsManager
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.AliDnsServiceSetupParam
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.PLVDnsServiceType
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.coroutine.dnsServiceCoroutine

import okhttp3.Dns

/**
 * 播放器专用的httpDns服务
 */
object PLVMediaPlayerHttpDns : Dns {

    /**
     * getIp and lookup both check this on every call.
     */
    var enable = false

    private var serverHttpDnsKey: String? by PLVAutoSaveKV("plv_auto_save_kv", "plv_media_player_http_dns_key", String::class.java)

    private val decodeHttpDnsKey: String?
        get() {
            // Uses the persisted key if one is stored, else the embedded one. The decrypted text
            // is then Base64-decoded as UTF-8, and a null decrypt result yields null.
            return decryptAES(
                serverHttpDnsKey ?: decodeFromBase64("NDBjZjRmYWMyZjRkMTY3YThkOTU2OGZmZTFjYmVmOTBiMzBjYjVjZmE4YzE3N2ZmYzcwMzBmNjIyYTgzZjBiOWFiMDAyNTYwZWU2OTYzMGVlZWY4Y2E5MjMyMTUzNzdi"),
                decodeFromBase64("cG9seXZsaXZlNzY1NDMyMQ=="),
                decodeFromBase64("MTExMTAwMDAxMTExMDAxMQ==")
            )?.let { decodeFromBase64(it) }?.toString(Charset.forName("UTF-8"))
        }

    init {
        dnsServiceCoroutine.launch {
            PLVHttpDnsManager.run {
                addPreResolveHostNames(
                    listOf(
                        "api.vendor.example",
                        "player.vendor.example",
                        "hls.cdn-host.example",
                        "ab-mts.cdn-host.example",
                        "hw-mts.cdn-host.example"
                    )
                )
                setup(
                    PLVDnsServiceType.HTTP_DNS_ALI,
                    AliDnsServiceSetupParam(decodeFromBase64("MTIzMDE4"), decodeHttpDnsKey)
                )
            }
        }
    }

    fun getIp(hostname: String): String? {
        if (!enable) {
            return null
        }
        // If the URL is malformed, the raw string is passed on instead of the lookup failing.
        return PLVHttpDnsManager.getIpSync(if (hostname.startsWith("http")) try {
            URL(hostname).host
        } catch (e: Throwable) {
            hostname
        } else hostname)
    }

    override fun lookup(hostname: String): List<InetAddress> {
        if (!enable) {
            return Dns.SYSTEM.lookup(hostname)
        }
        // A null address from getIp also defers to the system resolver.
        return getIp(hostname)?.let { listOf(InetAddress.getByName(it)) }
            ?: Dns.SYSTEM.lookup(hostname)
    }


    /**
     * 设置httpDns密钥并持久化保存
     */
    fun setHttpDnsKey(key: String) {
        serverHttpDnsKey = key
    }
}
