/*
 * Gives fragments a shared base: one non-cancelable progress dialog tracked in a single field,
 * toasts that only show while the fragment is attached, and rewarded-ad calls forwarded to the
 * host MainActivity along with the fragment's rewardListener. onDestroyView closes any open
 * progress, so the dialog cannot outlive the view.
 */
package app.main.tasks

import android.app.Dialog
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

/**
 * The app's screens: a shared progress dialog.
 */
open class BaseFragment : Fragment() {
    private var progressDialog: Dialog? = null

    /**
     * Returns when the fragment is detached, because requireContext would throw, or when a dialog
     * is already showing, so repeated calls never stack dialogs. Because of setCancelable(false),
     * hideProgress is the only way to close it.
     */
    fun showProgress() {
        if (!isAdded || progressDialog?.isShowing == true) return
        progressDialog = Dialog(requireContext()).apply {
            setContentView(ProgressBar(context), ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            setCancelable(false)
            show()
        }
    }

    fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** The picture a screen edits could not be had. */
    fun onLoadFailed() {
        if (isAdded) AppUtils.showToast(requireContext(), getString(R.string.invalid_image_select_again))
    }

    /** Hears how a rewarded ad ended: the reward (with the code it was shown for), then the close. */
    interface RewardListener {
        fun onAdClosed()
        fun onRewardResult(requestCode: Int)
    }

    /**
     * This is read when showRewardAd runs, so it must be set before that call to hear the result.
     */
    var rewardListener: RewardListener? = null

    /**
     * Both ad calls do nothing when the host activity is not a MainActivity.
     */
    fun loadRewardAd() {
        (activity as? MainActivity)?.loadRewardedAd()
    }

    fun showRewardAd(requestCode: Int) {
        (activity as? MainActivity)?.showRewardedAd(requestCode, rewardListener)
    }

    fun showError(message: String) = showMessage(message)

    fun showMessage(message: String) {
        if (isAdded) AppUtils.showToast(requireContext(), message)
    }

    override fun onDestroyView() {
        hideProgress()
        super.onDestroyView()
    }

    companion object {
        /** A text was left empty or without a font. */
        fun onTextInputEmpty(fragment: BaseFragment) = fragment.showMessage(fragment.getString(R.string.message_enter_text))

        /** Closes what a screen left open before it leaves (its progress). */
        fun resetState(fragment: Fragment) {
            (fragment as? BaseFragment)?.hideProgress()
        }
    }
}
