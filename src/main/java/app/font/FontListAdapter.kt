/*
 * Lists typefaces as fixed squares, each showing Aa in that face. Binding sets the face and a
 * click listener that passes the font at the holder's current position to onTextFontListener.
 */
package app.font

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The text editor's fonts, each shown as a sample; tapping one hands its typeface on. */
class FontListAdapter(private val context: Context, private val fonts: List<Typeface>) :
    RecyclerView.Adapter<FontListAdapter.FontViewHolder>() {

    interface FontSelectListener {
        fun onFontSelected(font: Typeface?)
    }

    var onTextFontListener: FontSelectListener? = null

    class FontViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val textView = TextView(context)
        /**
         * 56 dp squares, e.g. 112 px at density 2; every cell looks the same apart from its
         * typeface.
         */
        val size = (56 * context.resources.displayMetrics.density).toInt()
        textView.layoutParams = RecyclerView.LayoutParams(size, size)
        textView.gravity = Gravity.CENTER
        textView.textSize = 18f
        textView.setTextColor(Color.WHITE)
        textView.text = "Aa"
        return FontViewHolder(textView)
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        holder.textView.typeface = fonts[position]
        holder.textView.setOnClickListener {
            // The position is read at click time, not captured at bind, so it follows moves in the
            // list since binding.
            onTextFontListener?.onFontSelected(fonts[holder.bindingAdapterPosition])
        }
    }

    override fun getItemCount(): Int = fonts.size
}
