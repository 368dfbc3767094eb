/*
 * Sends one blocking form POST through a shared client whose connect, write and read phases each
 * time out after 45 seconds. Fields go in list order. A non-2xx status or a missing body gives
 * null, a body that is not a JSON object throws JSONException, and use closes the response on
 * every path. Because execute blocks, send must not run on the main thread.
 */
package network

import com.callavex.twin.couple.photo.suit.editor.montage.models.ArtModel
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Posts an art-effect request to the art server: each ArtModel is a form field (name = value, the
 * Base64 image). The server answers with a JSON object naming the result file; a failed answer
 * gives null, a failed connection throws.
 */
object ArtRequest {
    private val client = OkHttpClient.Builder()
        .connectTimeout(45, TimeUnit.SECONDS)
        .writeTimeout(45, TimeUnit.SECONDS)
        .readTimeout(45, TimeUnit.SECONDS)
        .build()

    fun send(url: String, body: ArrayList<ArtModel>): JSONObject? {
        val form = FormBody.Builder()
        for (part in body) form.add(part.name, part.data)
        client.newCall(Request.Builder().url(url).post(form.build()).build()).execute().use { response ->
            if (!response.isSuccessful) return null
            return JSONObject(response.body?.string() ?: return null)
        }
    }
}
