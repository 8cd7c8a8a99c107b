/*
 * Builds Retrofit services for panel and DNS endpoints on one shared OkHttpClient. api holds the
 * service for the panel chosen at login, while getApiForUrl creates a new service on each call.
 */
package com.example.unitv.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private val client = OkHttpClient()

    // API do painel escolhido no login (configureRetrofit)
    lateinit var api: ApiService
        private set

    /**
     * Must run before api is read, because reading the lateinit property earlier throws.
     */
    fun configureRetrofit(baseUrl: String) {
        api = getApiForUrl(baseUrl)
    }

    fun getApiForUrl(url: String): ApiService = retrofit(url).create(ApiService::class.java)

    fun getDnsApi(url: String): DnsApiService = retrofit(url).create(DnsApiService::class.java)

    /**
     * Retrofit requires a base URL ending in a slash, so one is added when missing; a base ending
     * in :8080 becomes :8080/.
     */
    private fun retrofit(url: String): Retrofit = Retrofit.Builder()
        .baseUrl(if (url.endsWith("/")) url else "$url/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
