/*
 * Submits a report from the report dialog, passing "1" as onReport's fifth argument where
 * ReportClickListener passes "0", along with the post owner's id. Unlike that listener, it does
 * not require a saved user before acting. "Other" needs a typed reason and blocks reporting one's
 * own post; any other option closes the dialogs and reports the option's label.
 */
package app.adapters

import android.app.Dialog
import android.view.View
import android.widget.RadioButton
import databinding.ReportDialogBinding
import adapters.PostAdapter
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import app.media.ResourceToast

class UserReportClickListener(
    binding: ReportDialogBinding,
    dialog: Dialog,
    post: AllPostModel,
    postAdapter: PostAdapter,
    diag: Dialog?,
    u: User
) : View.OnClickListener {

    private var binding: ReportDialogBinding? = null
    private var dialog: Dialog? = null
    private var post: AllPostModel? = null
    private var postAdapter: PostAdapter? = null
    /**
     * These two fields are public, unlike the others, so code outside can read or replace them
     * after construction.
     */
    var diag: Dialog? = null
    var u: User? = null
    init {
        this.binding = binding
        this.post = post
        this.dialog = dialog
        this.postAdapter = postAdapter
        this.diag = diag
        this.u = u
    }

    override fun onClick(p0: View?) {
        val selectedOptionIdl = binding!!.radioGroup.checkedRadioButtonId
        val radio = dialog?.findViewById<RadioButton>(selectedOptionIdl)
        // A value of -1 means nothing is checked, which leads to the "provide a reason" toast.
        if (selectedOptionIdl != -1) {
            when(selectedOptionIdl) {

                R.id.radioOther -> {
                    val reason = binding?.reasonInput?.text.toString().trim()
                    if (reason.isNotEmpty()) {
                        val savedUser = AppUtils.getSavedUser()
                        // Ownership is checked against the saved user here; a match shows the
                        // remove-post toast and leaves the dialogs open.
                        if(savedUser?.uid  == post!!.userId)
                            ResourceToast.show(
                                postAdapter!!.context, R.string.remove_post_now,
                                "context.getString(R.string.remove_post_now)", postAdapter!!.context
                            )
                        else {
                            AppUtils.hideKeyboard(postAdapter!!.context,p0)
                            dialog?.dismiss()
                            diag?.dismiss()
                            // Nothing is reported when the post id or moreListener is null, yet
                            // the dialogs have already closed by then.
                            post?.postId?.let {
                                postAdapter?.moreListener?.also { p->
                                    p.onReport(it,reason,savedUser?.uid, postAdapter!!.context.getString(R.string.app_name),"1",post?.userId!!)
                                }
                            }
                        }
                    } else ResourceToast.show(
                        postAdapter!!.context, R.string.provide_report_reason,
                        "context.getString(R.string.provide_report_reason)", postAdapter!!.context
                    )
                }
                else -> {
                    if (dialog!!.isShowing)
                        dialog?.dismiss()
                    diag?.dismiss()
                    // This branch needs both the post id and its owner id, and it sends u's uid as
                    // the reporter rather than the saved user's.
                    post?.postId?.let {
                        post?.userId?.let { userId ->
                            postAdapter?.moreListener?.also { p->
                                p.onReport(it,radio?.text.toString().trim(),u?.uid,postAdapter!!.context.getString(R.string.app_name),"1",userId)
                            }
                        }
                    }
                }
            }
        }
        else ResourceToast.show(
            postAdapter!!.context, R.string.provide_report_reason,
            "context.getString(R.string.provide_report_reason)", postAdapter!!.context
        )

    }
}
