/*
 * Routes several Google and Play results back into MainActivity through one object. A Google
 * sign-in result becomes a Firebase credential that is passed to the activity's
 * signInWithCredential. A successful task completion then reads the signed-in Firebase user and
 * builds the parameters for handleLoginResponse. Failures, rewarded-ad earnings and in-app review
 * info are each reported or stored on the activity. The loginType given at construction is the
 * only state the handlers share, and it decides which provider entry onComplete matches, so an
 * instance must be built with the type of the sign-in flow it serves.
 */
package app.main.tasks

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.GoogleAuthProvider
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.FirebaseUserModel
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.launch

class ActivityCallback(
    private val activity: MainActivity,
    private val loginType: Int
) : ActivityResultCallback<ActivityResult>,
    OnUserEarnedRewardListener,
    OnFailureListener,
    OnCompleteListener<Any>,
    com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo> {

    override fun onActivityResult(result: ActivityResult?) {
        // A null result, or any result code other than RESULT_OK such as RESULT_CANCELED, only
        // hides the progress indicator and shows no error.
        if (result == null || result.resultCode != Activity.RESULT_OK) {
            activity.dismissProgress()
            return
        }

        val signedInTask =
            GoogleSignIn.getSignedInAccountFromIntent(result.data)

        try {
            // Passing ApiException::class.java makes getResult rethrow a failed sign-in as
            // ApiException, which the outer catch turns into a hidden progress indicator plus a
            // generic error.
            val account =
                signedInTask.getResult(ApiException::class.java)

            if (account == null) {
                activity.showErrorMessage(
                    activity.getString(R.string.something_went_wrong)
                )
                return
            }

            var credential: AuthCredential? = null

            // An exception from getCredential is caught here, so it cannot reach the ApiException
            // handler; credential then stays null.
            try {
                credential = GoogleAuthProvider.getCredential(
                    account.idToken,
                    null
                )
            } catch (ex: Exception) {
                activity.showErrorMessage(
                    activity.getString(R.string.something_went_wrong)
                )
                ex.printStackTrace()
            }

            if (credential == null) {
                activity.showErrorMessage(
                    activity.getString(R.string.something_went_wrong)
                )
            } else {
                // Google sign-in always uses login type 1
                activity.signInWithCredential(
                    credential,
                    1
                )
            }

        } catch (e: ApiException) {
            activity.dismissProgress()
            activity.showErrorMessage(
                activity.getString(R.string.something_went_wrong)
            )
        }
    }

    override fun onComplete(task: Task<Any>) {
        // A failed task shows the generic error. With no auth instance or no signed-in user, the
        // method returns without any message.
        if (!task.isSuccessful) {
            activity.showErrorMessage(
                activity.getString(R.string.something_went_wrong)
            )
            return
        }

        val currentUser = ApplicationClass.auth?.currentUser
            ?: return

        // Pick the provider entry that matches the login type (1 Google, 2 Facebook, 3 Twitter)
        val provider = currentUser.providerData.firstOrNull { info ->
            val id = info.providerId

            // Each provider entry's id is checked for the lowercased string resource of the type,
            // so type 1 matches an id such as google.com when the google resource lowercases to
            // google. Any type outside 1 to 3 matches nothing.
            when (loginType) {
                1 ->
                    id.contains(
                        activity.getString(R.string.google)
                            .lowercase(Locale.ROOT)
                    )

                2 ->
                    id.contains(
                        activity.getString(R.string.facebook)
                            .lowercase(Locale.ROOT)
                    )

                3 ->
                    id.contains(
                        activity.getString(R.string.twitter)
                            .lowercase(Locale.ROOT)
                    )

                else -> false
            }
        }

        // With no matching provider the model is null, which sends control to the error branch
        // below.
        val model = provider?.let {
            FirebaseUserModel(
                currentUser.uid,
                it.displayName,
                it.email,
                it.photoUrl,
                loginType
            )
        }

        val apiClient = ApplicationClass.apiClient

        if (apiClient != null && model != null) {
            val params = HashMap<String, String>()
            params["social_id"] = model.uid
            params["full_name"] = model.displayName
            params["user_name"] = model.displayName
            val email = model.email
            // A null or empty email is sent as an empty string, and a null push token is sent the
            // same way.
            params["email"]=if(email.isNullOrEmpty()) "" else email
            params["type"] = model.loginType.toString()
            // A provider without a picture sends an empty string.
            params["image"] = model.photoUrl?.toString().orEmpty()
            params["fcm_code"] = activity.pushToken.orEmpty()
            params["app_name"] = activity.getString(R.string.app_name)
            // The request runs in the activity's lifecycleScope, so it is cancelled if the
            // activity is destroyed before it finishes.
            activity.lifecycleScope.launch {
                activity.handleLoginResponse(
                    params
                )
            }
        } else {
            activity.showErrorMessage(
                activity.getString(R.string.something_went_wrong)
            )
        }
    }

    override fun onFailure(ex: Exception) {
        // The exception's localized message is shown when present; a null or empty message falls
        // back to the generic error.
        val message = ex.localizedMessage
        if (!message.isNullOrEmpty()) {
            activity.showErrorMessage(message)
        } else {
            activity.showErrorMessage(
                activity.getString(R.string.something_went_wrong)
            )
        }
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // Only records that a reward was earned; granting it is left to whatever code reads
        // rewardPending.
        activity.rewardPending = true
    }

    override fun onComplete(task: com.google.android.play.core.tasks.Task<ReviewInfo>) {
        // Only a successful request replaces reviewInfo; a failed one leaves any earlier value in
        // place.
        if (task.isSuccessful) {
            activity.reviewInfo = task.result
        }
    }
}
