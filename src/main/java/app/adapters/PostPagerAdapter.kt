/*
 * Supplies a two-page pager. Position 1 builds an AllPostFragment and every other position a
 * MyPostFragment, and each gets the same args bundle and is kept in a public field for outside
 * access.
 */
package app.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.post.AllPostFragment
import app.post.MyPostFragment

/**
 * A null activity throws when the adapter is constructed.
 */
class PostPagerAdapter(
    private val args: Bundle,
    activity: FragmentActivity?,
) : FragmentStateAdapter(activity!!) {

    /**
     * Each field holds the most recently created fragment and is replaced if the pager recreates
     * that page.
     */
    var myPostFragment: MyPostFragment? = null
    var allPostFragment: AllPostFragment? = null
    private val pageCount = 2

    override fun createFragment(position: Int): Fragment =
        when (position) {
            1 -> {
                allPostFragment = AllPostFragment()
                allPostFragment!!.arguments = args

                allPostFragment!!
            }
            else -> {
                myPostFragment = MyPostFragment()
                myPostFragment!!.arguments = args

                myPostFragment!!
            }
        }

    override fun getItemCount(): Int = pageCount
}
