package net.torlevo.android.player.sdk.foundation.network.retrofit.security

/**
 * 用于标记参数在取参数以便生成签名时需要被排除在外
 *
 * 标记在入参中的 String 类型参数，有此注解时不会参与签名
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class SignExclude
