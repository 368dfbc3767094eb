/*
 * Callback interface for reporting a click on the item at a given position.
 */
package app.callbacks

interface ItemClickListener {

    fun onItemClick(position: Int)

}
