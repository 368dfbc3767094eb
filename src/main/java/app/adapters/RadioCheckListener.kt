/*
 * Toggles the report dialog's free-text reason area on each radio change: it is visible when
 * "Other" is checked, and always visible when otherPosition equals the adapter's adViewType,
 * whatever is selected.
 */
package app.adapters

import android.view.View
import android.widget.RadioGroup
import adapters.PostAdapter
import databinding.ReportDialogBinding
import com.callavex.twin.couple.photo.suit.editor.montage.R

class RadioCheckListener(
    private var otherPosition: Int, private var postAdapter: PostAdapter,
    private var binding: ReportDialogBinding
):RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if(checkedId == R.id.radioOther || otherPosition == postAdapter.adViewType) binding.reasonLayout!!.visibility =
            View.VISIBLE
        else binding.reasonLayout!!.visibility = View.GONE
    }
}
