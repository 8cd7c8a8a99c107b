/*
 * Stores the user and password and, on each invoke, fetches the series list, returning the
 * Retrofit response without checking its status.
 */
package com.example.unitv.activities

import com.example.unitv.models.Series
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class FetchSeriesJob(
    private val user: String,
    private val pass: String
) : suspend (CoroutineScope) -> Response<List<Series>> {
    override suspend fun invoke(scope: CoroutineScope): Response<List<Series>> {
        return RetrofitClient.api.getSeries(user, pass)
    }
}
