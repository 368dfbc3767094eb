package dialogs

import android.view.View

/**
 * GenderClickListener — handles clicks inside the gender selection sheet.
 *
 * Passes the result code of the clicked view to [GenderSheet.listener] and dismisses the sheet.
 */
class GenderClickListener(private val owner: GenderSheet, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Position 0 (male row) reports 1, position 1 (close button) reports 0, any other (female
        // row) reports 2; every branch dismisses.
        when (position) {
            0 -> run {
                GenderSheet.listener?.onSelected(1)
                owner.dismiss()
            }
            1 -> run {
                GenderSheet.listener?.onSelected(0)
                owner.dismiss()
            }
            else -> run {
                GenderSheet.listener?.onSelected(2)
                owner.dismiss()
            }
        }
    }

}
