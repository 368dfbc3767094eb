/*
 * Recomputes the column count before every layout pass from the list's inner width.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.utils.views

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid with as many columns of [columnWidth] pixels as the list's width holds (at least one).
 */
class GridAutoFitLayoutManager(context: Context, private val columnWidth: Int) : GridLayoutManager(context, 1) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val space = width - paddingLeft - paddingRight
        // Width 1080, no padding and columnWidth 300 give 3 columns; while the list has no width
        // yet, the previous count, 1 at first, stays.
        if (space > 0 && columnWidth > 0) spanCount = maxOf(1, space / columnWidth)
        super.onLayoutChildren(recycler, state)
    }
}
