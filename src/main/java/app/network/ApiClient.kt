package app.network

import android.content.Context
import com.google.gson.GsonBuilder
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.models.AdSettingsData
import com.callavex.twin.couple.photo.suit.editor.montage.models.AppFilesData
import com.callavex.twin.couple.photo.suit.editor.montage.models.ArtEffectsData
import com.callavex.twin.couple.photo.suit.editor.montage.models.BlockedUsersData
import com.callavex.twin.couple.photo.suit.editor.montage.models.FilesData
import com.callavex.twin.couple.photo.suit.editor.montage.models.PostData
import com.callavex.twin.couple.photo.suit.editor.montage.models.ResponseCodeModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.UserData
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager

/**
 * Builds one Retrofit service in its constructor and stores it in the shared companion field. Each
 * suspend method below forwards to that service and returns only the parsed body of the response.
 */
class ApiClient(context: Context) {

    companion object {
        var instance: ApiClient? = null
        /**
         * Shared by every instance and by all the wrappers below. It is assigned only in init when
         * an X509TrustManager is found, so calling a wrapper before a successful construction
         * throws UninitializedPropertyAccessException. Each new ApiClient that succeeds replaces
         * the service.
         */
        lateinit var webApi: ApiService
    }

    init {
        try {
            val tlsSocketFactory = TlsSocketFactory()
            // OkHttp's sslSocketFactory overload takes the factory together with its
            // X509TrustManager. The safe cast gives null when trustManagers is null or its first
            // entry is of another type.
            val trustManager = tlsSocketFactory.trustManagers?.get(0) as? X509TrustManager

            // When no trust manager is found, no client is built and webApi keeps whatever value
            // it already had.
            if (trustManager != null) {
                // Connect, write and read timeouts are each 60 seconds. Every request resolves
                // hosts through Ipv4FirstDns, uses the TLS factory and passes through the header
                // interceptor.
                val okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .dns(
                        Ipv4FirstDns()
                    )
                    .sslSocketFactory(
                        tlsSocketFactory,
                        trustManager
                    )
                    .addInterceptor(
                        HeaderInterceptor(
                            context
                        )
                    )
                    .build()

                // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names or
                // single-quoted strings.
                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                // Base URL comes from remote config; empty when it is not available
                val baseUrl = try {
                    // The !! turns a missing remote config into a NullPointerException, which the
                    // catch below maps to the empty fallback.
                    ApplicationClass.remoteConfig?.getString("site_url")!!
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                } catch (e: OutOfMemoryError) {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
                    // reach the same fallback.
                    e.printStackTrace()
                    ""
                }

                webApi = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(ApiService::class.java)
            }
        } catch (e: KeyManagementException) {
            // A key setup failure from the TLS factory is printed and swallowed, so construction
            // still completes without assigning webApi.
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }
    }

    /**
     * Each wrapper returns null when the service returns a null Response or when the body is null.
     * Retrofit leaves the body null for non-2xx replies, so those also give null. Exceptions
     * thrown by the call propagate to the caller.
     */
    suspend fun reportPost(parameters: HashMap<String, String>): ResponseCodeModel? =
        webApi.reportPost(parameters)?.body()

    suspend fun likePost(parameters: HashMap<String, String>): ResponseCodeModel? =
        webApi.likePost(parameters)?.body()

    suspend fun deletePost(parameters: HashMap<String, String>): ResponseCodeModel? =
        webApi.deletePost(parameters)?.body()

    suspend fun deleteUserData(parameters: HashMap<String, String>): ResponseCodeModel? =
        webApi.deleteUserData(parameters)?.body()

    suspend fun addPost(parameters: HashMap<String, String>): ResponseCodeModel? =
        webApi.addPost(parameters)?.body()

    suspend fun getAppFiles(parameters: HashMap<String, String>): AppFilesData? =
        webApi.getAppFiles(parameters)?.body()

    suspend fun getAdSettings(parameters: HashMap<String, String>): AdSettingsData? =
        webApi.getAdSettings(parameters)?.body()

    suspend fun getBlockedUsers(parameters: HashMap<String, String>): BlockedUsersData? =
        webApi.getBlockedUsers(parameters)?.body()

    suspend fun getFiles(parameters: HashMap<String, String>): FilesData? =
        webApi.getFiles(parameters)?.body()

    /**
     * This is the only endpoint called without a parameter map.
     */
    suspend fun getArtEffects(): ArtEffectsData? =
        webApi.getArtEffects()?.body()

    suspend fun getPost(parameters: HashMap<String, String>): PostData? =
        webApi.getPost(parameters)?.body()

    suspend fun blockUser(parameters: HashMap<String, String>): ResponseCodeModel? =
        webApi.blockUser(parameters)?.body()

    suspend fun getPostFeed(hashMap: HashMap<String, String>): PostData? =
        webApi.getPostFeed(hashMap)?.body()

    suspend fun getUser(parameters: HashMap<String, String>): UserData? =
        webApi.getUser(parameters)?.body()

    suspend fun getProfileStats(parameters: HashMap<String, String>): ResponseCodeModel? =
        webApi.getProfileStats(parameters)?.body()

    /**
     * Sends a multipart request made of the given request body and file part, unchanged.
     */
    suspend fun uploadFile(body: RequestBody, part: MultipartBody.Part): ResponseCodeModel? =
        webApi.uploadFile(body, part)?.body()
}
