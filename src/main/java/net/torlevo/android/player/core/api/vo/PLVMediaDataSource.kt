package net.torlevo.android.player.core.api.vo

/**
 * 媒体数据源的基类：[PLVUrlMediaDataSource]、[PLVUriMediaDataSource]、[PLVVodMediaDataSource]
 * 等数据源都继承它，播放器核心工厂按数据源的类型挑选核心
 */
open class PLVMediaDataSource
