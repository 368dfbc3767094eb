/*
 * Shows a fully expanded bottom sheet with male, female and close controls, and reports the pick
 * through the shared static listener. onCreateView inflates the layout and checks that each
 * required view exists. It then builds the binding and attaches one GenderClickListener per
 * control, which calls listener and then dismisses the sheet. A null listener drops the result,
 * but the sheet still closes.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import app.callbacks.IntCallback
import app.databinding.GenderSheetBinding
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.callavex.twin.couple.photo.suit.editor.montage.R

/**
 * GenderSheet — bottom sheet that lets the user pick male or female.
 *
 * The chosen option is reported to [listener].
 */
class GenderSheet : SuperBottomSheetFragment() {

    /**
     * Null until onCreateView succeeds; the click handlers are attached only after it is set.
     */
    var binding: GenderSheetBinding? = null

    override fun getExpandedHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun isSheetAlwaysExpanded(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view returned by super is discarded, and the layout inflated below is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.bottomsheet_select_gender, container, false)
        // Look up the views by hand; the first missing one is reported by its resource name
        var id = R.id.imageViewClose
        val imageViewClose = ViewBindings.findChildViewById<ImageView>(view, id)
        if (imageViewClose != null) {
            id = R.id.imageViewFemale
            // imageViewFemale, imageViewMale and the two sign-in texts are only checked for
            // presence; they are not kept in the binding.
            if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                id = R.id.imageViewMale
                if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                    id = R.id.relativeFemale
                    val relativeFemale = ViewBindings.findChildViewById<LinearLayout>(view, id)
                    if (relativeFemale != null) {
                        id = R.id.relativeMale
                        val relativeMale = ViewBindings.findChildViewById<LinearLayout>(view, id)
                        if (relativeMale != null) {
                            id = R.id.textViewSignIn
                            if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                id = R.id.textViewSignInMessage
                                if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                    // The layout root must be a RelativeLayout, or this cast
                                    // throws ClassCastException.
                                    binding = GenderSheetBinding(view as RelativeLayout, imageViewClose, relativeFemale, relativeMale)
                                    // GenderClickListener turns position into the reported code:
                                    // relativeMale (0) reports 1, imageViewClose (1) reports 0,
                                    // and relativeFemale (2) reports 2.
                                    binding!!.relativeMale.setOnClickListener(GenderClickListener(this, 0))
                                    binding!!.imageViewClose.setOnClickListener(GenderClickListener(this, 1))
                                    binding!!.relativeFemale.setOnClickListener(GenderClickListener(this, 2))

                                    return binding!!.root
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last ID tried, so the message names the first view that was not
        // found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * listener is static, so every GenderSheet instance shares it, and it stays set after a sheet
     * is dismissed.
     */
    companion object {
        /**
         * Receives the option chosen in this sheet.
         */
        @JvmField
        var listener: IntCallback? = null
    }

    /**
     * Show dialog with a specific tag that can be used to find this fragment again.
     *
     * @param manager FragmentManager this fragment should be attached to.
     * @param tag     Fragment tag
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // commit throws IllegalStateException once the manager has saved its state; the exception
        // is printed and the sheet is not shown.
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
