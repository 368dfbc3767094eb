/*
 * Exposes a bottom sheet's cancelability to accessibility services. The dismiss action is offered,
 * and the node marked dismissable, only while the sheet is cancelable. Performing that action
 * cancels the sheet, and every other request goes to the default handling.
 */
package dialogs

import android.os.Bundle
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.callavex.twin.couple.photo.suit.editor.montage.ui.bottomsheets.BottomSheet

class SheetAccessibilityDelegate(private val sheet: BottomSheet) :
        AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {

        super.onInitializeAccessibilityNodeInfo(host, info)

        if (sheet.isCancelable) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS)
            info.isDismissable = true
        } else {
            info.isDismissable = false
        }
    }

    /**
     * Cancelability is checked again here, because it can change after the node info was built.
     */
    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean =
        if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && sheet.isCancelable) {
            sheet.cancel()
            true
        } else {
            super.performAccessibilityAction(host, action, args)
        }

}
