/*
 * Builds one OkHttpClient and one Retrofit instance per client object, each created lazily and
 * then stored in public read-only properties. Subclasses add builder settings through
 * configureBuilder, and Gson skips what provideGsonExcludeStrategy selects. Numbers in untyped
 * JSON are parsed lazily.
 */
package com.cyvenor.groot.arch.net

import android.util.Log
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.cyvenor.groot.arch.BaseApp
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseRetrofitClient {
    open fun <Service> getService(
        serviceClass: Class<Service>,
        baseUrl: String = this.baseUrl
    ): Service {
        return (if (baseUrl.isEmpty() || baseUrl == this.baseUrl) createRetrofit() else createRetrofit().newBuilder().baseUrl(baseUrl).build())
            .create(serviceClass)
    }

    companion object CLIENT {

        const val TIMEOUT_SECONDS = 8
    }

    /**
     * Chosen from BaseApp.getEnvironment(); only "aProd" selects the production host.
     */
    private val baseUrl: String = if (BaseApp.getEnvironment() == "aProd") {
        "https://fevo.api.cyvenor.com/"
    } else {
        "https://fevo-beta.api.cyvenor.com/"
    }

    private val okHttpClientLazy: Lazy<OkHttpClient> = lazy {
        OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .apply {
                // configureBuilder runs while the base constructor is still running, because
                // okHttpClient is initialized eagerly, so subclass properties are not yet set at
                // that point.
                configureBuilder(this)
                addInterceptor(createLoggingInterceptor())
            }
            .build()
    }

    /**
     * okHttpClientLazy must be declared above this line: initializers run in declaration order,
     * and reading an uninitialized lazy here would fail.
     */
    var okHttpClient: OkHttpClient = createOkHttpClient()
        private set

    /**
     * Reuses the same OkHttpClient instance through okHttpClientLazy, so both properties share one
     * connection pool.
     */
    private val retrofitLazy: Lazy<Retrofit> = lazy {
        Retrofit.Builder()
            .client(createOkHttpClient())
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .setExclusionStrategies(provideGsonExcludeStrategy())
                        .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
                        .create()
                )
            )
            .baseUrl(baseUrl)
            .build()
    }

    /**
     * retrofitLazy and baseUrl must be declared above this line, for the same initialization-order
     * reason.
     */
    var retrofit: Retrofit = createRetrofit()
        private set

    abstract fun configureBuilder(builder: OkHttpClient.Builder)

    /**
     * Skips the fields marked with @Exclude.
     */
    open fun provideGsonExcludeStrategy(): ExclusionStrategy = object : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean = f.getAnnotation(Exclude::class.java) != null

        override fun shouldSkipClass(clazz: Class<*>): Boolean = false
    }

    private fun createLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor { message ->
            Log.d("okhttp", "$message")
        }.apply {
            // At level NONE the interceptor logs nothing, so the Log.d callback is never reached.
            level = HttpLoggingInterceptor.Level.NONE
        }

    private fun createOkHttpClient() = okHttpClientLazy.value

    private fun createRetrofit() = retrofitLazy.value
}
