/*
 * Draws one result at random with softmax odds over weights derived from delay, so faster answers
 * are favoured but slower ones can still win.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

/**
 * 随机选择解析结果中的一个[DnsResolveResult]，延迟越高被选中的概率越低
 */
object PickStrategySoftMax : PickStrategy {
    override fun pick(results: List<DnsResolveResult>): DnsResolveResult? {
        // 将每个耗时标准化为0-10之间的权重值，耗时越长，权重值越低
        val weights = results.map {
            (1 - it.delay.toMillis().toDouble() / DNS_RESOLVE_MAX_DELAY.toMillis()) * 10
        }

        // 计算所有权重值的指数值
        val exps = weights.map { Math.exp(it) }

        // 计算指数值总和，作为后续概率计算的基准
        val totalExp = exps.sum()

        // 计算每个元素的概率
        val probabilities = exps.map { it / totalExp }

        // 生成一个0-1之间的随机数
        var randomValue = Math.random()

        // 遍历概率值，找到随机数对应的下标
        var index = -1
        // Walks the cumulative distribution: with probabilities 0.7 and 0.3 and a random value of
        // 0.8, the value drops to 0.1 and then to -0.2, which picks index 1.
        for (i in probabilities.indices) {
            randomValue -= probabilities[i]
            if (randomValue < 0) {
                index = i
                break
            }
        }
        // Empty input leaves index at -1, so null is returned.
        return results.getOrNull(index)
    }
}
