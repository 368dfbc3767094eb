/*
 * Holds app-wide constants and getters that read ApplicationClass.remoteConfig.
 */
package config

import com.canhub.cropper.CropImageView
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass

/** Values shared by several screens: the crop's settings, the feeds' ad slots and image base URL. */
object CropDefaults {
    /** The crop window's shape and the crop screen's title, handed to every crop. */
    val cropType = CropImageView.CropShape.RECTANGLE
    /**
     * A compile-time constant, inlined where it is used.
     */
    const val cropTitle = "Crop"

    /** Native ads to collect before a feed page is shown. */
    var currentPage = 1

    /** The feed item that stands for a banner row (compared by identity). */
    val placeholder = Any()

    /** The ad unit ids the image picker shows. */
    val pickerAdPrimary get() = ApplicationClass.remoteConfig?.getString("native_ad_id") ?: ""
    /**
     * Each getter reads remote config again on every access, so it follows the latest values; with
     * no config it yields an empty string.
     */
    val pickerAdSecondary get() = ApplicationClass.remoteConfig?.getString("banner_ad_id") ?: ""

    /** The server's address, which post image paths are relative to. */
    fun baseUrl(): String = ApplicationClass.remoteConfig?.getString("site_url") ?: ""
}
