/*
 * Remembers the last value given to setCancelable, starting from true, and exposes it read-only,
 * so only setCancelable can change it.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.bottomsheets

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet dialog that tells whether it can be cancelled.
 */
open class BottomSheet(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    var isCancelable = true
        private set

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        isCancelable = cancelable
    }
}
