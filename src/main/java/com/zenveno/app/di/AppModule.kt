/*
 * Application-wide bindings: the shared OkHttp client (DoH DNS, logging), Retrofit and the API
 * service on the active API base, the Media3 cache and its data source factory, the Room database
 * and its DAO, and the DataStore preferences.
 */
package com.zenveno.app.di

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.SimpleCache
import androidx.room.Room
import com.zenveno.app.data.local.dao.AnimeDao
import com.zenveno.app.data.local.db.AnimeDatabase
import com.zenveno.app.data.local.pref.PreferencesManager
import com.zenveno.app.data.remote.AnimeApiService
import com.zenveno.app.data.remote.DohDns
import com.zenveno.app.data.remote.LocalServerRedirect
import com.zenveno.app.data.remote.RemoteConfigRepository
import com.zenveno.app.download.AnimeDownloadHolder
import com.zenveno.app.download.MediaHttpFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Every provider here is installed in the singleton component; those marked Singleton are built
 * once per component and then shared.
 */
@Module
@InstallIn(SingletonComponent::class)
@UnstableApi
object AppModule {

    /** Request and response lines are logged only in debuggable builds. */
    @Provides
    @Singleton
    fun provideLoggingInterceptor(@ApplicationContext context: Context): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            // Infix and binds tighter than !=, so this reads as (flags and FLAG_DEBUGGABLE) != 0,
            // which is true only when the debuggable bit is set.
            val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            // BASIC logs the method, URL, status and timing, but not headers or bodies.
            level = if (debuggable) HttpLoggingInterceptor.Level.BASIC else HttpLoggingInterceptor.Level.NONE
        }

    /**
     * Application interceptors run in the order they are added. LocalServerRedirect therefore
     * rewrites the request before the logger sees it, and the log shows the redirected URL.
     * Connecting times out after 15 s and each read after 20 s.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(loggingInterceptor: HttpLoggingInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .dns(DohDns)
            .addInterceptor(LocalServerRedirect)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()

    /**
     * The base URL is read only once, when this singleton is built, so a later change of the
     * active base does not reach this Retrofit. Retrofit needs a base ending in a slash; trimming
     * and then appending one gives exactly one slash whatever the configured value ends with.
     */
    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, remoteConfigRepository: RemoteConfigRepository): Retrofit =
        Retrofit.Builder()
            .baseUrl(remoteConfigRepository.getActiveApiBase().trimEnd('/') + "/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * Singleton, so the service proxy is created once from the shared Retrofit.
     */
    @Provides
    @Singleton
    fun provideAnimeApiService(retrofit: Retrofit): AnimeApiService =
        retrofit.create(AnimeApiService::class.java)

    /** The download cache, so that downloaded episodes play from disk. */
    @Provides
    @Singleton
    fun provideSimpleCache(@ApplicationContext context: Context): SimpleCache =
        AnimeDownloadHolder.getDownloadCache(context)

    /**
     * Reads try the download cache first and fall back to the network through MediaHttpFactory on
     * a miss. FLAG_IGNORE_CACHE_ON_ERROR makes a cache read error fall back to the network instead
     * of failing the read.
     */
    @Provides
    @Singleton
    fun provideCacheDataSourceFactory(@ApplicationContext context: Context, simpleCache: SimpleCache): CacheDataSource.Factory =
        CacheDataSource.Factory()
            .setCache(simpleCache)
            .setUpstreamDataSourceFactory(MediaHttpFactory.createDataSourceFactory())
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

    /**
     * When the schema version changes and no migration is given, Room drops and recreates the
     * tables. Favorites, history and the other stored rows are then lost instead of the app
     * crashing.
     */
    @Provides
    @Singleton
    fun provideAnimeDatabase(@ApplicationContext context: Context): AnimeDatabase =
        Room.databaseBuilder(context, AnimeDatabase::class.java, "zenveno.db")
            .fallbackToDestructiveMigration()
            .build()

    /**
     * Unscoped: each injection asks the singleton database for its DAO.
     */
    @Provides
    fun provideAnimeDao(database: AnimeDatabase): AnimeDao = database.animeDao()

    /**
     * One PreferencesManager per component, built on the application context.
     */
    @Provides
    @Singleton
    fun providePreferencesManager(@ApplicationContext context: Context): PreferencesManager =
        PreferencesManager(context)
}
