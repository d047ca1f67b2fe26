/*
 * Lets Kotlin and Java code reach the shared logger object from top level.
 */
package net.torlevo.android.player.sdk.foundation.log

val logger: PLVMediaPlayerLogger = PLVMediaPlayerLogger

@JvmName("logger")
fun getLogger(): PLVMediaPlayerLogger = PLVMediaPlayerLogger
