package app.media

import android.content.Context
import android.widget.Toast

object AppUtils {

    fun showToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** The server answers "1" for success. */
    fun isOneString(code: String?): Boolean = code == "1"
}
