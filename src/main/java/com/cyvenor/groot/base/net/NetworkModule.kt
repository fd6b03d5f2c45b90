/*
 * Exposes the single GrootBaseRetrofitClient object to Hilt, providing its OkHttpClient and
 * Retrofit as singletons so injected and repository-created services share one configuration.
 */
package com.cyvenor.groot.base.net

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)  // 全局单例
object NetworkModule {

   /**
    * Also read directly by GrootBaseRepository.createService, outside of injection.
    */
   val  retrofitClient: GrootBaseRetrofitClient = GrootBaseRetrofitClient

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        return retrofitClient.okHttpClient
    }

    @Provides
    @Singleton
    fun provideRetrofit(): Retrofit {
        return retrofitClient.retrofit
    }

    @Provides
    @Singleton
    fun provideGrootBaseRetrofitClient(): GrootBaseRetrofitClient {
        return retrofitClient
    }
}
