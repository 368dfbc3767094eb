/*
 * Serves two kinds of views, with kind picking the branch. The edit fragment's "none" tile uses
 * the public constructor. Slider pages use the internal one, which stores the page position in
 * type.
 */
package app.adapters

import android.content.Intent
import android.net.Uri
import android.view.View
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment

/**
 * Kind 1: a page of the create tab's promo slider opens its app's link. Kind 2: the "none" tile of
 * the first edit screen's strip; [type] 7 removes the suit, 8 the background.
 */
class SliderOrNoneClickListener private constructor(
    private val type: Int,
    private val kind: Int,
    private val fragment: InitialFragment?,
    private val slider: AppSliderAdapter?
) : View.OnClickListener {

    constructor(type: Int, kind: Int, fragment: InitialFragment) : this(type, kind, fragment, null)

    internal constructor(slider: AppSliderAdapter, position: Int) : this(position, 1, null, slider)

    override fun onClick(view: View) {
        when (kind) {
            1 -> try {
                // Here type is the page position; a bad index or a failed start is caught and
                // printed.
                val link = slider!!.appImages[type].appLink
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            2 -> {
                val fragment = fragment ?: return
                // A fragment that is no longer attached is left untouched.
                if (!fragment.isAdded) return
                if (type == 7) {
                    // -1 marks that no suit is chosen, and the image is cleared to match; every
                    // type other than 7 takes the background branch.
                    fragment.suitIndex = -1
                    fragment.binding.imageViewSuitMain.setImageDrawable(null)
                } else {
                    fragment.showBackgroundPreview(false)
                    fragment.backgroundIndex = -1
                    fragment.binding.imageViewBackgroundMain.setImageDrawable(null)
                }
            }
        }
    }
}
