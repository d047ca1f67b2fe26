/*
 * Names the view tag id whose map holds each provider's value.
 */
@file:JvmName("PLVLocalProviderKt")

package net.torlevo.android.player.sdk.foundation.lang

import net.torlevo.android.player.sdk.foundation.R

internal val TAG_LOCAL_PROVIDER = R.id.plv_media_player_foundation_local_provider_tag
