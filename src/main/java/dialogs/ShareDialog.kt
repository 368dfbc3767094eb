/*
 * Shows an always-expanded upload sheet with a preview of the image file passed in the arguments,
 * an underlined privacy and terms label, and a description field. The close button and the terms
 * row go through UploadClickListener with codes 1 and 0. The upload row hands the typed
 * description to the shared companion listener, which must be set before the sheet is shown.
 */
package dialogs

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.google.android.material.textfield.TextInputEditText
import com.callavex.twin.couple.photo.suit.editor.montage.R
import app.callbacks.ShareResultCallback

class ShareDialog : SuperBottomSheetFragment() {

    /**
     * Read from the "imageUri" argument in onCreate and used as a file path for decoding, not
     * parsed as a URI; it stays null when no arguments are given.
     */
    var imageUri: String? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val arguments = arguments
        if (arguments != null) {
            imageUri = arguments.getString("imageUri")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            bundle: Bundle?
    ): View {

        super.onCreateView(inflater, container, bundle)

        val linearUpload: View
        val inflate: View = inflater.inflate(R.layout.bottomsheet_upload, container, false)
        val tv_t_and_c: TextView = inflate.findViewById(R.id.tv_t_and_c)
        val ll_terms: LinearLayout = inflate.findViewById(R.id.ll_terms)
        linearUpload = inflate.findViewById(R.id.linearUpload)
        val spannable =
                SpannableString(
                        "${
                            getString(R.string.privacy_policy)
                        } and ${
                            getString(R.string.terms_and_conditions)
                        }"
                )
        // The spans cover characters 0–13 and 19–38, which match the two labels only when the
        // privacy label is 14 characters long: " and " then fills 14–18, so the second label
        // starts at 19. If the joined text is shorter than 39 characters, setSpan throws.
        spannable.setSpan(
                UnderlineSpan(),
                0,
                14,
                0
        )
        spannable.setSpan(
                UnderlineSpan(),
                19,
                39,
                0
        )
        tv_t_and_c.text = spannable
        // Code 0 (BASE_ID) makes UploadClickListener open the privacy policy dialog.
        ll_terms.setOnClickListener(
                UploadClickListener(
                        this,
                        BASE_ID,
                )
        )
        val imageViewClose: ImageView = inflate.findViewById(R.id.imageViewClose)
        val imageView: ImageView = inflate.findViewById(R.id.imageView)
        val editTextDescription: TextInputEditText = inflate.findViewById(R.id.editTextDescription)
        // Code 1 falls into UploadClickListener's else branch, which dismisses this sheet.
        imageViewClose.setOnClickListener(
                UploadClickListener(
                        this,
                        BASE_ID + 1,
                )
        )
        // decodeFile returns null for a null or unreadable path, which leaves the preview empty.
        // OutOfMemoryError is an Error rather than an Exception, so it needs its own catch clause
        // to keep a large image from crashing the sheet.
        try {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imageUri))
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()

        } catch (e: Exception) {
            e.printStackTrace()

        }

        // With no listener set, the tap does nothing and the sheet stays open.
        linearUpload.setOnClickListener {
            listener?.onResult(
                    editTextDescription.text.toString(),
            )
        }
        return inflate

    }

    override fun isSheetAlwaysExpanded(): Boolean = true

    override fun getExpandedHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    companion object {

        private const val BASE_ID = 0

        /**
         * Held on the companion, so it is shared by every ShareDialog instance and outlives any
         * one of them.
         */
        var listener: ShareResultCallback? = null

    }

}
