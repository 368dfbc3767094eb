// Stand-in for FishBun's album screen (see com/callavex/fishbun/FishBun.kt): a grid of the device's
// images (MediaStore); a tap selects or unselects, Done returns the chosen Uris under INTENT_PATH.
package com.callavex.fishbun

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

class PickerActivity : Activity() {
    private lateinit var options: PickerOptions
    private val images = ArrayList<Uri>()
    private val selected = ArrayList<Uri>()
    private lateinit var title: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The grid opens straight on all images, and storage permission is never requested here;
        // FishBun first lists albums and asks for the permission itself.
        options = FishBun.options ?: return finish()
        selected.addAll(options.selectedImages)
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) images.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0)))
        }
        title = TextView(this).apply {
            setBackgroundColor(options.actionBarColor); setTextColor(options.actionBarTitleColor)
            textSize = 20f; setPadding(32, 32, 32, 32)
        }
        val grid = GridView(this).apply {
            numColumns = options.spanCount
            adapter = ImageGridAdapter()
            setOnItemClickListener { _, _, position, _ -> toggle(images[position]); (adapter as BaseAdapter).notifyDataSetChanged() }
        }
        val done = Button(this).apply { text = "Done"; setOnClickListener { finishWithSelection() } }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(done)
        })
        updateTitle()
    }

    private fun toggle(uri: Uri) {
        if (!selected.remove(uri)) {
            if (selected.size >= options.maxCount) {
                Toast.makeText(this, options.textOnLimitReached, Toast.LENGTH_SHORT).show()
                return
            }
            selected.add(uri)
            if (selected.size == options.maxCount && options.reachLimitAutomaticClose) return finishWithSelection()
        }
        updateTitle()
    }

    private fun updateTitle() {
        title.text = "${options.title} (${selected.size}/${options.maxCount})"
    }

    private fun finishWithSelection() {
        if (selected.size < options.minCount) {
            Toast.makeText(this, options.textOnNothingSelected, Toast.LENGTH_SHORT).show()
            return
        }
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(FishBun.INTENT_PATH, selected))
        finish()
    }

    private inner class ImageGridAdapter : BaseAdapter() {
        override fun getCount() = images.size
        override fun getItem(position: Int) = images[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val size = parent.width / options.spanCount
            val view = convertView as? ImageView ?: ImageView(this@PickerActivity).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else 240)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            options.imageAdapter.loadImage(view, images[position])
            // Chosen images are tinted pink.
            if (images[position] in selected) view.setColorFilter(Color.argb(110, 233, 30, 99)) else view.clearColorFilter()
            return view
        }
    }
}
