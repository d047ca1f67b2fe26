package net.torlevo.android.player.sdk.foundation.annos

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * <pre>
 * 描述：发布文档注解
 * </pre>
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FILE, AnnotationTarget.CLASS)
annotation class PublishDocuments
