/*
 * Hosts a tabbed ViewPager2 of posts, with tab labels supplied by DelegatingCallbacks and tabs
 * kept in step with the pager through TabLayoutMediator and this fragment's own tab listener.
 * onCreateView builds the pager, adapter and tabs. After that, onViewCreated shows the terms
 * dialog until the termsPref preference is true. adapterArgs is passed to PostPagerAdapter when
 * the adapter is created.
 */
package app.post

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapters.PostPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import dialogs.TermsDialog
import prefs.Prefs
import recycler.RecyclerTouchListener

class PostFragment : Fragment(), TabLayout.OnTabSelectedListener {

    var rootView: View? = null
    var pager: ViewPager2? = null
    var pagerAdapter: PostPagerAdapter? = null
    val adapterArgs = Bundle()

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_post, container, false)
        pager = rootView!!.findViewById(R.id.pager)
        (pager?.get(0) as RecyclerView?)?.let {
            val scroller = RecyclerTouchListener()
            it.addOnItemTouchListener(scroller)
            it.addOnScrollListener(scroller)
        }
        pagerAdapter = PostPagerAdapter(adapterArgs, requireActivity())
        pager?.adapter = pagerAdapter
        // Two pages kept offscreen on each side keep neighbouring pages alive rather than
        // recreated on swipe.
        pager?.offscreenPageLimit = 2
        // An argument type of 2 opens page 0; anything else, including a missing argument (-1),
        // opens page 1, without the scroll animation.
        pager?.setCurrentItem(
            if (arguments?.getInt("type", -1) == 2) 0 else 1, false
        )

        val tabLayout = rootView!!.findViewById<TabLayout>(R.id.tabs)
        tabLayout.setSelectedTabIndicatorColor(
            ContextCompat.getColor(
                requireContext(), com.callavex.cropper.R.color.black
            )
        )
        // attach must come after pager.adapter is set, because the mediator builds its tabs from
        // the adapter's items.
        TabLayoutMediator(tabLayout, pager!!, DelegatingCallbacks(this, 0)).attach()
        tabLayout.addOnTabSelectedListener(this)
        return rootView
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        pager!!.setCurrentItem(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog is offered only when the host is MainActivity, whose supportFragmentManager
        // shows it.
        val mainActivity = requireActivity() as? MainActivity
        mainActivity?.let {
            // Without serviceHelper, Prefs is not read and the terms count as unaccepted, so the
            // dialog shows each time the view is created.
            val termsPref = if (ApplicationClass.serviceHelper == null) false
            else Prefs.get("type_boolean", "termsPref", false) as Boolean
            if (!termsPref) {
                val termsDialog = TermsDialog()
                termsDialog.show(it.supportFragmentManager, TermsDialog::class.java.simpleName)
            }
        }
    }

    companion object {
        const val firstTab = 0
    }
}
