/*
 * Shows the report dialog's reason input only while the "Other" radio button is checked, and hides
 * it for any other choice.
 */
package app.adapters

import android.view.View
import android.widget.RadioGroup
import databinding.ReportDialogBinding
import com.callavex.twin.couple.photo.suit.editor.montage.R

class RadioOtherListener(private var binding: ReportDialogBinding):RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if(checkedId == R.id.radioOther) binding.reasonLayout!!.visibility =
            View.VISIBLE
        else binding.reasonLayout!!.visibility = View.GONE
    }
}
