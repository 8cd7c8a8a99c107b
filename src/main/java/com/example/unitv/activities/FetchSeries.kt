/*
 * Suspends while the API service fetches the series list for these credentials, returning the
 * Retrofit response unexamined.
 */
package com.example.unitv.activities

import com.example.unitv.models.Series
import com.example.unitv.network.ApiService

import retrofit2.Response

private suspend fun fetchSeries(tempApi: ApiService, user: String, pass: String): Response<List<Series>> {
    return tempApi.getSeries(user, pass)
}
