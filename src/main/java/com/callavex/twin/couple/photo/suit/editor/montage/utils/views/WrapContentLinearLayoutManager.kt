/*
 * Runs the usual linear layout but catches an IndexOutOfBoundsException, logs it and abandons the
 * rest of that pass.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.utils.views

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list manager for feeds whose list changes while it lays out: an inconsistent layout
 * pass is logged and skipped instead of crashing.
 */
class WrapContentLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("WrapContentLinearLayout", "inconsistent layout pass", e)
        }
    }

    /**
     * With predictive animations off, RecyclerView skips the pre-layout pass those animations
     * need.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
