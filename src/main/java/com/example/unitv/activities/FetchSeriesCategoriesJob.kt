/*
 * Wraps the series category request in a callable suspend object that keeps the credentials; each
 * invoke issues one new request and returns the Retrofit response as is.
 */
package com.example.unitv.activities

import com.example.unitv.models.SeriesCategory
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class FetchSeriesCategoriesJob(
    private val user: String,
    private val pass: String
) : suspend (CoroutineScope) -> Response<List<SeriesCategory>> {
    override suspend fun invoke(scope: CoroutineScope): Response<List<SeriesCategory>> {
        return RetrofitClient.api.getSeriesCategories(user, pass)
    }
}
