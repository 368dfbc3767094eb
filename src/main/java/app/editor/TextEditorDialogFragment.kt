/*
 * Shows a full-screen dialog where the user edits a piece of text, picks its colour and, once
 * fonts are available, its font, then hands the result to a listener. Factory.show puts the text
 * and colour in the arguments and the typeface in a shared companion field before showing the
 * dialog. onViewCreated reads these back and starts the storage permission request that leads to
 * fonts being downloaded or loaded. The download callbacks call back into populateFonts or
 * showError. The Next button dismisses the dialog and reports the text, colour and typeface.
 */
package app.editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.font.FontListAdapter
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import app.post.DelegatingCallbacks
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import kotlinx.coroutines.launch

class TextEditorDialogFragment : DialogFragment() {
	var colorRecycler: RecyclerView? = null
	var editText: EditText? = null
	private var inputMethodManager: InputMethodManager? = null
	var fontAdapter: FontListAdapter? = null
	var colorCode = 0
	var textEditorListener: TextEditorListener? = null
	private var colorTextView: TextView? = null
	/**
	 * Public so the download callbacks can show it; showError hides it again.
	 */
	var progressBar: ProgressBar? = null
	private var nextCard: CardView? = null

	interface TextEditorListener {
		fun onTextEntered(inputText: String?, colorCode: Int, typeface: Typeface?)
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.add_text_dialog, container, false)
	}

	override fun onStart() {
		super.onStart()

		// The window is stretched to fill the screen with a transparent background. This is done
		// in onStart, because by then the dialog and its window exist.
		val dialog = dialog
		if (dialog != null) {
			val width = ViewGroup.LayoutParams.MATCH_PARENT
			val height = ViewGroup.LayoutParams.MATCH_PARENT
			dialog.window!!.setLayout(width, height)
			dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		}
	}

	@SuppressLint("UseRequireInsteadOfGet")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		try {
			editText = view.findViewById(R.id.add_text_edit_text)
			progressBar = view.findViewById(R.id.pb_fonts)
			colorTextView = view.findViewById(R.id.tv_add_color)
			inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			nextCard = view.findViewById(R.id.cardViewNext)
			colorRecycler = view.findViewById(R.id.add_text_color_picker_recycler_view)
			val layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
			colorRecycler?.layoutManager = layoutManager
			colorRecycler?.setHasFixedSize(true)

			// The permission flow reads entry 8 of contentFiles, so it starts only when that
			// list has entries.
			if (MainActivity.contentFiles.isNotEmpty()) {
				AppUtils.requestStoragePermission(requireActivity(), DownloadPermissionCallback(this))
			}

			val arguments = arguments
			editText?.setText(arguments?.getString(EXTRA_INPUT_TEXT))
			// Text from absent arguments is just null, but requireArguments throws when none were
			// set; the catch below then swallows it and the rest of setup is skipped. A missing
			// colour key gives 0, a fully transparent colour.
			colorCode = requireArguments().getInt(EXTRA_COLOR_CODE)
			editText?.setTextColor(colorCode)
			// The typeface is the companion field last set by Factory.show, shared by every
			// instance.
			editText?.typeface = typeface
			editText?.requestFocus()

			// The keyboard is requested 200 ms later rather than at once.
			editText?.postDelayed({
				inputMethodManager!!.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
			}, 200)

			// Make a callback on activity when user is done with text editing
			nextCard?.setOnClickListener {
				// The dialog is dismissed first. Empty text is not reported, so clearing the text
				// and pressing Next only closes the dialog.
				dismiss()
				val inputText = editText?.text.toString()
				if (!TextUtils.isEmpty(inputText) && textEditorListener != null) {
					// The reported typeface is the shared companion value, not one held by this
					// instance.
					textEditorListener!!.onTextEntered(inputText, colorCode, typeface)
				}
			}

			// The text colour comes from the colour picker.
			view.findViewById<View>(R.id.tv_text_color).setOnClickListener {
				ColorPickerDialogBuilder.with(requireActivity())
					.setTitle(getString(R.string.choose_color))
					.initialColor(colorCode)
					.density(12)
					.setPositiveButton(getString(R.string.ok), DelegatingCallbacks(this, 3))
					.setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
					.build()
					.show()
			}

			colorTextView?.setOnClickListener {
				// Any visibility other than GONE, including INVISIBLE, counts as shown and leads
				// to the hide branch.
				if (colorRecycler?.visibility == View.GONE) {
					ViewCompat
						.animate(colorRecycler!!)
						.alpha(1.0f)
						.setDuration(400)
						.setInterpolator(DecelerateInterpolator()).start()
					colorRecycler?.visibility = View.VISIBLE
				} else {
					ViewCompat
						.animate(colorRecycler!!)
						.alpha(0.0f)
						.setDuration(400)
						.setInterpolator(DecelerateInterpolator()).start()
					colorRecycler?.visibility = View.GONE
				}
			}
		} catch (e: Exception) {
			// A failure during setup is only printed, and the views assigned before it stay in
			// place.
			e.printStackTrace()
		}
	}

	object Factory {
		/**
		 * Builds the dialog's arguments, shows it under TAG on the activity's fragment manager,
		 * and returns the fragment so the caller can set textEditorListener.
		 */
		fun show(
			activity: FragmentActivity, inputText: String, @ColorInt colorCode: Int, typeface: Typeface?,
		): TextEditorDialogFragment {
			val args = Bundle()
			args.putString(EXTRA_INPUT_TEXT, inputText)
			args.putInt(EXTRA_COLOR_CODE, colorCode)
			// The typeface goes into the companion field, not the Bundle, so only the text and
			// colour travel in the arguments.
			Companion.typeface = typeface

			val fragment = TextEditorDialogFragment()
			fragment.arguments = args
			fragment.show(activity.supportFragmentManager, TAG)
			return fragment
		}
	}

	@SuppressLint("UseRequireInsteadOfGet")
	fun populateFonts(list: List<String>) {
		try {
			// The downloaded fonts are files; picking one sets the text's font.
			lifecycleScope.launch { LoadFontsCoroutine(list, this@TextEditorDialogFragment).load() }
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun showError() {
		// Callbacks may arrive after the dialog is removed; this check keeps getString and
		// requireActivity from throwing then.
		if (isAdded) {
			val errorMessage = getString(R.string.something_went_wrong)
			progressBar!!.visibility = View.GONE
			AppUtils.showMessage(requireActivity(), errorMessage)
		}
	}

	companion object {
		/**
		 * Used as the fragment tag when Factory.show adds the dialog.
		 */
		val TAG: String = TextEditorDialogFragment::class.java.simpleName
		private const val EXTRA_INPUT_TEXT = "extra_input_text"
		private const val EXTRA_COLOR_CODE = "extra_color_code"
		var typeface: Typeface? = null
	}
}
