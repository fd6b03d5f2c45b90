/*
 * A Hilt module in the singleton component that supplies one IMApiService built from
 * NetworkModule's shared Retrofit client.
 */
package com.cyvenor.groot.im.net

import com.cyvenor.groot.base.net.NetworkModule

import dagger.Module
import dagger.Provides
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object IMRetrofitClient {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface IMServiceRepoEntryPoint {
        /**
         * This entry point lets code outside injection fetch the singleton IMServiceRepo.
         */
        fun getImServiceRepo(): IMServiceRepo
    }

    // 通过 Retrofit 客户端的 getService 方法提供 IMApiService
    @Singleton
    @Provides
    fun provideImApiService():  IMApiService {
        return NetworkModule.retrofitClient.getService( IMApiService::class.java)
    }

}
