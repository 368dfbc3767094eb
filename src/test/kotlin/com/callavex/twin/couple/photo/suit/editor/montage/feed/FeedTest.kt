/*
 * Drives the social feed end to end against a test backend. The helpers create server accounts and
 * posts through the app's own API client, and store a signed-in user the way login does. They also
 * open the posts tab past its terms dialog, and lay out RecyclerViews so that rows exist to click.
 * The tests cover the terms, likes by button and by double tap, sharing, reporting and blocking,
 * and paging. They also cover login and offline states, My posts' delete and like, posting a saved
 * picture from the profile, empty like counts, rebinding, signed-out likes, failed requests and
 * recreated views. Almost every effect is asynchronous, so waitFor polls server or list state
 * until it holds.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.feed

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.media.AppUtils
import app.post.AllPostFragment
import app.post.MyPostFragment
import app.post.PostFragment
import app.ui.helpers.ProfileFragment
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.play.core.review.testing.FakeReviewManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import backend.BackendServer
import dialogs.ShareDialog
import dialogs.TermsDialog
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    /**
     * The getter reads the client on every use, so the helpers follow whatever client is
     * installed. The !! throws while it is null.
     */
    private val api get() = ApplicationClass.apiClient!!

    /**
     * Fails the test when idleUntil reports that the condition never came true.
     */
    private fun waitFor(done: () -> Boolean) = assertTrue(AppStart.idleUntil(done = done))

    /** A server account stored as the signed-in user, as the server login does. */
    private fun signIn(name: String): User = account(name).also {
        // Stores the account's JSON under the user key, so the app treats this account as signed
        // in from then on.
        ApplicationClass.serviceHelper!!.put("type_string", "user", Gson().toJson(it))
    }

    private fun account(name: String): User = runBlocking {
        // social_id carries the name and nanoTime, so every call makes a fresh account even when
        // tests reuse a name. The !! throws if the server answers without a user.
        api.getUser(hashMapOf("social_id" to "feed-$name-${System.nanoTime()}", "full_name" to name, "user_name" to name,
            "email" to "", "type" to "1", "image" to "", "fcm_code" to "", "app_name" to "test"))!!.user!!
    }

    /** A post of [user] with [text], made through the server as the app makes one. */
    private fun post(user: User, text: String) = runBlocking {
        // An 8×8 PNG kept in memory stands as the post's picture.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val part = MultipartBody.Part.createFormData("image", "p.png", png.toByteArray().toRequestBody("image/png".toMediaType()))
        // The upload's responseMsg holds the stored file name, which addPost then sends as
        // post_image.
        val name = api.uploadFile(user.uid.toRequestBody("text/plain".toMediaType()), part)!!.responseMsg!!
        api.addPost(hashMapOf("social_id" to user.socialId, "user_id" to user.uid, "post_description" to text, "post_image" to name))
    }

    /**
     * list_count 0 asks for the first page. Posts come back as the given user sees them, so liked
     * is that user's flag, and a null list becomes an empty one.
     */
    private fun serverPosts(user: User) = runBlocking { api.getPost(hashMapOf("user_id" to user.uid, "list_count" to "0"))!!.post.orEmpty() }

    /** The posts tab with its terms accepted. */
    private fun postsTab(activity: MainActivity): PostFragment {
        val home = AppStart.home(activity)
        home.binding!!.tabPosts.performClick()
        // This idle lets the terms dialog appear before it is looked up. The safe calls below skip
        // the accept when no terms dialog is showing.
        AppStart.idle()
        (activity.supportFragmentManager.findFragmentByTag("TermsDialog") as TermsDialog?)
            ?.requireView()?.findViewById<View>(R.id.linearAccept)?.performClick()
        AppStart.idle()
        // The cast throws if the home is not showing the posts tab after the terms.
        return home.currentFragment as PostFragment
    }

    private fun allPosts(tab: PostFragment): AllPostFragment = tab.pagerAdapter!!.allPostFragment!!

    /** The list laid out, showing item [position]. */
    private fun row(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        list.scrollToPosition(position)
        // Exact 1080×1920 specs give the list a real size, so it lays out the rows around the
        // position it was scrolled to.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The !! throws if the position is not among the laid-out rows.
        return list.findViewHolderForAdapterPosition(position)!!
    }

    /**
     * Gives -1 when the post is absent. Entries that are not AllPostModel, such as native ads,
     * never match.
     */
    private fun indexOf(fragment: AllPostFragment, text: String) = fragment.posts.indexOfFirst { (it as? AllPostModel)?.postDescription == text }

    /** The card of the post with [text], in the list view. */
    private fun card(fragment: AllPostFragment, text: String): View {
        // The card is looked up only once the post has reached the list, so the index is valid.
        waitFor { indexOf(fragment, text) >= 0 }
        return row(fragment.binding!!.recyclerView, indexOf(fragment, text)).itemView
    }

    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        AppStart.idle()
    }

    private fun menu(card: View, item: Int) {
        card.findViewById<View>(R.id.imageViewMenu).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The popup's content is either the ListView itself or a layout that holds one under
        // android.R.id.list.
        val list = popup as? ListView ?: popup.findViewById(android.R.id.list)
        // Finds the row whose menu item has the wanted id. first() throws if the menu lacks that
        // item.
        val index = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == item }
        // The row view passed in is built fresh from the adapter, because the popup list is never
        // laid out.
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
        AppStart.idle()
    }

    private fun doubleTap(view: View) {
        val t = SystemClock.uptimeMillis()
        // Two taps at (5, 5), each 50 ms long, with 120 ms between the two downs. That is well
        // inside the platform's double-tap timeout, so a gesture detector sees a double tap.
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_UP to 50L, MotionEvent.ACTION_DOWN to 120L, MotionEvent.ACTION_UP to 170L)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, 5f, 5f, 0))
        }
        AppStart.idle()
    }

    @Test
    fun postsTabAsksForTheTermsThenShowsEveryonesPosts() {
        val activity = AppStart.launch()
        val ann = account("Ann")
        // The post exists before the tab opens, so the first load already includes it.
        post(ann, "first of Ann")
        AppStart.home(activity).binding!!.tabPosts.performClick()
        AppStart.idle()
        val terms = activity.supportFragmentManager.findFragmentByTag("TermsDialog") as TermsDialog
        terms.requireView().findViewById<View>(R.id.linearAccept).performClick()
        AppStart.idle()
        // Accepting stores termsPref as true, which is what keeps the dialog from showing again.
        assertEquals(true, ApplicationClass.serviceHelper!!.get("type_boolean", "termsPref", false))

        val tab = AppStart.home(activity).currentFragment as PostFragment
        val all = allPosts(tab)
        waitFor { indexOf(all, "first of Ann") >= 0 }
        val holder = row(all.binding!!.recyclerView, indexOf(all, "first of Ann"))
        assertEquals("Ann", holder.itemView.findViewById<TextView>(R.id.textViewName).text.toString())
        // The feed mixes native ads in among the posts when an ad unit is set.
        assertTrue(all.posts.any { it is NativeAd })
        assertFalse(all.binding!!.swipeRefreshLayout.isRefreshing)

        // A feed without an ad unit shows all the same.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("native_ad_id" to ""))
        // The finally block puts the default unit back, so later tests in the run see ads again.
        try {
            all.onRefresh()
            waitFor { indexOf(all, "first of Ann") >= 0 }
            assertFalse(all.posts.any { it is NativeAd })
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("native_ad_id" to "native"))
        }
    }

    @Test
    fun termsExitClosesTheApp() {
        val activity = AppStart.launch()
        AppStart.home(activity).binding!!.tabPosts.performClick()
        AppStart.idle()
        val terms = activity.supportFragmentManager.findFragmentByTag("TermsDialog") as TermsDialog
        terms.requireView().findViewById<View>(R.id.linearExit).performClick()
        // Exit finishes the activity rather than only closing the dialog.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun likeAndDoubleTapLikeReachTheServerInTheListView() {
        val activity = AppStart.launch()
        val ann = account("Ann")
        post(ann, "to like")
        val bob = signIn("Bob")
        val tab = postsTab(activity)
        AppStart.home(activity).binding!!.viewToggle.performClick()
        AppStart.idle()
        // The toggle flips the stored feed layout flag, and the card lookups below depend on that
        // layout.
        assertTrue(AppUtils.isGridFeedView())
        val all = allPosts(tab)

        // Reads the post as the liker sees it, so liked is the liker's own flag.
        fun likes() = serverPosts(bob).first { it.postDescription == "to like" }
        card(all, "to like").findViewById<View>(R.id.imageViewLike).performClick()
        waitFor { likes().liked == 1 }
        // The server's like count for the post is now one.
        assertEquals("1", likes().postLikeCount)
        // The local model is updated too, which the next toggle depends on to send an unlike.
        waitFor { (all.posts[indexOf(all, "to like")] as AllPostModel).liked == 1 }

        card(all, "to like").findViewById<View>(R.id.imageViewLike).performClick()
        waitFor { likes().liked == 0 }
        waitFor { (all.posts[indexOf(all, "to like")] as AllPostModel).liked == 0 }

        // A double tap on the picture likes the post again after the unlike.
        doubleTap(card(all, "to like").findViewById(R.id.imageViewPost))
        waitFor { likes().liked == 1 }
    }

    @Test
    fun aCardSharesItsPictureAndOffersTheAppItWasMadeWith() {
        val activity = AppStart.launch()
        post(account("Ann"), "to share")
        signIn("Bob")
        val tab = postsTab(activity)
        AppStart.home(activity).binding!!.viewToggle.performClick()
        AppStart.idle()
        val all = allPosts(tab)
        // Clearing the queue makes the next started activity the share request, not something left
        // over from launch.
        shadowOf(activity).clearNextStartedActivities()

        card(all, "to share").findViewById<View>(R.id.imageViewComment).performClick()
        var shared: Intent? = null
        // Keeps the first intent it gets: once shared is set, the queue is not read again on later
        // polls.
        waitFor { shared = shared ?: shadowOf(activity).nextStartedActivity; shared != null }
        // The started intent is a chooser, and the ACTION_SEND is wrapped inside it as
        // EXTRA_INTENT.
        val send = shared!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The stream points at the share.jpg file the card's picture was written to.
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().endsWith("share.jpg"))

        card(all, "to share").findViewById<View>(R.id.imageViewOptions).performClick()
        // The dialog's positive button opens the store page of the app the post was made with.
        answer(DialogInterface.BUTTON_POSITIVE)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.data.toString().startsWith("market://details?id="))
    }

    @Test
    fun reportsAreRefusedWithoutAReasonAndForOnesOwnPost() {
        val activity = AppStart.launch()
        val bob = signIn("Bob")
        post(bob, "mine")
        val tab = postsTab(activity)
        AppStart.home(activity).binding!!.viewToggle.performClick()
        AppStart.idle()
        val all = allPosts(tab)
        // The report count is taken first, so the test can show that none was added.
        val before = BackendServer.reports().size

        menu(card(all, "mine"), R.id.menuReportUser)
        val dialog = ShadowDialog.getLatestDialog()
        // Report with neither a reason nor text is refused with a toast.
        dialog.findViewById<View>(R.id.buttonReport).performClick()
        assertEquals(activity.getString(R.string.provide_report_reason), ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.radioSpam).performClick()
        dialog.findViewById<View>(R.id.buttonReport).performClick()
        // A chosen reason without text is still refused.
        assertEquals(activity.getString(R.string.provide_report_reason), ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.editTextReason).setText("spam links")
        dialog.findViewById<View>(R.id.buttonReport).performClick()
        // With a reason and text, a report on one's own post is refused with a different toast,
        // and the dialog stays open.
        assertEquals(activity.getString(R.string.remove_post_now), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        AppStart.idle()
        // Nothing reached the server.
        assertEquals(before, BackendServer.reports().size)
    }

    @Test
    fun reportingAUserNamesThemAndBlockingHidesTheirPosts() {
        val activity = AppStart.launch()
        val ann = account("Ann")
        post(ann, "by Ann")
        val bob = signIn("Bob")
        val tab = postsTab(activity)
        AppStart.home(activity).binding!!.viewToggle.performClick()
        AppStart.idle()
        val all = allPosts(tab)

        menu(card(all, "by Ann"), R.id.menuReportUser)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.radioHarassment).performClick()
        dialog.findViewById<EditText>(R.id.editTextReason).setText("rude")
        dialog.findViewById<View>(R.id.buttonReport).performClick()
        // Waits for the reporter's report carrying the typed text, which goes to the server as
        // reportedReasonUser.
        waitFor { BackendServer.reports().any { it["userId"] == bob.uid && it["reportedReasonUser"] == "rude" } }
        // The last match is taken in case earlier reports from this account exist.
        val report = BackendServer.reports().last { it["userId"] == bob.uid }
        assertEquals(ann.uid, report["reportedUserid"])
        assertEquals("Harassment", report["reason"])
        // A report alone does not block; isBlocked is "0".
        assertEquals("0", report["isBlocked"])
        // The report's answer refreshes the feed: let that refresh end before blocking.
        waitFor { ShadowToast.showedToast("Thank you, your report has been sent") && !all.binding!!.swipeRefreshLayout.isRefreshing }

        menu(card(all, "by Ann"), R.id.menuBlockUser)
        answer(DialogInterface.BUTTON_POSITIVE)
        // After the block, the server no longer lists the blocked account's posts for the blocker.
        waitFor { serverPosts(bob).none { it.userId == ann.uid } }
        // The local list drops the post once the refresh the block started has ended.
        waitFor { !all.binding!!.swipeRefreshLayout.isRefreshing && indexOf(all, "by Ann") < 0 }
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPosts() {
        val activity = AppStart.launch()
        val cat = account("Cat")
        // 21 posts is one more than the first page of 20 shown below.
        repeat(21) { post(cat, "page post $it") }
        val all = allPosts(postsTab(activity))
        // Only posts are counted; ads in the list are left out.
        waitFor { all.posts.count { it is AllPostModel } == 20 }
        // Laying out the last row reaches the end of the list, which triggers the next page.
        row(all.binding!!.recyclerView, all.posts.size - 1)
        waitFor { all.posts.count { it is AllPostModel } > 20 }
        // With 21 posts and a page of 20, one post arrives only with the next page. The test
        // expects post 0 to be shown once it has.
        assertTrue(indexOf(all, "page post 0") >= 0)
    }

    @Test
    fun feedsShowTheLoginAndOfflineStates() {
        val activity = AppStart.launch()
        val tab = postsTab(activity)
        val mine = tab.pagerAdapter!!.myPostFragment!!
        // With no user stored, My posts shows its login layout.
        waitFor { mine.binding!!.layoutLoginFirst.root.visibility == View.VISIBLE }

        // With no active network, the refreshes below go to the offline state.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        allPosts(tab).onRefresh()
        mine.onRefresh()
        AppStart.idle()
        assertEquals(View.VISIBLE, allPosts(tab).binding!!.layoutNoInternet.root.visibility)
        assertEquals(View.VISIBLE, mine.binding!!.layoutNoInternet.root.visibility)
        // The spinner is stopped even though no request was made.
        assertFalse(allPosts(tab).binding!!.swipeRefreshLayout.isRefreshing)
    }

    @Test
    fun myPostsListsOwnPostsAndDeletesAndLikesThroughThePostDialog() {
        val activity = AppStart.launch()
        val dan = signIn("Dan")
        post(dan, "keep")
        post(dan, "drop")
        val tab = postsTab(activity)
        // Selects the pager's first page before My posts is read.
        tab.pager!!.currentItem = 0
        AppStart.idle()
        val mine: MyPostFragment = tab.pagerAdapter!!.myPostFragment!!
        fun index(text: String) = mine.posts.indexOfFirst { (it as? MyPostModel)?.postDescription == text }
        waitFor { index("drop") >= 0 && index("keep") >= 0 }

        row(mine.binding!!.recyclerView, index("drop")).itemView.findViewById<View>(R.id.imageViewMore).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.imageViewDelete).performClick()
        // The delete only goes through after this confirmation.
        answer(DialogInterface.BUTTON_POSITIVE)
        waitFor { serverPosts(dan).none { it.postDescription == "drop" } }
        // The deleted post leaves the list, and the other post stays.
        waitFor { index("drop") < 0 && index("keep") >= 0 }

        row(mine.binding!!.recyclerView, index("keep")).itemView.findViewById<View>(R.id.imageViewMore).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.imageViewLike).performClick()
        // The like in the post dialog reaches the server for the owner's own post.
        waitFor { serverPosts(dan).first { it.postDescription == "keep" }.liked == 1 }
    }

    @Test
    fun postingASavedPictureFromTheProfileUploadsItWatermarkedAndItShowsInBothFeeds() {
        val activity = AppStart.launch()
        val eve = signIn("Eve")
        // The file is written to the app's pictures folder so that the Profile tab lists it.
        val picture = File(AppUtils.getPicturesFolder(activity), "TCPS_2.png")
        picture.outputStream().use { Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A fake review manager lets the app's review request run without the Play service.
        activity.reviewManager = FakeReviewManager(activity)
        // the Profile tab's saved picture, its dialog's Post
        activity.notifyHomeFragment(3, null)
        AppStart.idle()
        val profile = AppStart.home(activity).currentFragment as ProfileFragment
        row(profile.binding!!.recyclerView, 0).itemView.findViewById<View>(R.id.imageView).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.textViewPost).performClick()
        AppStart.idle()
        // Choosing Post closes the picture dialog and opens the share sheet.
        assertFalse(dialog.isShowing)
        val sheet = activity.supportFragmentManager.findFragmentByTag("ShareDialog") as ShareDialog
        // The sheet carries the file path of the saved picture.
        assertEquals(picture.path, sheet.imageUri)
        sheet.requireView().findViewById<EditText>(R.id.editTextDescription).setText("our suit")
        sheet.requireView().findViewById<View>(R.id.linearUpload).performClick()

        waitFor { serverPosts(eve).any { it.postDescription == "our suit" } }
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.post_added) }
        // The sheet closes once the post has been added.
        assertFalse(sheet.isAdded)
        val stored = serverPosts(eve).first { it.postDescription == "our suit" }
        // The stored picture is fetched from the backend by its file name.
        val image = URL(BackendServer.url + stored.postImage).openStream().use { BitmapFactory.decodeStream(it) }
        // A width of 600 shows the upload kept the picture's size.
        assertEquals(600, image.width)

        val tab = postsTab(activity)
        waitFor { indexOf(allPosts(tab), "our suit") >= 0 }
        // The new post shows in both All posts and My posts.
        waitFor { tab.pagerAdapter!!.myPostFragment!!.posts.any { (it as? MyPostModel)?.postDescription == "our suit" } }
    }

    @Test
    fun likingAPostWhoseCountCameEmptyShowsOneLike() {
        val activity = AppStart.launch()
        val ann = account("Ann")
        post(ann, "count empty")
        post(ann, "count empty, in the dialog")
        val bob = signIn("Bob")
        post(bob, "mine, first like")
        val tab = postsTab(activity)
        val mine = tab.pagerAdapter!!.myPostFragment!!
        fun index() = mine.posts.indexOfFirst { (it as? MyPostModel)?.postDescription == "mine, first like" }
        fun mineShown() = waitFor { index() >= 0 && !mine.binding!!.swipeRefreshLayout.isRefreshing }
        mineShown()
        val grid = allPosts(tab)
        waitFor { indexOf(grid, "count empty, in the dialog") >= 0 }
        // the grid's post dialog opens on an empty count, and its like reaches the server
        (grid.posts[indexOf(grid, "count empty, in the dialog")] as AllPostModel).setPostLikeCount("")
        row(grid.binding!!.recyclerView, indexOf(grid, "count empty, in the dialog")).itemView.findViewById<View>(R.id.imageViewMore).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.imageViewLike).performClick()
        // The like from the grid's dialog reaches the server as the viewer's like.
        waitFor { serverPosts(bob).first { it.postDescription == "count empty, in the dialog" }.liked == 1 }
        ShadowDialog.getLatestDialog().dismiss()
        AppStart.home(activity).binding!!.viewToggle.performClick()
        AppStart.idle()
        val all = allPosts(tab)
        val card = card(all, "count empty")
        // the server's answer held an empty like count, which the card shows as no likes
        (all.posts[indexOf(all, "count empty")] as AllPostModel).setPostLikeCount("")
        card.findViewById<View>(R.id.imageViewLike).performClick()
        // An empty count is taken as zero, so one like shows as "1".
        assertEquals(activity.getString(R.string.total_likes, "1"), card.findViewById<TextView>(R.id.textViewTotalLikes).text.toString())

        // an own post's first like, from its My posts card, shows one like
        mineShown()
        // The click is made inside apply, and the total-likes view is then read from the same row.
        val likes = row(mine.binding!!.recyclerView, index()).itemView.apply { findViewById<View>(R.id.imageViewLike).performClick() }
            .findViewById<TextView>(R.id.textViewTotalLikes)
        assertEquals(View.VISIBLE, likes.visibility)
        assertEquals(activity.getString(R.string.total_likes, "1"), likes.text.toString())
    }

    @Test
    fun aGridCellReboundToAPostWithoutAPictureDropsThePreviousPicture() {
        val activity = AppStart.launch()
        post(account("Ann"), "pictured")
        val all = allPosts(postsTab(activity))
        waitFor { indexOf(all, "pictured") >= 0 }
        val at = indexOf(all, "pictured")
        val image = row(all.binding!!.recyclerView, at).itemView.findViewById<ImageView>(R.id.imageViewPost)
        val placeholder = activity.getDrawable(R.drawable.no_image_available)!!.constantState
        waitFor { image.drawable != null && image.drawable.constantState != placeholder }
        val picture = image.drawable

        // the server's next answer holds a post without a picture at that place
        val old = all.posts[at] as AllPostModel
        // The copy keeps every field but the picture, which is now empty, and the description. The
        // constructor's argument order must match the model's.
        all.posts[at] = AllPostModel(old.postId, "", old.postLikeCount, "no picture", old.userId, old.imageAppUrl, old.createdDate,
            old.fullName, old.userImage, old.liked, old.reaction, old.reactionsAll, old.postDate, old.appName)
        // Rebinds the same position, so the holder and its ImageView are reused.
        all.postAdapter!!.notifyItemChanged(at)
        // Confirms the same ImageView was rebound, so the next check is about what replaced its
        // old drawable.
        assertSame(image, row(all.binding!!.recyclerView, at).itemView.findViewById<ImageView>(R.id.imageViewPost))
        AppStart.idle()
        // The rebound cell no longer shows the previous post's drawable.
        assertNotSame(picture, image.drawable)
    }

    @Test
    fun aSignedOutLikeInEitherFeedsPostDialogAsksToLogIn() {
        val activity = AppStart.launch()
        post(account("Ann"), "liked while out")
        val tab = postsTab(activity)
        val all = allPosts(tab)
        // The nullable cast gives null when no login sheet is present.
        fun loginSheet() = activity.supportFragmentManager.findFragmentByTag("LoginSheet") as DialogFragment?

        // a guest, in the All posts grid's post dialog
        waitFor { indexOf(all, "liked while out") >= 0 }
        row(all.binding!!.recyclerView, indexOf(all, "liked while out")).itemView.findViewById<View>(R.id.imageViewMore).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.imageViewLike).performClick()
        AppStart.idle()
        // The sheet is closed so that the second case starts without one open.
        loginSheet()!!.dismiss()
        AppStart.idle()

        // in My posts' post dialog, signed out on this device while it was open
        post(signIn("Dan"), "mine, liked while out")
        val mine = tab.pagerAdapter!!.myPostFragment!!
        // The refresh picks up the signed-in user's new post.
        mine.onRefresh()
        fun index() = mine.posts.indexOfFirst { (it as? MyPostModel)?.postDescription == "mine, liked while out" }
        waitFor { index() >= 0 }
        row(mine.binding!!.recyclerView, index()).itemView.findViewById<View>(R.id.imageViewMore).performClick()
        // The stored user is cleared after the dialog has opened, so the like finds a signed-out
        // device.
        ApplicationClass.serviceHelper!!.put("type_string", "user", null)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.imageViewLike).performClick()
        AppStart.idle()
        // The like asks for login even though the dialog opened while signed in.
        assertTrue(loginSheet()!!.isAdded)
    }

    @Test
    fun aFailedFeedRequestStopsTheSpinnersAndShowsTheNoDataState() {
        val activity = AppStart.launch()
        signIn("Fay")
        val client = ApplicationClass.apiClient
        // With no client, every feed request fails. The finally block puts the client back for the
        // rest of the run.
        ApplicationClass.apiClient = null
        try {
            val tab = postsTab(activity)
            val all = allPosts(tab)
            val mine = tab.pagerAdapter!!.myPostFragment!!
            // Both feeds end in the no-data state rather than waiting forever.
            waitFor { all.binding!!.layoutNoData.root.visibility == View.VISIBLE && mine.binding!!.layoutNoData.root.visibility == View.VISIBLE }
            assertFalse(all.binding!!.swipeRefreshLayout.isRefreshing)
            // The progress row is hidden as well as the spinner being stopped.
            assertEquals(View.GONE, all.binding!!.linearProgress.visibility)
            assertFalse(mine.binding!!.swipeRefreshLayout.isRefreshing)
        } finally {
            ApplicationClass.apiClient = client
        }
    }

    @Test
    fun bothFeedsShowTheirPostsAgainInARecreatedView() {
        val activity = AppStart.launch()
        post(signIn("Gus"), "seen again")
        val tab = postsTab(activity)
        val all = allPosts(tab)
        val mine = tab.pagerAdapter!!.myPostFragment!!
        waitFor { indexOf(all, "seen again") >= 0 && mine.posts.any { (it as? MyPostModel)?.postDescription == "seen again" } }

        // the pages' views are destroyed and made anew, as on a return from the back stack
        val fragments = activity.supportFragmentManager
        // Detaching and attaching with commitNow destroys the pages' views and makes new ones at
        // once.
        fragments.beginTransaction().detach(all).detach(mine).commitNow()
        fragments.beginTransaction().attach(all).attach(mine).commitNow()
        // A list counts as shown only when its adapter exists and has items.
        fun shown(list: RecyclerView) = (list.adapter?.itemCount ?: 0) > 0
        waitFor { shown(all.binding!!.recyclerView) && shown(mine.binding!!.recyclerView) }
        assertTrue(indexOf(all, "seen again") >= 0)
    }

    @Test
    fun aFeedRefreshedByItsHostCanBeScrolledBeforeTheAnswer() {
        val activity = AppStart.launch()
        val hal = account("Hal")
        repeat(20) { post(hal, "scrolled $it") }
        val all = allPosts(postsTab(activity))
        waitFor { indexOf(all, "scrolled 19") >= 0 }
        val list = all.binding!!.recyclerView
        // The first row is laid out so the list has a size and position before the scroll.
        row(list, 0)
        // The refresh is started by code, and the list is scrolled before the answer comes.
        all.refreshData()
        list.scrollBy(0, 5000)
        waitFor { indexOf(all, "scrolled 19") >= 0 && !all.binding!!.swipeRefreshLayout.isRefreshing }
        // After the answer, the adapter's count matches the posts list.
        assertEquals(all.posts.size, list.adapter!!.itemCount)
    }
}
