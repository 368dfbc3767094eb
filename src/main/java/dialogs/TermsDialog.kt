/*
 * Shows a bottom sheet that blocks use until the user accepts the terms or exits. onCreateView
 * builds an underlined privacy and terms label and wires three rows to TermsClickListener with
 * codes 0, 1 and 2. onViewCreated then removes the outside-tap handler, and show adds the fragment
 * through a plain transaction.
 */
package dialogs

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.callavex.twin.couple.photo.suit.editor.montage.R

@SuppressLint("RestrictedApi", "UseRequireInsteadOfGet")
class TermsDialog : SuperBottomSheetFragment() {

    /**
     * Setting this in init takes effect before the dialog exists, so back presses and outside taps
     * cannot cancel the sheet.
     */
    init {
        this.isCancelable = false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        val inflate = inflater.inflate(R.layout.bottomsheet_terms, container, false)

        val tv_t_and_c = inflate.findViewById<TextView>(R.id.tv_t_and_c)

        val ll_terms = inflate.findViewById<LinearLayout>(R.id.ll_terms)

        val linearExit = inflate.findViewById<View>(R.id.linearExit)

        val spannable =
                SpannableString(
                        "${
                            getString(R.string.privacy_policy)
                        } and ${
                            getString(R.string.terms_and_conditions)
                        }"
                )
        // Uses the same fixed offsets as ShareDialog: characters 0–13 and 19–38, which line up
        // only with a 14-character privacy label.
        spannable.setSpan(UnderlineSpan(), 0, 14, 0)
        spannable.setSpan(UnderlineSpan(), 19, 39, 0)

        tv_t_and_c.text = spannable

        // Code 0 opens the privacy policy, but only when the remote config lookup succeeds.
        ll_terms.setOnClickListener(
                TermsClickListener(
                        this,
                        BASE_ID,
                )
        )

        // Code 1 finishes the whole activity, not just this sheet.
        linearExit.setOnClickListener(
                TermsClickListener(
                        this,
                        BASE_ID + 1,
                )
        )

        // Code 2 reaches TermsClickListener's else branch, which saves the terms flag and
        // dismisses the sheet.
        inflate.findViewById<View>(R.id.linearAccept).setOnClickListener(
                TermsClickListener(
                        this,
                        BASE_ID + 2,
                )
        )

        return inflate

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // touch_outside is the material bottom sheet dialog's scrim view. The safe calls skip any
        // step that is null, and the try catches anything else thrown during the lookup.
        try {

            // Drop the outside-tap listener so tapping outside does not close the sheet.
            dialog?.window?.decorView?.findViewById<View>(R.id.touch_outside)?.setOnClickListener(null)

        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    override fun isSheetAlwaysExpanded(): Boolean = true

    override fun getExpandedHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    /**
     * commit throws IllegalStateException once the manager's state is saved. Catching it means the
     * sheet is simply not shown in that case.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val fragmentTransaction = manager.beginTransaction()
            fragmentTransaction.add(this, tag)
            fragmentTransaction.commit()
        } catch (exception: IllegalStateException) {
            exception.printStackTrace()
        }
    }

    companion object {

        private const val BASE_ID = 0
    }

}
