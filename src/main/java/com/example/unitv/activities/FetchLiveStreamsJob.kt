/*
 * Packages the live-stream list request as a suspend function value that carries the user and
 * password; invoking it returns the raw Retrofit response, which callers must check.
 */
package com.example.unitv.activities

import com.example.unitv.models.LiveStream
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class FetchLiveStreamsJob(
    private val user: String,
    private val pass: String
) : suspend (CoroutineScope) -> Response<List<LiveStream>> {
    override suspend fun invoke(scope: CoroutineScope): Response<List<LiveStream>> {
        return RetrofitClient.api.getLiveStreams(user, pass)
    }
}
