/*
 * Shows the signed-in user's list of blocked users, or a login prompt when no stored user can be
 * read. onCreateView builds the binding only when all five required child views exist, and
 * otherwise throws with the name of the first one missing. onViewCreated parses the stored user
 * JSON and either calls MainActivity.showLoginOptions or shows progress and launches
 * loadBlockedUsers with the user's uid. The companion functions take the fragment instance:
 * blockUser launches submitBlockUser, and updateNoDataView hides progress and switches between the
 * empty-state panel and the list. binding must exist before onViewCreated or updateNoDataView run,
 * because both dereference it with !!.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.profile

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.viewbinding.ViewBindings
import com.google.gson.GsonBuilder
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.BlockedUser
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import app.adapters.BlockedUsersAdapter
import app.main.tasks.BaseFragment
import databinding.FragmentBlockedUserBinding
import app.media.AnimationCallback
import app.media.AppUtils
import app.ui.helpers.submitBlockUser
import app.ui.helpers.loadBlockedUsers
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap

class BlockedUserFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView. The private setter keeps other classes from replacing it;
     * they can only read it.
     */
    var binding: FragmentBlockedUserBinding? = null
        private set

    var adapter: BlockedUsersAdapter? = null
    var blockedUsers: List<BlockedUser> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_blocked_user, container, false)
        // Id of the first required child view that is missing
        var missingId = R.id.imageViewBlockAnim
        // Each nested let sets missingId before the next lookup, so a null lookup leaves that
        // view's id behind for the exception. Example: if imageViewBlockAnim and linearBanner are
        // found but linearNoDataFound is not, the chain falls through with missingId equal to
        // R.id.linearNoDataFound.
        val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBlockAnim)
        imageView?.let {
            missingId = R.id.linearBanner
            val linearBanner = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBanner)
            linearBanner?.let {
                missingId = R.id.linearNoDataFound
                val linearNoDataFound =
                    ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearNoDataFound)
                linearNoDataFound?.let {
                    missingId = R.id.recyclerView
                    val recyclerView =
                        ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
                    recyclerView?.let {
                        missingId = R.id.textViewTitle
                        val textViewTitle =
                            ViewBindings.findChildViewById<TextView>(view, R.id.textViewTitle)
                        textViewTitle?.let {
                            // The binding keeps the root and three of the views; linearBanner and
                            // textViewTitle are only checked for presence.
                            binding = FragmentBlockedUserBinding(
                                view as ConstraintLayout,
                                imageView,
                                linearNoDataFound,
                                recyclerView
                            )
                            return view
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null. getResourceName turns the numeric id into
        // its resource name for the message.
        throw NullPointerException(
            "Missing required view with ID: "
                    + view.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logFirebaseEvent("BlockedUsers")

        // The empty-state animation starts at once, before any blocked users have loaded.
        AppUtils.playAnimatedVector(
            requireActivity(),
            binding!!.imageViewBlockAnim,
            R.drawable.anim_no_block_user_found
        )

        val gson = GsonBuilder().create()
        // A null serviceHelper, a missing value or a non-String value all become "", which skips
        // parsing and leads to the login path.
        val userJson =
            ApplicationClass.serviceHelper?.get("type_string", "user", null) as? String ?: ""
        var user: User? = null
        if (userJson.isNotEmpty()) {
            // Malformed JSON is printed and leaves user null, so it is handled the same as having
            // no stored user.
            try {
                user = gson.fromJson(userJson, User::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (user == null) {
            // The as? cast gives null when the host is not a MainActivity, and then no login
            // options are shown.
            val mainActivity = requireActivity() as? MainActivity
            mainActivity?.showLoginOptions()
        } else {
            val params = HashMap<String, String>()
            params["userId"] = user.uid
            // Progress is shown before the load starts; updateNoDataView is the shown method that
            // hides it.
            showProgress()
            // lifecycleScope cancels the coroutine when the fragment is destroyed.
            lifecycleScope.launch {
                loadBlockedUsers(
                    params,
                    this@BlockedUserFragment
                )
            }
        }

        val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // findNavController needs the fragment to be attached, so a detached fragment
                // ignores the back press.
                if (isAdded) {
                    val navController = this@BlockedUserFragment.findNavController()
                    // Lets the previous destination read "from" = "from_block_user" from its
                    // SavedStateHandle. With no previous entry, the ?. chain skips the write and
                    // the pop still runs.
                    navController.previousBackStackEntry
                        ?.savedStateHandle
                        ?.set("from", "from_block_user")
                    navController.popBackStack()
                }
            }
        }
        // Registering against viewLifecycleOwner removes the callback when the view is destroyed,
        // so recreating the view does not stack up duplicates.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
    }

    companion object {
        @JvmStatic
        fun blockUser(
            mFragment: BlockedUserFragment,
            blockedId: String?,
            userId: String?
        ) {
            val gson = GsonBuilder().create()
            val userJson =
                ApplicationClass.serviceHelper?.get("type_string", "user", null) as? String ?: ""
            var user: User? = null
            if (userJson.isNotEmpty()) {
                try {
                    user = gson.fromJson(userJson, User::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The login check comes first, so a missing stored user shows login options even when
            // the ids are empty.
            if (user == null) {
                val mainActivity = mFragment.requireActivity() as? MainActivity
                mainActivity?.showLoginOptions()
                return
            }
            // A null or empty id on either side returns without sending anything.
            if (TextUtils.isEmpty(blockedId) || TextUtils.isEmpty(userId)) {
                return
            }
            val params = HashMap<String, String>()
            // The request uses the userId argument, not the uid of the stored user; orEmpty only
            // satisfies the String type, since both ids were already checked.
            params["userId"] = userId.orEmpty()
            params["blockedId"] = blockedId.orEmpty()
            mFragment.lifecycleScope.launch { submitBlockUser(params) }
        }

        @JvmStatic
        fun updateNoDataView(mFragment: BlockedUserFragment, isBlankViewShow: Boolean) {
            // Example: true gives linearNoDataFound VISIBLE, recyclerView GONE and a restarted
            // animation; false gives the reverse and leaves the image as it is.
            mFragment.hideProgress()

            (if (isBlankViewShow) View.VISIBLE else View.GONE).also {
                mFragment.binding!!.linearNoDataFound.visibility = it
            }
            (if (isBlankViewShow) View.GONE else View.VISIBLE).also {
                mFragment.binding!!.recyclerView.visibility = it
            }

            if (isBlankViewShow) {
                val activity = mFragment.requireActivity()
                val imageView = mFragment.binding!!.imageViewBlockAnim
                val resId = R.drawable.anim_no_block_user_found
                // Each call builds a fresh drawable. create can return null, and in that case the
                // callback, setImageDrawable and start are all skipped.
                val drawable = AnimatedVectorDrawableCompat.create(activity, resId)
                drawable?.registerAnimationCallback(
                    AnimationCallback(imageView, drawable)
                )
                if (drawable != null) {
                    imageView.setImageDrawable(drawable)
                }
                drawable?.start()
            }
        }
    }
}
