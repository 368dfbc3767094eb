/*
 * Handles an option tap according to the mode. In mode 7 the item is a suit: a locked suit opens a
 * rewarded-video dialog, and an unlocked one loads directly. Any other mode loads a background.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains

import app.callbacks.ItemClickListener
import app.media.AppUtils

class OptionClickListener(
    private val fragmentMode: Int,
    private val fragment: InitialFragment
) : ItemClickListener {
    override fun onItemClick(item: Int) {
        if (fragmentMode == 7) {
            if (!AppUtils.isSuitUnlocked(item)) {
                // An index outside suitItems returns silently instead of throwing. Unlocked items
                // never go through this check.
                if (item >= fragment.suitItems.size) return
                AppUtils.showRewardedVideoDialog(
                    fragment.requireContext(),
                    1988,
                    fragment.suitItems[item],
                    PermissionResultListener(fragment)
                )
            } else {
                fragment.loadSuitAt(item)
            }
        } else {
            // The background preview is hidden before the chosen background is loaded.
            fragment.showBackgroundPreview(false)
            fragment.loadBackgroundAt(item)
        }
    }
}
