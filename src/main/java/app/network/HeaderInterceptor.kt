/*
 * Rebuilds each outgoing request with two headers, replacing any values already set under those
 * names, then passes it on down the chain.
 */
package app.network

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/** Marks each request as JSON-accepting and names the calling app's package. */
class HeaderInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("App-Package", context.packageName)
                .build()
        )
}
