/*
 * Keeps a bottom sheet's scroll tracking in step with a ViewPager by asking the sheet's behavior
 * to find its scrolling child again whenever a page is selected. The constructor reads that
 * behavior from the parent view's CoordinatorLayout params, so the view must already be laid out
 * in a CoordinatorLayout with a ViewPagerBottomSheetBehavior attached.
 */
package dialogs

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.callavex.twin.couple.photo.suit.editor.montage.ui.bottomsheets.ViewPagerBottomSheetBehavior

class BottomSheetPageListener(
        private val viewPager: ViewPager,
        bottomSheetParent: View
) : ViewPager.SimpleOnPageChangeListener() {

    private val behavior : ViewPagerBottomSheetBehavior<View>

    init {

        val layoutParams = bottomSheetParent.layoutParams
        // Both checks throw IllegalArgumentException at construction, so a wrong setup fails at
        // once rather than on the first page change.
        if (layoutParams !is CoordinatorLayout.LayoutParams) {
            throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
        }

        val coordinatorBehavior = layoutParams.behavior
        if (coordinatorBehavior !is ViewPagerBottomSheetBehavior<*>) {
            throw IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior")
        }

        @Suppress("UNCHECKED_CAST")
        this.behavior = coordinatorBehavior as ViewPagerBottomSheetBehavior<View>

    }

    /**
     * Posting defers the lookup until the current callback has returned, so the newly selected
     * page can be settled before its scrolling child is resolved.
     */
    override fun onPageSelected(position: Int) {

        // Let the sheet pick up the scrolling child of the newly selected page.
        viewPager.post { behavior.invalidateScrollingChild() }

    }

}
