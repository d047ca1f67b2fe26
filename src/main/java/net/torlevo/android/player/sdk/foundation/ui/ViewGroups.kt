/*
 * Copies a view group's direct children into a list, in index order.
 */
package net.torlevo.android.player.sdk.foundation.ui

import android.view.View
import android.view.ViewGroup

fun ViewGroup.children(): List<View> =
    buildList {
        for (i in 0 until childCount) {
            add(getChildAt(i))
        }
    }
