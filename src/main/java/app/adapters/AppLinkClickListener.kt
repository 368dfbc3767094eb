/*
 * Dialog button handler that closes the dialog, then opens the link of whichever row the bound
 * view holder currently shows, found through its adapter position.
 */
package app.adapters

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

internal class AppLinkClickListener(
    private val adapter: AppMarketingAdapter,
    private val viewHolder: AppMarketingAdapter.AppMarketingViewHolder,
    private val context: Context
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
        // Any exception from the lookup, parsing or launch is printed and swallowed, so the click
        // only ever closes the dialog.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // If the holder is no longer bound, its position is -1 and the index lookup throws
            // into the catch.
            intent.data = Uri.parse(adapter.appImages[viewHolder.bindingAdapterPosition].appLink)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
