package com.pelrinex.httpdns

/**
 * HTTPDNS 服务
 */
interface IPLVHttpDnsService {

    /**
     * 网络切换后是否重新预解析
     */
    fun setPreResolveAfterNetworkChanged(enable: Boolean)

    /**
     * 是否允许返回过期的IP
     */
    fun setExpiredIPEnabled(enable: Boolean)

    /**
     * 是否使用 HTTPS 请求 HTTPDNS 服务
     */
    fun setHTTPSRequestEnabled(enable: Boolean)

    /**
     * 是否同时使用系统dns的解析结果
     */
    fun setDnsOptimizeEnabled(enable: Boolean)

    /**
     * 是否使用IPv6的解析结果
     */
    fun setIpv6Enable(enable: Boolean)

    /**
     * 返回已解析的IP，按延迟从低到高；还没有结果时发起解析并返回空数组
     */
    fun getIpsByHostAsync(host: String): Array<String>
}
