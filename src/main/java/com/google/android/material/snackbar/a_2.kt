package com.google.android.material.snackbar

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ItemClickListener

/**
 * Click actions of list rows. Kind 3 (listener, row holder): the blocked-users row reports its
 * position.
 */
class a_2(private val a: Any?, private val b: Any?, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            3 -> (a as ItemClickListener?)?.onItemClick((b as RecyclerView.ViewHolder).bindingAdapterPosition)
        }
    }
}
