/*
 * Hilt module in the singleton component that supplies AppDatabase by calling getDatabase with the
 * application context, so injected and direct callers share one instance.
 */
package com.cyvenor.groot.arch.database

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
class DatabaseModule {

    /**
     * 单例化Database
     */
    @Singleton
    @Provides
    fun provideDatabase(
        @ApplicationContext
        ctx: Context
    ) = AppDatabase.getDatabase(ctx)
}
