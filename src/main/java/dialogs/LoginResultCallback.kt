package dialogs

import app.callbacks.ResultCallback

/**
 * LoginResultCallback — receives the answer of the privacy policy dialog.
 *
 * Mirrors the answer on the sheet's checkbox and, once accepted, reports the chosen
 * option and closes the sheet.
 */
class LoginResultCallback(private val onSelected: LoginSheet, private val choice: Int) : ResultCallback {
    override fun onResult(selected: Boolean) {
        // The answer can arrive after the sheet is gone; isAdded guards binding. Declining only
        // unchecks the box.
        if (onSelected.isAdded) {
            onSelected.binding!!.checkbox.isChecked = selected
            if (selected) {
                LoginSheet.listener?.onSelected(choice)
                onSelected.dismiss()
            }
        }
    }

}
