package app.main.tasks

import android.app.Dialog
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/**
 * The app's screens: a shared progress dialog.
 */
open class BaseFragment : Fragment() {
    private var progressDialog: Dialog? = null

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

    override fun onDestroyView() {
        hideProgress()
        super.onDestroyView()
    }
}
