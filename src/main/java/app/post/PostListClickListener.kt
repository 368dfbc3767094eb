/*
 * Handles clicks on MyPostFragment's buttons and picks the action from the button number given at
 * construction. Button 0 shows the MainActivity login options. Button 1 sends a saved user to home
 * tab 3 when the pictures folder holds PNG files and to tab 1 when it holds none, and shows the
 * login options when no user is saved. Any other number reloads the user's posts from the first
 * page, or shows a login or no-internet state.
 */
package app.post

import android.view.View
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

class PostListClickListener(private val fragment: MyPostFragment, private val btnNo: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (btnNo) {
            0 -> {
                (fragment.requireActivity() as? MainActivity)?.showLoginOptions()
            }
            1 -> {
                val savedUser = AppUtils.getSavedUser()
                if (savedUser != null) {
                    // One PNG in the pictures folder is enough to route the user to tab 3.
                    val resultFiles = AppUtils.listPngFiles(AppUtils.getPicturesFolder(fragment.requireActivity()))
                    if (resultFiles.isNotEmpty()) {
                        try {
                            (fragment.requireActivity() as? MainActivity)?.notifyHomeFragment(3, null)
                        }
                        catch (e: Exception) { AppUtils.showToast(fragment.requireActivity(), fragment.getString(R.string.something_went_wrong)) }
                    } else {
                        try {
                            (fragment.requireActivity() as? MainActivity)?.notifyHomeFragment(1, null)
                        }
                        catch (e: Exception) { AppUtils.showToast(fragment.requireActivity(), fragment.getString(R.string.something_went_wrong)) }
                    }
                } else {
                    try { (fragment.requireActivity() as? MainActivity)?.showLoginOptions() }
                    catch (e: Exception) { AppUtils.showToast(fragment.requireActivity(),  fragment.getString(R.string.something_went_wrong)) }
                }
            }
            else -> { //Clicked for Refresh my posts..
                // The spinner turns on first. Each path that stops early switches it off again,
                // but the load path leaves it on.
                fragment.binding!!.swipeRefreshLayout.isRefreshing = true
                if (AppUtils.isNetworkAvailable(fragment.requireActivity())) {
                    val user = AppUtils.getSavedUser()
                    if (user != null) {
                        // Posts, ads, page index and ad position are reset together, so loading
                        // page "0" starts a fresh list.
                        if (fragment.posts.size > 0) fragment.posts.clear()
                        if (fragment.nativeAds.size > 0) fragment.nativeAds.clear()
                        fragment.pageIndex = 0
                        fragment.lastAdPosition = 0
                        fragment.loadPosts(user.uid!!, "0")
                    } else {
                        fragment.binding!!.swipeRefreshLayout.isRefreshing = false
                        fragment.showState(fragment.stateLoginFirst)
                    }
                } else {
                    fragment.binding!!.swipeRefreshLayout.isRefreshing = false
                    fragment.showState(fragment.stateNoInternet)
                }
            }
        }
    }
}
