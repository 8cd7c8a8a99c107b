/*
 * Wraps the live-category request as a suspend function object that a coroutine invokes, returning
 * the raw Retrofit response for the stored credentials.
 */
package com.example.unitv.activities

import com.example.unitv.models.LiveCategory
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class FetchLiveCategoriesJob(
    private val user: String,
    private val pass: String
) : suspend (CoroutineScope) -> Response<List<LiveCategory>> {

    override suspend fun invoke(scope: CoroutineScope): Response<List<LiveCategory>> {
        return RetrofitClient.api.getLiveCategories(user, pass)
    }
}
