/*
 * Submits a post report from the report dialog when the user confirms. It reads the checked radio
 * button and, depending on whether it is "Other" and whether position equals the adapter's
 * adViewType, either demands a typed reason or uses the option's label. A valid report closes both
 * dialogs and goes to the adapter's moreListener.onReport with "0" as its fifth argument.
 */
package app.adapters

import android.app.Dialog
import android.view.View
import android.widget.RadioButton
import adapters.PostAdapter
import databinding.ReportDialogBinding
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import app.media.ResourceToast

class ReportClickListener(
    private var binding: ReportDialogBinding, private var dialog: Dialog, private var post: AllPostModel? , private var postAdapter: PostAdapter,private var diag : Dialog?,
    private var position: Int
) : View.OnClickListener{
    override fun onClick(p0: View?) {
        // Without a saved user the click does nothing at all: no toast and no dismissal.
        val user = AppUtils.getSavedUser()
        user?.let {
            val selectedOptionIdl = binding.radioGroup.checkedRadioButtonId
            val radio = dialog.findViewById<RadioButton>(selectedOptionIdl)
            // RadioGroup returns -1 when no button is checked, which falls through to the "provide
            // a reason" toast.
            if (selectedOptionIdl != -1) {
                when(selectedOptionIdl) {
                    R.id.radioOther -> {
                        val reason = binding.reasonInput.text.toString().trim()
                        if (reason.isNotEmpty()) {
                            val savedUser = AppUtils.getSavedUser()
                            // Reporting one's own post is refused with a toast suggesting removal
                            // instead, and the dialogs stay open.
                            if (savedUser?.uid == post!!.userId)
                                ResourceToast.show(
                                    postAdapter.context, R.string.remove_post_now,
                                    "context.getString(R.string.remove_post_now)", postAdapter.context
                                )
                            else {
                                // The keyboard is hidden before the dialogs close, since the
                                // reason was typed into this dialog's input.
                                AppUtils.hideKeyboard(postAdapter.context,p0)
                                dialog.dismiss()
                                diag?.dismiss()
                                // If the post has no id, or the adapter has no moreListener, the
                                // dialogs still close but no report is sent.
                                post?.postId?.let {
                                    postAdapter?.moreListener?.also {p->
                                        p.onReport(it,reason,savedUser?.uid, postAdapter.context.getString(R.string.app_name),"0","0")
                                    }
                                }
                            }
                        } else ResourceToast.show(
                            postAdapter.context, R.string.provide_report_reason,
                            "context.getString(R.string.provide_report_reason)", postAdapter.context
                        )
                    }
                    else -> {
                        // When position matches adViewType, a typed reason is required even for a
                        // fixed option. The report then carries the option label, the post owner's
                        // id (or "0"), and the reason as an extra argument.
                        if(position == postAdapter.adViewType) {
                            val reason = binding.reasonInput.text.toString().trim()
                            if (reason.isNotEmpty()) {
                                val savedUser = AppUtils.getSavedUser()
                                if (savedUser?.uid == post!!.userId)
                                    ResourceToast.show(
                                        postAdapter.context, R.string.remove_post_now,
                                        "context.getString(R.string.remove_post_now)", postAdapter.context
                                    )
                                else {
                                    AppUtils.hideKeyboard(postAdapter.context,p0)
                                    dialog.dismiss()
                                    diag?.dismiss()
                                    post?.postId?.let {
                                        postAdapter?.moreListener?.also { p->
                                            p.onReport(it,radio?.text.toString().trim(),savedUser?.uid, postAdapter.context.getString(R.string.app_name),"0",post?.userId ?: "0",reason)
                                        }
                                    }
                                }
                            } else ResourceToast.show(
                                postAdapter.context, R.string.provide_report_reason,
                                "context.getString(R.string.provide_report_reason)", postAdapter.context
                            )
                        } else {
                            // For a plain fixed option, the dialog is dismissed and the report
                            // uses the option label and the saved user's id, with no ownership
                            // check.
                            if (dialog.isShowing)
                                dialog.dismiss()
                            diag?.dismiss()
                            post!!.postId?.let {
                                postAdapter?.moreListener?.also { p->
                                    p.onReport(it,radio?.text.toString().trim(),user.uid, postAdapter.context.getString(R.string.app_name),"0","0")
                                }
                        }
                    }
                }
            }}
            else ResourceToast.show(
                postAdapter.context, R.string.provide_report_reason,
                "context.getString(R.string.provide_report_reason)", postAdapter.context
            )
        }

    }

}
