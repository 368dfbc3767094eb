// Stand-in for FishBun's Glide image adapter (see com/callavex/fishbun/FishBun.kt): loads through Glide.
package com.callavex.fishbun.adapter.image.impl

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.callavex.fishbun.adapter.image.ImageAdapter

class GlideAdapter : ImageAdapter {
    override fun loadImage(target: ImageView, loadUrl: Uri) {
        Glide.with(target).load(loadUrl).centerCrop().into(target)
    }
}
