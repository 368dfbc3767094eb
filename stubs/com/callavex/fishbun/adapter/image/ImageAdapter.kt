// Stand-in for FishBun's image loading interface (see com/callavex/fishbun/FishBun.kt).
package com.callavex.fishbun.adapter.image

import android.net.Uri
import android.widget.ImageView

interface ImageAdapter {
    fun loadImage(target: ImageView, loadUrl: Uri)
}
