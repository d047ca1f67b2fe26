/*
 * Names the view tag id whose map holds remembered state by key.
 */
@file:JvmName("PLVRememberStateKt")

package net.torlevo.android.player.sdk.foundation.lang

import net.torlevo.android.player.sdk.foundation.R

internal val TAG_REMEMBER_STATE = R.id.plv_media_player_foundation_remember_state_tag
