/*
 * Loads profile counts and writes them into the two stat views of a ProfileFragment. A thrown or
 * missing call gives null and a generic error message. Nothing is shown once the fragment is no
 * longer added, and the stats change only when AppUtils.isOneString accepts the response code.
 */
package app.ui.helpers

import android.text.TextUtils
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.ResponseCodeModel
import app.media.AppUtils

suspend fun loadStatsCoroutine(params: HashMap<String, String>, fragment: ProfileFragment) {
    val resp: ResponseCodeModel? = try {
        ApplicationClass.apiClient?.getProfileStats(params)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    if (!fragment.isAdded) return
    if (resp == null) {
        fragment.showMessage(fragment.getString(R.string.something_went_wrong))
    } else if (AppUtils.isOneString(resp.responseCode)) {
        if (!resp.responseMsg.isNullOrEmpty()) {
            // responseMsg carries two counts split by '#': "1200#35" puts formatCount(1200) in
            // firstStat and formatCount(35) in secondStat, and an empty part shows "0".
            val msg = resp.responseMsg?.split("#")
            fragment.binding!!.firstStat.text = if (TextUtils.isEmpty(msg!![0])) "0" else
                AppUtils.formatCount(msg[0].toLong())
            fragment.binding!!.secondStat.text =
                if (TextUtils.isEmpty(msg[1])) "0" else AppUtils.formatCount(msg[1].toLong())
        }
    }
}
