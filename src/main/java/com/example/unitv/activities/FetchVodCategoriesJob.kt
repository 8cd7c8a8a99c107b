/*
 * Turns the VOD category request into a suspend function value bound to one user and password,
 * returning the unchecked Retrofit response on each invoke.
 */
package com.example.unitv.activities

import com.example.unitv.models.VodCategory
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class FetchVodCategoriesJob(
    private val user: String,
    private val pass: String
) : suspend (CoroutineScope) -> Response<List<VodCategory>> {
    override suspend fun invoke(scope: CoroutineScope): Response<List<VodCategory>> {
        return RetrofitClient.api.getVodCategories(user, pass)
    }
}
