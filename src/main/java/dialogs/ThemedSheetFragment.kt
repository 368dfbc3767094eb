package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.callavex.twin.couple.photo.suit.editor.montage.ui.bottomsheets.BottomSheet

open class ThemedSheetFragment : BottomSheetDialogFragment() {

    /**
     * Final so every subclass shows a BottomSheet dialog built with this fragment's context
     * and theme.
     */
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val contextThemeWrapper : Context = requireContext()
        val bottomSheetDialog = BottomSheet(contextThemeWrapper,theme)

        return bottomSheetDialog

    }

}
