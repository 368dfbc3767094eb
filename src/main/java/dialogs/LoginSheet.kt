/*
 * Shows a fully expanded login bottom sheet with a terms checkbox, a terms link, three login
 * option rows and a close button, and reports the chosen option through the shared static
 * listener. onCreateView checks each required view, builds the binding, underlines the terms text
 * and attaches a LoginSheetClickListener to each control. The option rows reach attemptLogin.
 * attemptLogin needs a network connection and either a ticked checkbox or acceptance in the
 * privacy policy dialog. That dialog's LoginResultCallback mirrors the answer on the checkbox and,
 * on acceptance, reports the option and dismisses the sheet.
 */
package dialogs

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import app.callbacks.IntCallback
import app.databinding.LoginSheetBinding
import app.media.AppUtils
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.callavex.twin.couple.photo.suit.editor.montage.R

/**
 * LoginSheet — bottom sheet offering the login options.
 *
 * A login option is only reported to [listener] once the privacy policy and terms are accepted.
 */
class LoginSheet : SuperBottomSheetFragment() {

    /**
     * Set once onCreateView succeeds; attemptLogin and LoginResultCallback dereference it with !!,
     * so they must not run before that.
     */
    var binding: LoginSheetBinding? = null
    override fun getExpandedHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun isSheetAlwaysExpanded(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view returned by super is discarded, and this inflated layout is returned instead.
        var view = inflater.inflate(R.layout.bottomsheet_login, container, false)
        // Look up the views by hand; the first missing one is reported by its resource name
        var id = R.id.checkbox
        val checkbox = ViewBindings.findChildViewById<CheckBox>(view, id)
        if (checkbox != null) {
            id = R.id.imageViewClose
            val imageViewClose = ViewBindings.findChildViewById<ImageView>(view, id)
            if (imageViewClose != null) {
                id = R.id.imageViewFacebook
                // The three icon images and the two sign-in texts are only checked for presence;
                // they are not stored in the binding.
                if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                    id = R.id.imageViewGoogle
                    if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                        id = R.id.imageViewTwitter
                        if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                            id = R.id.linearTNC
                            val linearTNC = ViewBindings.findChildViewById<LinearLayout>(view, id)
                            if (linearTNC != null) {
                                id = R.id.relativeFacebook
                                val relativeFacebook = ViewBindings.findChildViewById<LinearLayout>(view, id)
                                if (relativeFacebook != null) {
                                    id = R.id.relativeGoogle
                                    val relativeGoogle = ViewBindings.findChildViewById<LinearLayout>(view, id)
                                    if (relativeGoogle != null) {
                                        id = R.id.relativeTwitter
                                        val relativeTwitter = ViewBindings.findChildViewById<LinearLayout>(view, id)
                                        if (relativeTwitter != null) {
                                            id = R.id.textViewSignIn
                                            if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                                id = R.id.textViewSignInMessage
                                                if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                                    id = R.id.textViewTNC
                                                    val textViewTNC = ViewBindings.findChildViewById<TextView>(view, id)
                                                    if (textViewTNC != null) {
                                                        // The root must be a ConstraintLayout, or the cast
                                                        // throws ClassCastException.
                                                        binding = LoginSheetBinding(view as ConstraintLayout, checkbox, imageViewClose, linearTNC, relativeFacebook, relativeGoogle, relativeTwitter, textViewTNC)
                                                        // The checkbox starts unticked each time the view is
                                                        // created, so acceptance is asked for again whenever
                                                        // the sheet is built.
                                                        binding!!.checkbox.isChecked = false
                                                        var str = SpannableString(getString(R.string.privacy_policy) + " and " + getString(R.string.terms_and_conditions))
                                                        // The spans use fixed offsets. The second starts at
                                                        // 19, which is 14 plus 5 for the " and " separator.
                                                        // The underlines therefore match the two phrases
                                                        // only when the privacy policy string has 14
                                                        // characters and the terms string has 20. setSpan
                                                        // throws IndexOutOfBoundsException if the combined
                                                        // text is shorter than 39 characters.
                                                        str.setSpan(UnderlineSpan(), 0, 14, 0)
                                                        str.setSpan(UnderlineSpan(), 19, 39, 0)
                                                        binding!!.textViewTNC.text = str
                                                        // In LoginSheetClickListener, position 0 dismisses
                                                        // and 1 opens the privacy policy dialog. Positions
                                                        // 2, 3 and 4 call attemptLogin with 1, 2 and 3 for
                                                        // relativeGoogle, relativeFacebook and
                                                        // relativeTwitter.
                                                        binding!!.imageViewClose.setOnClickListener(LoginSheetClickListener(this, 0))
                                                        binding!!.linearTNC.setOnClickListener(LoginSheetClickListener(this, 1))
                                                        binding!!.relativeGoogle.setOnClickListener(LoginSheetClickListener(this, 2))
                                                        binding!!.relativeFacebook.setOnClickListener(LoginSheetClickListener(this, 3))
                                                        binding!!.relativeTwitter.setOnClickListener(LoginSheetClickListener(this, 4))
                                                        return binding!!.root
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the last ID tried, so the message names the first missing view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Reports the chosen login option if there is a network connection and the terms are
     * accepted; otherwise asks for acceptance first.
     * Without a connection, the "no internet" message is shown.
     */
    fun attemptLogin(provider: Int) {
        // Guards requireActivity, which throws once the fragment is no longer added, for example
        // when a click arrives after dismiss.
        if (!isAdded) return
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            // With the box ticked, attemptLogin(2) reports 2 and closes the sheet. With it
            // unticked, the dialog's callback reports 2 only after acceptance, and a refusal just
            // leaves the box unticked.
            if (binding!!.checkbox.isChecked) {
                listener?.onSelected(provider)
                dismiss()
            } else
                AppUtils.showPrivacyPolicyDialog(requireActivity(), LoginResultCallback(this, provider))
        } else {
            // Without a connection the option is not reported and the sheet stays open.
            AppUtils.showMessage(requireActivity(), getString(R.string.no_internet))
        }
    }

    /**
     * Static and shared by all LoginSheet instances; a null listener drops the result, though the
     * sheet still closes.
     */
    companion object {
        @JvmField
        var listener: IntCallback? = null
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // commit throws IllegalStateException after the manager has saved its state; the exception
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
