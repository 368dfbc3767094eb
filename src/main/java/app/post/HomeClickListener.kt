/*
 * Handles clicks on the home screen's buttons and picks the action from the index given at
 * construction. Indexes 0 to 2 open tabs 1 to 3. Any other index acts on the fragment's current
 * mode. In mode 3 it shows a settings sheet whose result goes to HomeDialogCallback. In mode 2 it
 * flips the saved feed layout, refreshes the post lists held by a PostFragment child, and updates
 * the toggle icon.
 */
package app.post

import android.view.View
import dialogs.SettingsSheet
import app.media.AppUtils
import prefs.Prefs
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.home.HomeFragment

class HomeClickListener(private val fragment: HomeFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> fragment.openTab(1, null)
            1 -> fragment.openTab(2, null)
            2 -> fragment.openTab(3, null)
            else -> {
                val curMode = fragment.mode
                if (curMode == 3) {
                    val dialog = SettingsSheet()
                    // The listener is set on the SettingsSheet class, not on the dialog instance,
                    // so each click replaces the callback left by an earlier one.
                    SettingsSheet.listener = HomeDialogCallback(fragment)
                    dialog.show(fragment.childFragmentManager, SettingsSheet::class.java.simpleName)
                } else if (curMode == 2) { //Switch the feed layout
                    // The toggle stays disabled here; nothing in this listener enables it again.
                    fragment.binding!!.viewToggle.isEnabled = false
                    val task = HomeFragment.FeedViewSwitchTask(fragment)
                    task.start()
                    // The new status is the inverse of the current grid setting, and it is stored
                    // only when serviceHelper is non-null.
                    val status = !AppUtils.isGridFeedView()
                    if (ApplicationClass.serviceHelper != null) Prefs.put("type_boolean", "feed_view", status)
                    val fragmentHome = fragment.currentFragment
                    if (fragmentHome != null && fragmentHome is PostFragment) {
                        val pagerAdapter = fragmentHome.pagerAdapter
                        if (pagerAdapter != null) {
                            val fragPost = pagerAdapter.allPostFragment
                            if (fragPost != null) {
                                if (fragPost.isAdded) {
                                    // Clearing the layout flag before onRefresh makes each
                                    // attached list refresh with its layout marked unset.
                                    fragPost.isLayoutSet = false
                                    fragPost.onRefresh()
                                }
                            }

                            val myPost = pagerAdapter.myPostFragment
                            if (myPost != null) {
                                if (myPost.isAdded) {
                                    myPost.layoutManagerSet = false
                                    myPost.onRefresh()
                                }
                            }
                        }
                        // This sets the linear icon while the grid feed is active and the
                        // staggered icon otherwise. It runs only when the current child is a
                        // PostFragment.
                        fragment.binding!!.viewToggle.setImageResource(
                            if (AppUtils.isGridFeedView()) R.drawable.ic_linear_view else R.drawable.ic_staggered_view
                        )
                    }
                }
            }
        }
    }
}
