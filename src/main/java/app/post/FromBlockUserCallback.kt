/*
 * A string callback that opens home tab 3 only when handed the exact value "from_block_user".
 */
package app.post

import com.callavex.twin.couple.photo.suit.editor.montage.ui.home.HomeFragment

class FromBlockUserCallback(private val fragment: HomeFragment) :
    (String?) -> Unit {

    override fun invoke(value: String?) {
        if (!value.isNullOrEmpty() && value == "from_block_user") {
            fragment.openTab(3, null)
        }
    }
}
