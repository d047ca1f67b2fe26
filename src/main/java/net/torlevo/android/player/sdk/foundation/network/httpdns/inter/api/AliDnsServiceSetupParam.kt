package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

/**
 * @param accountId 阿里httpDns账号id
 * @param secretKey 阿里httpDns密钥
 */
data class AliDnsServiceSetupParam(
    val accountId: String,
    val secretKey: String?,
) : DnsServiceSetupParam()
