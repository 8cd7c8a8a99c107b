/*
 * Suspends while the API service fetches the series categories for these credentials, returning
 * the Retrofit response unexamined.
 */
package com.example.unitv.activities

import com.example.unitv.models.SeriesCategory
import com.example.unitv.network.ApiService

import retrofit2.Response

private suspend fun fetchSeriesCategories(tempApi: ApiService, user: String, pass: String): Response<List<SeriesCategory>> {
    return tempApi.getSeriesCategories(user, pass)
}
