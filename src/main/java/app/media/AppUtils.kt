/*
 * Gathers the app's shared helpers in one object: toasts and dialogs, image loading through Glide
 * and one cached Picasso, file work in the cache and the download folder, permission requests
 * through TedPermission, ads, and unlock state kept in preferences. Session values go through
 * ApplicationClass.serviceHelper and unlocks through Prefs, both keyed by a type string and a
 * name. Content downloads land under getDownloadDir, where loadAssetFiles and isFileDownloaded
 * find them by folder. Unlocks are stored as "#"-joined positions, and the first two positions of
 * each kind are always free.
 */
package app.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.FileProvider
import app.callbacks.ResultCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ads.AdHelper
import app.callbacks.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import android.Manifest
import android.os.Build
import app.network.ApiClient
import app.network.ApiService
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.normal.TedPermission
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import android.net.Uri
import android.content.res.Configuration
import com.squareup.picasso.Picasso
import prefs.Prefs

object AppUtils {

    /**
     * Uses the short duration; showMessage below is the same toast with the long duration.
     */
    fun showToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** The server answers "1" for success. */
    fun isOneString(code: String?): Boolean = code == "1"

    /** The signed-in user the server returned at login (pref "user", JSON), or null. */
    fun getSavedUser(): User? {
        // A missing helper, an absent key or an empty string all give null. clearSession writes an
        // empty string, so the next read returns null. JSON that cannot be parsed is caught and
        // also gives null.
        val json = ApplicationClass.serviceHelper?.get("type_string", "user", null) as String?
        if (json.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(json, User::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /** Signs out on this device: the stored user is dropped. */
    fun clearSession(context: Context) {
        ApplicationClass.serviceHelper?.put("type_string", "user", "")
    }

    /** True shows the feeds as a list of full cards, false as a two-column grid (pref "feed_view"). */
    fun isGridFeedView(): Boolean = ApplicationClass.serviceHelper?.get("type_boolean", "feed_view", false) as Boolean? ?: false

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        // Uses the deprecated activeNetworkInfo, hence the suppression; a missing service or no
        // active network gives false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Gives an empty string when remote config is not set up, so callers such as the privacy
     * dialog never get null.
     */
    fun getRemoteConfigString(key: String): String = ApplicationClass.remoteConfig?.getString(key) ?: ""

    fun showMessage(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * A null or empty server message falls back to the generic something_went_wrong text.
     */
    fun getStringOrDefault(activity: Activity, message: String?): String =
        if (message.isNullOrEmpty()) activity.getString(R.string.something_went_wrong) else message

    fun hideKeyboard(context: Context, view: View?) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * The error image defaults to the placeholder, so a failed load keeps showing the placeholder
     * unless a separate error drawable is passed.
     */
    fun loadImage(context: Context, url: String?, imageView: ImageView, placeholder: Int, error: Int = placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView)
    }

    fun loadImage(context: Context, resId: Int, imageView: ImageView, placeholder: Int) {
        Glide.with(context).load(resId).placeholder(placeholder).into(imageView)
    }

    /** 950 -> "950", 1500 -> "1.5K", 2000000 -> "2M". */
    fun formatCount(count: Long): String {
        // Below 1000 the count is returned as is, negative values included. Locale.US keeps a dot
        // as the separator so removeSuffix(".0") matches. For example, 12340 becomes 12.34, then
        // "12.3", then "12.3K", and 1000 becomes "1.0", then "1K".
        if (count < 1000) return count.toString()
        val (value, unit) = if (count < 1_000_000) count / 1000.0 to "K" else count / 1_000_000.0 to "M"
        return String.format(java.util.Locale.US, "%.1f", value).removeSuffix(".0") + unit
    }

    /** Shows the like picture over the post, growing and fading out. */
    fun startPulseFadeIn(context: Context, view: ImageView) {
        // Cancels any running animation first, so a second tap restarts from half size and full
        // opacity instead of continuing the old fade. Afterwards the view stays VISIBLE at alpha 0
        // unless the caller hides it.
        view.animate().cancel()
        view.visibility = View.VISIBLE
        view.alpha = 1f
        view.scaleX = 0.5f
        view.scaleY = 0.5f
        view.animate().scaleX(1.2f).scaleY(1.2f).alpha(0f).setDuration(600)
    }

    /** The same pulse, and the picture is hidden again once it has faded. */
    fun startPulseFadeInWithListener(context: Context, view: ImageView) {
        startPulseFadeIn(context, view)
        // view.animate() returns the same animator that startPulseFadeIn just started, so this end
        // action runs when that fade finishes.
        view.animate().withEndAction { view.visibility = View.GONE }
    }

    /** Asks a yes/no question; the answer goes to [callback]. [flags] are kept for the callers. */
    fun showConfirmDialog(
        context: Context, message: String, positive: String?, negative: String?, callback: ResultCallback, flags: Int = 0
    ) {
        // The dialog stays cancelable, so dismissing it with back or an outside touch calls
        // neither answer; null button texts fall back to yes and no.
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(positive ?: context.getString(R.string.yes)) { _, _ -> callback.onResult(true) }
            .setNegativeButton(negative ?: context.getString(R.string.no)) { _, _ -> callback.onResult(false) }
            .show()
    }

    /** Fetches the picture at [url] and hands it to the share sheet (cache/images/share.jpg). */
    fun shareImage(context: Context, url: String) {
        // The bitmap is only used inside onResourceReady and the target is not kept, so
        // onLoadCleared has nothing to release.
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                try {
                    // The file name is fixed, so each share overwrites the previous file; mkdirs
                    // creates the images folder the first time.
                    val file = File(context.cacheDir, "images/share.jpg")
                    file.parentFile?.mkdirs()
                    FileOutputStream(file).use { resource.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                    // The authority must match a FileProvider declared as packageName plus
                    // ".provider" that exposes this cache path; otherwise getUriForFile throws and
                    // the error toast shows. The read-grant flag lets the receiving app open the
                    // Uri.
                    val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
                    val intent = Intent(Intent.ACTION_SEND).setType("image/jpg").putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)))
                } catch (e: Exception) {
                    showToast(context, context.getString(R.string.something_went_wrong))
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                showToast(context, context.getString(R.string.something_went_wrong))
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /** Where the saved pictures are: the app's pictures folder. */
    fun getPicturesFolder(activity: Activity): File? = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

    /**
     * Matches the extension case-insensitively, so "a.PNG" counts; a null folder or a failed
     * listing gives an empty list.
     */
    fun listPngFiles(folder: File?): List<File> =
        folder?.listFiles { f -> f.isFile && f.name.endsWith(".png", true) }?.toList() ?: emptyList()

    fun deleteRecursively(file: File) {
        file.deleteRecursively()
    }

    /**
     * Copies the picture at [path] at most 1080 px on its longer side to the cache as [name].png;
     * null when it can't be read.
     */
    fun resizeAndSaveImage(context: Context, path: String, name: String): String? {
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        // The scale only shrinks. For example, 4000x3000 gives scale 0.27 and a result of
        // 1080x810, while 800x600 gives min(1, 1.35) = 1 and keeps its size.
        val scale = minOf(1f, 1080f / maxOf(bitmap.width, bitmap.height))
        // maxOf(1, ...) keeps each side at least one pixel. For example, 10000x5 scales the height
        // to 0.54, which would truncate to 0, and createScaledBitmap rejects a zero size.
        val resized = Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
        // A later call with the same name overwrites this file.
        val file = File(context.cacheDir, "$name.png")
        return try {
            FileOutputStream(file).use { resized.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Offers a rewarded video to unlock an item ([preview]: its picture, if any); [callback] hears
     * true when the user chose to watch, false when not.
     */
    fun showRewardedVideoDialog(context: Context, requestCode: Int, preview: String?, callback: ResultCallback) {
        // The dialog is not cancelable, so the callback always hears one of the two buttons.
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.unlock_title)
            .setMessage(R.string.watch_video_to_unlock)
            .setPositiveButton(R.string.watch_video) { _, _ -> callback.onResult(true) }
            .setNegativeButton(R.string.cancel) { _, _ -> callback.onResult(false) }
            .setCancelable(false)
        if (!preview.isNullOrEmpty()) {
            val image = ImageView(context)
            image.adjustViewBounds = true
            // Caps the preview at 160 dp converted to pixels, for example 320 px at density 2.0.
            image.maxHeight = (160 * context.resources.displayMetrics.density).toInt()
            Glide.with(context).load(preview).into(image)
            builder.setView(image)
        }
        builder.show()
    }

    /** Loads one native ad; [listener] gets it, or null when none loaded. */
    fun loadNativeAd(context: Context, listener: NativeAdListener) {
        // The ad unit id comes from AdHelper under the native_ad_id key; a failure reports null
        // through the same listener method as a success.
        AdLoader.Builder(context, AdHelper.getAdUnitId(context, "native_ad_id"))
            .forNativeAd { listener.onNativeAdLoaded(it) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    listener.onNativeAdLoaded(null)
                }
            })
            .build()
            .loadAd(AdHelper.createAdRequest())
    }

    /** Shows [nativeAd] (its headline) in [container], in place of what it held. */
    fun showNativeAd(activity: Activity, container: ViewGroup?, nativeAd: NativeAd) {
        // A null container returns before any view is built, so the ad goes unshown.
        container ?: return
        val adView = NativeAdView(activity)
        val headline = TextView(activity)
        headline.text = nativeAd.headline
        adView.addView(headline)
        // The headline is registered as the ad's headline view before setNativeAd, so the SDK ties
        // that asset to the view.
        adView.headlineView = headline
        adView.setNativeAd(nativeAd)
        container.removeAllViews()
        container.addView(adView)
    }

    /**
     * Wraps the lambda in a ResultCallback and uses flags 0, so lambda callers get the same
     * dialog.
     */
    fun showConfirmDialog(context: Context, message: String, yes: String?, no: String?, callback: (Boolean) -> Unit) =
        showConfirmDialog(context, message, yes, no, object : ResultCallback {
            override fun onResult(result: Boolean) = callback(result)
        })

    /** The privacy policy and terms (remote config privacy_text); [callback] hears accept (true) or decline. */
    fun showPrivacyPolicyDialog(activity: Activity, callback: ResultCallback?) {
        // The message is the privacy_text remote config value, which is empty when config is
        // absent. ConfirmClickListener gets 0 for accept and 1 for decline.
        AlertDialog.Builder(activity).setTitle(R.string.privacy_policy).setMessage(getRemoteConfigString("privacy_text"))
            .setPositiveButton(R.string.accept, ConfirmClickListener(callback, 0))
            .setNegativeButton(R.string.decline, ConfirmClickListener(callback, 1)).show()
    }

    /** Asks to confirm an account action (1: log out); once done [callback] hears true. */
    fun showActionDialog(activity: Activity, type: Int, callback: ResultCallback?) {
        // The message is always message_logout, whatever the type. Only a yes with type 1 clears
        // the session and calls back; any other outcome never calls the callback.
        showConfirmDialog(activity, activity.getString(R.string.message_logout), null, null) { confirmed ->
            if (confirmed && type == 1) {
                clearSession(activity)
                callback?.onResult(true)
            }
        }
    }

    /**
     * Does nothing and gives null when analytics is not set up; no event parameters are sent.
     */
    fun logFirebaseEvent(name: String) = ApplicationClass.analytics?.logEvent(name, null)

    /** Shows the animated vector [resId] in [imageView], looping. */
    fun playAnimatedVector(activity: Activity, imageView: ImageView, resId: Int) {
        // create gives null when the resource can't be inflated, which leaves the image view
        // unchanged. The callback is registered before start so the first run's end is heard.
        val drawable = AnimatedVectorDrawableCompat.create(activity, resId) ?: return
        drawable.registerAnimationCallback(AnimationCallback(imageView, drawable))
        imageView.setImageDrawable(drawable)
        drawable.start()
    }

    /** Where the content zips are downloaded and unzipped (ends with a separator). */
    fun getDownloadDir(context: Context): String =
        "${context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)}/${context.getString(R.string.app_name)}/"

    /** The content folders in download-id order: list id 1950 + i is the unzipped zip i of the server's file list. */
    private val contentFolders = listOf("background_thumbs", "backgrounds", "suit_thumbs", "suits",
        "sticker_thumbs", "stickers", "brushes", "art_thumbs", "fonts")

    /** The files of downloaded content list [listId] (1950..1958), by their number, highest first. */
    fun loadAssetFiles(context: Context, listId: Int): ArrayList<String> {
        // listId 1950 maps to index 0, background_thumbs, and 1958 maps to fonts. Ids outside that
        // range, or a folder not yet unzipped, give an empty list. Files are ordered by
        // FileIndexComparator applied to their names.
        val folder = contentFolders.getOrNull(listId - 1950) ?: return ArrayList()
        val files = File(getDownloadDir(context) + folder).listFiles { f -> f.isFile } ?: return ArrayList()
        return ArrayList(files.sortedWith(compareBy(FileIndexComparator()) { it.name }).map { it.absolutePath })
    }

    /** Whether the content zip [name] was downloaded and unzipped (its folder holds files). */
    fun isFileDownloaded(context: Context, name: String): Boolean =
        File(getDownloadDir(context) + File(name).nameWithoutExtension).list()?.isNotEmpty() == true

    /**
     * From Android 13 only READ_MEDIA_IMAGES is asked; below it, read and write external storage
     * are asked. A denial reaches the callback as false.
     */
    fun requestStoragePermission(activity: Activity, callback: ResultCallback) {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        TedPermission.create().setPermissionListener(object : PermissionListener {
            override fun onPermissionGranted() = callback.onResult(true)
            override fun onPermissionDenied(deniedPermissions: List<String>) = callback.onResult(false)
        }).setPermissions(*permissions).check()
    }

    /** The app server's service (auto eraser upload), once the API client is built. */
    fun createApiService(): ApiService? = ApplicationClass.apiClient?.let { ApiClient.webApi }

    /** The bitmap as a PNG file part "image" named [name].png. */
    fun createImagePart(context: Context, name: String, bitmap: Bitmap): MultipartBody.Part {
        // The whole PNG is built in memory before the part is created; PNG is lossless, so quality
        // 100 has no effect.
        val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        return MultipartBody.Part.createFormData("image", "$name.png", bytes.toRequestBody("image/png".toMediaType()))
    }

    /** A bitmap that can be shown and edited: there, not recycled, not empty. */
    fun isBitmapValid(bitmap: Bitmap?): Boolean = bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0

    /** A file path for a picked image: a file Uri's own path, or a content Uri copied to the cache. */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        // A Uri with no scheme or with the file scheme is used directly, without copying.
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        return try {
            // The cache name is the hex of the Uri string's hash, so picking the same Uri again
            // overwrites the same file. A null stream or any failure gives null.
            val file = File(context.cacheDir, "picked_" + Integer.toHexString(uri.toString().hashCode()))
            context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    /** The first suits are free; the others unlock through a rewarded ad. */
    private const val FREE_SUITS = 2

    /** Suit positions unlocked so far, "#"-joined under suit_unlock. */
    private fun unlockedSuits(): List<String> = Prefs.get("type_string", "suit_unlock", "")?.toString().orEmpty().split("#")

    /**
     * Positions 0 and 1 are always unlocked. Other positions must match a whole stored entry:
     * stored "3#17" unlocks 3 and 17 but not 7, and an empty store splits to one empty entry that
     * no position matches.
     */
    fun isSuitUnlocked(position: Int): Boolean = position < FREE_SUITS || position.toString() in unlockedSuits()

    fun addSuitUnlock(position: Int) {
        // Returning early for unlocked positions keeps duplicates and free positions out of the
        // store, so "" becomes "5", then "5#9".
        if (isSuitUnlocked(position)) return
        val stored = Prefs.get("type_string", "suit_unlock", "")?.toString().orEmpty()
        Prefs.put("type_string", "suit_unlock", if (stored.isEmpty()) "$position" else "$stored#$position")
    }

    /**
     * Masks out the size bits, so LARGE and XLARGE both count as large.
     */
    fun isLargeScreen(activity: Activity): Boolean =
        (activity.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /**
     * Built lazily on the first loadImage call from the application context and then kept, so
     * later loads reuse one Picasso instance without holding an activity.
     */
    private var picasso: Picasso? = null

    /**
     * Shows the picture at [source] (a file path, a URL or a Uri) in [imageView], with
     * [placeholder] until it loads; [callback] hears whether it loaded.
     */
    fun loadImage(context: Context, source: Any?, imageView: ImageView, placeholder: Int = R.drawable.no_image_available, callback: ResultCallback? = null) {
        val loader = picasso ?: Picasso.Builder(context.applicationContext).build().also { picasso = it }
        val request = when {
            source is File -> loader.load(source)
            // A string starting with "/" is treated as a file path; any other string, such as a
            // URL, or any other object goes through toString.
            source is String && source.startsWith("/") -> loader.load(File(source))
            source is android.net.Uri -> loader.load(source)
            else -> loader.load(source?.toString())
        }
        request.placeholder(placeholder).into(imageView, ImageLoadCallbackOne(callback))
    }

    /** Asks whether to save the picture; [callback] hears yes or no. */
    fun showNextDialog(activity: Activity, callback: ResultCallback) =
        showConfirmDialog(activity, activity.getString(R.string.message_save_picture), activity.getString(R.string.save), null, callback, 0)

    /** Asks for the camera and the pictures; [callback] hears whether both were granted. */
    fun requestPermissions(activity: Activity, callback: ResultCallback) {
        // Unlike requestStoragePermission, below Android 13 only read storage is asked, together
        // with the camera in one request.
        val pictures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE
        TedPermission.create().setPermissionListener(object : PermissionListener {
            override fun onPermissionGranted() = callback.onResult(true)
            override fun onPermissionDenied(deniedPermissions: List<String>) = callback.onResult(false)
        }).setPermissions(Manifest.permission.CAMERA, pictures).check()
    }

    /** The first brushes and art effects are free; others unlock through a rewarded ad. */
    private const val FREE_ITEMS = 2

    /**
     * Uses the same "#"-joined format as the suit store, read through Prefs under the given key.
     */
    private fun unlockedPositions(key: String): List<String> =
        Prefs.get("type_string", key, "")?.toString().orEmpty().split("#")

    /** Brushes unlocked by AlveVexFragment, stored "#"-joined under magic_brush_unlock. */
    fun isBrushUnlocked(position: Int): Boolean =
        position < FREE_ITEMS || position.toString() in unlockedPositions("magic_brush_unlock")

    /**
     * Positions 0 and 1 are free; addPaintFilterUnlock writes the entries this function reads.
     */
    fun isArtUnlocked(position: Int): Boolean =
        position < FREE_ITEMS || position.toString() in unlockedPositions("paint_filter_unlock")

    fun addPaintFilterUnlock(position: Int) {
        // Skips free and already stored positions, so each position is appended only once.
        if (isArtUnlocked(position)) return
        val stored = Prefs.get("type_string", "paint_filter_unlock", "")?.toString().orEmpty()
        Prefs.put("type_string", "paint_filter_unlock", if (stored.isEmpty()) "$position" else "$stored#$position")
    }
}
