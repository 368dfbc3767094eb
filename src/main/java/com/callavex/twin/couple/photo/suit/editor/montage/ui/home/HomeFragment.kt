/*
 * Hosts three tab screens in a child container plus a layout toggle, and routes every click
 * through HomeClickListener by index. openTab colours the tabs, hides the toggle on tab 1 and
 * swaps in a newly built screen. Tab 1's screen gets this fragment as its static crop listener, so
 * a finished crop navigates to the first edit screen. mode outlives the view, so a rebuilt view
 * reopens the last tab.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.callbacks.CropResultListener
import app.main.tasks.BaseFragment
import app.ui.helpers.ProfileFragment
import app.post.HomeClickListener
import app.post.PostFragment
import app.post.SelectionFragment
import app.viewmodel.HomeViewModel
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.databinding.FragmentHomeBinding

/**
 * The home: tab 1 creates a picture, tab 2 shows the posts, tab 3 the profile.
 */
class HomeFragment : BaseFragment(), CropResultListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; openTab and FeedViewSwitchTask read it
     * null-safely because they may run after the view is gone.
     */
    var binding: FragmentHomeBinding? = null
    /**
     * Holds the Lazy returned by activityViewModels, scoped to the activity, so the model itself
     * is viewModel.value.
     */
    val viewModel = activityViewModels<HomeViewModel>()

    /** The open tab, 1 to 3. */
    var mode = 0
    var currentFragment: Fragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Indexes 0 to 2 are the three tabs and 3 is the toggle; reordering this list changes the
        // index each view's listener receives.
        binding!!.apply { listOf(tabCreate, tabPosts, tabProfile, viewToggle).forEachIndexed { i, v -> v.setOnClickListener(HomeClickListener(this@HomeFragment, i)) } }
        // 0 means no tab has been opened yet; after the view is rebuilt, for example on navigating
        // back, the last tab shown is opened again.
        openTab(if (mode == 0) 1 else mode, null)
    }

    /** Shows tab 1, 2 or 3; [value] is handed to the tab's screen as its "value" argument. */
    fun openTab(tab: Int, value: String?) {
        val binding = binding ?: return
        mode = tab
        val tabs = listOf(binding.tabCreate, binding.tabPosts, binding.tabProfile)
        tabs.forEachIndexed { i, t ->
            t.setTextColor(ContextCompat.getColor(requireContext(), if (i == tab - 1) R.color.tabSelected else R.color.tabUnselected))
        }
        binding.viewToggle.visibility = if (tab == 1) View.GONE else View.VISIBLE
        // For a tab outside 1 to 3, mode and the colours have already changed, but the screen
        // shown stays.
        val fragment = tabFragment(tab) ?: return
        fragment.arguments = Bundle().apply { putString("value", value) }
        currentFragment = fragment
        // A new screen is built on every call, even for the tab already shown;
        // commitAllowingStateLoss lets the switch run after state is saved, at the price of not
        // being restored.
        childFragmentManager.beginTransaction().replace(R.id.homeContainer, fragment).commitAllowingStateLoss()
    }

    private fun tabFragment(tab: Int): Fragment? = when (tab) {
        1 -> SelectionFragment().also { SelectionFragment.cropResultListener = this }
        2 -> PostFragment()
        3 -> ProfileFragment()
        else -> null
    }

    /** A picture picked and cropped in the create tab opens the first edit screen. */
    override fun onImageCropped(path: String?) {
        // path may be null and is passed on unchanged as "filePath".
        findNavController().navigate(R.id.action_homeFragment_to_initialFragment, bundleOf("filePath" to path))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** Keeps the layout toggle off while the feeds switch between list and grid. */
    class FeedViewSwitchTask(private val fragment: HomeFragment) : Thread() {
        override fun run() {
            try {
                sleep(500)
            } catch (e: InterruptedException) {
                return
            }
            // Views are only touched on the main thread. An interrupt during the wait returns
            // before this line, so the toggle is not re-enabled; with no activity or binding
            // nothing happens.
            fragment.activity?.runOnUiThread { fragment.binding?.viewToggle?.isEnabled = true }
        }
    }
}
