/*
 * Bundles credentials with the VOD stream list request as a suspend function object; every invoke
 * makes a fresh call and returns the raw Retrofit response.
 */
package com.example.unitv.activities

import com.example.unitv.models.VodStream
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class FetchVodStreamsJob(
    private val user: String,
    private val pass: String
) : suspend (CoroutineScope) -> Response<List<VodStream>> {
    override suspend fun invoke(scope: CoroutineScope): Response<List<VodStream>> {
        return RetrofitClient.api.getVodStreams(user, pass)
    }
}
