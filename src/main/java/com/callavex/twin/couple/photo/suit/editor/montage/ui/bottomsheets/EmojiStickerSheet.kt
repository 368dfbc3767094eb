/*
 * Builds two grids in one bottom sheet: stickers from two parallel asset lists, four across, and a
 * fixed set of emoji, six across. A sticker tap sends the full sticker for that slot to
 * stickerListener and closes the sheet. Emoji taps go to a PostActionListener. The static
 * companion listeners are set by the caller before showing, and they also hear when the sheet
 * appears and when it is dismissed.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.bottomsheets

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.StickerSheetListener
import app.callbacks.EmojiListener
import app.editor.StickerListener
import app.media.AppUtils
import app.postlist.PostActionListener
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The final screen's sheet of stickers (from the downloaded content) and emoji. A pick goes to the
 * companion listeners and closes the sheet.
 */
class EmojiStickerSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottomsheet_emoji_sticker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Thumbnails (list 1954) are shown; the full sticker at the same place (list 1955) is added.
        val thumbs = AppUtils.loadAssetFiles(requireContext(), 1954)
        // Matched by index, so the thumbnail at position 3 picks the sticker at position 3.
        val stickers = AppUtils.loadAssetFiles(requireContext(), 1955)
        view.findViewById<RecyclerView>(R.id.recyclerViewSticker).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = StickerListAdapter(thumbs, stickers)
        }
        view.findViewById<RecyclerView>(R.id.recyclerViewEmoji).apply {
            layoutManager = GridLayoutManager(context, 6)
            adapter = EmojiListAdapter()
        }
        // Called after both grids have adapters, so the listener hears of the sheet once its
        // content is set.
        stickerCallback?.onSheetShown()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, by a pick or by swiping away, so both listeners hear the close
        // either way.
        stickerCallback?.onSheetHidden()
        emojiListener?.onToolClosed()
    }

    inner class StickerListAdapter(private val thumbs: List<String>, private val stickers: List<String>) :
        RecyclerView.Adapter<StickerListAdapter.StickerViewHolder>() {

        inner class StickerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
            /**
             * 72 dp in pixels; e.g. at density 2.0 each cell is 144 px square. The padding below
             * is 8 raw pixels, not dp.
             */
            val size = (72 * parent.resources.displayMetrics.density).toInt()
            val imageView = ImageView(parent.context)
            imageView.layoutParams = RecyclerView.LayoutParams(size, size)
            imageView.setPadding(8, 8, 8, 8)
            return StickerViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
            AppUtils.loadImage(holder.imageView.context, thumbs[position], holder.imageView)
            holder.imageView.setOnClickListener {
                // Read at tap time, not captured at bind, so it stays right after the list shifts;
                // a missing full sticker falls back to the thumbnail path.
                val position = holder.bindingAdapterPosition
                stickerListener?.onStickerSelected(stickers.getOrNull(position) ?: thumbs[position])
                // Allowing state loss keeps a tap that lands after the state is saved from
                // throwing.
                dismissAllowingStateLoss()
            }
        }

        /**
         * Follows the thumbnails, so extra entries in stickers are never shown.
         */
        override fun getItemCount(): Int = thumbs.size
    }

    inner class EmojiListAdapter : RecyclerView.Adapter<EmojiListAdapter.EmojiViewHolder>() {
        /**
         * Strings, not chars, because most entries need two UTF-16 units and some need more.
         */
        val emojis = listOf("😀", "😂", "😍", "😘", "😎", "🥰", "😇", "🤩", "❤️", "💕", "👍", "🙏",
            "🎉", "🌹", "🌸", "⭐", "🔥", "💍", "👑", "🎂", "🥂", "💐", "😜", "🤗")

        inner class EmojiViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
            val textView = TextView(parent.context)
            textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.gravity = Gravity.CENTER
            // In sp, the unit setTextSize(float) uses, so the emoji scale with the user's font
            // size.
            textView.textSize = 28f
            return EmojiViewHolder(textView)
        }

        override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
            holder.textView.text = emojis[position]
            // A new listener per bind carries this adapter, the holder and the sheet to the tap
            // handler.
            holder.textView.setOnClickListener(PostActionListener(this, holder, this@EmojiStickerSheet, 6))
        }

        override fun getItemCount(): Int = emojis.size
    }

    companion object {
        /**
         * Static, so they outlive any one sheet and keep the last assignment until replaced.
         */
        var stickerListener: StickerListener? = null
        var stickerCallback: StickerSheetListener? = null
        var emojiListener: EmojiListener? = null
    }
}
