/*
 * Handles a tap on an art effect in the list: it records the tapped position on the fragment, then
 * applies that effect at once if it is unlocked, or otherwise offers a rewarded video first.
 */
package app.ralrolin.callbacks

import app.callbacks.ItemClickListener
import app.callbacks.ResultCallback
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.ralroLin.RalroLinFragment

class FilterItemClickListener(private val fragment: RalroLinFragment) : ItemClickListener {
    override fun onItemClick(position: Int) {
        fragment.selectedIndex = position

        if (AppUtils.isArtUnlocked(position)) {
            fragment.applyArtEffect(fragment.artEffects!![position].artValue!!)
        } else {
            AppUtils.showRewardedVideoDialog(
                fragment.requireContext(),
                1989,
                fragment.artEffects!![position].artType,
                object : ResultCallback {
                    override fun onResult(success: Boolean) {
                        // Only a successful dialog result starts the ad; any other result leaves
                        // the effect unapplied.
                        if (success) fragment.showRewardAd(1989)
                    }
                }
            )
        }
    }
}
