/*
 * Logs every OkHttp call through Android Log. Before the call it logs the method, URL, headers and
 * the request body, which it reads by serializing the body into a side buffer. It then proceeds
 * down the chain and times the call. After that it logs the response body read from a copy of the
 * buffered source, so the response returned to the caller is still unread.
 */
package com.cyvenor.groot.arch.net.intercept

import android.util.Log
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource

class HttpLoggingInterceptor : Interceptor {
    private val tag = HttpLoggingInterceptor::class.java.simpleName
    private val utf8 = Charset.forName("UTF-8")

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()

        var requestStr: String? = null

        val requestBody: RequestBody? = request.body
        if (requestBody != null) {
            val buffer = Buffer()
            // writeTo copies the body into a separate buffer, so the request passed to proceed is
            // unchanged; the charset stays UTF-8 unless the content type names another.
            requestBody.writeTo(buffer)
            var charset: Charset= utf8
            val contentType: MediaType? = requestBody.contentType()
            if (contentType != null) {
                charset = contentType.charset(utf8)!!
            }
            requestStr = buffer.readString(charset)
        }
        Log.i(
            tag, (" send request: \n"
                    + " method = " + request.method).toString() + " \n"
                    + " url = " + request.url.toString() + " \n"
                    + " request header = " + request.headers.toString() + " \n"
                    + " request params = " + requestStr
        )

        // Only chain.proceed is timed, and toMillis truncates, so 2,700,000 ns reports 2 ms.
        val startNs: Long = System.nanoTime()
        val response: Response = chain.proceed(request)
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        val responseBody: ResponseBody? = response.body
        val source: BufferedSource? = responseBody!!.source()
        // Asking for Long.MAX_VALUE bytes forces the source to load the whole body into its
        // buffer.
        source?.request(Long.MAX_VALUE) // Buffer the entire body.
        val buffer: Buffer? = source?.buffer

        var charset: Charset =utf8
        val contentType: MediaType? = responseBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(utf8)!!
        }
        // The clone is read instead of the buffer itself, because reading the buffer would consume
        // the bytes that later readers of response.body need.
        val clone = buffer?.clone()


        val body: String? = clone?.readString(charset)

        Log.i(tag, ("received : code = " + response.code
                + "\n url = " + response.request.url.toString()
                + "\n body = " + requestStr +"\n"
                + " response " + body + " ")
        )
        return response
    }
}
