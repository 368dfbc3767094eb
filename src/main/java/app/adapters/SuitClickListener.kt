package app.adapters

import android.view.View

class SuitClickListener(
    private val adapter: SuitAdapter,
    private val holder: SuitAdapter.ItemHolder,
    private val mode: Int
) : View.OnClickListener {

    /**
     * Mode 0 reports the position plus one (position 0 reports 1). Other modes report the position
     * unchanged. It is read at click time.
     */
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                adapter.selectedPosition = holder.bindingAdapterPosition + 1
                adapter.clickListener.onItemClick(adapter.selectedPosition)
            }
            else -> {
                adapter.selectedPosition = holder.bindingAdapterPosition
                adapter.clickListener.onItemClick(adapter.selectedPosition)
            }
        }
    }
}
