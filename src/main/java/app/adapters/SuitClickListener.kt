/*
 * Turns a tap on a SuitAdapter tile into a selection: it stores the position on the adapter and
 * then notifies the adapter's listener with it.
 */
package app.adapters

import android.view.View

class SuitClickListener(
    private val adapter: SuitAdapter,
    private val holder: SuitAdapter.ItemHolder,
    private val mode: Int
) : View.OnClickListener {

    /**
     * Reports the tapped position, read at click time.
     */
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // Both modes store the same value. -1 is passed on if the holder is no longer
                // bound to an item.
                adapter.selectedPosition = holder.bindingAdapterPosition
                adapter.clickListener.onItemClick(adapter.selectedPosition)
            }
            else -> {
                adapter.selectedPosition = holder.bindingAdapterPosition
                adapter.clickListener.onItemClick(adapter.selectedPosition)
            }
        }
    }
}
