package app.network

import com.callavex.twin.couple.photo.suit.editor.montage.models.AdSettingsData
import com.callavex.twin.couple.photo.suit.editor.montage.models.AppFilesData
import com.callavex.twin.couple.photo.suit.editor.montage.models.ArtEffectsData
import com.callavex.twin.couple.photo.suit.editor.montage.models.BlockedUsersData
import com.callavex.twin.couple.photo.suit.editor.montage.models.EraserData
import com.callavex.twin.couple.photo.suit.editor.montage.models.FilesData
import com.callavex.twin.couple.photo.suit.editor.montage.models.PostData
import com.callavex.twin.couple.photo.suit.editor.montage.models.ResponseCodeModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.UserData
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The app server's API, relative to remote config `site_url`. Form posts; the keys each path
 * reads are noted. Success is responseCode "1".
 */
interface ApiService {
    /** Report a post (isBlocked "1": a user report, which also blocks reportedUserid): postId, reason, userId, appName, isBlocked, reportedUserid, reportedReasonUser. */
    @FormUrlEncoded @POST("report_post")
    suspend fun reportPost(@FieldMap parameters: HashMap<String, String>): Response<ResponseCodeModel>?

    /** Like or unlike: user_id, social_id, post_id, reaction; code "1" liked / "2" unliked, message "<liked|unliked>-<count>". */
    @FormUrlEncoded @POST("like_post")
    suspend fun likePost(@FieldMap parameters: HashMap<String, String>): Response<ResponseCodeModel>?

    /** Delete one's own post: post_id, user_id, social_id. */
    @FormUrlEncoded @POST("delete_post")
    suspend fun deletePost(@FieldMap parameters: HashMap<String, String>): Response<ResponseCodeModel>?

    /** Delete the user and all their data: social_id, user_id. */
    @FormUrlEncoded @POST("delete_user_data")
    suspend fun deleteUserData(@FieldMap parameters: HashMap<String, String>): Response<ResponseCodeModel>?

    /** Create a post: social_id, user_id, post_description, post_image (the name uploadFile answered). */
    @FormUrlEncoded @POST("add_post")
    suspend fun addPost(@FieldMap parameters: HashMap<String, String>): Response<ResponseCodeModel>?

    /** Block or, when already blocked, unblock: userId, blockedId. */
    @FormUrlEncoded @POST("block_user")
    suspend fun blockUser(@FieldMap parameters: HashMap<String, String>): Response<ResponseCodeModel>?

    /** Profile counters: user_id; message "<posts>#<likes received>". */
    @FormUrlEncoded @POST("profile_stats")
    suspend fun getProfileStats(@FieldMap parameters: HashMap<String, String>): Response<ResponseCodeModel>?

    /** An app's file list: appName. */
    @FormUrlEncoded @POST("get_app_files")
    suspend fun getAppFiles(@FieldMap parameters: HashMap<String, String>): Response<AppFilesData>?

    @FormUrlEncoded @POST("get_ad_settings")
    suspend fun getAdSettings(@FieldMap parameters: HashMap<String, String>): Response<AdSettingsData>?

    /** userId. */
    @FormUrlEncoded @POST("get_blocked_users")
    suspend fun getBlockedUsers(@FieldMap parameters: HashMap<String, String>): Response<BlockedUsersData>?

    /** The content zips to download at start: appName. */
    @FormUrlEncoded @POST("get_files")
    suspend fun getFiles(@FieldMap parameters: HashMap<String, String>): Response<FilesData>?

    @GET("get_art_effects")
    suspend fun getArtEffects(): Response<ArtEffectsData>?

    /** All posts, newest first, 20 from list_count on: user_id ("0" for a guest), list_count. */
    @FormUrlEncoded @POST("get_post")
    suspend fun getPost(@FieldMap parameters: HashMap<String, String>): Response<PostData>?

    /** The user's own posts: user_id, list_count. */
    @FormUrlEncoded @POST("get_post_feed")
    suspend fun getPostFeed(@FieldMap parameters: HashMap<String, String>): Response<PostData>?

    /** Sign in (creates the user on first sign-in): social_id, full_name, user_name, email, type, image, fcm_code, app_name. */
    @FormUrlEncoded @POST("get_user")
    suspend fun getUser(@FieldMap parameters: HashMap<String, String>): Response<UserData>?

    /** Upload a post picture: a user_id part and the file part; the message is its path under site_url. */
    @Multipart @POST("upload_image")
    suspend fun uploadFile(@Part("user_id") body: RequestBody, @Part part: MultipartBody.Part): Response<ResponseCodeModel>?

    /** Auto eraser: the image part; answers the picture with its background cleared, as Base64 PNG. */
    @Multipart @POST("auto_erase")
    suspend fun upload(@Part part: MultipartBody.Part): Response<EraserData>?
}
