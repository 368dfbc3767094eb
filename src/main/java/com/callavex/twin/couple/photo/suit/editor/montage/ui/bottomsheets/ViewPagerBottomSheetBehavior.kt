/*
 * Records the sheet view on every layout pass so a later call can request a fresh layout. During
 * that layout BottomSheetBehavior searches the sheet again for its nested scrolling child.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.bottomsheets

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A sheet behavior that can look again for the scrolling child, as a pager's page changes.
 */
class ViewPagerBottomSheetBehavior<V : View> : BottomSheetBehavior<V>() {
    /**
     * Null until the first layout pass, so invalidateScrollingChild does nothing before then.
     */
    private var sheet: V? = null

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        sheet = child
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    /** A new layout pass finds the sheet's scrolling child again. */
    fun invalidateScrollingChild() {
        sheet?.requestLayout()
    }
}
