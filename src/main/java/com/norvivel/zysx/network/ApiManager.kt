/*
 * Builds the Retrofit ApiService once, on the first apiService() call, with the header
 * interceptor, FixedIpDns and Gson conversion. The base URL is read only at that moment, so a
 * later change to api.base.url does not affect the service that was already built.
 */
package com.norvivel.zysx.network

import com.norvivel.zysx.App
import com.norvivel.zyyd.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the one ApiService. The base URL is a setting: the string resource api_base_url, which
 * the system property api.base.url overrides.
 */
object ApiManager {

    val baseUrl: String
        get() = System.getProperty("api.base.url") ?: App.getContext().getString(R.string.api_base_url)

    /**
     * lazy is synchronized by default, so concurrent first calls still build only one service.
     */
    private val service: ApiService by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor())
            .dns(FixedIpDns())
            .build()
        // Retrofit rejects a base URL whose path does not end in "/", so both settings must end
        // with one.
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    fun apiService(): ApiService = service
}
