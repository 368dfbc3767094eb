/*
 * Hosts navigation and the shared services its screens call: store updates and reviews, rewarded
 * ads, social sign-in, a blocking progress dialog, the bitmap passed between edit screens, and
 * posting a saved picture. On a fresh start it reads the notification kind, checks for an update
 * and fetches the content file list on the IO dispatcher. It then hands that list to
 * handleFileList back on the main thread. Sign-in starts in login, which gives each provider its
 * own callback, and signInWithCredential passes a credential to Firebase. uploadImage and
 * sendPostToSocial wrap the two server calls behind a post.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import ads.AdHelper
import app.main.tasks.AppUpdateListener
import app.main.tasks.BaseFragment
import app.callbacks.IntCallback
import app.main.tasks.ActivityCallback
import app.main.tasks.FacebookLoginCallback
import app.main.tasks.SignInResultHandler
import app.media.AppUtils
import app.viewmodel.HomeViewModel
import app.viewmodel.PostViewModel
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.OAuthProvider
import dialogs.LoginSheet
import dialogs.ShareDialog
import androidx.lifecycle.lifecycleScope
import app.main.tasks.loadFileList
import app.main.tasks.handleFileList
import com.callavex.twin.couple.photo.suit.editor.montage.models.FilesData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.home.HomeFragment
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import app.callbacks.ShareResultCallback
import app.main.tasks.postImage
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class MainActivity : AppCompatActivity() {
    /** The store's update service; created on the first check. */
    var appUpdateManager: AppUpdateManager? = null

    /** 1 or 2 when a notification opened the app (its payload kind), else 0. */
    var openedFromNotification = 0

    /**
     * The property's own setter would compile to setEditedBitmap(Bitmap), the same JVM signature
     * as the function below, so it is renamed to avoid the clash.
     */
    @set:JvmName("assignEditedBitmap")
    var editedBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // 0 when the intent carries no "type" extra.
        openedFromNotification = intent.getIntExtra("type", 0)
        checkForUpdate()
        // Content download: the server's file list, then each zip (handleFileList -> startDownloads).
        if (savedInstanceState == null) lifecycleScope.launch {
            // The check above skips this when the activity is recreated. ObjectRef lets
            // loadFileList fill in the answer on the IO dispatcher, and it stays null unless
            // loadFileList does. handleFileList then runs on the main thread, and the coroutine is
            // cancelled if the activity is destroyed first.
            val files = Ref.ObjectRef<FilesData?>()
            withContext(Dispatchers.IO) { loadFileList(files) }
            handleFileList(files, this@MainActivity)
        }
    }

    /** Asks the store for an update; a flexible one starts downloading (AppUpdateListener). */
    fun checkForUpdate() {
        // Created once and cached, so later checks reuse it; only success is listened to below.
        val manager = appUpdateManager ?: AppUpdateManagerFactory.create(this).also { appUpdateManager = it }
        val listener = AppUpdateListener(manager, this)
        manager.appUpdateInfo.addOnSuccessListener { listener(it) }
    }

    /** The picture handed from one edit screen to the next. */
    fun setEditedBitmap(bitmap: Bitmap?) {
        editedBitmap = bitmap
    }

    /**
     * With clearAfter true the reference is dropped as it is handed out, so the next call answers
     * null; false leaves it for later screens.
     */
    fun getEditedBitmap(clearAfter: Boolean = false): Bitmap? {
        val bitmap = editedBitmap
        if (clearAfter) editedBitmap = null
        return bitmap
    }

    /**
     * Only drops the reference; nothing is called on the bitmap itself.
     */
    fun recycleBitmaps() {
        editedBitmap = null
    }

    /** Opens a tab of the home screen, when the home is showing. */
    fun notifyHomeFragment(tab: Int, value: String?) {
        // Returns quietly when there is no nav host or the current destination isn't the home
        // fragment, so the request is dropped.
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment ?: return
        val home = navHost.childFragmentManager.primaryNavigationFragment as? HomeFragment ?: return
        home.openTab(tab, value)
    }

    /** True once the rewarded ad being shown granted its reward. */
    var rewardPending = false
    private var rewardedAd: RewardedAd? = null

    /** Preloads the rewarded ad unless one is waiting. */
    fun loadRewardedAd() {
        // Keeps at most one ad; a failed load leaves the slot null, so the next call tries again.
        if (rewardedAd != null) return
        RewardedAd.load(this, AdHelper.getAdUnitId(this, "rewarded_ad_id"), AdHelper.createAdRequest(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                }
            })
    }

    /**
     * Shows the rewarded ad. When it closes, [listener] hears the reward with [requestCode] if it
     * was earned, then the close.
     */
    fun showRewardedAd(requestCode: Int, listener: BaseFragment.RewardListener?) {
        // Loading is asynchronous, so when no ad is waiting this call only starts a load and
        // returns, and the listener hears nothing.
        loadRewardedAd()
        val ad = rewardedAd ?: return
        // Emptied before showing so that one ad is shown only once; rewardPending is cleared so
        // that only a reward from this showing counts.
        rewardedAd = null
        rewardPending = false
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // For example, a granted reward gives onRewardResult(requestCode) and then
                // onAdClosed; otherwise only onAdClosed comes. A new ad is then preloaded.
                if (rewardPending) listener?.onRewardResult(requestCode)
                rewardPending = false
                listener?.onAdClosed()
                loadRewardedAd()
            }
        })
        ad.show(this, ActivityCallback(this, 0))
    }

    /**
     * viewModels returns a Lazy, so these hold the delegate and callers read .value.
     */
    val mainViewModel = viewModels<HomeViewModel>()
    val postViewModel = viewModels<PostViewModel>()

    /** The push token, sent with the server login. */
    var pushToken: String? = null
    var reviewInfo: ReviewInfo? = null
    private var progressDialog: Dialog? = null
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * Registered during construction, as the result API requires before the activity starts;
     * ActivityCallback(this, 1) gets the Google result.
     */
    private val googleSignIn = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityCallback(this, 1))

    fun showProgress() {
        // A second call doesn't stack another dialog. The dialog can't be cancelled, so every path
        // that shows it must end in dismissProgress or showErrorMessage.
        if (progressDialog?.isShowing == true) return
        progressDialog = Dialog(this).apply { setContentView(ProgressBar(context)); setCancelable(false); show() }
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun showErrorMessage(message: String) {
        dismissProgress()
        AppUtils.showToast(this, message)
    }

    fun showError() = showErrorMessage(getString(R.string.something_went_wrong))

    /** The login sheet; the provider it reports (1 Google, 2 Facebook, 3 Twitter) signs in. */
    fun showLoginOptions() {
        // Static on LoginSheet, so it is set before the sheet is shown and the latest assignment
        // wins.
        LoginSheet.listener = object : IntCallback {
            override fun onSelected(position: Int) = login(position)
        }
        LoginSheet().show(supportFragmentManager, LoginSheet::class.java.simpleName)
    }

    fun login(type: Int) {
        // Checked before showProgress, so e.g. login(0) returns without leaving a dialog open.
        if (type !in 1..3) return
        showProgress()
        when (type) {
            1 -> googleSignIn.launch(GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN).signInIntent)
            2 -> LoginManager.getInstance().let {
                it.registerCallback(callbackManager, FacebookLoginCallback(this))
                it.logInWithReadPermissions(this, listOf("email", "public_profile"))
            }
            else -> ApplicationClass.auth!!.startActivityForSignInWithProvider(this, OAuthProvider.newBuilder("twitter.com").build())
                .addOnSuccessListener { SignInResultHandler(this)(it) }.addOnFailureListener(ActivityCallback(this, 3))
        }
    }

    /** Firebase sign-in with the provider's credential; ActivityCallback then logs in to the server. */
    @Suppress("UNCHECKED_CAST")
    fun signInWithCredential(credential: AuthCredential?, loginType: Int) {
        (ApplicationClass.auth!!.signInWithCredential(credential) as Task<Any>).addOnCompleteListener(ActivityCallback(this, loginType))
    }

    /** The share sheet for a saved picture (its file path). */
    fun startShare(path: String?) {
        // Review info is requested ahead, so it is ready after a post; a failed request keeps the
        // previous reviewInfo.
        val reviews = reviewManager ?: ReviewManagerFactory.create(this).also { reviewManager = it }
        reviews.requestReviewFlow().addOnCompleteListener { if (it.isSuccessful) reviewInfo = it.result }
        // Upload posts the picture with the description the sheet hands on.
        ShareDialog.listener = object : ShareResultCallback {
            override fun onResult(text: String) {
                (supportFragmentManager.findFragmentByTag(ShareDialog::class.java.simpleName) as? ShareDialog)?.dismiss()
                // The tag matches the one used by show below. postImage gets the description and
                // the path, which is empty when path is null.
                showProgress()
                lifecycleScope.launch { postImage(text, path.orEmpty()) }
            }
        }
        ShareDialog().apply { arguments = Bundle().apply { putString("imageUri", path) } }
            .show(supportFragmentManager, ShareDialog::class.java.simpleName)
    }

    /** The picture being posted, once watermarked; the store's review service (asked after a post). */
    var cachedBitmap: Bitmap? = null
    var reviewManager: ReviewManager? = null

    /** Uploads a picture to post; answers the name the server keeps it under, or null. */
    suspend fun uploadImage(file: File, uid: String?): String? = try {
        // The part is named "image" and typed PNG; uid goes as a text part, empty when null.
        val part = MultipartBody.Part.createFormData("image", file.name, file.asRequestBody("image/png".toMediaType()))
        // The server's message is the answer only when AppUtils.isOneString accepts the code; a
        // null client, a rejected answer or any exception gives null.
        ApplicationClass.apiClient?.uploadFile(uid.orEmpty().toRequestBody(), part)?.takeIf { AppUtils.isOneString(it.responseCode) }?.responseMsg
    } catch (e: Exception) {
        null
    }

    /** Creates the post of an uploaded picture; true when the server took it. */
    suspend fun sendPostToSocial(socialId: String, uid: String, text: String, uploaded: String): Boolean = try {
        val params = hashMapOf("social_id" to socialId, "user_id" to uid, "post_description" to text, "post_image" to uploaded)
        // Any exception, such as a network failure, answers false.
        AppUtils.isOneString(ApplicationClass.apiClient?.addPost(params)?.responseCode)
    } catch (e: Exception) {
        false
    }

    companion object {
        /** Whether ads may be requested (no consent is asked for here). */
        var canRequestAds = true

        /** The content files the server lists, downloaded at start. */
        var contentFiles = ArrayList<String>()
    }
}
